package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.samplestickerapp.StickerApplication;

import fa.a0_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import m9.e0_2;
import m9.t_2;
import m9.u_2;
import m9.x_2;

import app.common.DeviceSettings;

public class RetrofitClient {

    public static String baseUrl = "";
    public static a0_2 retrofit;

    /**
     * Get a Retrofit instance for making API requests
     */
    public static a0_2 getRetrofit() {
        if (retrofit == null) {

            try {
                final SharedPreferences sp = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", 0);
                baseUrl = CryptoHelper.getInstance().decrypt(sp.getString("ServerURL", "1qeHVFYXZpaRZkuOXSQb9k/r8eREDuayLeDruQWXHSDOYGNzp4ndKVOoyE7FtQl7"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            x_2.b_2 clientBuilder = new x_2.b_2();

            // Define a custom interceptor
            u_2 interceptor = new u_2() {
                @Override
                public e0_2 a(u_2.a_2 chain) throws IOException {
                    // Check for internet connectivity
                    ConnectivityManager cm =
                            (ConnectivityManager) StickerApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnected();

                    // If there is no internet connection, throw a custom exception
                    if (!isConnected) {
                        throw new NoInternetException();
                    }
                    // Rebuild the request with its method and body and pass it on
                    q9.f_2 fChain = (q9.f_2) chain;
                    m9.a0_2 original = fChain.f;
                    m9.a0_2.a_2 requestBuilder = new m9.a0_2.a_2(original);
                    requestBuilder.d(original.b, original.d);
                    return fChain.b(requestBuilder.a(), fChain.b, fChain.c, fChain.d);
                }
            };

            // Add the interceptor to OkHttpClient
            clientBuilder.d.add(interceptor);
            x_2 okClient = new x_2(clientBuilder);

            fa.u_2 platform = fa.u_2.a;
            final ArrayList converterFactories = new ArrayList<>();
            final ArrayList adapterFactories = new ArrayList<>();
            if (baseUrl == null) {
                throw new NullPointerException("baseUrl == null");
            }
            t_2.a_2 urlBuilder = new t_2.a_2();
            urlBuilder.c(null, baseUrl);
            t_2 baseUrlHttp = urlBuilder.a();
            List<String> pathSegments = baseUrlHttp.f;
            String lastPathSegment = pathSegments.get(pathSegments.size() - 1);
            if (!"".equals(lastPathSegment)) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrlHttp);
            }
            b8.h_2 json = new b8.h_2();
            converterFactories.add(new ga.a_2(json));
            Executor callbackExecutor = platform.b();
            final ArrayList callAdapterFactories = new ArrayList<>(adapterFactories);
            callAdapterFactories.addAll(platform.a(callbackExecutor));

            final ArrayList allConverterFactories = new ArrayList<>(1 + converterFactories.size() + platform.d());
            allConverterFactories.add(new fa.a_2());
            allConverterFactories.addAll(converterFactories);
            allConverterFactories.addAll(platform.c());
            final List converterFactories1 = Collections.unmodifiableList(allConverterFactories);

            retrofit = new a0_2(okClient, baseUrlHttp, converterFactories1,
                    Collections.unmodifiableList(callAdapterFactories), callbackExecutor, false);
        }
        return retrofit;
    }
}

/*
 * Builds the shared Retrofit used by every api call, once. The base url is decrypted with
 * CryptoHelper from the ServerURL preference, or from a built-in value when that preference is
 * absent. An interceptor refuses each request with NoInternetException when no network is
 * connected. Relative paths such as api/device/ resolve against this base.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.samplestickerapp.StickerApplication;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.common.DeviceSettings;

public class RetrofitClient {

    public static String baseUrl = "";
    public static Retrofit retrofit;

    /**
     * Get a Retrofit instance for making API requests
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {

            try {
                final SharedPreferences sp = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
                // If decryption throws, baseUrl keeps its empty start value. Retrofit's baseUrl
                // then rejects it, as it rejects any url not ending in a slash, with
                // IllegalArgumentException.
                baseUrl = CryptoHelper.getInstance().decrypt(sp.getString("ServerURL", "1qeHVFYXZpaRZkuOXSQb9k/r8eREDuayLeDruQWXHSDOYGNzp4ndKVOoyE7FtQl7"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // Define a custom interceptor
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // Check for internet connectivity
                    ConnectivityManager cm =
                            (ConnectivityManager) StickerApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // This check runs on every request before it reaches the network. Being an
                    // IOException, the thrown exception arrives in the caller's onFailure.
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnected();

                    // If there is no internet connection, throw a custom exception
                    if (!isConnected) {
                        throw new NoInternetException();
                    }
                    // Rebuild the request with its method and body and pass it on
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();
                    requestBuilder.method(original.method(), original.body());
                    return chain.proceed(requestBuilder.build());
                }
            };

            // Add the interceptor to OkHttpClient
            clientBuilder.addInterceptor(interceptor);
            OkHttpClient okClient = clientBuilder.build();

            // Stored in the static field, so later calls skip everything above, including the url
            // decryption.
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okClient)
                    .addConverterFactory(GsonConverterFactory.create(new Gson())).build();
        }
        return retrofit;
    }
}

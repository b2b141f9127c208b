/*
 * Generic Retrofit callback for encrypted api answers, used by sendFeedback. It decrypts a
 * successful body and hands the parsed model to an ApiClient.ApiCallback. Failed calls map to -1
 * when there is no connection and to 0 otherwise. A refusal clears the token on 401 and saves
 * update info on 426, and the HTTP code always goes on to the callback.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.callbacks.StickerPack;
import app.model.PageItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import app.common.DeviceSettings;

/**
 * Response handler for api responses
 */
public class ApiResponseHandler implements Callback<ResponseBody> {

    public final ApiClient.ApiCallback callback;

    public ApiResponseHandler(ApiClient client, ApiClient.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (callback != null)
            callback.onError(t instanceof NoInternetException ? -1:0);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            List<StickerPack> stickerList = new ArrayList<>();
            PageItem item = null;
            try {
                String data = CryptoHelper.getInstance().decrypt(response.body().string());
                // The JSON shape picks the type. A body starting with { parses as PageItem, and
                // one starting with [ as a list of StickerPack. In the list case item stays null,
                // so onSuccess receives the list.
                if (JsonParser.parseString(data).isJsonObject())
                    item = new Gson().fromJson(data, PageItem.class);
                else
                    stickerList = new Gson().fromJson(data,new TypeToken<ArrayList<StickerPack>>() {}.getType());
            } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onError(0);
                    return;
            }

            if (callback != null)
                callback.onSuccess(item != null ? item : stickerList);

        } else {
            int code = response.code();
            if (code == 401) {
                DeviceSettings.getInstance().setToken(null);
                app.common.DeviceInfo.getInstance().reportInfo(true);
            } else if (code == 426) {
                long versionCode = app.common.DeviceInfo.getVersionCode();
                DeviceSettings.getInstance().saveUpdateInfo(null, null, false, 0, true, versionCode+10);
            }
            // Every refusal is answered, so that no caller waits on it
            if (callback != null)
                callback.onError(code);

        }
    }
}

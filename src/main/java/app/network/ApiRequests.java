/*
 * Turns an object into Gson JSON, encrypts it, and returns an unsent POST to the relative url,
 * with the language code as query parameter l.
 */
package app.network;

import com.google.gson.Gson;

import okhttp3.ResponseBody;
import retrofit2.Call;

import app.common.DeviceSettings;

public class ApiRequests {
    /**
     * Shortcut to post an object as encrypted json
     */
    public static Call<ResponseBody> postJson(Object object, String url){
        final ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);

        String data = null;
        try {
            // If encryption throws, data stays null and the call is still built.
            data = CryptoHelper.getInstance().encrypt(new Gson().toJson(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.submitForm(data,url, DeviceSettings.getInstance().getLanguageCode());
    }
}

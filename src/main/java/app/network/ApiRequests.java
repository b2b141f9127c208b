package app.network;

import fa.b_2;

import m9.g0_2;

import app.common.DeviceSettings;

public class ApiRequests {
    /**
     * Shortcut to post an object as encrypted json
     */
    public static b_2<g0_2> postJson(Object object, String url){
        final ApiService api = RetrofitClient.getRetrofit().b(ApiService.class);

        String data = null;
        try {
            data = CryptoHelper.getInstance().encrypt(new b8.h_2().g(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api.submitForm(data,url, DeviceSettings.getInstance().getLanguageCode());
    }
}

package app.network;

import fa.b_2;
import fa.d_2;
import fa.z_2;

import app.callbacks.StickerPack;

import java.util.ArrayList;
import java.util.List;

import m9.g0_2;

import app.common.DeviceSettings;

/**
 * Response handler for api responses
 */
public class ApiResponseHandler implements d_2<g0_2> {

    public final ApiClient.ApiCallback callback;

    public ApiResponseHandler(ApiClient fClient, ApiClient.ApiCallback fCallback) {
        callback = fCallback;
    }

    @Override
    public void a(b_2<g0_2> fCall, Throwable fT) {
        if (callback != null)
            callback.onError(fT instanceof NoInternetException ? -1:0);
    }

    @Override
    public void b(b_2<g0_2> fCall, z_2<g0_2> fResponse) {
        if (fResponse.b()) {
            List<StickerPack> stickerList = new ArrayList<>();
            try {
                String data = CryptoHelper.getInstance().decrypt(fResponse.b.u());
                stickerList = (List<StickerPack>) new b8.h_2().c(data,new g8.a_2<ArrayList<StickerPack>>() {}.b);
            } catch (Exception e) {
                    e.printStackTrace();
            }

            if (callback != null)
                callback.onSuccess(stickerList);

        } else {
            int res = fResponse.a.l;
            if (res == 401) {
                DeviceSettings.getInstance().setToken(null);
                app.common.DeviceInfo.getInstance().reportInfo(true);
            } else if (res == 426) {
                long releaseCode = app.common.DeviceInfo.getVersionCode();
                DeviceSettings.getInstance().saveUpdateInfo(null, null, false, 0, true, releaseCode+10);
            } else if (callback != null)
                callback.onError(res);

        }
    }
}

/*
 * Talks to the sticker api: it registers the device to obtain a token, refreshes the device
 * configuration, posts feedback, fetches item pages and downloads sticker files. Requests go out
 * through ApiRequests.postJson as encrypted JSON, and answers are decrypted with CryptoHelper
 * before Gson parses them. The stored token is the shared state. fetchDeviceConfig and
 * sendFeedback do nothing without it, fetchPage registers first, and a 401 answer clears it. Only
 * one registration request runs at a time; callers that arrive meanwhile wait in waitingCallbacks.
 * Error code -1 means no connection and 0 means a local or parsing failure.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.example.samplestickerapp.StickerApplication;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.callbacks.StickerUrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.model.AppConfig;
import app.model.AuthToken;
import app.model.DeviceInfo;
import app.model.LocalizedText;
import app.model.ItemPage;
import app.model.PushRegistration;
import app.model.SearchRequest;

import okhttp3.ResponseBody;

import app.common.AppUtils;
import app.common.DeviceSettings;
import app.util.ItemTypeUtils;

/**
 * Client class for making api requests
 */
public class ApiClient {

    // Registration state; 2 while a registration request is running
    public int status = 3;
    // Callbacks of the registrations asked for while one was running, answered when it ends
    public List<ApiCallback> waitingCallbacks = new ArrayList<>();
    /**
     * Single shared client. It is volatile so that the double-checked creation in getInstance
     * hands other threads a fully built object.
     */
    public static volatile ApiClient instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }

        return instance;
    }

    /**
     * Register device with the server
     */
    public void registerDevice(final ApiCallback callback){
        // While a registration is running, the new callback is only queued and no second request
        // is sent. answerWaitingCallbacks answers it when the running request ends. A null
        // callback is dropped.
        if (ItemTypeUtils.isType(status, 2)){
            if (callback != null)
                waitingCallbacks.add(callback);
        } else {
            final DeviceInfo info = new DeviceInfo();
            info.os = "Android";
            info.osVersion = Build.VERSION.SDK_INT + "";

            String mac = null;
            try {
                // Only the interface named wlan0 is used. Any exception while listing interfaces
                // is swallowed and leaves mac null, so the fallback below applies.
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    String intfNameLower = intf.getName().toLowerCase();
                    if (!(intfNameLower.equalsIgnoreCase("wlan0"))) continue;
                    byte[] macBytes = intf.getHardwareAddress();
                    // An interface without a readable hardware address falls back in order: the
                    // wifi MAC helper, then the device id when that is null or equals
                    // 02:00:00:00:00:00, then a random number below 10000000 as text.
                    if (macBytes == null) {
                        String macStr = app.common.DeviceInfo.getWifiMacAddress();
                        if (macStr == null || macStr.equals("02:00:00:00:00:00")) macStr = app.common.DeviceInfo.getDeviceId();
                        if (macStr == null) macStr = "" + new Random().nextInt(10000000);
                        mac = macStr;
                        break;
                    }

                    // Each byte is written as lowercase hex without zero padding, so bytes 0x0A,
                    // 0x1B, 0x00 give a:1b:0 once the trailing colon is removed.
                    StringBuilder macBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        macBuilder.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    if (macBuilder.length() > 0) {
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                    mac = macBuilder.toString();
                    break;
                }
            } catch (Exception ex) {
            }

            // No wlan0 address was read
            if (mac == null) {
                // Same chain as for a wlan0 without a hardware address, so mac is never null after
                // this block.
                String macStr = app.common.DeviceInfo.getWifiMacAddress();
                if (macStr == null || macStr.equals("02:00:00:00:00:00")) macStr = app.common.DeviceInfo.getDeviceId();
                if (macStr==null) macStr = ""+(new Random().nextInt(10000000));
                mac = macStr;
            }

            info.macAddress = mac;
            info.brand = Build.BRAND;
            info.model = Build.MODEL;
            info.manufacturer = Build.MANUFACTURER;
            // The size stays 0 by 0 when the window manager or its display is unavailable.
            Point size = new Point();
            WindowManager wm = (WindowManager) StickerApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) display.getSize(size);
            }
            // Outside portrait the pair is swapped, so both orientations report the same values.
            // Landscape x 1920, y 1080 is sent as height 1920, width 1080, the same as portrait x
            // 1080, y 1920.
            if (StickerApplication.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                info.setHeight(size.y);
                info.setWidth(size.x);
            } else {
                info.setHeight(size.x);
                info.setWidth(size.y);
            }
            info.setScreenDensity(StickerApplication.appContext.getResources().getDisplayMetrics().density);
            // Kept as 1.0.0 when the package lookup throws.
            String versionName = "1.0.0";
            try {

                versionName = StickerApplication.appContext.getPackageManager().getPackageInfo(StickerApplication.appContext.getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }

            info.versionName = versionName;
            info.versionCode = app.common.DeviceInfo.getVersionCode();
            final DeviceSettings deviceSettings = DeviceSettings.getInstance();
            // Every value this client stores lives in the ApplicationDeviceSetting preferences.
            // The push token is read from PushString, with an empty default.
            final SharedPreferences sp = deviceSettings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);

            info.pushToken = sp.getString("PushString", "");

            // Sends whatever token is stored now, which is null on a first registration.
            info.deviceId = DeviceSettings.getInstance().getToken();

            String adId = app.common.DeviceInfo.getAdId();

            // The advertising id is stored under AdId as well as sent. apply writes
            // asynchronously.
            DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit().putString("AdId", adId).apply();

            info.setAdId(adId);

            // Any exception here, such as a null telephony service, leaves carrier unset.
            try {
                TelephonyManager telephonyManager = ((TelephonyManager) StickerApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE));
                info.carrier = telephonyManager.getNetworkOperatorName();
            } catch (Exception e) {
            }

            // Marks registration as running before the request is queued, so later calls are
            // queued instead of sending again. Every path through the callbacks below sets status
            // back to 3.
            status = 2;
            ApiRequests.postJson(info,"api/device/").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // NoInternetException comes from the RetrofitClient interceptor and maps to
                    // -1; any other failure maps to 0. The same code goes to this caller and to
                    // every waiting callback.
                    status = 3;
                    if (callback != null)
                        callback.onError(t instanceof NoInternetException ? -1:0);
                    answerWaitingCallbacks(t instanceof NoInternetException ? -1:0);
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String data;
                    try {
                        if (response.isSuccessful()) {
                            PushRegistration registration;
                            try {
                                // A body that fails to decrypt or parse ends the registration as
                                // error 0 for everyone, and nothing is stored.
                                data = CryptoHelper.getInstance().decrypt(response.body().string());
                                registration = new Gson().fromJson(data, PushRegistration.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                status = 3;
                                if (callback != null)
                                    callback.onError(0);
                                answerWaitingCallbacks(0);
                                return;
                            }

                            // Stores the returned device id as the token, the returned push token
                            // under FCMToken and the server's version code under
                            // LastAppVersionCode, then clears the device-info force-update flag.
                            DeviceSettings.getInstance().setToken(registration.getDeviceId());
                            SharedPreferences.Editor pushTokenEditor = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                            pushTokenEditor.putString("FCMToken", registration.getPushToken());
                            pushTokenEditor.apply();
                            SharedPreferences.Editor versionCodeEditor = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                            versionCodeEditor.putInt("LastAppVersionCode", registration.versionCode);
                            versionCodeEditor.apply();
                            DeviceSettings.getInstance().setDeviceInfoForceUpdate(false);

                            // The token is now stored, so the config fetch passes its token check;
                            // it runs without a callback.
                            ApiClient.this.fetchDeviceConfig(null);

                            // This callback runs while status is still 2. A registerDevice call
                            // made inside it is therefore queued, and answered right after by
                            // answerWaitingCallbacks.
                            if (callback != null)
                                callback.onSuccess(registration);

                        } else {
                            int code = response.code();
                            // A 401 clears the token and calls reportInfo(true). A 426 saves
                            // update info with a version code 10 above the installed one.
                            if (code == 401) {
                                DeviceSettings.getInstance().setToken(null);
                                app.common.DeviceInfo.getInstance().reportInfo(true);
                            } else if (code == 426) {
                                DeviceSettings.getInstance().saveUpdateInfo(null, null, false, 0, true, app.common.DeviceInfo.getVersionCode()+10);
                            }
                            // Every refusal is answered, so that no caller waits on it
                            if (callback != null)
                                callback.onError(code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after success, refusal or a caught exception. Waiting callbacks are
                    // judged by whether any token is stored, so after a refusal other than 401
                    // they can still get success when an earlier token remains.
                    status = 3;
                    answerWaitingCallbacks(0);
                }
            });

        }
    }

    /**
     * Answers the callers that waited for the registration that has just ended: with success once
     * a token is stored, else with the error code
     */
    public void answerWaitingCallbacks(int errorCode) {
        // The list is swapped out before the loop. A callback that queues another one while the
        // loop runs adds to the fresh list, not to the one being iterated.
        List<ApiCallback> waiting = waitingCallbacks;
        waitingCallbacks = new ArrayList<>();
        // Success is decided once, from the stored token rather than from the request's own
        // result. Success carries a null model.
        boolean registered = DeviceSettings.getInstance().getToken() != null;
        for (ApiCallback waitingCallback : waiting) {
            if (registered)
                waitingCallback.onSuccess(null);
            else
                waitingCallback.onError(errorCode);
        }
    }

    /**
     * Fetch the device configuration from the api
     */
    public void fetchDeviceConfig(final ApiCallback callback){
        AuthToken request =  new AuthToken();
        request.token = DeviceSettings.getInstance().getToken();

        // Without a token the method returns at once and the callback is never called.
        if (request.token == null)
            return;

        // The config force-update flag is set before sending and cleared only after the texts and
        // periods are written. A failed, refused or unparsable fetch therefore leaves it set.
        DeviceSettings.getInstance().setDeviceConfigurationForceUpdate(true);
        ApiRequests.postJson(request, "api/device_config/").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null)
                    callback.onError(t instanceof NoInternetException ? -1:0);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()){
                        String data;
                        AppConfig config;
                        try {
                            // A body that fails to decrypt or parse stops here without calling the
                            // callback.
                            data = CryptoHelper.getInstance().decrypt(response.body().string());
                            config = new Gson().fromJson(data,AppConfig.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Don't work when we fail
                            return;
                        }

                        try {
                            // A non-empty update url is saved with its package name. An enabled
                            // update saves the flag with a version code 10 above the installed
                            // one. Errors here are logged and do not stop the later steps.
                            if (config.getUpdateInfo() != null) {
                                if (config.getUpdateInfo().getUrl() != null && config.getUpdateInfo().getUrl().length() > 0)
                                    DeviceSettings.getInstance().saveUpdateInfo(config.getUpdateInfo().getUrl(), config.getUpdateInfo().getPackageName(), false, 0, false, 0);
                                if (config.getUpdateInfo().isEnabled()) {
                                    DeviceSettings.getInstance().saveUpdateInfo(null, null, true, app.common.DeviceInfo.getVersionCode()+10, false, 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            DeviceSettings.getInstance().setAdConfig(config.getAdConfig());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Share and invite texts are stored as Gson JSON strings under
                        // DefaultShareTexts and InviteTexts.
                        List<LocalizedText> shareTexts = config.getShareTexts();
                        SharedPreferences.Editor shareTextsEditor = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                        shareTextsEditor.putString("DefaultShareTexts", new Gson().toJson(shareTexts));
                        shareTextsEditor.apply();
                        List<LocalizedText> inviteTexts = config.getInviteTexts();
                        SharedPreferences.Editor inviteTextsEditor = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                        inviteTextsEditor.putString("InviteTexts", new Gson().toJson(inviteTexts));
                        inviteTextsEditor.apply();
                        // putLong unboxes period and notificationPeriod, so a null from the config
                        // throws. The outer catch then logs it, leaving the flag set and the
                        // callback uncalled.
                        Long period = config.getPeriod();
                        SharedPreferences.Editor periodEditor = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                        periodEditor.putLong("DeviceConfigPeriod", period);
                        periodEditor.apply();
                        Long notificationPeriod = config.getNotificationPeriod();
                        SharedPreferences.Editor notificationPeriodEditor = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                        notificationPeriodEditor.putLong("NotificationPeriod", notificationPeriod);
                        notificationPeriodEditor.apply();
                        DeviceSettings.getInstance().setDeviceConfigurationForceUpdate(false);
                        SharedPreferences.Editor timestampEditor = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                        // DeviceConfigTimestamp records when this fetch finished, in epoch
                        // milliseconds.
                        timestampEditor.putLong("DeviceConfigTimestamp", System.currentTimeMillis());
                        timestampEditor.apply();


                        if (callback != null)
                            callback.onSuccess(config);
                    } else {
                        int code = response.code();
                        // Here 401 and 426 are handled without calling the callback; only other
                        // codes reach onError.
                        if (code == 401) {
                            DeviceSettings.getInstance().setToken(null);
                            app.common.DeviceInfo.getInstance().reportInfo(true);
                        } else if (code == 426) {
                            DeviceSettings.getInstance().saveUpdateInfo(null, null, false, 0, true, app.common.DeviceInfo.getVersionCode()+10);
                        } else if (callback != null)
                            callback.onError(code);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Send feedback from the device for a specific item
     * @param id id of the item
     * @param feedbackType type of feedback
     * @param value feedback value
     * @param callback callback function
     */
    public void sendFeedback(long id, int feedbackType, int value, final ApiCallback callback){
        app.model.Feedback feedback = new app.model.Feedback();
        feedback.setId(id);
        // The feedback type goes through ItemTypeUtils.getItemType before being sent.
        feedback.setFeedbackType(ItemTypeUtils.getItemType(feedbackType));
        feedback.setValue(value);

        // Without a token the method returns silently. Otherwise ApiResponseHandler answers the
        // callback and handles 401 and 426.
        feedback.token = DeviceSettings.getInstance().getToken();
        if (feedback.token == null)
            return;

        ApiRequests.postJson(feedback, "api/feedback/").enqueue(new ApiResponseHandler(this, callback));
    }

    /**
     * Fetch pack/sticker list as pages; registers the device first when there is no token
     */
    public void fetchPage(final long parentId, final long pageId, final String searchText, final ApiCallback callback) {

        SearchRequest request = new SearchRequest();
        request.setId(pageId);
        request.setParentId(parentId);
        request.setSearchText(searchText);
        request.token = DeviceSettings.getInstance().getToken();

        // With no token, the device is registered first and the same request is repeated on
        // success. The repeated call reads the token again. A registration error goes straight to
        // the callback.
        if (request.token == null) {
            this.registerDevice(new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    ApiClient.this.fetchPage(parentId, pageId, searchText, callback);
                }
                @Override
                public void onError(int errorCode){
                    if (callback!=null)
                        callback.onError(errorCode);
                }
            });
            return;
        }
        // Sends page id, parent id and search text; the search text may be null.
        ApiRequests.postJson(request, "api/get_page/").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null)
                    callback.onError(t instanceof NoInternetException ? -1:0);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the decrypted JSON becomes an ItemPage. A decrypt or parse failure
                // gives error 0.
                if (response.isSuccessful()) {
                    ItemPage page = new ItemPage();
                    try {
                        String data = CryptoHelper.getInstance().decrypt(response.body().string());
                        page = new Gson().fromJson(data,ItemPage.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onError(0);
                        return;
                    }

                    if (callback != null)
                        callback.onSuccess(page);

                } else {
                    int code = response.code();
                    if (code == 401) {
                        DeviceSettings.getInstance().setToken(null);
                        app.common.DeviceInfo.getInstance().reportInfo(true);
                    } else if (code == 426) {
                        DeviceSettings.getInstance().saveUpdateInfo(null, null, false, 0, true, app.common.DeviceInfo.getVersionCode()+10);
                    }
                    // Every refusal is answered, so that no caller waits on it
                    if (callback != null)
                        callback.onError(code);

                }
            }
        });
    }

    /**
     * Download a specific file and save it to the path given by AppUtils
     */
    public void downloadFile(final String packId, final String fileName, final ApiCallback callback) {
        // A null file name returns without calling the callback.
        if (fileName == null)
            return;

        // Both names must be single path entries, so a name such as ../x.png or a/b.png is
        // rejected before any url or file path is built. Rejection is silent. packId may be null.
        if (!isSinglePathComponent(fileName) || (packId != null && !isSinglePathComponent(packId)))
            return;

        String url = StickerUrlBuilder.buildStickerUrl(packId, fileName);

        // Uses the streaming GET, so the body is read later by DownloadTask instead of being held
        // in memory first.
        ApiService downloadService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<ResponseBody> call = downloadService.fetchUrl(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null)
                    callback.onError(t instanceof NoInternetException ? -1:0);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    // The body goes to an AsyncTask so the file is written off the main thread.
                    // The callback is answered from onPostExecute.
                    File thumbnailFile = AppUtils.getStickerFile(packId, fileName);

                    new DownloadTask(thumbnailFile.getPath(), callback).execute(response.body());
                } else {
                    if (callback != null)
                        callback.onError(response.code());
                }
            }
        });
    }

    /**
     * Starts device registration for a request made without a token, and answers it as failed
     */
    public void handleMissingToken(final ApiCallback callback) {
        // The callback gets error 0 at once; it does not wait for the registration to finish.
        app.common.DeviceInfo.getInstance().reportInfo(true);
        if (callback != null)
            callback.onError(0);
    }

    /**
     * Whether the name denotes a single entry without directory parts
     */
    private static boolean isSinglePathComponent(String name) {
        // Comparing with File.getName catches any separator the platform uses. For example, a.png
        // passes, while an empty name fails. "." and ".." need their own checks because getName
        // returns them unchanged.
        return !name.isEmpty()
                && !".".equals(name)
                && !"..".equals(name)
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    /**
     * Interface for api callbacks
     */
    public interface ApiCallback {
        /**
         * Success callback method
         */
        public void onSuccess(Object model);

        /**
         * Failure callback method
         */
        public void onError(int code);
    }

    /**
     * Save response body to the file path
     */
    public class DownloadTask extends AsyncTask<ResponseBody, Long, Boolean> {
        /**
         * Target path of the written file; the file is deleted again when writing fails.
         */
        public String filePath;
        public ApiCallback callback;

        @Override
        public Boolean doInBackground(ResponseBody... bodies) {
            // Only the first body passed to execute is written.
            boolean writtenToDisk = writeResponseBodyToDisk(bodies[0], filePath);
            return writtenToDisk;
        }

        @Override
        public void onPostExecute(Boolean written) {
            // A file that could not be written whole is removed, so that it is fetched again
            if (!written)
                new File(filePath).delete();
            if (callback != null) {
                if (written)
                    callback.onSuccess(null);
                else
                    callback.onError(0);
            }
        }

        public DownloadTask(String filePath, ApiCallback callback) {
            this.filePath = filePath;
            this.callback = callback;
        }

        /**
         * Copies the body stream to the file in 4096-byte chunks until read returns -1. Any
         * IOException gives false. That includes one thrown by close in the finally block, which
         * overrides an earlier true.
         */
        private boolean writeResponseBodyToDisk(ResponseBody body, String filePath) {
            try {
                File file = new File(filePath);

                InputStream inputStream = null;
                OutputStream outputStream = null;

                try {
                    byte[] buffer = new byte[4096];


                    inputStream = body.byteStream();
                    // FileOutputStream creates or truncates the file, so an existing copy is
                    // replaced.
                    outputStream = new FileOutputStream(file);

                    while (true) {
                        int read = inputStream.read(buffer);

                        if (read == -1) {
                            break;
                        }

                        outputStream.write(buffer, 0, read);

                    }

                    outputStream.flush();

                    return true;
                } catch (IOException e) {
                    return false;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (IOException e) {
                return false;
            }
        }
    }
}

/*
 * Handles Firebase Cloud Messaging traffic. onNewToken saves a refreshed token and forces a
 * device-info report when the token differs from the stored FCMToken value. onMessageReceived
 * passes each message's data map to handleData, which dispatches on the numeric type field.
 * Depending on the type, it shows a notification, forces a configuration report, stores server
 * URLs or saves update info, all through the DeviceSettings singleton and the
 * ApplicationDeviceSetting preferences. showNotification turns the data keys into one or four
 * ShareTarget entries for NotificationHelper.
 */
package com.example.samplestickerapp.stickermarket.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.StickerApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

import app.model.ShareTarget;

import app.common.AppUtils;
import app.common.DeviceInfo;
import app.common.NotificationHelper;
import app.common.DeviceSettings;


public class GcmPushListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // A null token changes nothing. Otherwise the token is saved under PushString and then
        // compared with FCMToken, a key this method never writes.
        if (token != null) {
            SharedPreferences.Editor editor = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
            editor.putString("PushString", token);
            editor.apply();
            // A missing FCMToken reads as the empty string, so any non-empty new token counts as
            // changed and forces a report.
            if (!token.equals(DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).getString("FCMToken", ""))) {
                DeviceSettings.getInstance().setDeviceInfoForceUpdate(true);
                DeviceInfo.getInstance().reportInfo(true);
            }
        }
    }

    public final void handleData(Context context, Map<String, String> data) {
        try {
            // A missing or non-numeric type makes parseInt throw, which the catch below records. A
            // type number not listed in the switch does nothing.
            int type = Integer.parseInt(data.get("type"));
            switch (type) {
                case 1:
                    showNotification(context, data);
                    break;
                case 2:
                    // Type 2 flags the configuration for a forced update and reports device info
                    // with false, whereas the token path passes true.
                    DeviceSettings.getInstance().setDeviceConfigurationForceUpdate(true);
                    DeviceInfo.getInstance().reportInfo(false);
                    break;
                case 3:
                    // Type 3 stores each of s_url, i_url and b_url only when it is present, so one
                    // message may update any subset. Only the sticker asset base is also copied
                    // into the singleton's in-memory field.
                    DeviceSettings serverSettings = DeviceSettings.getInstance();
                    String server = data.get("s_url");
                    if (server != null) {
                        SharedPreferences.Editor editor = serverSettings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                        editor.putString("ServerURL", server);
                        editor.apply();
                    }
                    DeviceSettings inviteSettings = DeviceSettings.getInstance();
                    String inviteBase = data.get("i_url");
                    if (inviteBase != null) {
                        SharedPreferences.Editor editor = inviteSettings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                        editor.putString("InviteLinkBaseUrl", inviteBase);
                        editor.apply();
                    }
                    DeviceSettings assetSettings = DeviceSettings.getInstance();
                    String stickerBase = data.get("b_url");
                    if (stickerBase != null) {
                        assetSettings.stickerAssetBaseUrl = stickerBase;
                        SharedPreferences.Editor editor = assetSettings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
                        editor.putString("StickerAssetBaseUrl", stickerBase);
                        editor.apply();
                    }
                    break;
                case 4:
                    String updateUrl = data.get("update_url");
                    String packageName = data.get("update_package_name");
                    boolean enable = Boolean.parseBoolean(data.get("update_enable"));
                    boolean forceEnable = Boolean.parseBoolean(data.get("force_update_enable"));
                    // A missing or malformed version code throws before saveUpdateInfo, so none of
                    // the update fields are saved. A missing boolean parses as false.
                    int forceVersion = Integer.parseInt(data.get("force_update_version_code"));
                    int version = Integer.parseInt(data.get("update_version_code"));
                    DeviceSettings.getInstance().saveUpdateInfo(updateUrl, packageName, enable, version, forceEnable, forceVersion);
                    break;
            }
        } catch (Exception e) {
            // Any parsing failure in any case ends here and is reported to Crashlytics instead of
            // propagating.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint("WrongConstant")
    public void showNotification(Context context, Map<String, String> data) {
        // Nothing is shown while DeviceSettings has no token.
        if (DeviceSettings.getInstance().getToken() != null) {
            ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();
            String bigImageUrl = data.get("big_image_url");
            String imageUrl = data.get("image_url");
            String message = data.get("message");
            String heading = data.get("title");

            String intentUrl = data.get("intent_url");
            String intent1Url = data.get("intent1_url");
            String intent2Url = data.get("intent2_url");
            String intent3Url = data.get("intent3_url");

            String itemId = data.get("item_id");
            String pageId = data.get("page_id");
            String pageTitle = data.get("page_title");

            String intentApp = data.get("intent_app");
            String intent1App = data.get("intent1_app");
            String intent2App = data.get("intent2_app");
            String intent3App = data.get("intent3_app");

            long time = System.currentTimeMillis();
            // The optional time and notification_id override the current time and the default id
            // 5. A malformed value throws out to handleData, which records it.
            if (data.get("time") != null)
                time = Long.parseLong(data.get("time"));
            int notificationId = 5;
            if (data.get("notification_id") != null)
                notificationId = Integer.parseInt(data.get("notification_id"));

            // Without an intent_url there is one target, which opens LaunchActivity with the page
            // extras. Otherwise four targets are prepared, one per URL slot, and a slot without a
            // URL keeps no intent.
            if (TextUtils.isEmpty(intentUrl)) {
                targets.add(new ShareTarget());

                Intent intent = new Intent(StickerApplication.appContext, LaunchActivity.class);
                // Appending a random number makes the action string differ on each call, so
                // intents built for separate notifications don't compare as equal.
                intent.setAction(new StringBuilder("org.sticker.market.utils.notification").append(Math.random()).append(Integer.MAX_VALUE).toString());
                intent.setFlags(31000);
                intent.putExtra("item_id", itemId);
                intent.putExtra("page_id", pageId);
                intent.putExtra("page_title", pageTitle);

                targets.get(0).intent = intent;

            } else {

                for (int i = 0; i < 4; i++) {
                    targets.add(new ShareTarget());
                }

                // Labels go only on the three extra slots; slot 0 carries the main tap action.
                targets.get(1).label = data.get("intent1_name");
                targets.get(2).label = data.get("intent2_name");
                targets.get(3).label = data.get("intent3_name");


                if (intentUrl == null) {
                    Intent intent = new Intent(context, LaunchActivity.class);
                    intent.putExtra("message", message);
                    targets.get(0).intent = intent;
                } else {
                    if (!intentUrl.startsWith("https://") && !intentUrl.startsWith("http://")) {
                        intentUrl = "http://" + intentUrl;
                    }
                    // Each slot pairs its URL with the *_app value of the same number.
                    targets.get(0).intent = AppUtils.buildPackageIntent(context, intentApp, intentUrl);
                }

                if (intent1Url != null) {
                    if (!intent1Url.startsWith("https://") && !intent1Url.startsWith("http://")) {
                        intent1Url = "http://" + intent1Url;
                    }
                    targets.get(1).intent = AppUtils.buildPackageIntent(context, intent1App, intent1Url);
                }

                if (intent2Url != null) {
                    if (!intent2Url.startsWith("https://") && !intent2Url.startsWith("http://")) {
                        intent2Url = "http://" + intent2Url;
                    }
                    targets.get(2).intent = AppUtils.buildPackageIntent(context, intent2App, intent2Url);
                }

                if (intent3Url != null) {
                    if (!intent3Url.startsWith("https://") && !intent3Url.startsWith("http://")) {
                        intent3Url = "http://" + intent3Url;
                    }
                    targets.get(3).intent = AppUtils.buildPackageIntent(context, intent3App, intent3Url);
                }

            }
            NotificationHelper helper = new NotificationHelper(context);
            helper.showNotification(heading, message, time, targets, imageUrl, bigImageUrl, notificationId, true);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            // Any exception escaping handleData, including one from a null data map, is dropped
            // here without being recorded.
            handleData(getApplicationContext(), data);
        } catch (Exception ex) {
        }
    }
}

/*
 * Handles the periodic reminder broadcast and the boot broadcast. It does nothing when reminders
 * are disabled by a negative notification period or when neither WhatsApp app is installed.
 * Otherwise it shows a local reminder notification that alternates between two messages, then
 * calls scheduleDailyReminder again.
 */
package com.example.samplestickerapp.stickermarket.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.samplestickerapp.LaunchActivity;
import com.example.samplestickerapp.StickerApplication;

import app.callbacks.WhatsAppHelper;

import java.util.ArrayList;

import app.model.ShareTarget;

import org.sticker.market.R;

import app.common.NotificationHelper;
import app.common.DeviceSettings;

public class ScheduledNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A negative period also skips scheduleDailyReminder, because the method returns before
        // reaching it.
        if (DeviceSettings.getInstance().getNotificationPeriod() < 0L) {
            return;
        }
        if (!WhatsAppHelper.isWhatsAppConsumerAppInstalled(context.getPackageManager()) && !WhatsAppHelper.isWhatsAppSmbAppInstalled(context.getPackageManager())) {
            return;
        }
        NotificationHelper helper = new NotificationHelper(context);
        // A boot broadcast only reschedules; any other intent, or a null one, shows a reminder
        // first.
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            int lastNotificationType = DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).getInt("LastNotificationType", 0);
            ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();
            targets.add(new ShareTarget());
            Intent launchIntent = new Intent(StickerApplication.appContext, LaunchActivity.class);
            targets.get(0).intent = launchIntent;
            String title = context.getString(R.string.app_name);
            // The stored value 0 picks the first message, and any other value picks the second.
            String body = context.getString(lastNotificationType == 0 ? R.string.new_sticker_notification_1 : R.string.new_sticker_notification_2);
            long time = System.currentTimeMillis();
            helper.showNotification(title, body, time, targets, null, null, 1000, true);
            DeviceSettings settings = DeviceSettings.getInstance();
            // The type toggles on each reminder, so after a 0 the next is 1, and after any
            // non-zero value the next is 0.
            int nextNotificationType = lastNotificationType == 0 ? 1 : 0;
            SharedPreferences.Editor editor = settings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).edit();
            editor.putInt("LastNotificationType", nextNotificationType);
            editor.apply();
        }
        helper.scheduleDailyReminder();
    }
}

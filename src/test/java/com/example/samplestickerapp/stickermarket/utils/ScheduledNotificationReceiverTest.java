/*
 * Tests the daily reminder against Robolectric's alarm, notification and package-manager shadows.
 * The period is written into the shared preferences, and WhatsApp or WhatsApp Business is
 * installed or removed as a package. NotificationHelper.scheduleDailyReminder is then called,
 * ScheduledNotificationReceiver is broadcast to directly, scheduled alarms are fired, or a boot
 * broadcast is sent, and the test checks which alarms and notifications result. Everything happens
 * in one test method because each step relies on the alarm and package state left by the step
 * before.
 */
package com.example.samplestickerapp.stickermarket.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.sticker.market.R;

import java.util.Calendar;

import app.common.NotificationHelper;
import start.Harness;

/** The daily reminder: scheduled by the app, posted by its receiver when the alarm fires. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationReceiverTest {
    /**
     * These fields are initialised with the instance, which Robolectric creates per test after the
     * application exists, so each shadow wraps that test's own services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @After
    public void tearDown() throws Exception {
        Harness.stop();
    }

    @Test
    public void reminderNeedsWhatsAppAndAPeriodThenAlternatesItsTexts() throws Exception {
        // One day in milliseconds: 24 × 60 × 60 × 1000.
        long day = 86400000L;
        period(day);
        // without WhatsApp nothing happens
        new NotificationHelper(app).scheduleDailyReminder();
        // The receiver is broadcast to directly, as an alarm firing would do. Without WhatsApp it
        // must neither post nor schedule.
        app.sendBroadcast(new Intent(app, ScheduledNotificationReceiver.class));
        Harness.await(() -> true);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());

        install("com.whatsapp");
        new NotificationHelper(app).scheduleDailyReminder();
        // The expected trigger is 18:00:00 today plus one period, that is 18:00 tomorrow, compared
        // with a 1000 ms tolerance. Milliseconds are left unset, which is why the tolerance is
        // needed.
        Calendar six = Calendar.getInstance();
        six.set(Calendar.HOUR_OF_DAY, 18);
        six.set(Calendar.MINUTE, 0);
        six.set(Calendar.SECOND, 0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // An exact, wake-up alarm is expected, not an inexact batched one.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertEquals(six.getTimeInMillis() + day, alarm.getTriggerAtMs(), 1000);
        // Android 12 and later refuse a PendingIntent that is neither mutable nor immutable
        assertTrue(shadowOf(alarm.operation).isImmutable());

        // each alarm posts the reminder with the next of its two texts and schedules the next one
        for (int text : new int[]{R.string.new_sticker_notification_1, R.string.new_sticker_notification_2}) {
            // Firing the alarm runs its PendingIntent, which reaches the receiver.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            Harness.await(() -> true);
            // Both reminders use notification id 1000, so the second replaces the first. The
            // expected text alternates between the two strings in the loop's order.
            Notification reminder = notifications.getNotification(1000);
            assertEquals(app.getString(R.string.app_name), reminder.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(app.getString(text), reminder.extras.getString(Notification.EXTRA_TEXT));
            // After each firing exactly one alarm is pending again, so the receiver schedules the
            // next reminder itself.
            assertEquals(1, alarms.getScheduledAlarms().size());
        }

        // after boot, WhatsApp Business alone: it only schedules
        packages.deletePackage("com.whatsapp");
        install("com.whatsapp.w4b");
        // Notifications are cleared and the pending alarm is removed first, so the counts below
        // show only what the boot broadcast did.
        app.getSystemService(NotificationManager.class).cancelAll();
        alarms.getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Harness.await(() -> true);
        // On boot the receiver schedules a reminder but posts none, and WhatsApp Business alone is
        // enough.
        assertEquals(0, notifications.size());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // a negative period turns it off
        period(-1);
        // The alarm scheduled at boot is removed first, so any alarm counted afterwards would be
        // new.
        alarms.getNextScheduledAlarm();
        new NotificationHelper(app).scheduleDailyReminder();
        app.sendBroadcast(new Intent(app, ScheduledNotificationReceiver.class));
        Harness.await(() -> true);
        // With a negative period, neither scheduling nor a direct broadcast produces an alarm or a
        // notification.
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());
    }

    private void period(long period) {
        // This writes to the same preferences file the app reads its settings from. commit writes
        // synchronously, so the value is in place before the next call.
        app.getSharedPreferences("ApplicationDeviceSetting", 0).edit().putLong("NotificationPeriod", period).commit();
    }

    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // The PackageInfo and its ApplicationInfo carry the same package name, so the package is
        // registered under that one name.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        packages.installPackage(info);
    }
}

/*
 * Posts notifications whose tap opens the first share target's intent, with the other targets
 * offered as action buttons, and schedules a reminder alarm. showNotification chooses the picture:
 * a downloaded picUrl becomes the large icon via postNotification, and a downloaded defaultPicUrl
 * is shown in big-picture style. Without a usable URL, or when the download fails, the launcher
 * icon is used. On API 26 and above, both posting paths create the "Sticker_Market_Channel"
 * channel before notify. On older versions they set sound and vibration on the builder.
 * scheduleDailyReminder sets an exact wake-up alarm for ScheduledNotificationReceiver at 18:00
 * today plus a stored offset.
 */
package app.common;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.example.samplestickerapp.stickermarket.utils.ScheduledNotificationReceiver;

import app.callbacks.WhatsAppHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import app.network.ApiClient;
import app.model.ShareTarget;

import org.sticker.market.R;

public class NotificationHelper {
    /**
     * Used for the PendingIntents, resources and system services. It is set only by the
     * constructor.
     */
    public Context context;

    /**
     * Preconditions: message must be non-empty or nothing is posted, and shareTargets needs at
     * least one element whose intent is not null. When a URL is downloaded, posting happens later
     * in the task's callback on the main thread; otherwise it happens before this method returns.
     */
    public void showNotification(String title, String message, long deliveryTime, ArrayList<ShareTarget> shareTargets, String picUrl, String defaultPicUrl, int id, boolean hideDate) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Intent shareIntent = shareTargets.get(0).intent;
        // setFlags replaces every flag already on the intent. The change is made on the
        // ShareTarget's own Intent object.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification id as request code keeps one PendingIntent, with its own extras, per
        // notification; UPDATE_CURRENT refreshes a notification posted again under its id.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, id, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        final NotificationCompat.Builder builder;
        // Below API 26 there are no channels, so the builder gets a null channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, (String) null);
        } else {
            builder = new NotificationCompat.Builder(context, "Sticker_Market_Channel");
        }

        // Decoded once up front and reused as the fallback large icon in every branch below.
        final Bitmap defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // A URL counts as usable only if it is non-empty, longer than four characters, and matches
        // Patterns.WEB_URL.
        if (!TextUtils.isEmpty(picUrl) && picUrl.length() > 4 && Patterns.WEB_URL.matcher(picUrl).matches()) {
            ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    // A failed download arrives here as a null result, fails the instanceof check,
                    // and falls back to the launcher icon.
                    if (result instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) result;
                        postNotification(builder, bitmap, title, message, deliveryTime, contentIntent, shareTargets, id, hideDate);
                    } else {
                        postNotification(builder, defaultIcon, title, message, deliveryTime, contentIntent, shareTargets, id, hideDate);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    postNotification(builder, defaultIcon, title, message, deliveryTime, contentIntent, shareTargets, id, hideDate);
                }
            };
            BitmapDownloadTask task = new BitmapDownloadTask(picUrl, callback);
            task.execute();
        } else {
            // The second-choice URL gets the big-picture layout, and this branch sets no large
            // icon.
            if (!TextUtils.isEmpty(defaultPicUrl) && defaultPicUrl.length() > 4 && Patterns.WEB_URL.matcher(defaultPicUrl).matches()) {
                ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) result;
                            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                            style.setBigContentTitle(title);
                            // Html.fromHtml strips markup only for the summary line;
                            // setContentText below still gets the raw message.
                            style.setSummaryText(Html.fromHtml(message).toString());
                            style.bigPicture(bitmap);

                            builder.setTicker(title);
                            builder.setAutoCancel(true);
                            builder.setContentTitle(title);
                            builder.setContentIntent(contentIntent);
                            builder.setStyle(style);

                            long when = deliveryTime;
                            // A deliveryTime of zero or below means the notification shows the
                            // current time.
                            if (when <= 0) {
                                when = System.currentTimeMillis();
                            }
                            builder.setWhen(when);
                            builder.setSmallIcon(R.mipmap.ic_notification);
                            builder.setContentText(message);
                            builder.build();

                            // hideDate only raises the priority to maximum; nothing in this method
                            // hides the timestamp.
                            if (hideDate) {
                                try {
                                    builder.setPriority(Notification.PRIORITY_MAX);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Index 0 is already the tap action, so buttons start at 1.
                                // Targets missing a label or an intent get no button.
                                for (int i = 1; i < shareTargets.size(); i++) {
                                    if (shareTargets.get(i).label != null && shareTargets.get(i).intent != null) {
                                        String text = shareTargets.get(i).label;
                                        // The target's index is the request code, and the button
                                        // has no icon (0).
                                        final PendingIntent actionIntent = PendingIntent.getActivity(context, i, shareTargets.get(i).intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                                        NotificationCompat.Action action = new NotificationCompat.Action(0, text, actionIntent);
                                        builder.addAction(action);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                String NOTIFICATION_CHANNEL_ID = "Sticker_Market_Channel";
                                CharSequence channelName = context.getResources().getString(R.string.app_name);
                                // Creating a channel that already exists does not change its sound
                                // or vibration, so those settings apply only when the channel is
                                // first created.
                                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

                                AudioAttributes.Builder audioAttributes = new AudioAttributes.Builder();
                                audioAttributes.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                                audioAttributes.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                                channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes.build());

                                channel.enableVibration(true);
                                // The pattern alternates off and on times in milliseconds: no
                                // delay, 100 ms on, no gap, then 100 ms on.
                                channel.setVibrationPattern(new long[]{0, 100, 0, 100});

                                notificationManager.createNotificationChannel(channel);
                            } else {
                                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION);
                                builder.setVibrate(new long[]{0, 100, 0, 100});
                            }

                            Notification notification = builder.build();
                            // Notifying with an id that is already showing replaces that
                            // notification instead of adding a new one.
                            notificationManager.notify(id, notification);
                        } else {
                            postNotification(builder, defaultIcon, title, message, deliveryTime, contentIntent, shareTargets, id, hideDate);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        postNotification(builder, defaultIcon, title, message, deliveryTime, contentIntent, shareTargets, id, hideDate);
                    }
                };
                BitmapDownloadTask task = new BitmapDownloadTask(defaultPicUrl, callback);
                task.execute();
            } else {
                postNotification(builder, defaultIcon, title, message, deliveryTime, contentIntent, shareTargets, id, hideDate);
            }
        }
    }

    /**
     * Posts a big-text notification with the given large icon. It runs on whichever thread calls
     * it: the caller's thread on the direct path, or the main thread when called from a download
     * callback.
     */
    public final void postNotification(NotificationCompat.Builder builder, Bitmap icon, String title, String message, long deliveryTime, PendingIntent contentIntent, ArrayList<ShareTarget> shareTargets, int id, boolean hideDate) {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);

        builder.setTicker(title);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentIntent(contentIntent);
        builder.setStyle(style);

        long when = deliveryTime;
        // Zero or a negative time means now, as in the big-picture path.
        if (when <= 0) {
            when = System.currentTimeMillis();
        }

        builder.setWhen(when);
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setLargeIcon(icon);
        builder.setContentText(message);

        if (hideDate) {
            try {
                builder.setPriority(Notification.PRIORITY_MAX);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Same button rules as the big-picture path: index 0 is the tap action, and targets
            // without a label or an intent are skipped.
            for (int i = 1; i < shareTargets.size(); i++) {
                if (shareTargets.get(i).label != null && shareTargets.get(i).intent != null) {
                    String text = shareTargets.get(i).label;
                    final PendingIntent actionIntent = PendingIntent.getActivity(context, i, shareTargets.get(i).intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    NotificationCompat.Action action = new NotificationCompat.Action(0, text, actionIntent);
                    builder.addAction(action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channel set-up on API 26 and above, or builder sound and vibration below, must come
        // before build() so the notification picks them up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "Sticker_Market_Channel";
            CharSequence channelName = context.getResources().getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

            AudioAttributes.Builder audioAttributes = new AudioAttributes.Builder();
            audioAttributes.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            audioAttributes.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes.build());

            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0, 100, 0, 100});

            notificationManager.createNotificationChannel(channel);
        } else {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, AudioManager.STREAM_NOTIFICATION);
            builder.setVibrate(new long[]{0, 100, 0, 100});
        }

        Notification notification = builder.build();
        notificationManager.notify(id, notification);
    }

    /**
     * Skips scheduling when the stored period is negative or neither WhatsApp app is installed.
     * For example, a period of 3600000 gives 19:00 today. If it is already 20:00, nothing is
     * scheduled. A period of 86400000 gives 18:00 tomorrow.
     */
    public void scheduleDailyReminder() {
        long notificationPeriod = DeviceSettings.getInstance().getNotificationPeriod();
        if (notificationPeriod < 0){
            return;
        }

        if (!WhatsAppHelper.isWhatsAppConsumerAppInstalled(context.getPackageManager()) && !WhatsAppHelper.isWhatsAppSmbAppInstalled(context.getPackageManager()))
            return;

        // Only the hour, minute and second are changed, so the date stays today and the
        // milliseconds keep the current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long alarmTime = calendar.getTimeInMillis() + notificationPeriod;
        if (alarmTime < System.currentTimeMillis()){
            return;
        }

        Intent intent = new Intent(context, ScheduledNotificationReceiver.class);
        // The fixed request code 1000 with FLAG_CANCEL_CURRENT, followed by am.cancel, replaces
        // any reminder scheduled earlier, so at most one is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // From API 19 the plain set call may be delivered late, so setExact is used to fire at the
        // computed time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Downloads a bitmap from url on a background thread. It takes no arguments.
     * Any failure yields null, and the result always goes to onSuccess, never to onError.
     */
    public class BitmapDownloadTask extends AsyncTask<Void, Void, Bitmap> {
        public String url;
        public ApiClient.ApiCallback callback;

        /**
         * callback may be null, in which case the result is simply dropped.
         */
        public BitmapDownloadTask(String url, ApiClient.ApiCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public Bitmap doInBackground(Void... args) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream and frees the connection
                if (connection != null)
                    connection.disconnect();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }
}

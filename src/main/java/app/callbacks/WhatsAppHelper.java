/*
 * Answers whether WhatsApp or WhatsApp Business is installed and whether a given pack has already
 * been added to them. Installation is read from the PackageManager. The add state is asked from
 * each app's own content provider, using a query URI built from that app's package name.
 * isWhitelisted combines the answers for both apps, and isStickerPackWhitelisted treats a missing
 * app as agreeing, so only installed apps can make the result false. All methods are static and
 * keep no state; the details screen calls isWhitelisted from a background task.
 */
package app.callbacks;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Install and whitelist checks against WhatsApp and WhatsApp Business. A pack is whitelisted in an
 * app when that app's sticker_whitelist_check provider answers result 1 for this app's authority
 * and the pack's identifier.
 */
public class WhatsAppHelper {

    /**
     * Each package name also forms its provider authority, e.g.
     * "com.whatsapp.provider.sticker_whitelist_check".
     */
    public static final String CONSUMER_PACKAGE = "com.whatsapp";
    public static final String SMB_PACKAGE = "com.whatsapp.w4b";

    /**
     * Installed and enabled.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 ask for no extra package data; an installed but disabled app gives false
            // here, so it is treated like a missing one.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo != null && applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when no package of that name exists on the device.
            return false;
        }
    }

    public static boolean isWhatsAppConsumerAppInstalled(PackageManager packageManager) {
        return isPackageInstalled(CONSUMER_PACKAGE, packageManager);
    }

    public static boolean isWhatsAppSmbAppInstalled(PackageManager packageManager) {
        return isPackageInstalled(SMB_PACKAGE, packageManager);
    }

    /**
     * True when the pack is added in every installed app, false when neither app is installed or a
     * check fails.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // With neither app present there is no provider to ask, so the pack counts as not
            // added.
            if (!isWhatsAppConsumerAppInstalled(packageManager) && !isWhatsAppSmbAppInstalled(packageManager)) {
                return false;
            }
            // An absent app answers true, so with only WhatsApp Business installed the result is
            // the Business provider's answer; && skips the second query once the first answer is
            // false.
            return isStickerPackWhitelisted(context, identifier, CONSUMER_PACKAGE)
                    && isStickerPackWhitelisted(context, identifier, SMB_PACKAGE);
        } catch (Exception e) {
            // Any failure, such as a missing provider or a missing result column, reads as not
            // added.
            return false;
        }
    }

    /**
     * An app that is not installed does not count against the pack, so this returns true for it.
     */
    public static boolean isStickerPackWhitelisted(Context context, String identifier, String whatsappPackage) {
        if (!isPackageInstalled(whatsappPackage, context.getPackageManager())) {
            return true;
        }
        Uri queryUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(whatsappPackage + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", "org.sticker.market.stickercontentprovider")
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);
        if (cursor == null) {
            // A null cursor, e.g. when no such provider answers, means not added.
            return false;
        }
        try {
            // An empty cursor fails moveToFirst and gives false; only a first-row result of
            // exactly 1 counts, and a missing result column throws IllegalArgumentException to the
            // caller.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            // Closed in finally, so it is released both on return and on a throw.
            cursor.close();
        }
    }
}

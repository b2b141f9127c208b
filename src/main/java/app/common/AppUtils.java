/*
 * Static helpers used across the app. They turn byte counts into short size labels and build a
 * VIEW intent that prefers an installed activity whose package or class name contains a given
 * string. They also convert dp to pixels, build per-pack sticker file paths under the app data
 * directory, and load fonts through a cache keyed by family name. Several of them read
 * StickerApplication.appContext, so that context must be set before they are first called.
 * getDefaultTypeface picks a family from the DeviceSettings language code and loads it through
 * getTypeface, so each family is loaded only once.
 */
package app.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.core.content.res.ResourcesCompat;

import com.example.samplestickerapp.StickerApplication;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.sticker.market.R;

public class AppUtils {
    /**
     * Used only by formatFileSize. It is set to English on the first call if still null, so sizes
     * use the same number format whatever the device locale.
     */
    public static Locale locale;
    /**
     * Cached display density, where 0 means not yet read. dpToPx fills it on first use.
     */
    public static float density;
    /**
     * Maps a family name to a loaded Typeface. getTypeface reads and writes it inside a block
     * synchronized on the map itself.
     */
    public static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    /**
     * Picks the unit from fixed 1024-based thresholds. For example, 512 gives " 512B", and 1536
     * gives "  1KB" because KB uses integer division. 5242880 gives "5.0MB".
     */
    public static String formatFileSize(long size)
    {
        if (locale == null) locale = new Locale("en");
        if (size < 1024) {
            return String.format(locale, "%4dB", size);
        } else if (size < 1024 * 1024) {
            return String.format(locale, "%3dKB", size / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            double size1 = size;
            return String.format(locale, "%3.1fMB", size1 / (1024.0 * 1024.0));
        } else {
            double size1 = size;
            return String.format(locale,"%3.1fGB", size1 / (1024.0 * 1024.0 * 1024.0));
        }
    }

    /**
     * Without a packageName this returns a plain VIEW intent for the url. Otherwise it asks
     * PackageManager which activities can view the url and targets the first one whose lowercased
     * package or class name contains packageName.
     */
    public static Intent buildPackageIntent(Context context, String packageName, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (packageName == null) {
            return intent;
        }
        try {
            Intent intentResolve = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolves = pm.queryIntentActivities(intentResolve, 0);
            for (int i = 0; i < resolves.size(); ++i) {
                // Only the resolved names are lowercased before the contains check; packageName is
                // compared as given.
                if (resolves.get(i).activityInfo.packageName.toLowerCase().contains(packageName) || resolves.get(i).activityInfo.name.toLowerCase().contains(packageName)) {
                    ActivityInfo activityInfo = resolves.get(i).activityInfo;
                    // The component is built from the application's package name plus the activity
                    // class name, so the intent opens exactly that activity.
                    ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(name);
                    return intent;
                } 
            }     
        } catch (Exception ignored) {
        }
        // Reached when nothing matched or any step threw. It returns a fresh intent with no
        // component and no flags.
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Converts DP unit to Pixel.
     * @param dp DP unit
     */
    public static int dpToPx(float dp) {
        // Zero returns at once, without touching the app context or the density cache.
        if (dp == 0F) return 0;
        if (density == 0F) {
            density = StickerApplication.appContext.getResources().getDisplayMetrics().density;
        }
        // Rounds up. For example, 1.5dp at density 2.75 is 4.125, which becomes 5. Negative input
        // rounds toward zero, so -1.5dp at density 2 gives -3.
        return (int) Math.ceil(dp * density);
    }

    /**
     * Builds dataDir/stickers/<name>/<fileName> and creates both folders. The mkdirs results are
     * not checked, and the file itself is not created.
     */
    public static File getStickerFile(String name, String fileName) {
        File storage;
        try {
            String dataDir = StickerApplication.appContext.getApplicationInfo().dataDir;
            storage = new File(dataDir, "stickers");
            storage.mkdirs();
            storage = new File(storage.getPath(), name);
            storage.mkdirs();
        } catch (Exception e) {
            storage = null;
        }
        // If getting the data directory threw, storage is null, and new File(null, fileName) is
        // just the relative path fileName.
        return new File(storage, fileName);
    }

    public static Typeface getDefaultTypeface() {
        String fontFamily = "roboto";
        int fontRes = R.font.roboto;
        // Only the language code "fa" switches to the sans font; every other code keeps roboto.
        if (DeviceSettings.getInstance().getLanguageCode().equals("fa")) {
            fontFamily = "sans";
            fontRes = R.font.sans;
        }
        return AppUtils.getTypeface(fontFamily, fontRes);
    }

    /**
     * The cache is keyed by fontFamily, not by the resource id. A later call with the same family
     * but a different resource returns the first typeface that was loaded. If loading throws, the
     * method returns null and caches nothing, so the next call tries again.
     */
    public static Typeface getTypeface(String fontFamily, int typefaceRes) {
        Typeface result = null;
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(fontFamily)) {
                try {
                    Typeface typeface = ResourcesCompat.getFont(StickerApplication.appContext, typefaceRes);
                    typefaceCache.put(fontFamily, typeface);
                    result = typeface;
                } catch (Exception e) {
                    return null;
                }
            } else {
                result = typefaceCache.get(fontFamily);
            }
            return result;
        }
    }
}

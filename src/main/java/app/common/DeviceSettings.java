/*
 * Keeps device-level settings in the private SharedPreferences file "ApplicationDeviceSetting"
 * behind one lazily created shared instance. The language code and token are cached in fields
 * after their first read, and their setters update the field before writing. Every write goes
 * through an editor and apply(). The other getters read the file on each call and fall back to
 * fixed defaults. saveUpdateInfo writes some keys only when given non-null or non-zero values.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.AdConfig;

import com.example.samplestickerapp.StickerApplication;
import com.google.gson.Gson;

import org.sticker.market.R;

public class DeviceSettings {
    /**
     * Captured once when the instance is built, so a later change to StickerApplication.appContext
     * is not seen by this object.
     */
    public Context context = StickerApplication.appContext;

    public volatile static DeviceSettings sharedInstance;

    /**
     * Double-checked locking: the volatile field is read once into a local, and the lock is taken
     * only while it is null. The second check inside the lock keeps two racing threads from each
     * creating an instance.
     */
    public static DeviceSettings getInstance() {
        DeviceSettings localInstance = sharedInstance;
        if (localInstance == null) {
            synchronized (DeviceSettings.class) {
                localInstance = sharedInstance;
                if (localInstance == null) {
                    sharedInstance = localInstance = new DeviceSettings();
                }
            }
        }
        return localInstance;
    }

    public String languageCode;

    public String getLanguageCode() {
        // Null means "not loaded yet". If the key was never stored, the field stays null and every
        // call reads preferences again.
        if (languageCode == null) {
            languageCode = context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                    .getString("LanguageCode", null);
        }
        return languageCode;
    }


    public void setLanguageCode(String languageCode) {
        // The cache is set before the write, so getLanguageCode returns the new value at once even
        // though apply() finishes later.
        this.languageCode = languageCode;

        SharedPreferences pref = context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("LanguageCode", this.languageCode);
        editor.apply();
    }

    public String token;

    public String getToken() {
        if (token == null) {
            token = context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                    .getString("Token", null);
        }
        return token;
    }

    public void setToken(String token) {
        // As with the language code, the field changes first so getToken sees the new value before
        // the asynchronous write completes.
        this.token = token;

        SharedPreferences pref = context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Token", token);
        editor.apply();
    }

    /**
     * Plain in-memory field: nothing in this class reads it from or writes it to preferences.
     */
    public String stickerAssetBaseUrl;

    public boolean isDarkMode() {
        return context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                .getBoolean("DarkMode", false);
    }


    public int getLastAppVersionCode() {
        return context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                .getInt("LastAppVersionCode", 0);
    }

    public long getNotificationPeriod() {
        long value = context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                .getLong("NotificationPeriod", 604800000L);

        // A stored 0 is treated like a missing key. For example, if "NotificationPeriod" holds 0,
        // this returns 604800000 rather than 0.
        return value != 0 ? value : 604800000L;
    }


    public void setAdConfig(AdConfig adConfig) {

        SharedPreferences pref = context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Gson serialises the whole AdConfig to a JSON string under the "AdConfig" key, and the
        // class has no matching reader.
        editor.putString("AdConfig", new Gson().toJson(adConfig));
        editor.apply();
    }

    public void setDeviceInfoForceUpdate(boolean forceUpdate) {

        SharedPreferences pref = context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("DeviceInfoForceUpdate", forceUpdate);
        editor.apply();
    }


    public void setDeviceConfigurationForceUpdate(boolean forceUpdate) {

        SharedPreferences pref = context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("DeviceConfigurationForceUpdate", forceUpdate);
        editor.apply();
    }


    public String getUpdateUrl() {
        return context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE)
                .getString("update_url", context.getString(R.string.play_store_link));
    }

    public void saveUpdateInfo(String url, String packageName, boolean enable, long versionCode, boolean forceEnable,
                               long forceVersionCode) {
        SharedPreferences pref = context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Null strings and zero version codes are skipped, so values stored earlier survive, while
        // both booleans are always overwritten. For example, saveUpdateInfo(null, "p", true, 0,
        // false, 5) keeps the old update_url and update_version_code and writes
        // update_enable=true, force_update_enable=false, force_update_version_code=5 and
        // update_package_name="p".
        if (url != null) {
            editor.putString("update_url", url);
        }
        editor.putBoolean("update_enable", enable);
        if (versionCode != 0) {
            editor.putLong("update_version_code", versionCode);
        }
        editor.putBoolean("force_update_enable", forceEnable);
        if (forceVersionCode != 0) {
            editor.putLong("force_update_version_code", forceVersionCode);
        }
        if (packageName != null) {
            editor.putString("update_package_name", packageName);
        }
        editor.apply();
    }
}

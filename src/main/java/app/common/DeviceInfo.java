/*
 * Device-identity helpers. They cover a lazily created singleton that starts a
 * ReportDeviceInfoTask on a new thread, the app version code, the advertising id, the Wi-Fi MAC
 * address, and a UUID string built from hashes of device properties. refreshAdId compares the
 * current advertising id with the "AdId" value in the "ApplicationDeviceSetting" preferences and
 * calls ApiClient.registerDevice when they differ. Most lookups return null or 0 on failure
 * instead of throwing.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.example.samplestickerapp.StickerApplication;

import java.util.UUID;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.network.ApiClient;
import app.tasks.ReportDeviceInfoTask;

public class DeviceInfo {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    public static volatile DeviceInfo instance;

    public static DeviceInfo getInstance() {
        // Reads the volatile field once on the fast path. The class lock is taken only while no
        // instance exists, and the field is checked again under the lock so two threads cannot
        // both create one.
        DeviceInfo localInstance = instance;
        if (localInstance == null) {
            synchronized (DeviceInfo.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new DeviceInfo();
                }
            }
        }
        return localInstance;
    }

    /**
     * Each call starts a new thread, so repeated calls run the report task again. The synchronized
     * modifier only covers starting the thread.
     */
    public synchronized void reportInfo(final boolean forced) {
        new Thread(new ReportDeviceInfoTask(this, forced)).start();
    }

    /**
     * Returns 0 if the package info cannot be found.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = StickerApplication.appContext.getPackageManager().getPackageInfo(StickerApplication.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }

    /**
     * getAdId goes through AdvertisingIdClient, which does not work on the main thread. Called
     * there, the id comes back null and nothing is registered.
     */
    public final void refreshAdId() {
        String adId = DeviceInfo.getAdId();
        // A null id never triggers registration. The stored default is an empty string, so the
        // first non-null id always differs and registers the device.
        if (adId != null && !adId.equals(DeviceSettings.getInstance().context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE).getString("AdId", ""))) {
            ApiClient.getInstance().registerDevice(null);
        }
    }

    /**
     * Any failure getting the id info prints the stack trace and leaves adIdInfo null, so the
     * method returns null.
     */
    public static String getAdId() {
        AdvertisingIdClient.Info adIdInfo = null;
        try {
            adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(StickerApplication.appContext);
        } catch (Exception error) {
            try {
                error.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        String adId = null;
        if (adIdInfo != null) {
            adId = adIdInfo.getId();
        }
        return adId;
    }

    public static String getWifiMacAddress() {
        try {
            WifiManager wifiManager = (WifiManager) StickerApplication.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getMacAddress();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Concatenating with "" turns a null property into the text "null", which is then hashed like
     * any other string. If the try fails partway, the values not yet read stay empty strings.
     */
    public static String getDeviceId() {
        String serial = "";
        String device = "";
        String androidId = "";
        try {
            serial = "" + Build.SERIAL;
            device = "" + Build.DEVICE;
            androidId = "" + Settings.Secure.getString(StickerApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        try {
            // The high half of the UUID is the androidId hash widened to a long. The low half puts
            // the device hash in the top 32 bits and the serial hash in the bottom 32. The
            // 0xffffffffL mask stops a negative serial hash, such as -1, from sign-extending into
            // the device bits.
            UUID uuid = new UUID((long) androidId.hashCode(), ((long) device.hashCode() << 32) | (serial.hashCode() & 0xffffffffL));
            String deviceId = uuid.toString();
            if (deviceId != null && deviceId.length() > 36) deviceId = deviceId.substring(35);
            return deviceId;
        } catch (Exception ex) {
            return null;
        }
    }
}

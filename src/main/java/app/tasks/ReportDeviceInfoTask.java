/*
 * Decides from stored device settings whether the device must be registered again or only have its
 * configuration refreshed, and asks ApiClient to do it. Both checks read the
 * "ApplicationDeviceSetting" preferences and the stored token from DeviceSettings. The ad id
 * refresh runs last on every run, whichever branch was taken.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.DeviceInfo;
import app.common.DeviceSettings;
import app.network.ApiClient;

/**
 * Background job of DeviceInfo.reportInfo: registers the device or refreshes its configuration,
 * then checks the ad id.
 */
public class ReportDeviceInfoTask implements Runnable {
    public final DeviceInfo deviceInfo;
    public final boolean forced;

    public ReportDeviceInfoTask(DeviceInfo deviceInfo, boolean forced) {
        this.deviceInfo = deviceInfo;
        this.forced = forced;
    }

    @Override
    public void run() {
        DeviceSettings settings = DeviceSettings.getInstance();
        SharedPreferences sp = settings.context.getSharedPreferences("ApplicationDeviceSetting", Context.MODE_PRIVATE);
        // Registration wins: the caller forced it, no token is stored yet, or the stored force
        // flag is set.
        if (forced || settings.getToken() == null || sp.getBoolean("DeviceInfoForceUpdate", false)) {
            ApiClient.getInstance().registerDevice(null);
        } else if (sp.getBoolean("DeviceConfigurationForceUpdate", false)
                || System.currentTimeMillis() > sp.getLong("DeviceConfigTimestamp", 0L) + sp.getLong("DeviceConfigPeriod", 0L)) {
            // Reached when the config force flag is set or the period has passed; with timestamp
            // 1000 and period 600, any time after 1600 refreshes, and when neither is stored both
            // default to 0, so it always refreshes.
            ApiClient.getInstance().fetchDeviceConfig(null);
        }
        // Runs after either call, and also when neither ran.
        deviceInfo.refreshAdId();
    }
}

package com.example.samplestickerapp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.common.DeviceInfo;
import app.common.DeviceSettings;

import database.DevOpenHelper;

import app.model.StickerDaoMaster;
import app.model.StickerDaoSession;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import javax.net.ssl.SSLContext;

import p4.f_2;

import w0.e_2;

/**
 * Application entry point. It installs the secondary dex files, keeps the app context, opens the
 * database session and applies the stored dark mode before any activity starts.
 */
public class StickerApplication extends Application {
    public static StickerDaoSession daoSession;
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installs the secondary dex files on VMs without built-in multidex support
        Set<File> installedApks = e_2.a;
        Log.i("MultiDex", "Installing application");
        String message;
        if (e_2.b) {
            message = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                // A test context without ApplicationInfo skips installation and returns before the
                // final log line.
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    return;
                }
                e_2.c(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir), "secondary-dexes",
                        "", true);
                message = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                // Any other failure is rethrown, so the app stops instead of running without its
                // secondary dex files.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
        Log.i("MultiDex", message);
    }

    @Override
    public void onCreate() {
        try {
            // appContext is set before super.onCreate and is retried below if it is still null.
            appContext = getApplicationContext();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onCreate();
        // The database session is opened early, with the application context.
        getDaoSession(appContext);
        k2.b_2.a(this);

        if (appContext == null) {
            appContext = getApplicationContext();
        }
        Context context = appContext;

        // Every failure in this block is only logged. If TLSv1.2 is unavailable, sslContext stays
        // null, and the NullPointerException that follows is caught by the outer catch.
        try {
            try {
                j5.a_2.a(context);
            } catch (f_2 e) {
                e.printStackTrace();
            } catch (p4.e_2 e) {
                e.printStackTrace();
            }

            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLSv1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                // Null arguments select the default key managers, trust managers and random
                // source.
                sslContext.init(null, null, null);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            sslContext.createSSLEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DeviceSettings settings = DeviceSettings.getInstance();
        // The stored ad config is dropped whenever the version code differs from the last recorded
        // one, so a new build does not reuse it.
        if (settings.getLastAppVersionCode() != DeviceInfo.getVersionCode()) {
            settings.setAdConfig(null);
        }

        // Uses the same values as toggleDarkMode: 2 for dark, 1 for light.
        d.j_2.z(settings.isDarkMode() ? 2 : 1);
    }

    /**
     * Creates one session lazily and shares it with all callers. Only the first caller's context
     * is used to open the database.
     */
    public static StickerDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DevOpenHelper helper = new DevOpenHelper(context, "sticker_market_database");
            daoSession = new StickerDaoMaster(helper.e()).newSession();
        }
        return daoSession;
    }

}

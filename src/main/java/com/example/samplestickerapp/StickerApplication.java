/*
 * Process-wide setup that runs before any activity: multidex, Firebase, the database session,
 * Fresco, a security provider update with a TLS 1.2 context, an ad config reset when the version
 * changes, and the night mode from the stored preference. The application context and the single
 * database session are kept in static fields for the rest of the app.
 */
package com.example.samplestickerapp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import app.common.DeviceInfo;
import app.common.DeviceSettings;

import app.model.StickerDaoMaster.DevOpenHelper;

import app.model.StickerDaoMaster;
import app.model.StickerDaoSession;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

public class StickerApplication extends Application {
    /**
     * Created lazily by getDaoSession and shared after that.
     */
    public static StickerDaoSession daoSession;
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installs the secondary dex files on VMs without built-in multidex support
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        try {
            // Set before super.onCreate, so the field is filled before the later setup steps run.
            appContext = getApplicationContext();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onCreate();
        // Where no init provider has run (a host that starts none), Firebase starts here.
        FirebaseApp.initializeApp(this);
        // Opens the database once here, so later getDaoSession calls return the stored session.
        getDaoSession(appContext);
        Fresco.initialize(this);

        // A second attempt for the case where the first assignment threw and left the field null.
        if (appContext == null) {
            appContext = getApplicationContext();
        }

        try {
            try {
                // Updates the security provider through Google Play services; if the services are
                // missing or need repair, the error is printed and startup continues.
                ProviderInstaller.installIfNeeded(appContext);
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }

            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLSv1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            try {
                // Three nulls make the context use the default key managers, trust managers and
                // random source.
                sslContext.init(null, null, null);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            sslContext.createSSLEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DeviceSettings settings = DeviceSettings.getInstance();
        // When the stored last version code differs from the running one, the stored ad config is
        // cleared.
        if (settings.getLastAppVersionCode() != DeviceInfo.getVersionCode()) {
            settings.setAdConfig(null);
        }

        // Uses the same modes as toggleDarkMode.
        AppCompatDelegate.setDefaultNightMode(settings.isDarkMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Builds the session on the first call only; later calls return it and ignore their context.
     * DevOpenHelper opens or creates the sticker_market_database file, and the session wraps its
     * writable database.
     */
    public static StickerDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DevOpenHelper helper = new DevOpenHelper(context, "sticker_market_database");
            daoSession = new StickerDaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

}

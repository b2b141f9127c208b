/*
 * Stand-in for WhatsApp and WhatsApp Business, which can't be had here. On the Robolectric device
 * it makes either app installed (ShadowPackageManager), answers the whitelist check that
 * app.callbacks.WhatsAppHelper queries (content://<package>.provider.sticker_whitelist_check/
 * is_whitelisted?authority=..&identifier=.., column "result") and takes the add-pack request (the
 * ENABLE_STICKER_PACK intent the app starts for result): it reads the pack back through the app's
 * sticker provider (metadata, stickers, files) as WhatsApp does, records the pack as added and
 * answers RESULT_OK, or RESULT_CANCELED when a test asks it to cancel or the pack can't be read.
 */
package whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class WhatsApp extends ContentProvider {
    public static final String CONSUMER = "com.whatsapp";
    public static final String BUSINESS = "com.whatsapp.w4b";

    public String packageName;
    /** The packs this app has added, as "authority/identifier". */
    public final Set<String> added = new HashSet<>();
    /** The next add request is cancelled without data, as when the user backs out. */
    public boolean cancelNext;

    /** Installs the app on the device, with its whitelist check provider. */
    public static WhatsApp install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        WhatsApp app = Robolectric.buildContentProvider(WhatsApp.class).create(packageName + ".provider.sticker_whitelist_check").get();
        app.packageName = packageName;
        return app;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"is_whitelisted".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{added.contains(uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier")) ? 1 : 0});
        return cursor;
    }

    /**
     * Takes the add-pack request the activity starts for result, sent to this app or through the
     * chooser (where the user picks this app), waiting for it, and answers it. Returns the intent
     * the app started.
     */
    public Intent takeAddRequest(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        for (long end = System.currentTimeMillis() + 15000; started == null || started.requestCode < 0; ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no add-pack request");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        Intent request = started.intent;
        if (Intent.ACTION_CHOOSER.equals(request.getAction())) {
            request = request.getParcelableExtra(Intent.EXTRA_INTENT);
        } else if (!packageName.equals(request.getPackage())) {
            throw new AssertionError("the request went to " + request.getPackage());
        }
        if (!"com.whatsapp.intent.action.ENABLE_STICKER_PACK".equals(request.getAction())) {
            throw new AssertionError("not an add-pack request: " + request);
        }
        if (cancelNext) {
            cancelNext = false;
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            return started.intent;
        }
        String authority = request.getStringExtra("sticker_pack_authority");
        String identifier = request.getStringExtra("sticker_pack_id");
        String error = validate(activity.getContentResolver(), authority, identifier);
        // Adds the pack as soon as it reads back; WhatsApp first shows the pack and waits for the
        // user to confirm before adding it.
        if (error == null) {
            added.add(authority + "/" + identifier);
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        } else {
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", error));
        }
        return started.intent;
    }

    /** Reads the pack through the app's provider: its metadata row, its sticker list and every file. */
    private static String validate(ContentResolver resolver, String authority, String identifier) throws Exception {
        Uri base = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
        Set<String> files = new HashSet<>();
        try (Cursor pack = resolver.query(base.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null)) {
            if (pack == null || !pack.moveToFirst() || !identifier.equals(pack.getString(pack.getColumnIndexOrThrow("sticker_pack_identifier")))
                    || pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")).isEmpty()) {
                return "no metadata for " + identifier;
            }
            files.add(pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = resolver.query(base.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            // Rejects only packs with fewer than 3 stickers; WhatsApp also rejects packs with more
            // than 30.
            if (stickers == null || stickers.getCount() < 3) {
                return "a pack needs at least 3 stickers";
            }
            while (stickers.moveToNext()) {
                files.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            }
        }
        for (String file : files) {
            Uri uri = base.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(file).build();
            try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r");
                 InputStream in = descriptor.createInputStream()) {
                // Reads one byte to prove the file is not empty; WhatsApp also checks each file's
                // image format, dimensions and byte size, for the tray icon as well as the
                // stickers.
                if (in.read() < 0) {
                    return "empty file " + file;
                }
            } catch (java.io.IOException e) {
                return "can't read " + file;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Answers the queries and file opens made against this app's authority, using only the packs held
 * in memory in stickerPacks. A UriMatcher maps each URI to a code. query turns codes 1 to 3 into
 * MatrixCursors built from the matching packs, and openAssetFile maps codes 4 and 5 to files found
 * by AppUtils.getStickerFile. onCreate stores the provider in a static field so other code can
 * reach its live list. Inserts, updates and deletes are refused, so the provider is read-only.
 */
package com.example.samplestickerapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.StickerData;
import app.callbacks.StickerPack;
import app.common.AppUtils;

/**
 * Serves the packs handed to WhatsApp: their metadata, their sticker lists and the downloaded
 * sticker and tray files. AddStickerPackActivity puts each pack into stickerPacks and registers its
 * files with codes 4 (sticker) and 5 (tray icon) before asking WhatsApp to add it.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * The same string that WhatsAppHelper sends as its authority parameter in the whitelist query.
     */
    public static final String AUTHORITY = "org.sticker.market.stickercontentprovider";

    public static StickerContentProvider instance;
    /**
     * Static, so codes added to it later by other code apply to every query; 1 is all packs, 2 one
     * pack by identifier, 3 that pack's stickers.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "metadata", 1);
        uriMatcher.addURI(AUTHORITY, "metadata/*", 2);
        uriMatcher.addURI(AUTHORITY, "stickers/*", 3);
    }

    public final List<StickerPack> stickerPacks = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // Set when the system creates the provider, and null until then.
        instance = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // Every pack in memory, one row each; an empty list gives a cursor with columns
                // and no rows.
                return getPackInfo(uri, stickerPacks);
            case 2:
                // The metadata/<identifier> form gives zero or one row through the same cursor
                // builder.
                List<StickerPack> packs = new ArrayList<>();
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    packs.add(pack);
                }
                return getPackInfo(uri, packs);
            case 3:
                // An unknown identifier gives a null pack, and getStickers then returns an empty
                // cursor instead of failing.
                return getStickers(uri, findPack(uri.getLastPathSegment()));
            default:
                // Also reached for codes 4 and 5, which are served only through openAssetFile.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    public StickerPack findPack(String identifier) {
        // Linear scan; when two packs share an identifier, the one added first is returned.
        for (StickerPack pack : stickerPacks) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    public Cursor getPackInfo(Uri uri, List<StickerPack> packs) {
        // MatrixCursor fills a row column by column in this order, so the add calls below must
        // keep the same order.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"});
        for (StickerPack pack : packs) {
            // The two flags go out as 1 or 0, and sticker_pack_icon carries the tray file's name,
            // not a path.
            cursor.newRow()
                    .add(pack.identifier)
                    .add(pack.name)
                    .add(pack.publisher)
                    .add(pack.trayImageFile)
                    .add(pack.androidPlayStoreLink)
                    .add(pack.iosAppStoreLink)
                    .add(pack.publisherEmail)
                    .add(pack.publisherWebsite)
                    .add(pack.privacyPolicyWebsite)
                    .add(pack.licenseAgreementWebsite)
                    .add(pack.imageDataVersion)
                    .add(pack.avoidCache ? 1 : 0)
                    .add(pack.animatedStickerPack ? 1 : 0);
        }
        // Lets observers of this URI be told when a change to it is notified.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    public Cursor getStickers(Uri uri, StickerPack pack) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        if (pack != null) {
            for (StickerData sticker : pack.getStickers()) {
                // Emojis go out comma-joined, so two emojis x and y give "x,y"; a null list gives
                // an empty string.
                cursor.addRow(new Object[]{sticker.imageName, sticker.emojis == null ? "" : TextUtils.join(",", sticker.emojis)});
            }
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * stickers_asset/<identifier>/<file>, opened read-only from the downloaded copy.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        int code = uriMatcher.match(uri);
        List<String> segments = uri.getPathSegments();
        // Anything else, including a file code with a different segment count, is reported as a
        // missing file.
        if ((code != 4 && code != 5) || segments.size() != 3) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // The first segment is not read; the file is looked up by pack identifier and file name.
        File file = AppUtils.getStickerFile(segments.get(1), segments.get(2));
        // ParcelFileDescriptor.open throws FileNotFoundException when the file is absent; offset 0
        // with UNKNOWN_LENGTH hands over the whole file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        // Codes 1 and 3 are lists and 2 is a single row; the file codes report their image type,
        // WebP for stickers and PNG for tray icons.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case 2:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case 3:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case 4:
                return "image/webp";
            case 5:
                return "image/png";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws on every call, as do delete and update.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}

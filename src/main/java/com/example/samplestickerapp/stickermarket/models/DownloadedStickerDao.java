/*
 * Maps DownloadedSticker objects to rows of the DOWNLOADED_STICKER table for greenDAO. The two
 * bindValues overloads write an entity into an insert or update statement, while the readEntity
 * overloads and readKey rebuild an entity or its key from a cursor row. updateKeyAfterInsert,
 * getKey and hasKey let the framework track the row id held in localId. Every method and the
 * Properties table depend on one shared column order, so a column change must be made in all of
 * them together.
 */
package com.example.samplestickerapp.stickermarket.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

import app.model.DownloadedSticker;
import app.model.StickerDaoSession;

import org.greenrobot.greendao.database.DatabaseStatement;

public class DownloadedStickerDao extends AbstractDao {

    public static final String TABLENAME = "DOWNLOADED_STICKER";
    @Override
    public void bindValues(SQLiteStatement stmt, Object object) {
        // Statement parameters are 1-based and follow the Properties order: 1 id, 2 item id, 3
        // pack, 4 rate, 5 url, 6 type.
        DownloadedSticker entity = (DownloadedSticker) object;
        // Clearing first matters because null fields are skipped rather than bound. A skipped
        // parameter is then null instead of keeping the previous entity's value when the statement
        // is reused.
        stmt.clearBindings();
        Long id = entity.localId;
        // A null id leaves parameter 1 null, and the row id the insert yields is then stored back
        // by updateKeyAfterInsert.
        if(id != null)
        {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getItemId());
        String stickerPack = entity.getStickerPack();
        if(stickerPack != null)
            stmt.bindString(3, stickerPack);
        stmt.bindLong(4, entity.getUserRate());
        String stickerUrl = entity.getStickerUrl();
        if(stickerUrl != null)
            stmt.bindString(5, stickerUrl);
        stmt.bindLong(6, entity.getType());
    }
    @Override
    public void bindValues(DatabaseStatement stmt, Object object) {
        DownloadedSticker entity = (DownloadedSticker) object;
        stmt.clearBindings();
        Long id = entity.localId;
        if(id != null)
        {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getItemId());
        String stickerPack = entity.getStickerPack();
        if(stickerPack != null)
            stmt.bindString(3, stickerPack);
        stmt.bindLong(4, entity.getUserRate());
        String stickerUrl = entity.getStickerUrl();
        if(stickerUrl != null)
            stmt.bindString(5, stickerUrl);
        stmt.bindLong(6, entity.getType());
    }
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Cursor positions are 0-based from offset, one below the statement indices. Only the
        // nullable id, pack and url columns are checked with isNull. For example, with offset 2
        // the user rate is read from column 5.
        return new DownloadedSticker(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getLong(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.getInt(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.getInt(offset + 5));
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        int offset0 = offset + 0;
        // Reads only the id column and yields null when the row has no id.
        return cursor.isNull(offset0) ? null : Long.valueOf(cursor.getLong(offset0));
    }

    @Override
    public void readEntity(Cursor cursor, Object object, int offset) {
        // Refills an existing entity in place, using the same column layout as the constructing
        // readEntity.
        DownloadedSticker entity = (DownloadedSticker) object;
        entity.localId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.setItemId(cursor.getLong(offset + 1));
        entity.setStickerPack(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserRate(cursor.getInt(offset + 3));
        entity.setStickerUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
    }

    @Override
    public Object updateKeyAfterInsert(Object object, long rowId) {
        ((DownloadedSticker) object).localId = rowId;
        return rowId;
    }

    @Override
    public Object getKey(Object object) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        return object != null ? ((DownloadedSticker) object).localId : null;
    }

    @Override
    public boolean hasKey(Object object) {
        return ((DownloadedSticker) object).localId != null;
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    public DownloadedStickerDao(DaoConfig config, StickerDaoSession daoSession) {
        super(config, daoSession);
    }

    public static class Properties {
        /**
         * Property ordinals equal the cursor offsets used above, and the last argument is the SQL
         * column name; the id maps to _id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property ItemId = new Property(1, long.class, "itemId", false, "ITEM_ID");
        public static final Property StickerPackData = new Property(2, String.class, "stickerPackData", false, "STICKER_PACK_DATA");
        public static final Property UserRate = new Property(3, int.class, "userRate", false, "USER_RATE");
        public static final Property StickerUrl = new Property(4, String.class, "stickerUrl", false, "STICKER_URL");
        public static final Property Type = new Property(5, int.class, "type", false, "TYPE");
    }
}

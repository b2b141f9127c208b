/*
 * greenDAO entry point for the sticker database at schema version 1. DevOpenHelper opens the named
 * database and creates the DOWNLOADED_STICKER table when the database is first created. The master
 * registers DownloadedStickerDao and hands out StickerDaoSession objects that share its database
 * and DAO configuration map.
 */
package app.model;

import android.content.Context;
import android.util.Log;

import com.example.samplestickerapp.stickermarket.models.DownloadedStickerDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class StickerDaoMaster extends AbstractDaoMaster {

    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            // Schema version 1, the same number the master passes to its superclass.
            super(context, name, 1);
        }

        /** Creates the DOWNLOADED_STICKER table. */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            String sql = "CREATE TABLE "
                    + "\"DOWNLOADED_STICKER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ITEM_ID\" INTEGER NOT NULL ,\"STICKER_PACK_DATA\" TEXT,\"USER_RATE\" INTEGER NOT NULL ,\"STICKER_URL\" TEXT,\"TYPE\" INTEGER NOT NULL );";
            db.execSQL(sql);
        }
    }

    public StickerDaoMaster(Database db) {
        super(db, 1);
        // The raw Class cast satisfies registerDaoClass's generic bound. Registration has to
        // happen here, because every session looks up this DAO's config in daoConfigMap.
        registerDaoClass((Class) DownloadedStickerDao.class);
    }

    public StickerDaoSession newSession() {
        // The no-argument variant uses the Session identity scope, and the overload below lets
        // callers choose the scope.
        return new StickerDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public StickerDaoSession newSession(IdentityScopeType type) {
        return new StickerDaoSession(db, type, daoConfigMap);
    }

}

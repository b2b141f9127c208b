/*
 * Reads and deletes rows of the downloaded-pack table through a greenDAO DownloadedStickerDao.
 * getInstance hands out one lazily created shared instance. Its DAO is taken from the
 * application's DaoSession when that instance is built.
 */
package app.repository;

import com.example.samplestickerapp.StickerApplication;
import com.example.samplestickerapp.stickermarket.models.DownloadedStickerDao;

import app.model.DownloadedSticker;

/**
 * The packs added to WhatsApp, as stored in the database. Packs are looked up and removed by
 * their item id.
 */
public class PackRepository {
    public static PackRepository instance;
    public final DownloadedStickerDao downloadedStickerDao;

    public PackRepository() {
        // StickerApplication.appContext must be set before the first instance is built, because
        // the session is looked up with it.
        downloadedStickerDao = StickerApplication.getDaoSession(StickerApplication.appContext).downloadedStickerDao;
    }

    /**
     * synchronized, so two threads making the first call at the same time still get one instance;
     * calling the public constructor directly makes a separate one.
     */
    public static synchronized PackRepository getInstance() {
        if (instance == null) {
            instance = new PackRepository();
        }
        return instance;
    }

    /** Returns the stored pack of this item, or null when it was never added. */
    public DownloadedSticker getDownloadedSticker(long id) {
        return (DownloadedSticker) downloadedStickerDao.queryBuilder()
                .where(DownloadedStickerDao.Properties.ItemId.eq(id)).unique();
    }

    public void remove(long id) {
        // Deletes every row with this item id in one transaction; with no match the list is empty
        // and nothing changes.
        downloadedStickerDao.deleteInTx(downloadedStickerDao.queryBuilder()
                .where(DownloadedStickerDao.Properties.ItemId.eq(id)).list());
    }
}

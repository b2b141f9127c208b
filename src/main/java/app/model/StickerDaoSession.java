package app.model;

import com.example.samplestickerapp.stickermarket.models.DownloadedStickerDao;

import org.greenrobot.greendao.database.Database;

import java.util.Map;

public class StickerDaoSession extends ba.c_2 {

    public final DownloadedStickerDao downloadedStickerDao;

    /**
     * Only the None and Session types are accepted. Any other type throws
     * IllegalArgumentException.
     */
    public StickerDaoSession(Database db, ca.c_2 type, Map<Class<? extends ba.a_2<?, ?>>, da.a_2> daoConfigMap) {
        super(db);
        da.a_2 downloadedStickerDaoConfig = new da.a_2(daoConfigMap.get(DownloadedStickerDao.class));
        ca.a_2 identityScope;
        if (type == ca.c_2.None) {
            // With None, the DAO gets no identity scope.
            identityScope = null;
        } else {
            if (type != ca.c_2.Session) {
                throw new IllegalArgumentException("Unsupported type: " + type);
            }
            // The config flag q picks which of the two scope kinds is built.
            identityScope = downloadedStickerDaoConfig.q ? new ca.b_2<>() : new y9.g_2(25);
        }
        downloadedStickerDaoConfig.s = identityScope;
        downloadedStickerDao = new DownloadedStickerDao(downloadedStickerDaoConfig, this);
        // Registers the DAO under DownloadedSticker so lookups by entity class find it.
        a.put(DownloadedSticker.class, downloadedStickerDao);
    }

}

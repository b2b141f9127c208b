/*
 * greenDAO session that builds and registers the one DownloadedStickerDao from the master's shared
 * configuration.
 */
package app.model;

import com.example.samplestickerapp.stickermarket.models.DownloadedStickerDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class StickerDaoSession extends AbstractDaoSession {

    public final DownloadedStickerDao downloadedStickerDao;

    public StickerDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope off the shared config held in daoConfigMap.
        // If the DAO class was never registered, get returns null and the clone call throws.
        DaoConfig downloadedStickerDaoConfig = daoConfigMap.get(DownloadedStickerDao.class).clone();
        downloadedStickerDaoConfig.initIdentityScope(type);
        downloadedStickerDao = new DownloadedStickerDao(downloadedStickerDaoConfig, this);
        // Mapping DownloadedSticker to its DAO lets the session's generic entity methods find it.
        registerDao(DownloadedSticker.class, downloadedStickerDao);
    }

}

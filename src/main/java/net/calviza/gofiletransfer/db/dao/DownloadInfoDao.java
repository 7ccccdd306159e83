package net.calviza.gofiletransfer.db.dao;

import java.sql.SQLException;

import net.calviza.core.ljdb.BaseDao;
import net.calviza.gofiletransfer.FileTransferImpl;
import net.calviza.gofiletransfer.db.DownloadInfoTable;

/**
 * Download info table - Dao. Made on first use, after the file transfer module is ready.
 */
public class DownloadInfoDao extends BaseDao {

    private static DownloadInfoDao sInstance = null;

    private DownloadInfoDao() {
        try {
            dao = FileTransferImpl.getSqliteHelper().getDao(DownloadInfoTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized DownloadInfoDao getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadInfoDao();
        }
        return sInstance;
    }
}

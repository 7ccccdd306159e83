package net.calviza.gofiletransfer.db.dao;

import java.sql.SQLException;

import net.calviza.core.ljdb.BaseDao;
import net.calviza.gofiletransfer.FileTransferImpl;
import net.calviza.gofiletransfer.db.UploadInfoTable;

/**
 * Upload info table - Dao. Made on first use, after the file transfer module is ready.
 */
public class UploadInfoDao extends BaseDao {

    private static UploadInfoDao sInstance = null;

    private UploadInfoDao() {
        try {
            dao = FileTransferImpl.getSqliteHelper().getDao(UploadInfoTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized UploadInfoDao getInstance() {
        if (sInstance == null) {
            sInstance = new UploadInfoDao();
        }
        return sInstance;
    }
}

/*
 * Gives the app singleton access to download task rows, using a Dao obtained from the file
 * transfer module's SqliteHelper and adding a direct update and a filtered query.
 */
package net.calviza.taldevel.dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.gofiletransfer.FileTransferImpl;
import net.calviza.gofiletransfer.db.DownloadInfoTable;

/**
 * Download rows of the file transfer module (net.calviza.gofiletransfer), which keeps them in its
 * own database.
 */
public class DownloadInfoDao extends net.calviza.core.ljdb.BaseDao {
	private static DownloadInfoDao mDownloadDao = null;

	private DownloadInfoDao() {
		try {
			// If getDao throws, the exception is only printed and dao keeps whatever value the
			// parent class gave it.
			dao = FileTransferImpl.getSqliteHelper().getDao(DownloadInfoTable.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static DownloadInfoDao getInstance() {
		if (mDownloadDao == null) {
			mDownloadDao = new DownloadInfoDao();
		}
		return mDownloadDao;
	}

	public int update(DownloadInfoTable info) {
		int effectRow = 0;
		try {
			// Returns the number of rows changed, or 0 when the update throws.
			effectRow = dao.update(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return effectRow;
	}

	/**
	 * 查询 taskType=1 且 state=2 的下载任务
	 */
	public List<DownloadInfoTable> queryAllAutoDownload() {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("taskType", (byte) 1);
        where.put("state", (byte) 2);
		// Both conditions go to the inherited query in one map.
		return super.query(where);
	}
}

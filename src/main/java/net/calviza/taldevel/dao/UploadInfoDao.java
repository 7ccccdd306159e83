/*
 * Gives lazily created single-instance access to the upload-info table and adds an update that
 * returns the changed-row count, or 0 after a printed SQLException.
 */
package net.calviza.taldevel.dao;

import java.sql.SQLException;

import net.calviza.gofiletransfer.db.UploadInfoTable;

public class UploadInfoDao extends BaseDao {

	private UploadInfoDao() {
		dao = daoHelper.getBaseDao(UploadInfoTable.class,
				daoHelper.uploadInfoDao);
	}

	private static UploadInfoDao mUploadDao = null;

	public static UploadInfoDao getInstance() {

		if (mUploadDao == null) {
			mUploadDao = new UploadInfoDao();
		}

		return mUploadDao;
	}

	public int update(UploadInfoTable table) {

		int effectRow = 0;
		try {
			effectRow = dao.update(table);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return effectRow;
	}

}

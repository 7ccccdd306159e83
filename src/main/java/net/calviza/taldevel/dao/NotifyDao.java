/*
 * Singleton that only binds the inherited dao to NotifyTable; it defines no operations of its own,
 * so callers use the ones inherited from BaseDao.
 */
package net.calviza.taldevel.dao;

import net.calviza.taldevel.db.NotifyTable;

public class NotifyDao extends BaseDao {

    private static NotifyDao mNotifyDao = null;

    private NotifyDao() {
        dao = daoHelper.getBaseDao(NotifyTable.class, daoHelper.notifyDao);
    }

    public static NotifyDao getInstance() {
        if (mNotifyDao == null) {
            mNotifyDao = new NotifyDao();
        }
        return mNotifyDao;
    }

}

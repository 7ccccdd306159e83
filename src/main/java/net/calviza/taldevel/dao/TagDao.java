package net.calviza.taldevel.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.db.TagTable;

/**
 * Group labels (tags 2721 and identifications 2722) pulled from the server.
 */
public class TagDao extends BaseDao {

    private static TagDao mTagDao = null;

    private TagDao() {
        dao = daoHelper.getBaseDao(TagTable.class, daoHelper.tagDao);
    }

    public static TagDao getInstance() {
        if (mTagDao == null) {
            mTagDao = new TagDao();
        }
        return mTagDao;
    }

    /**
     * Stores the label, replacing a stored one with the same key. Returns 1 when a new row was
     * made.
     */
    public int insert(TagTable table) {
        return super.insert(table, false).isEmpty() ? 0 : 1;
    }

    /**
     * The labels of this type with this server id; null when the query fails.
     */
    public List<TagTable> query(String serverId, int type) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("serverId", serverId);
        where.put("type", type);
        return query(where);
    }
}

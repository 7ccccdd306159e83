/*
 * Wraps one ORMLite Dao, held in the dao field, with insert, query, count, update and delete
 * helpers. Conditions arrive as maps from column name to value; getWhere turns each entry into an
 * equality test and joins them with AND before the caller attaches the Where to a query, update or
 * delete builder. Nearly every method catches its exceptions, prints or logs them, and returns a
 * default instead: 0, an empty string, null, false or an empty list, so callers often cannot tell
 * failure from an empty result. Raw SQL rows are mapped to any class through a fastjson round
 * trip, and insertBatch groups row inserts in one transaction.
 */
package net.calviza.core.ljdb;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.calviza.core.base.Debuger;

public class BaseDao {
    /**
     * Used as the log tag by executeRaw and insertBatch.
     */
    public static String TAG = BaseDao.class.getSimpleName();


    public static Object sInitLock = new Object();


    /**
     * Raw-typed and not assigned by this class; every method dereferences it, so it must be set
     * before any call, and results are cast to T unchecked.
     */
    public Dao dao;

    /**
     * 一次插入一条数据
     *
     * @param table
     * @return
     */
    public <T extends BaseTable> int insert(T table) {
        // 0 doubles as the failure result, since it is what comes back when the insert throws
        // SQLException.
        int id = 0;
        try {
            // createIfNotExists looks up a row by this object's id; if one exists it returns the
            // stored row, otherwise it inserts this object and returns it, so the id read next is
            // the row's id either way.
            BaseTable table2 = (BaseTable) dao.createIfNotExists(table);
            // getId maps a null id to 0, so intValue cannot throw on an unset id.
            Integer dbId = table2.getId();
            id = dbId.intValue();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 插入或更新一条数据
     *
     * @param table，待添加参数
     * @return 新建时返回主键，否则返回空字符串
     */
    public <T extends BaseTable> String insert(T table, boolean flag) {
        String result = "";
        try {
            // createOrUpdate updates the row whose id matches and otherwise creates one; only a
            // creation returns the primaryKey, which is whatever the caller set and may be null.
            // An update or a failure returns the empty string.
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(table);
            boolean res = status.isCreated();
            if (res) {

                String PrimaryKey = table.getPrimaryKey();
                result = PrimaryKey;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 一次更新一条数据
     *
     * @param talbe
     * @return
     */
    public <T extends BaseTable> int update(T talbe) {
        int num = 0;
        try {
            // dao.update matches the row by its id column and returns the number of rows changed;
            // any Exception leaves 0.
            num = dao.update(talbe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 查询总数
     *
     * @return
     */
    public int queryTotal(Map<String, Object> where) {
        int count = 0;

        // A null or empty map returns 0 here rather than the table's full row count, because
        // counting runs only when conditions exist.
        if (where == null || where.isEmpty()) {
        } else {

            QueryBuilder qb = dao.queryBuilder();
            Where mWhere = qb.where();
            try {
                mWhere = getWhere(where, mWhere);

                qb.setWhere(mWhere);
                // countOf runs a COUNT query with the conditions, and its long result is narrowed
                // to int by the following cast.
                long countL = qb.countOf();
                count = (int) countL;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;

        }
        return count;

    }

    /**
     * 查询所有
     *
     * @return
     */
    public <T extends BaseTable> List<T> query() {
        // Returns null, not an empty list, when queryForAll throws.
        List<T> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * 根据id查询记录
     *
     * @param id
     * @return
     */

    public <T extends BaseTable> T query(int id) {
        T result = null;
        try {
            // The id is matched against the id column; the result is null when no row matches or
            // the lookup fails, and the cast to T is unchecked.
            result = (T) dao.queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 根据where条件查询
     *
     * @param where
     * @return
     */
    public <T extends BaseTable> List<T> query(Map<String, Object> where) {
        // Stays null on any failure, including the IllegalArgumentException that getWhere raises
        // for a bad condition.
        List<T> list = null;

        QueryBuilder qb = dao.queryBuilder();
        Where mWhere = qb.where();
        try {
            mWhere = getWhere(where, mWhere);
            qb.setWhere(mWhere);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据条件查询下的第一个
     *
     * @param where
     * @return
     */
    public <T extends BaseTable> T queryForFirst(Map<String, Object> where) {
        T result = null;
        QueryBuilder<T, Integer> qb = (QueryBuilder<T, Integer>) dao.queryBuilder();
        Where<T, Integer> mWhere = qb.where();
        try {
            mWhere = getWhere(where, mWhere);
            qb.setWhere(mWhere);
            // queryForFirst returns the first matching row, or null when none match.
            result = qb.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public <T extends BaseTable> T queryForFirst(Map<String, Object> where, String columnName, Boolean ascending) {
        T result = null;
        QueryBuilder<T, Integer> qb = (QueryBuilder<T, Integer>) dao.queryBuilder();
        Where<T, Integer> mWhere = qb.where();
        try {
            mWhere = getWhere(where, mWhere);
            qb.setWhere(mWhere);
            // Ordering before queryForFirst picks an extreme: ascending false on a numeric column
            // returns the row with the largest value. A null ascending fails when it is unboxed,
            // and the catch then returns null.
            qb.orderBy(columnName, ascending);
            result = qb.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据where条件查询,page ,pageSize
     *
     * @param where
     * @return
     */
    public <T extends BaseTable> List<T> query(Map<String, Object> where, long page, long pageSize, boolean order, String orderFiled) {
        List<T> list = null;

        QueryBuilder qb = dao.queryBuilder();
        Where mWhere = qb.where();
        try {
            mWhere = getWhere(where, mWhere);
            qb.setWhere(mWhere);
            qb.limit(pageSize);
            // Pages are 1-based: page 3 with pageSize 20 gives offset (3 - 1) * 20 = 40, so rows
            // 41 to 60 in orderFiled order come back, and page 1 starts at offset 0.
            qb.offset((page - 1) * pageSize);
            qb.orderBy(orderFiled, order);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 根据where条件查询,返回全部数据
     *
     * @param where
     * @return
     */
    public <T extends BaseTable> List<T> query(Map<String, Object> where, boolean order, String orderFiled) {
        List<T> list = null;

        QueryBuilder qb = dao.queryBuilder();
        Where mWhere = qb.where();
        try {
            mWhere = getWhere(where, mWhere);
            qb.setWhere(mWhere);
            boolean ascending = order;
            // order true sorts ascending; no limit or offset is set, so every matching row is
            // returned.
            qb.orderBy(orderFiled, ascending);
            list = qb.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

/**
 * 不传where条件,按页返回数据
 *
 * @return
 */
public <T extends BaseTable> List<T> query(long page, long pageSize, boolean ascending, String orderFiled) {
		List<T> list = null;
		QueryBuilder qb = dao.queryBuilder();
		try {
		qb.limit(pageSize);
		// Uses the same 1-based paging as the conditional overload, but no Where is attached, so
		// pages run over the whole table.
		qb.offset((page - 1) * pageSize);
		qb.orderBy(orderFiled, ascending);
		list = qb.query();
		} catch (Exception e) {
		e.printStackTrace();
		}
		return list;
		}

		/**
		 * 根据id删除
         *
         * @param id
         * @return
         */
        public boolean delete(int id) {
        try {
            int deleteById = dao.deleteById(id);
            // deleteById returns the number of rows removed; the result is true only when exactly
            // one row went, so a missing id returns false.
            if (deleteById == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;


    }

    /**
     * 根据条件删除
     *
     * @return
     */
    public boolean delete(Map<String, Object> where) {
        try {
            // A null or empty map is refused before any builder is made, so this method never
            // issues a delete without conditions.
            if (where == null || where.isEmpty()) {
                return false;
            }
            DeleteBuilder db = dao.deleteBuilder();
            Where mWhere = db.where();
            mWhere = getWhere(where, mWhere);
            db.setWhere(mWhere);
            int delete = db.delete();
            // Succeeds when at least one row matched, unlike the by-id delete, which requires
            // exactly one.
            if (delete > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 删除两个字段的值相同或互换的记录
     */
    public boolean delete(Map<String, Object> where, boolean sign) {
        try {
            // Exactly two conditions are required; one or three entries return false without
            // deleting anything.
            if (where == null || where.isEmpty() || where.size() != 2) {
                return false;
            } else {
                DeleteBuilder db = dao.deleteBuilder();
                Where mWhere = db.where();

                String[] key = new String[2];
                Object[] value = new Object[2];
                String mKey;
                Object mValue;
                int i = 0;
                // With exactly two entries, i ends at 1 and the arrays fill in the map's iteration
                // order; that order does not matter because both pairings are tested below.
                for (Map.Entry<String, Object> entry : where.entrySet()) {
                    mKey = entry.getKey();
                    mValue = entry.getValue();
                    key[i] = mKey;
                    value[i] = mValue;
                    i++;
                }
                // Builds (k0 = v0 AND k1 = v1) OR (k0 = v1 AND k1 = v0). ORMLite's and and or pop
                // their operands off the Where's clause stack, and every call here returns the
                // same builder, so the push order shapes the expression, not the arguments.
                // Example: {a: 5, b: 9} removes rows with a 5 and b 9 and rows with a 9 and b 5.
                Where where1 = mWhere.eq(key[0], value[0]);
                Where where2 = mWhere.eq(key[1], value[1]);
                Where and1 = mWhere.and(where1, where2);
                Where where3 = mWhere.eq(key[0], value[1]);
                Where where4 = mWhere.eq(key[1],
                        value[0]);
                Where and2 = mWhere.and(where3, where4);

                mWhere.or(and1, and2);
                db.setWhere(mWhere);
                int delete = db.delete();
                if (delete > 0) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * update 更新方法"where" 条件可传也可不传,一次更新多个字段
     *
     * @param update
     * @param where
     * @return
     */

    public boolean update(Map<String, Object> update, Map<String, Object> where) {
        UpdateBuilder ub = dao.updateBuilder();
        if (update == null || update.isEmpty() || update.size() <= 0) {
            return false;
        } else {
            try {
                String key;
                Object value;
                for (Map.Entry<String, Object> entry : update.entrySet()) {
                    key = entry.getKey();
                    value = entry.getValue();
                    // Each entry becomes one column = value assignment in the UPDATE.
                    ub.updateColumnValue(key, value);
                }
                // Without conditions no Where is attached, so the UPDATE applies to every row in
                // the table.
                if (where == null || where.isEmpty() || where.size() <= 0) {

                } else {
                    Where mWhere = ub.where();
                    mWhere = getWhere(where, mWhere);
                    ub.setWhere(mWhere);
                }
                int up = ub.update();
                // Returns true when at least one row changed.
                if (up > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * update 更新方法, 按id更新
     *
     * @param update
     * @param id:where
     * @return
     */
    public boolean update(Map<String, Object> update, int id) {
        UpdateBuilder ub = dao.updateBuilder();
        if (update == null || update.isEmpty()) {
            return false;
        } else {
            try {
                String key;
                Object value;
                for (Map.Entry<String, Object> entry : update.entrySet()) {
                    key = entry.getKey();
                    value = entry.getValue();
                    ub.updateColumnValue(key, value);
                }
                // Only a positive id adds the id filter. An id of 0 or below leaves the UPDATE
                // unfiltered, so all rows change; with three rows the count is 3, and the method
                // still returns false because it requires exactly one.
                if (id > 0) {
                    Where mWhere = ub.where();
                    mWhere.eq("id", id);
                    ub.setWhere(mWhere);
                }
                int up = ub.update();
                if (up == 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * update 更新方法, 按primaryKey更新
     *
     * @param update
     * @param primaryKey:where
     * @return
     */
    public boolean update(Map<String, Object> update, String primaryKey) {
        UpdateBuilder ub = dao.updateBuilder();
        if (update == null || update.isEmpty()) {
            return false;
        } else {
            try {
                String key;
                Object value;
                for (Map.Entry<String, Object> entry : update.entrySet()) {
                    key = entry.getKey();
                    value = entry.getValue();
                    ub.updateColumnValue(key, value);
                }

                //where条件
                if (primaryKey != null && !primaryKey.equals("")) {
                    Where mWhere = ub.where();
                    mWhere.eq("primaryKey", primaryKey);
                    ub.setWhere(mWhere);
                }

                int up = ub.update();
                if (up == 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * query a list querys
     *
     * @param <T>
     */
    public <T> List<T> queryMultiTable(String sql, final Class<T> obj) {
        // Starts as an empty list, so a failure returns empty rather than null, unlike query().
        List<T> result = new ArrayList<T>();
        try {
            GenericRawResults<T> rawResults = null;
            rawResults = dao.queryRaw(sql,
                    new RawRowMapper<T>() {
                        @Override
                        public T mapRow(String[] columnNames, String[] resultColumns)
                                throws SQLException {

                            // Each row becomes a map from column name to its string value, which
                            // fastjson serializes and parses into obj. Column names must match
                            // obj's property names to fill them, and a repeated column name keeps
                            // only its last value.
                            Map<String, Object> map = new HashMap<String, Object>();
                            for (int i = 0; i < columnNames.length; i++) {
                                map.put(columnNames[i], resultColumns[i]);
                            }
                            String jsonString = JSONObject.toJSONString(map);
                            return JSONObject.parseObject(jsonString, obj);
                        }
                    }
            );

            if (rawResults != null) {
                // getResults reads every row into memory.
                result = rawResults.getResults();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * query single querys
     *
     * @param <T>
     */
    public <T> T queryMultiTable(String sql, final Class<T> obj, boolean single) {

        // Stays null when the query fails or returns no rows.
        T result = null;

        try {

            GenericRawResults<T> rawResults = null;
            rawResults = dao.queryRaw(sql,
                    new RawRowMapper<T>() {
                        @Override
                        public T mapRow(String[] columnNames, String[] resultColumns)
                                throws SQLException {

                            Map<String, Object> map = new HashMap<String, Object>();
                            for (int i = 0; i < columnNames.length; i++) {
                                map.put(columnNames[i], resultColumns[i]);
                            }
                            String jsonString = JSONObject.toJSONString(map);
                            return JSONObject.parseObject(jsonString, obj);
                        }
                    }
            );

            if (rawResults != null) {
                // getFirstResult maps only the first row.
                result = rawResults.getFirstResult();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds one equality test per entry, then ANDs exactly that many clauses. The Where must have
     * no other clauses before this call. A bad condition is rethrown unchecked, so a Where with
     * only some of its clauses is never returned.
     */
    public Where getWhere(Map<String, Object> where, Where mWhere) {
        if (!(where == null || where.isEmpty())) {
            try {
                for (Map.Entry<String, Object> entry : where.entrySet()) {
                    mWhere.eq(entry.getKey(), entry.getValue());
                }
                // Example: {name: "x", cityId: 3} pushes two eq clauses, and and(2) pops both into
                // name = 'x' AND cityId = 3; the map's iteration order affects only the clause
                // order.
                mWhere.and(where.size());
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException(e);
            }
        }
        return mWhere;
    }


    public int executeRaw(String sql, String... params) {

        int updateResult = 0;

        try {
            // Binds params to the ? placeholders in order and returns the affected row count. On
            // failure it returns 0 and logs a fixed message, dropping the exception.
            updateResult = dao.executeRaw(sql, params);
        } catch (Exception e) {
            Debuger.logI(TAG, "添加字段异常");
        }
        return updateResult;

    }

    public int executeRaw(String sql) {
        int result = 0;
        try {
            // Same as the parameterized form with no bound arguments, and also 0 on failure.
            result = dao.executeRaw(sql);
        } catch (Exception e) {
            Debuger.logI(TAG, "添加字段异常");
        }
        return result;
    }

    /**
     * 判断表是否存在
     *
     * @return
     */

    public boolean isTableExists() {
        boolean tableExists = false;
        try {
            // Also false when the check throws, so a failure reads the same as a missing table.
            tableExists = dao.isTableExists();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return tableExists;

    }

    /**
     * 在一个事务中批量写入数据
     *
     * @param daoHelper
     * @param list
     */

    public <T extends BaseTable> void insertBatch(SqliteHelper daoHelper, final List<T> list) {

        // A null or empty list returns before logging or opening a transaction.
        if (list == null || list.isEmpty()) {
            return;
        }
        Debuger.logI(TAG, "批量写入开始");
        try {

            // callInTransaction commits when call returns and rolls back when it throws; the
            // inserts share the transaction only if dao uses this helper's connection source.
            TransactionManager.callInTransaction(daoHelper.getConnectionSource(),
                    new Callable<Void>() {
                        public Void call() throws Exception {
                            for (BaseTable table : list) {
                                // insert(table, false) catches its own SQLException and returns an
                                // empty string, so a failed row does not throw and does not roll
                                // back the rows around it.
                                BaseDao.this.insert(table, false);

                            }
                            return null;
                        }
                    });

        } catch (SQLException e) {
            // callInTransaction reports its failures as SQLException; they are logged here, and
            // the end message is still written afterwards.
            Debuger.logI(TAG, "批量写入异常");
            e.printStackTrace();
        }

        Debuger.logI(TAG, "批量写入结束");

    }
}

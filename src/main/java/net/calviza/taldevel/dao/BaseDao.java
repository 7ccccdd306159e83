/*
 * Generic ORMLite data access shared by the app's table DAOs. Every instance uses one process-wide
 * SqliteHelper, which init() creates lazily, and subclasses put their own table's Dao in the dao
 * field in their constructors. Conditional reads, updates and deletes turn a column-to-value map
 * into an AND of equality tests through getWhere, then pass that Where to a query, update or
 * delete builder. Raw SQL reads copy each result row into a JSON object keyed by column name and
 * convert it to the requested class. Most methods catch failures and return a default (0, false,
 * empty string, null or an empty list) instead of throwing.
 */
package net.calviza.taldevel.dao;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.db.BaseTable;
import net.calviza.taldevel.db.SqliteHelper;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;

/**
 * Dao 接口综合（操作ORMLite，映射操作DB）（Dao层）
 */
public class BaseDao
{

    /**
     * Set by each subclass constructor to the ORMLite Dao of its table, and read by every instance
     * method here, so it must be assigned before any call. It is a raw type, so results are cast
     * to the caller's T.
     */
    public Dao dao;

    /**
     * Shared by all DAOs and null until init() runs. Subclass constructors can read it because the
     * superclass constructor, which calls init(), runs first.
     */
    public static SqliteHelper daoHelper = null;

    /**
     * Monitor for the second null check in init(), so threads that both see null take the lock one
     * at a time and the later one finds the helper already set.
     */
    public static Object sInitLock = new Object();


    public BaseDao()
    {
        // Runs before any subclass constructor body, which is why a subclass can use daoHelper
        // there.
        init();
    }


    public static void init()
    {
        // The unlocked check skips the lock once the helper exists. The repeat check inside the
        // lock stops a thread that was waiting from fetching a second helper.
        if(daoHelper == null)
        {
            synchronized (sInitLock)
            {
                if(daoHelper == null)
                {
                    // The helper is built from the application context of the app's singleton.
                    daoHelper = OpenHelperManager.getHelper(TaldeVel.getInstance().getApplicationContext(), SqliteHelper.class);
                }
            }
        }
    }

    /***
     * 插入一条数据
     *
     * @param t
     * @return
     */
    public <T extends BaseTable> int insert(T t)
    {
        int id = 0;
        try
        {
            // createIfNotExists returns the stored row when one with the same id already exists,
            // and the newly created row otherwise, so the id returned is the stored row's either
            // way; 0 means the call failed.
            BaseTable baseTable = (BaseTable) dao.createIfNotExists(t);
            id = baseTable.getId();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return id;
    }

    public <T extends BaseTable> String insert(T t, boolean b)
    {
        String id = "";
        try
        {
            // createOrUpdate inserts when no row has this id and updates otherwise. Only the
            // insert case reports the primary key, so an update or a failure both yield the empty
            // string.
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(t);
            if(status.isCreated())
            {
                id = t.getPrimaryKey();
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return id;
    }

    public <T extends BaseTable> int update(T t)
    {
        int updateSize = 0;
        try
        {
            // Rows are matched by the object's id. Returns the number of rows changed, or 0 on
            // failure.
            updateSize = dao.update(t);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return updateSize;
    }

    public int queryTotal(Map<String, Object> where)
    {
        int totals = 0;
        // A null or empty map runs no count and returns 0, rather than counting the whole table.
        if (where != null && !where.isEmpty())
        {
            QueryBuilder qb = dao.queryBuilder();
            Where mWhere = qb.where();
            try
            {
                // getWhere can throw IllegalArgumentException, which the catch below turns into a
                // count of 0.
                mWhere = getWhere(where, mWhere);
                qb.setWhere(mWhere);
                long counts = qb.countOf();
                // The long count is narrowed to int.
                totals = (int)counts;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return totals;
    }
    // /////////////////查询：///////////////////////////////

    /**
     * 查询所有数据
     */
    public <T extends BaseTable> List<T> query()
    {
        List<T> list = null;
        try
        {
            // Returns null, not an empty list, if the read fails.
            list = dao.queryForAll();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /***
     * 查询某行数据(通过id)
     *
     * @param id
     * @return
     */
    public <T extends BaseTable> T query(int id)
    {
        T t = null;
        try
        {
            // Null both when no row has this id and when the read throws.
            t = (T)dao.queryForId(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 条件查询
     *
     * @param where
     * @return
     */
    public <T extends BaseTable> List<T> query(Map<String, Object> where)
    {
        List<T> list = null;
        QueryBuilder qb = dao.queryBuilder();
        Where mWhere = qb.where();
        try
        {
            // Each entry becomes an equality test joined with AND, e.g. {uid:"u1"} selects rows
            // where uid='u1'.
            mWhere = getWhere(where, mWhere);

            qb.setWhere(mWhere);
            list = qb.query();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    public <T extends BaseTable> T queryForFirst(Map<String, Object> where)
    {
        T t = null;
        QueryBuilder<T, Integer> qb = dao.queryBuilder();
        Where mWhere = qb.where();
        try
        {
            // getWhere rethrows a bad condition unchecked, so it is caught here with the query.
            mWhere = getWhere(where, mWhere);
            qb.setWhere(mWhere);
            // Only the first matching row is fetched; null when none match or the query fails.
            t = (T)qb.queryForFirst();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return t;
    }

    public <T extends BaseTable> T queryForFirst(Map<String, Object> where, String orderFiled, Boolean isAsc)
    {
        T t = null;
        QueryBuilder<T, Integer> qb = dao.queryBuilder();
        Where mWhere = qb.where();
        try
        {
            mWhere = getWhere(where, mWhere);
            qb.setWhere(mWhere);
            // isAsc true sorts ascending and false descending, so the first row holds the smallest
            // or the largest orderFiled value among the matches.
            qb.orderBy(orderFiled, isAsc);
            t = (T)qb.queryForFirst();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 条件查询加分页
     *
     * @param where
     *            条件
     * @param pageIndex
     *            第几页的页码(从1开始)
     * @param pageSize
     *            当前页显示条数
     * @param order
     *            true 升序：否则降序
     * @param orderFiled
     *            指定字段排序
     * @return
     */
    public <T extends BaseTable> List<T> query(Map<String, Object> where, long pageIndex, long pageSize, boolean order, String orderFiled)
    {
        List<T> list = null;
        QueryBuilder qb = dao.queryBuilder();
        Where mWhere = qb.where();
        try
        {
            mWhere = getWhere(where, mWhere);
            qb.setWhere(mWhere);
            qb.limit(pageSize);
            // Skips whole earlier pages: pageIndex 3 with pageSize 10 gives offset 20, so rows 21
            // to 30 come back.
            qb.offset((pageIndex - 1) * pageSize);
            qb.orderBy(orderFiled, order);
            list = qb.query();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 条件查询
     *
     * @param where
     *            条件
     * @param order
     *            true 升序：否则降序
     * @param orderFiled
     *            指定字段排序
     * @return
     */
    public <T extends BaseTable> List<T> query(Map<String, Object> where, boolean order, String orderFiled)
    {
        List<T> list = null;
        QueryBuilder qb = dao.queryBuilder();
        Where mWhere = qb.where();
        try
        {
            // Unlike the paged variant, every matching row is returned, sorted by orderFiled.
            mWhere = getWhere(where, mWhere);
            qb.setWhere(mWhere);
            qb.orderBy(orderFiled, order);
            list = qb.query();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 查询加分页
     *
     * @param pageIndex
     *            第几页的页码(从1开始)
     * @param pageSize
     *            当前页显示条数
     * @param order
     *            true 升序：否则降序
     * @param orderFiled
     *            指定字段排序
     * @return
     */
    public <T extends BaseTable> List<T> query(long pageIndex, long pageSize, boolean order, String orderFiled)
    {
        List<T> list = null;
        QueryBuilder qb = dao.queryBuilder();
        try
        {
            qb.limit(pageSize);
            // Same page arithmetic as the conditional version, but over the whole table: pageIndex
            // 1 gives offset 0.
            qb.offset((pageIndex - 1) * pageSize);
            qb.orderBy(orderFiled, order);
            list = qb.query();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /***
     * 删除一条数据(通过id)
     *
     * @param id
     * @return
     */
    public boolean delete(int id)
    {
        boolean flag = false;
        try
        {
            int count = dao.deleteById(id);
            // True only when exactly one row was removed; an id with no row gives 0 and so false.
            if (count == 1)
            {
                flag = true;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 删除(通过Where条件) 多个条件之间为and关系
     *
     * @param where
     * @return
     */
    public boolean delete(Map<String, Object> where)
    {
        boolean flag = false;

        try
        {

            // A null or empty map deletes nothing and returns false, so this method never wipes
            // the whole table.
            if (where != null && !where.isEmpty())
            {
                DeleteBuilder db = dao.deleteBuilder();
                Where mWhere = db.where();
                mWhere = getWhere(where, mWhere);

                db.setWhere(mWhere);
                int count = db.delete();
                if (count > 0)
                {
                    flag = true;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除(通过Where条件) 只对map有两个值，两个值可互换匹配，删除
     *
     * @param where
     * @return
     */
    public boolean delete(Map<String, Object> where, boolean and)
    {
        boolean flag = false;

        try
        {

            // Only a map of exactly two entries is handled; any other size returns false without
            // deleting.
            if (where != null && !where.isEmpty() && where.size() == 2)
            {
                DeleteBuilder db = dao.deleteBuilder();
                Where mWhere = db.where();
                String[] key = new String[2];
                Object[] value = new Object[2];
                int index = 0;
                // Map iteration order decides which key lands in slot 0, but the symmetric
                // condition below makes that order irrelevant.
                for (Map.Entry<String, Object> entry : where.entrySet())
                {
                    String mKey = entry.getKey();
                    Object mValue = entry.getValue();
                    key[index] = mKey;
                    value[index] = mValue;
                    index++;
                }
                // Matches rows whose two columns hold the two values in either order: {a:"x",
                // b:"y"} deletes rows with a=x and b=y as well as rows with a=y and b=x.
                mWhere.or(
                        mWhere.and(mWhere.eq(key[0], value[0]), mWhere.eq(key[1], value[1])),
                        mWhere.and(mWhere.eq(key[0], value[1]), mWhere.eq(key[1], value[0])));

                db.setWhere(mWhere);
                int count = db.delete();
                if (count > 0)
                {
                    flag = true;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /****
     * 更新
     *
     * @param update
     *            待更新字段
     * @param where
     *            条件
     * @return
     */
    public boolean update(Map<String, Object> update, Map<String, Object> where)
    {
        boolean flag = false;
        UpdateBuilder ub = dao.updateBuilder();
        // With no columns to set, nothing is updated and false is returned.
        if (update == null || update.isEmpty() || update.size() <= 0)
        {
            return false;
        }
        try
        {
            for (Map.Entry<String, Object> entry : update.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Each entry sets one column to its value within the same UPDATE statement.
                ub.updateColumnValue(key, value);
            }

            // Without a condition no WHERE is added, and the update applies to every row of the
            // table.
            if (where != null && !where.isEmpty() && where.size() > 0)
            {
                Where mWhere = ub.where();
                mWhere = getWhere(where, mWhere);

                ub.setWhere(mWhere);
            }

            int count = ub.update();

            // True when at least one row changed.
            if (count > 0)
            {
                flag = true;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return flag;
    }

    /****
     * 更新通过id
     *
     * @param update
     * @param id
     * @return
     */
    public boolean update(Map<String, Object> update, int id)
    {
        boolean flag = false;
        UpdateBuilder ub = dao.updateBuilder();
        if (update == null || update.isEmpty() || update.size() <= 0)
        {
            return flag;
        }
        try
        {
            for (Map.Entry<String, Object> entry : update.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();

                ub.updateColumnValue(key, value);

            }

            // An id of 0 or below adds no WHERE, so the update reaches every row. In that case the
            // exactly-one check below is true only if the table holds a single row.
            if (id > 0)
            {
                Where mWhere = ub.where();
                // The column name "id" is fixed here, so the table needs a column with that name.
                mWhere.eq("id", id);
                ub.setWhere(mWhere);
            }

            int count = ub.update();
            if (count == 1)
            {
                flag = true;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return flag;
    }

    /****
     * 更新通过primaryKey
     *
     * @param update
     * @param primaryKey
     * @return
     */
    public boolean update(Map<String, Object> update, String primaryKey)
    {
        boolean flag = false;
        UpdateBuilder ub = dao.updateBuilder();
        if (update == null || update.isEmpty() || update.size() <= 0)
        {
            return flag;
        }
        try
        {
            for (Map.Entry<String, Object> entry : update.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();

                ub.updateColumnValue(key, value);

            }

            // An empty key adds no WHERE, so every row is updated.
            if (!Tools.isEmpty(primaryKey))
            {
                Where mWhere = ub.where();
                mWhere.eq("primaryKey", primaryKey);
                ub.setWhere(mWhere);
            }

            int count = ub.update();
            if (count == 1)
            {
                flag = true;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return flag;
    }

    public <T> List<T> queryMultiTable(String sql, Class<T> obj)
    {
        // Starts empty so a failed query yields an empty list rather than null.
        List<T> list = new ArrayList<T>();
        try
        {
            GenericRawResults<T> result = dao.queryRaw(sql, new RawRowMapper<T>()
            {

                @Override
                public T mapRow(String[] columnNames, String[] resultColumns)
                        throws SQLException
                {
                    JSONObject json = new JSONObject();
                    // Every value arrives as a string. fastjson converts each one to the field
                    // type of the target class while building the object, with columns matched to
                    // fields by name, so SQL aliases decide which field a column fills.
                    for (int i = 0; i < columnNames.length; i++)
                    {
                        json.put(columnNames[i], resultColumns[i]);
                    }

                    T obj1 = JSONObject.toJavaObject(json, obj);

                    return obj1;
                }

            });
            if (result != null)
            {
                // Reads all rows at once through the mapper above.
                list = result.getResults();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    public <T> T queryMultiTable(String sql, Class<T> obj, boolean isFirst)
    {
        T t = null;
        try
        {
            GenericRawResults<T> result = dao.queryRaw(sql, new RawRowMapper<T>()
            {

                @Override
                public T mapRow(String[] columnNames, String[] resultColumns)
                        throws SQLException
                {
                    JSONObject json = new JSONObject();
                    for (int i = 0; i < columnNames.length; i++)
                    {
                        json.put(columnNames[i], resultColumns[i]);
                    }

                    T obj1 = JSONObject.toJavaObject(json, obj);

                    return obj1;
                }

            });
            if (result != null)
            {
                // Only the first row is mapped; null when the query returns nothing or fails.
                t = result.getFirstResult();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * Adds one eq per entry, then joins them with AND. For example, {uid:"u1", unread:1} gives
     * uid='u1' AND unread=1. Keys are column names. Exceptions are printed and rethrown unchecked,
     * so a Where with only some of its clauses is never returned.
     */
    public Where getWhere(Map<String, Object> where, Where mWhere)
    {
        if (where != null && !where.isEmpty())
        {
            try
            {
                for (Map.Entry<String, Object> entry : where.entrySet())
                {
                    mWhere.eq(entry.getKey(), entry.getValue());
                }
                // and(n) replaces the last n clauses added with a single AND of them, so it must
                // come after all the eq calls.
                mWhere.and(where.size());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new IllegalArgumentException(e);
            }

        }
        return mWhere;
    }

    public int executeRaw(String sql, String... arguments)
    {
        int result = 0;
        try
        {
            // Returns the row count the statement reports, or 0 on failure. The failure is only
            // logged, without the stack trace.
            result = dao.executeRaw(sql, arguments);
        }
        catch (Exception e)
        {
            Debuger.logI("lqy", "添加字段异常");
        }
        return result;
    }

    public int executeRaw(String sql)
    {
        int result = 0;
        try
        {
            // Same as the version with arguments, for SQL that has no placeholders.
            result = dao.executeRaw(sql);
        }
        catch (Exception e)
        {
            Debuger.logI("lqy", "添加字段异常");
        }
        return result;
    }

    public boolean isTableExists()
    {
        boolean isExist = false;
        try
        {
            // False also when the check itself throws.
            isExist = dao.isTableExists();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return isExist;
    }

    public <T extends BaseTable> void insertBatch(final List<T> list)
    {
        // A null or empty list returns before any logging or transaction.
        if (list == null || list.isEmpty())
        {
            return;
        }
        Debuger.logI("lqy", "批量写入开始");
        try
        {
            // All rows are written in one transaction on the shared helper's connection, so they
            // commit together instead of one by one.
            TransactionManager.callInTransaction(daoHelper.getConnectionSource(), new Callable<Void>()
            {

                @Override
                public Void call() throws Exception
                {
                    for (int i = 0; i < list.size(); i++)
                    {
                        BaseTable t = list.get(i);
                        // Each element is written with createOrUpdate, so an element whose id
                        // already exists is updated instead of duplicated.
                        insert((T)t, false);
                    }
                    return null;
                }
            });

        }
        catch (SQLException e)
        {
            Debuger.logI("lqy", "批量写入异常");
            e.printStackTrace();
        }
        Debuger.logI("lqy", "批量写入结束");
    }
}

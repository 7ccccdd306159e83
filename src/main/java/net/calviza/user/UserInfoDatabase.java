/*
 * Wraps one SQLite file, UserAbout.db, behind insert, query, update and delete calls that take the
 * table name from the caller. All four share one SQLiteOpenHelper, which opens the file on the
 * first data call. When the file is first created, the helper builds the settings and users tables
 * and seeds each with one default row.
 */
package net.calviza.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

/**
 *
 * 数据库类
 */
public class UserInfoDatabase {

    /**
     * Repeats the names in Content.Settings, but the schema below is built from Content.Settings,
     * so the two must stay equal.
     */
    public interface Settings {
        String TABLE = "settings";
        // 当前用户 current user id
        String CURRENT_USER_ID = "_current_user_id";
    }

    private static final int DATABASE_GLOBAL_VERSION = 1;
    private static final String DATABASE_GLOBAL_NAME = "UserAbout.db";

    private DatabaseHelper mGlobalHelper = null;

    private Context mCxt = null;

    /**
     * Package-private, so only net.calviza.user classes create it; the file is not opened until
     * the first data call.
     */
    UserInfoDatabase(Context cxt) {
        mCxt = cxt;
        mGlobalHelper = new DatabaseHelper(cxt, DATABASE_GLOBAL_NAME,
                DATABASE_GLOBAL_VERSION);
    }

    /**
     * Returns the new row id, or -1 when the insert fails; with a null nullColumnHack, an empty
     * ContentValues inserts nothing.
     */
    public long insert(String table, ContentValues values) {
        SQLiteDatabase db = mGlobalHelper.getWritableDatabase();
        return db.insert(table, null, values);
    }

    /**
     * Builds the query through SQLiteQueryBuilder with no grouping or having clause; selectionArgs
     * fill the ? marks in selection. The caller owns the returned Cursor and must close it.
     */
    public Cursor query(String table, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mGlobalHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        return ret;
    }

    /**
     * Returns the number of rows changed; a null selection updates every row.
     */
    public int update(String table, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = mGlobalHelper.getReadableDatabase();
        return db.update(table, values, selection, selectionArgs);
    }

    /**
     * Returns the number of rows removed; a null selection deletes every row.
     */
    public int delete(String table, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mGlobalHelper.getReadableDatabase();
        return db.delete(table, selection, selectionArgs);
    }

    private void deleteGlobalDatabase(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + Content.UserInternel.TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + Content.Settings.TABLE);
    }

    /**
     * Apart from _current_user_id, every column is TEXT, so flags and numbers such as _age are
     * stored and compared as strings.
     */
    private void createGlobalDatabase(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Content.Settings.TABLE + " ("
                + Content.Settings.CURRENT_USER_ID + " INTEGER,"
                + "f_run TEXT," + "nty_able TEXT," + "nty_sound TEXT,"
                + "nty_vb TEXT," + "upgrade_auto TEXT," + "upgrade_wifi TEXT,"
                + "last_iverno TEXT" + ");");

        // _id is the primary key, so inserting a second row with the same _id fails with a
        // constraint error.
        db.execSQL("CREATE TABLE " + Content.UserInternel.TABLE + " ("
                + "_id TEXT PRIMARY KEY," //用户ID
                + "_phone TEXT," //手机
                + "_nice_name TEXT," //昵称
                + "_really_name TEXT," //名字
                + "_sign TEXT," //签名
                + "_password TEXT," //用户密码
                + "_icon_uri TEXT," //用户头像
                + "_status TEXT,"  //0 已认证,1 未认证
                + "_current_token TEXT,"  //当前token
                + "_type TEXT,"  //1 导游,2 客户,3 自由行
                + "_salt TEXT," //盐
                + "_sax TEXT," //性别 0 男, 1 女
                + "_age TEXT," //年龄
                + "_legal TEXT," //0 未实名 1 已实名
                + "_country TEXT," //国籍
                + "_id_card_type TEXT," //身份证类型
                + "_id_card_num TEXT," //身份证号
                + "_id_card_name TEXT," //身份证名字
                + "_id_card_icon_uri TEXT," //身份证头像
                + "_passport_card_num TEXT," //护照号
                + "_passport_card_name TEXT," //护照名称
                + "_passport_card_icon_uri TEXT," //护照头像
                + "_guide_card_num TEXT," //上导资格证号
                + "_guide_card_name TEXT," //上导资格证姓名
                + "_guide_card_icon_uri TEXT," //上导资格证头像
                + "_last_login_time TEXT," //最后登录时间
                + "_create_at TEXT," //创建时间
                + "_labels TEXT," //添加的个人标签
                + "_impressions TEXT," //添加的个人印象
                + "_search_key TEXT," //搜索的关键字
                + "_version TEXT," //服务器版本号
                + "_runtime_version TEXT," //客户端保存的服务器上传的版本号
                + "_car_num TEXT," //车牌
                + "_car_icon TEXT," //车牌照
                + "_provid_sers TEXT," //可提供的服务
                + "_oders TEXT," //已下单状态
                + "_level TEXT," //等级
                + "_funs_id TEXT," //粉丝
                + "_tickets TEXT," //接单数
                + "_digital TEXT," //成交数
                + "_bind_dev_sn TEXT" // 绑定的对象表的唯一属性
                + ");");
    }

    /**
     * Runs only from onCreate, so the seed rows are written once per new file. The INTEGER column
     * turns the text '-1' into the number -1 through SQLite type affinity.
     */
    private void initGlobalDatabase(SQLiteDatabase db) {
        // 添加默认的setting实例和唯一的用户实例
        db.execSQL("INSERT INTO "
                + Content.Settings.TABLE
                + "("
                + Content.Settings.CURRENT_USER_ID + ","
                + "f_run,"
                + "nty_able,"
                + "nty_sound,"
                + "nty_vb,"
                + "upgrade_auto,"
                + "upgrade_wifi,"
                + "last_iverno"
                + ") values("
                + "'-1','1','1','1','1','1','1','0'"
                + ");");

        // This user row's _id '-1' is the same value the settings row holds as the current user.
        // The '?' sits inside quotes, so it is stored as a literal string, not bound as a
        // parameter.
        db.execSQL("INSERT INTO "
                + Content.UserInternel.TABLE
                + "(_id,_status,_type,_sax,_legal,_bind_dev_sn) values('-1','0','1','0','0','?');");
    }

    private void updateVersion(SQLiteDatabase db, int oldVersion, int newVersion) {
        int version = newVersion - oldVersion;
    }

    /**
     * The constructor always passes DATABASE_GLOBAL_NAME, so the case-insensitive name checks
     * below hold for the one helper built here.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        String mName = null;

        DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
            mName = name;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created before seeding because the inserts need both tables.
            // SQLiteOpenHelper runs onCreate in a transaction, so a failed insert also rolls back
            // the new tables.
            if (mName.equalsIgnoreCase(DATABASE_GLOBAL_NAME)) {
                createGlobalDatabase(db);
                initGlobalDatabase(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // SQLiteOpenHelper calls this only when the stored version is below
            // DATABASE_GLOBAL_VERSION.
            if (mName.equalsIgnoreCase(DATABASE_GLOBAL_NAME)) {
                updateVersion(db, oldVersion, newVersion);
            }
        }
    }
}

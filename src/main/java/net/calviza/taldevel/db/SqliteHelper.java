/*
 * Sets up and migrates the app's local SQLite database through OrmLite. A fresh install creates
 * every entity table in onCreate. An existing install whose stored version is below
 * DATABASE_VERSION goes through onUpgrade to updateVersion. There, a switch with fall-through runs
 * every migration step from the old version up to the newest one. The public Dao fields start out
 * null, and getBaseDao hands back a lazily fetched DAO for a table class.
 */
package net.calviza.taldevel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.calviza.taldevel.dao.ActivityDao;
import net.calviza.taldevel.dao.CommentDao;
import net.calviza.taldevel.dao.DownloadInfoDao;
import net.calviza.taldevel.dao.FriendSyncDao;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.dao.NotifyDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.gofiletransfer.db.DownloadInfoTable;
import net.calviza.gofiletransfer.db.UploadInfoTable;
import net.calviza.taldevel.utils.Debuger;

/**
 * OrmLite's base helper supplies the ConnectionSource and getDao used below, and it calls onCreate
 * and onUpgrade with that source.
 */
public class SqliteHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "taldevelGuide.db";
    /**
     * Must equal the highest case in updateVersion (14). Raising it makes Android call onUpgrade
     * on the next open, with the stored version as oldversion.
     */
    private static final int DATABASE_VERSION = 14;
    /**
     * All DAO slots start as null and are never filled in this class. getBaseDao returns a DAO
     * without writing it back to any of these fields, so a caller that wants one cached must store
     * the returned value itself.
     */
    public Dao<SessionTable, Integer> sessionDao = null;
    public Dao<MessageTable, Integer> messageDao = null;
    public Dao<FriendTable, Integer> friendDao = null;
    public Dao<GroupMemberTable, Integer> groupMemberDao = null;
    public Dao<GroupTable, Integer> groupDao = null;
    public Dao<MemberInfoTable, Integer> memberInfoDao = null;
    public Dao<MemberSettingTable, Integer> memberSettingDao = null;
    public Dao<NewFriendTable, Integer> newFriendDao = null;
    public Dao<FriendSyncTable, Integer> friendSyncDao = null;
    public Dao<UserInfoTable, Integer> userInfoDao = null;
    public Dao<JourneyTable, Integer> journeyDao = null;
    public Dao<JourneyDetailTable, Integer> journeyDetailDao = null;
    /**
     * UploadInfoTable and DownloadInfoTable resolve to the classes imported from the
     * gofiletransfer package. A single-type import takes precedence over a same-named class in
     * this package.
     */
    public Dao<UploadInfoTable, Integer> uploadInfoDao = null;
    public Dao<DownloadInfoTable, Integer> downloadInfoDao = null;
    public Dao<TravelsTable, Integer> travelsDao = null;
    public Dao<NoticeTable, Integer> noticeDao = null;
    public Dao<CommentTable, Integer> commentDao = null;
    public Dao<GroupApplyTable, Integer> groupApplyDao = null;
    public Dao<NotifyTable, Integer> notifyDao = null;
    public Dao<TagTable, Integer> tagDao = null;
    public Dao<ActivityTable, Integer> activityDao = null;
    public Dao<ActivityPersonTable, Integer> activityPersonDao = null;
    public Dao<ActivityFillOutTable, Integer> activityPersonFillDao = null;
    public Dao<LocationSignTable, Integer> locationSignDao = null;
    public Dao<ActivityJsonTable, Integer> activityJsonDao = null;
    public Dao<PartnerTable, Integer> partnerDao = null;
    public Dao<GoBarNoteTable, Integer> gobarNoteDao = null;
    public Dao<RoomAssignTable, Integer> roomAssignDao = null;
    public Dao<AccountTable, Integer> accountTableDao = null;
    public Dao<MessageNoticeTable, Integer> messageNoticeDao;

    /**
     * The null cursor factory selects SQLite's default cursors. The name and version decide which
     * file is opened and whether onCreate or onUpgrade runs.
     */
    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Debuger.logI("lqy", "onCreate");
        // A SQLException stops the remaining createTable calls and is rethrown, so the database is
        // not marked created and creation is tried again on the next open.
        // Fresh installs get every table here and never run updateVersion.
        try {
            // Each table that a later upgrade step adds, such as MessageNoticeTable in step 12, is
            // also created here, because a new install starts at DATABASE_VERSION and skips every
            // step. A new table needs a line here as well as a new case in updateVersion.
            TableUtils.createTable(connectionSource, SessionTable.class);
            TableUtils.createTable(connectionSource, MessageTable.class);
            TableUtils.createTable(connectionSource, FriendTable.class);
            TableUtils.createTable(connectionSource, GroupMemberTable.class);
            TableUtils.createTable(connectionSource, GroupTable.class);
            TableUtils.createTable(connectionSource, MemberInfoTable.class);
            TableUtils.createTable(connectionSource, MemberSettingTable.class);
            TableUtils.createTable(connectionSource, NewFriendTable.class);
            TableUtils.createTable(connectionSource, FriendSyncTable.class);
            TableUtils.createTable(connectionSource, UserInfoTable.class);
            TableUtils.createTable(connectionSource, JourneyTable.class);
            TableUtils.createTable(connectionSource, JourneyDetailTable.class);
            TableUtils.createTable(connectionSource, UploadInfoTable.class);
            TableUtils.createTable(connectionSource, DownloadInfoTable.class);
            TableUtils.createTable(connectionSource, TravelsTable.class);
            TableUtils.createTable(connectionSource, NoticeTable.class);
            TableUtils.createTable(connectionSource, CommentTable.class);
            TableUtils.createTable(connectionSource, GroupApplyTable.class);
            TableUtils.createTable(connectionSource, NotifyTable.class);
            TableUtils.createTable(connectionSource, TagTable.class);
            TableUtils.createTable(connectionSource, ActivityTable.class);
            TableUtils.createTable(connectionSource, ActivityPersonTable.class);
            TableUtils.createTable(connectionSource, ActivityFillOutTable.class);
            TableUtils.createTable(connectionSource, LocationSignTable.class);
            TableUtils.createTable(connectionSource, PartnerTable.class);
            TableUtils.createTable(connectionSource, ActivityJsonTable.class);
            TableUtils.createTable(connectionSource, GoBarNoteTable.class);
            TableUtils.createTable(connectionSource, AccountTable.class);
            TableUtils.createTable(connectionSource, RoomAssignTable.class);
            TableUtils.createTable(connectionSource, MessageNoticeTable.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Debuger.logI("lqy", "onCreate异常");
            // The overridden signature declares no checked exceptions, so the SQLException has to
            // be wrapped before it can propagate.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldversion, int newversion) {
        Debuger.logI("lqy", "onUpgrade=oldVersion=" + oldversion + ";newVersion=" + newversion);
        // All version handling lives in updateVersion; this override only logs the two versions
        // and forwards them.
        updateVersion(database, connectionSource, oldversion, newversion);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Returns the given dao unchanged when it is non-null; otherwise it asks OrmLite for one for
     * the class. On any exception the stack trace is printed and null comes back, so callers must
     * handle a null DAO.
     */
    public <T extends BaseTable> Dao<T, Integer> getBaseDao(Class<T> obj, Dao<T, Integer> dao) {
        if (dao == null) {
            try {
                // This assigns only the parameter, so the caller's field keeps its old value
                // unless the caller stores the return value.
                dao = getDao(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    /**
     * 用于实现数据库的更新
     *
     * @param sqliteDatabase
     * @param connectionSource
     * @param oldversion
     * @param newversion
     */
    private void updateVersion(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldversion, int newversion) {
        // 数据库升级的时候,执行下面语句
        int FromVersion = oldversion + 1;
        // Fetched once, before the switch, because both step 3 and step 13 use it.
        MemberInfoDao memberInfoDao = MemberInfoDao.getInstance();
        // There are no break statements, so control enters at the first step the device lacks and
        // then runs every later step. For example, oldversion 11 gives FromVersion 12, which runs
        // steps 12, 13 and 14. A new schema change goes in a new case placed after 14 and before
        // default.
        switch (FromVersion) {
            case 2:
                // 为comment表添加字段
                CommentDao commentDao = CommentDao.getInstance();
                // Both ALTERs are skipped when user_comment does not exist yet.
                if (commentDao.isTableExists()) {
                    String sql = "ALTER TABLE user_comment ADD uid varchar(100) DEFAULT '-1'";
                    commentDao.executeRaw(sql);

                    sql = "ALTER TABLE user_comment ADD attachTitle varchar(500) DEFAULT ''";
                    commentDao.executeRaw(sql);
                }
            case 3:
                // Builds an index on user_member_info by descending name, and only if that table
                // is present.
                if (memberInfoDao.isTableExists()) {
                    String indexSql = "CREATE INDEX indexName ON user_member_info (`name` desc)";
                    memberInfoDao.executeRaw(indexSql);
                }
            case 4:
                try {
                    // createTableIfNotExists leaves an existing table untouched, so re-running
                    // this step does not fail or erase rows.
                    TableUtils.createTableIfNotExists(connectionSource, ActivityTable.class);
                    TableUtils.createTableIfNotExists(connectionSource, ActivityPersonTable.class);
                    TableUtils.createTableIfNotExists(connectionSource, ActivityFillOutTable.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            case 5:
                try {
                    // All three ALTERs share one try block. If one throws, the ones after it in
                    // this step are not attempted, but the following cases still run.
                    String sql = "alter table user_message add COLUMN serverTime BIGINT";
                    MessageDao.getInstance().executeRaw(sql);
                    sql = "alter table user_message add COLUMN flagTime INTEGER";
                    MessageDao.getInstance().executeRaw(sql);
                    sql = "alter table user_message add COLUMN forwarding INTEGER";
                    MessageDao.getInstance().executeRaw(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 6:
                try {
                    // The location table is created before the download_info ALTERs, so a failure
                    // in those ALTERs does not prevent it from being created.
                    TableUtils.createTableIfNotExists(connectionSource, LocationSignTable.class);

                    String sql = "alter table download_info add COLUMN taskType INTEGER";
                    DownloadInfoDao.getInstance().executeRaw(sql);
                    sql = "alter table download_info add COLUMN resourceType INTEGER";
                    DownloadInfoDao.getInstance().executeRaw(sql);
                    sql = "alter table download_info add COLUMN resourceInfo TEXT DEFAULT ''";
                    DownloadInfoDao.getInstance().executeRaw(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 7:
                // The SQL here targets the table names user_session and user_nofity exactly as
                // written. These names have to match the tableName of those entities.
                SessionDao sessionDao = SessionDao.getInstance();
                NotifyDao notifyDao = NotifyDao.getInstance();
                try {
                    String sql = "ALTER TABLE user_session ADD linkUrl varchar(300) DEFAULT ''";
                    sessionDao.executeRaw(sql);
                    sql = "ALTER TABLE user_nofity ADD what varchar(300) DEFAULT ''";
                    notifyDao.executeRaw(sql);
                    sql = "ALTER TABLE user_nofity ADD notifyId varchar(100) DEFAULT ''";
                    notifyDao.executeRaw(sql);
                    sql = "ALTER TABLE user_nofity ADD icon varchar(100) DEFAULT ''";
                    notifyDao.executeRaw(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 8:
                try {
                    String sql = "ALTER TABLE user_activity ADD COLUMN addressNote varchar(300) DEFAULT ''";
                    ActivityDao.getInstance().executeRaw(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                case 9:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, PartnerTable.class);
                        TableUtils.createTableIfNotExists(connectionSource, ActivityJsonTable.class);
                        TableUtils.createTableIfNotExists(connectionSource, GoBarNoteTable.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
            case 10:
                try {
                    // The true flag tells OrmLite to ignore errors if the table is missing. Every
                    // existing row in the friend table is discarded, and the table is rebuilt from
                    // the current FriendTable definition.
                    TableUtils.dropTable(connectionSource, FriendTable.class, true);
                    TableUtils.createTableIfNotExists(connectionSource, FriendTable.class);
                    // Clears every row of the sync table as well, in the same step that empties
                    // the friend table.
                    String sql = "DELETE FROM user_friend_sync";
                    FriendSyncDao.getInstance().executeRaw(sql);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            case 11:
                try {
                    TableUtils.createTableIfNotExists(connectionSource, AccountTable.class);
                    TableUtils.createTableIfNotExists(connectionSource, RoomAssignTable.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 12:
                try {
                    TableUtils.createTableIfNotExists(connectionSource, MessageNoticeTable.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 13:
                try {
                    // Existing rows get platform 0 and type 1 through the column defaults. If the
                    // first ALTER fails, the second one is skipped.
                    String sql = "ALTER TABLE user_member_info ADD COLUMN platform int(3) DEFAULT 0";
                    memberInfoDao.executeRaw(sql);
                    sql = "ALTER TABLE user_member_info ADD COLUMN type int(3) DEFAULT 1";
                    memberInfoDao.executeRaw(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 14:
                try {
                    // The newest step; it matches DATABASE_VERSION 14.
                    String sql = "ALTER TABLE user_group_member ADD COLUMN syncTime bigint(30) DEFAULT 0";
                    GroupMemberDao.getInstance().executeRaw(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Reached directly when FromVersion matches no case, for example when oldversion is 14
            // or higher. Nothing runs in that case.
            default:
                break;
        }
    }
}

/*
 * Groups the SQLite table and column names for the user module, one nested interface per table.
 * UserInfoDatabase builds and seeds the users and settings tables from these names.
 */
package net.calviza.user;

public class Content {
    // 需要保存在服务器上的个人数据
    interface UserInternel {
        /**
         * Package-private, so only classes in net.calviza.user see the users table name.
         */
        public static final String TABLE = "users";
    }

    // 设置信息
    public interface Settings {
        public static final String TABLE = "settings";
        // 当前用户 current user id
        public static final String CURRENT_USER_ID = "_current_user_id";
    }

    // 标签
    public interface UserLabel {
        public static final String TABLE = "user_labels";
        /**
         * UserImpression repeats these three column names exactly, so the same column constants
         * fit either table.
         */
        public static final String ID = "_id";
        public static final String IN_CHINESE = "_in_chinese";
        public static final String IN_ENGLISH = "_in_english";
    }

    // 印象
    public interface UserImpression {
        public static final String TABLE = "user_impressions";
        public static final String ID = "_id";
        public static final String IN_CHINESE = "_in_chinese";
        public static final String IN_ENGLISH = "_in_english";
    }

}

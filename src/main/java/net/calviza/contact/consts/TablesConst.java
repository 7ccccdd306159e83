/*
 * Groups integer codes for member kinds, platforms, account types and friend status as constants
 * in nested classes. MemberInfoTable repeats the member values with the same numbers, and the
 * FriendDao queries filter friend rows on FriendConst.STATUS_FRIEND.
 */
package net.calviza.contact.consts;

public class TablesConst {

    public class MemberInfoConst {
        public static final int MEMBER_TYPE_SINGLE = 0;
        public static final int MEMBER_TYPE_GROUP = 1;
        public static final int MEMBER_TYPE_SYSTEM = 2;


        public static final int PLATFORM_APP=0;
        public static final int PLATFORM_WEIXIN=1;
        public static final int PLATFORM_WEIXIN_FRIENDS=2;
        public static final int PLATFORM_SINA=3;
        public static final int PLATFORM_QQ = 4;
        public static final int PLATFORM_QQ_SPACE = 5;

        /**
         * The account type codes are not in declaration order: special is 0, normal is 1 and
         * service is 3.
         */
        public static final int TYPE_NORMAL = 1; // 普通
        public static final int TYPE_SERVICE = 3; // 客服
        public static final int TYPE_SPECIAL = 0; // 特别
    }

    public class FriendConst {
        /**
         * This is the only status code defined here; the FriendDao friend queries keep only rows
         * whose status equals it.
         */
        public static final int STATUS_FRIEND = 1;// 信任关系
    }
}

/*
 * Holds paging and table-size settings for the chat database, plus helpers that sort conversation
 * ids, where an underscore marks a one-to-one chat.
 */
package net.calviza.chat.utils;

/**
 * 数据库配置工具类
 */
public class DaoUtil {
    public static final int DELETE_NUM = 200;
    public static final long PAGE_SIZE = 10;
    public static final int TABLE_MAX_NUM = 1000;
    public static final boolean ORDER_BY = false;

    /**
     * For "12_34" this returns "12", an id without an underscore comes back unchanged, and a null
     * id throws.
     */
    public static String getActivityId(String id) {
        String activityId = id;
        if(id.contains("_")){
            //点对点的活动id取"_"之前的部分
            activityId = id.split("_")[0];
        }
        return activityId;
    }

    public static boolean isSingleChat(String activityId) {
        return EUtils.isEmpty(activityId) || activityId.contains("_");
    }

    /**
     * This is the exact negation of isSingleChat, so each id falls in exactly one kind.
     */
    public static boolean isGroupChat(String activityId) {
        return !EUtils.isEmpty(activityId) && !activityId.contains("_");
    }
}

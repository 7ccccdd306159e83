/*
 * Compile-time build settings; RELEASE_VERSION picks the server environment that Const's static
 * block switches on.
 */
package net.calviza.core.consts;

public class Config {
    /**
     * Each flag is its own bit, 2 to 32, but Const compares exact values, so a combined value such
     * as 6 matches no case and leaves the hosts unset.
     */
    public static final int VERSION_DEV_LOCAL = 2;
    public static final int VERSION_DEV_INET = 4;
    public static final int VERSION_TEST_LOCAL = 8;
    public static final int VERSION_TEST_INET = 16;
    public static final int VERSION_STABLE = 32;

    /*
    * 版本环境:可以选择
    */
    public static final int RELEASE_VERSION = VERSION_STABLE;
    /*
    * 发布渠道
    */
    public static final int PUBLISH_CHANNEL = PublishChannel.MARKET_360;

    /*
    * 系统内部日志
    */
    public static final int DEBUG_LEVEL = 5;

    /*
    * 数据库操作详细日志
    */
    public static final boolean DEBUG_VERSION = false;
    /*
    *资源监视(内存泄露...etc)
    */
    public static final boolean MONITOR_ON = false;

    /*
    * 客户端版本号
    */
    public static final int VERSION_NO = 3019;
    public static final String VERSION_NAME = "3.03.15";
}

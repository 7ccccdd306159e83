/*
 * Compile-time build switches: debug flag and level, channel number, and the active build variant.
 * The variants are distinct powers of two; being static final constants, they are inlined into
 * callers, which must be recompiled after a change.
 */
package net.calviza.taldevel.utils;

/**
 * @title 调试标识控制
 */
public class Config {
	public static final boolean DEBUG_VERSION = false;
	public static final int DEBUG_LEVEL = 5;

	/**
	 * 发布渠道/厂商标识
	 */
	public static final int PUBLISH_CHANNEL = 1000;

	/**
	 * 当前版本标识区分
	 */
	public static final int VERSION_DEV_LOCAL = 2; //本地版本开发版
	public static final int VERSION_DEV_INET = 4; //内网版本开发版
	public static final int VERSION_TEST_LOCAL = 8; //本地版本测试版
	public static final int VERSION_TEST_INET = 16; //内网版本测试版
	public static final int VERSION_STABLE = 32; //稳定版本

	/**
	 * 设置当前版本(稳定版/开发版/测试版/本地)
	 */
	public static final int RELEASE_VERSION = VERSION_STABLE;

}

/*
 * Counts retransfer attempts against a fixed limit and reports a fixed timeout. retransferTry
 * counts one attempt per call and says whether the count is still within the limit.
 */
package net.calviza.gofiletransfer;

/**
 * 默认的文件重传策略
 */
public class DefaultRetransferPolicy implements RetransferPolicy {

    /** 默认超时时间 */
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    /** 默认重传2次 */
    public static final int DEFAULT_MAX_RETRIES = 2;

    /** 当前重传次数. */
    private int mCurrentRetransferCount;

    /** 当前超时时间 */
    private int mCurrentTimeoutMs;

    /** 最大重传次数 */
    private final int mMaxNumRetries;

    /**
     * 构造函数
     */
    public DefaultRetransferPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES);
    }

    /**
     * 构造函数
     * @param initialTimeoutMs 初始超时时间(毫秒)
     * @param maxNumRetries 最大重传次数
     */
    public DefaultRetransferPolicy(int initialTimeoutMs, int maxNumRetries) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
    }

    /**
     * 返回要使用的超时时间
     * @return 当前超时时间(毫秒)
     */
    @Override
    public int getCurrentTimeout() {
        // Returns the constructor value unchanged, since nothing in this class alters it.
        return mCurrentTimeoutMs;
    }

    /**
     * 返回已使用的重传次数
     * @return 已重传次数
     */
    @Override
    public int getCurrentRetransferCount() {
        return mCurrentRetransferCount;
    }

    /**
     * 是否需要重传
     */
    @Override
    public boolean retransferTry() {
        // Counts first, then compares. With the default limit of 2, calls one and two return true
        // and every later call returns false, because the count is never reset.
        mCurrentRetransferCount++;
        return mCurrentRetransferCount <= mMaxNumRetries;
    }
}

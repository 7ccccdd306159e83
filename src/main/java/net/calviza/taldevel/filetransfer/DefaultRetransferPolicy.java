/*
 * Counts retry attempts against a fixed ceiling and reports a timeout that stays at its initial
 * value, because nothing in the class changes it after construction.
 */
package net.calviza.taldevel.filetransfer;

/**
 * 文件传输重传策略
 * 
 */
public class DefaultRetransferPolicy implements RetransferPolicy {

	public static final int DEFAULT_TIMEOUT_MS = 3000; //超时时间
	
	public static final int DEFAULT_MAX_RETRIES = 2; //重试次数
	
	private int mCurrentTimeoutMs;

	private int mCurrentRetransferCount;

	private final int mMaxNumRetries;

	public DefaultRetransferPolicy() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES);
	}
	
	public DefaultRetransferPolicy(int initialTimeoutMs, int maxNumRetries) {
		mCurrentTimeoutMs = initialTimeoutMs;
		mMaxNumRetries = maxNumRetries;
	}

	@Override
	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	@Override
	public int getCurrentRetransferCount() {
		return mCurrentRetransferCount;
	}

	@Override
	public boolean retransferTry() {
		// Each call uses up one attempt before comparing, and the count is never reset. With the
		// default ceiling of 2, the first two calls return true and the third returns false.
		mCurrentRetransferCount++;
		return mCurrentRetransferCount <= mMaxNumRetries;
	}

}

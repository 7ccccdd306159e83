package net.calviza.gofiletransfer;

/**
 * 重传策略定义
 * 
 */
public interface RetransferPolicy {

	/**
	 * 获得当前超时时间
	 * 
	 * @return
	 */
	int getCurrentTimeout();

	/**
	 * 获得当前重传次数，0表示第一次请求
	 * 
	 * @return
	 */
	int getCurrentRetransferCount();

	/**
	 * 尝试重传一次
	 * 
	 * @return
	 */
	boolean retransferTry();
}

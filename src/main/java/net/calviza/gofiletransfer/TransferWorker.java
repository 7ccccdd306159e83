/*
 * Base Runnable that a request submits to the pool; run does nothing and the worker type is
 * TYPE_COMMON unless a subclass overrides them.
 */
package net.calviza.gofiletransfer;

/**
 * 传输工作类
 */
public abstract class TransferWorker implements Runnable {

	public final static int TYPE_RUN_AUTO_DOWNLOAD = 0x100;
	public final static int TYPE_COMMON = 0x101;

	@Override
	public void run() {

	}

	/**
	 * 获得工作类型
	 * 
	 * @return
	 */
	public int getWorkerType() {
		return TYPE_COMMON;
	}
}

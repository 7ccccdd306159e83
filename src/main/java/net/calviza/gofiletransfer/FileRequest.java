/*
 * Base for a file transfer request that tracks start, cancel and finish flags, owns the workers it
 * runs on the shared TransferThreadPool, and passes outcomes to its listeners. Worker code calls
 * the post methods, which hand each outcome to the ExecutorDelivery (the main-thread
 * UIExecutorDelivery by default); the deliver methods then call every registered listener with the
 * request key. Errors can be collected one at a time and merged into a single RequestError. finish
 * clears listeners and workers and drops the request from TransferManager by its key, so the key
 * must stay the same while the request is registered.
 */
package net.calviza.gofiletransfer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.RequestError;

/**
 * 请求基类
 */
public abstract class FileRequest<Result, Progress> {

	/**
	 * Only a flag: setting it stops no worker, so subclasses must read it through isCancel.
	 */
	private boolean isCancel = false;    // 是否被取消
	private boolean isStart = false;     // 是否已执行
	private boolean isFinish = false;    // 是否结束

	/**
	 * Passed to every listener callback and used as the TransferManager map key; getKey creates it
	 * on first use when it is unset.
	 */
	private Object mKey = null;

	protected ExecutorDelivery<Result, Progress> mExecutorDelivery; // 传递结果的Executor对象

	/**
	 * Guards mListeners only.
	 */
	private ReentrantLock mLockListeners = new ReentrantLock();
	private List<FileResponseListener<Result, Progress>> mListeners;
	private List<RequestError> mRequestErrors;
	private TransferThreadPool mThreadPool = TransferThreadPool.getInstance();
	private List<TransferWorker> mWorkerList; // 该Request维护的TransferWorker对象队列

	/**
	 * Subclasses may replace the default policy through setRetransferPolicy.
	 */
	private RetransferPolicy mRetransferPolicy; // 定义重试策略

	protected FileRequest(FileResponseListener<Result, Progress> listener) {
		mListeners = new ArrayList<FileResponseListener<Result, Progress>>();
		mWorkerList = new ArrayList<TransferWorker>();
		mRequestErrors = new ArrayList<RequestError>();

		// A null listener is skipped, so a request may start with no listeners at all.
		if (listener != null) {
			mListeners.add(listener);
		}
		
		mExecutorDelivery = UIExecutorDelivery.getInstance();

		mRetransferPolicy = new DefaultRetransferPolicy();
	}

	/**
	 * 执行Request的端的线程获得结果后，调用该方法，把数据放入消息队列，由指定的线程分发处理结果和中间状态
	 *
	 * @param result
	 */
	protected void postSuccess(Result result) {
		// If setExecutorDelivery was given null, this and every other post method do nothing.
		if (mExecutorDelivery != null) {
			mExecutorDelivery.postSuccess(this, result);
		}
	}

	protected void postProgress(Progress progress) {
		if (mExecutorDelivery != null) {
			mExecutorDelivery.postProgress(this, progress);
		}
	}

	protected void postError(RequestError error) {
		if (mExecutorDelivery != null) {
			mExecutorDelivery.postError(this, error);
		}
	}

	protected void postCommand(Runnable command, int delayMillis) {
		if (mExecutorDelivery != null) {
			mExecutorDelivery.postCommand(command, delayMillis);
		}
	}

	protected void removeCommand(Runnable command) {
		if (mExecutorDelivery != null) {
			mExecutorDelivery.removeCommand(command);
		}
	}

	protected void deliverSuccess(Result result) {
		// Listeners are called in the order they were added while the lock is held, so addListener
		// or finish on another thread waits until every callback returns. The loop bound is read
		// once, so a listener added from inside a callback on the same thread is not called in
		// this round.
		mLockListeners.lock();
		try {
			int count = mListeners.size();
			for (int i = 0; i < count; i++) {
				mListeners.get(i).onSuccess(mKey, result);
			}
		} finally {
			mLockListeners.unlock();
		}
	}

	protected void deliverProgress(Progress progress) {
		mLockListeners.lock();
		try {
			int count = mListeners.size();
			for (int i = 0; i < count; i++) {
				mListeners.get(i).onProgress(mKey, progress);
			}
		} finally {
			mLockListeners.unlock();
		}
	}

	protected void deliverError(RequestError error) {
		mLockListeners.lock();
		try {
			int count = mListeners.size();
			for (int i = 0; i < count; i++) {
				mListeners.get(i).onError(mKey, error);
			}
		} finally {
			mLockListeners.unlock();
		}
	}

	protected ExecutorDelivery<Result, Progress> getExecutorDelivery() {
		return mExecutorDelivery;
	}

	/**
	 * 设置结果分发类，默认UIExecutorDelivery
	 *
	 * @param executorDelivery
	 */
	public void setExecutorDelivery(ExecutorDelivery<Result, Progress> executorDelivery) {
		mExecutorDelivery = executorDelivery;
	}

	public boolean isCancel() {
		return isCancel;
	}

	protected void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public boolean isStart() {
		return isStart;
	}

	public boolean isFinish() {
		return isFinish;
	}

	protected void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	/**
	 * Clears all three flags so the request can run again; listeners, workers and errors are kept.
	 */
	protected void reset() {
		isCancel = false;
		isStart = false;
		isFinish = false;
	}

	/**
	 * 每一个Request需要维护一个Key，未设置时以当前时间创建一个Long的Key
	 *
	 * @return
	 */
	public Object getKey() {
		// The first call fixes the key to the current time in milliseconds, for example
		// 1404366875000L, so two requests created in the same millisecond get equal keys.
		if (mKey == null) {
			mKey = System.currentTimeMillis();
		}

		return mKey;
	}

	/**
	 * 设置Key，默认会以当前时间创建一个Long的Key
	 *
	 * @param key
	 */
	public void setKey(Object key) {
		// Must be called before TransferManager.addRequest, because removeRequest looks the entry
		// up by the current key.
		mKey = key;
	}

	/**
	 * 获得重传策略
	 *
	 * @return
	 */
	protected RetransferPolicy getRetransferPolicy() {
		return mRetransferPolicy;
	}

	/**
	 * 设置自定义重传策略
	 *
	 * @param retransferPolicy
	 */
	protected void setRetransferPolicy(RetransferPolicy retransferPolicy) {
		mRetransferPolicy = retransferPolicy;
	}

	public void addListener(FileResponseListener<Result, Progress> listener) {
		mLockListeners.lock();
		try {
			if (listener != null) {
				mListeners.add(listener);
			}
		} finally {
			mLockListeners.unlock();
		}
	}

	/**
	 * 将当前请求对应的work与请求做绑定，并执行之
	 *
	 * @param worker
	 */
	protected void addTransferWorker(TransferWorker worker) {
		addTransferWorker(worker, true);
	}

	/**
	 * With run false the worker is only recorded and is not started.
	 */
	protected void addTransferWorker(TransferWorker worker, boolean run) {
		if (worker != null) {
			mWorkerList.add(worker);

			if (run) {
				mThreadPool.execute(worker);
			}
		}
	}

	/**
	 * Every worker in the list is both recorded and started.
	 */
	protected void addTransferWorker(List<TransferWorker> workerList) {
		if (workerList == null || workerList.isEmpty()) {
			return;
		}

		mWorkerList.addAll(workerList);
		for (TransferWorker worker : workerList) {
			mThreadPool.execute(worker);
		}
	}

	/**
	 * 添加请求错误信息
	 *
	 * @param error
	 */
	protected void addRequestErrors(RequestError error) {
		if (error != null) {
			mRequestErrors.add(error);
		}
	}

	/**
	 * 获取请求错误信息
	 *
	 */
	protected RequestError getRequestErrors() {
		// Joins the stored messages with index prefixes. For example, errors "a" and "b" give "0E:
		// a--1E: b", and no errors give "No Error".
		StringBuilder sbError = new StringBuilder();
		int count = mRequestErrors.size();

		if (count < 1) {
			sbError.append("No Error");
		} else {
			sbError.append("0E: " + mRequestErrors.get(0).getMessage());
			for (int i = 1; i < count; i++) {
				sbError.append("--");
				sbError.append(i + "E: " + mRequestErrors.get(i).getMessage());
			}
		}

		return new RequestError(sbError.toString());
	}

	/**
	 * 移除对应的TransferWorker的引用
	 *
	 * @param worker
	 */
	protected void removeTransferWorker(TransferWorker worker) {
		if (worker != null) {
			mWorkerList.remove(worker);
		}
	}

	protected boolean hasTransferWorkerRemaining() {
		return mWorkerList.size() > 0;
	}

	/**
	 * 标记结束，清空监听与worker，并将Request从TransferManager中移除引用
	 */
	protected void finish() {
		// Listeners are cleared first, so a delivery that was posted earlier but is handled after
		// finish reaches no one.
		mLockListeners.lock();
		try {
			mListeners.clear();
		} finally {
			mLockListeners.unlock();
		}
		mWorkerList.clear();

		// Removal uses getKey, so it depends on the key that was in place when addRequest ran.
		TransferManager.getInstance().removeRequest(this);

		isFinish = true;
	}

	/**
	 * 执行Request。
	 */
	protected abstract void performRequest();
}

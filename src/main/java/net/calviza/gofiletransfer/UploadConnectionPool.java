/*
 * Process-wide singleton that keeps UploadConnection objects and hands them out by host and port.
 * getUploadConnection reuses the first idle match or connects a new one, marking the result busy;
 * releaseUploadConnection marks it idle again; removeUploadConnection is called by a connection
 * when it closes itself. Every access to the list goes through one ReentrantLock.
 */
package net.calviza.gofiletransfer;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.calviza.core.base.Debuger;
import net.calviza.core.gofiletransfer.RequestError;

public class UploadConnectionPool {
	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built pool.
	 */
	private static volatile UploadConnectionPool mInstance = null;
	private ArrayList<UploadConnection> mUploadConnectionList = null;
	private ReentrantLock mConnectLock = new ReentrantLock();
	private static final String TAG = UploadConnectionPool.class.getSimpleName();

	private UploadConnectionPool() {
		mUploadConnectionList = new ArrayList<UploadConnection>();

	}

	public static UploadConnectionPool getInstance() {
		if (mInstance == null) {
			synchronized (UploadConnectionPool.class) {
				if (mInstance == null) {
					mInstance = new UploadConnectionPool();
				}
			}
		}
		return mInstance;
	}

	public UploadConnection getUploadConnection(String ip, int port, int connectedTimeOut) throws RequestError {

		UploadConnection connection = null;
		
		mConnectLock.lock();
		try {
			for (UploadConnection connct: mUploadConnectionList) {
				// A null ip throws here; it is caught below and rethrown as a RequestError.
				if (connct.isIdle() && ip.equals(connct.getIp()) && port == connct.getPort()) {
					connection = connct;
					Debuger.logD(TAG, "getUploadConnection idle -> " + connection.toString());
					break;
				}
			}

			if (connection == null) {
				// The connect runs under the lock, so other callers wait until it succeeds or
				// times out.
				connection = new UploadConnection(ip, port, connectedTimeOut);
				mUploadConnectionList.add(connection);
				Debuger.logD(TAG, "getUploadConnection new -> " + connection.toString());
			}
			// Marked busy before the lock is released, so no other caller can receive the same
			// connection.
			connection.setIdle(false);

		} catch (RequestError e) {
			Debuger.logD(TAG, "getUploadConnection error -> " + e.toString());
			throw e;
		} catch (Exception e) {
			Debuger.logD(TAG, "getUploadConnection error -> " + e.toString());
			throw new RequestError(e.toString());
		} finally {
			mConnectLock.unlock();
		}
		return connection;
	}

	public void removeUploadConnection(UploadConnection uploadConnection) {
		if (uploadConnection != null) {
			mConnectLock.lock();
			try {
				if (mUploadConnectionList.remove(uploadConnection)) {
					Debuger.logD(TAG, "remove a UploadConnection = " + uploadConnection.toString());
				}
			} finally {
				mConnectLock.unlock();
			}
		}
	}

	public void releaseUploadConnection(UploadConnection uploadConnection) {
		if (uploadConnection != null) {
			mConnectLock.lock();
			try {
				// A connection that already removed itself is not marked idle again.
				if (mUploadConnectionList.contains(uploadConnection)) {
					uploadConnection.setIdle(true);
					Debuger.logD(TAG, "release a UploadConnection = " + uploadConnection.toString());
				}
			} finally {
				mConnectLock.unlock();
			}
		}
	}
}

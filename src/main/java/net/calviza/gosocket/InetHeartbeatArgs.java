/*
 * Holds the parameters of one heartbeat session, filled from a successful handshake reply and
 * shared across threads through volatile fields. reset puts every field back to its declared
 * default, so the same object is reused after a heartbeat breaks.
 */
package net.calviza.gosocket;

import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

class InetHeartbeatArgs {
	public volatile long mCurrBeatUserId = -1;
	public volatile String mDownloadURL = null;
	public volatile String mHeartbeatIp = null;
	public volatile int mHeartbeatPort = -1;
	/**
	 * The default is 3000 here, while the handshake handler's default rate is 3; reset restores
	 * 3000.
	 */
	public volatile int mHeartbeatRate = 3000;
	public volatile String mHeartbeatToken = null;
	public volatile SocketChannel mHeartbeatChannel = null;
	public volatile Selector mHeartbeatSelector = null;
	public volatile int mHeartbeatMissMax = 10;

	@Override
	public String toString() {
		return "mCurrBeatUserId=" + mCurrBeatUserId + " mDownloadURL=" + mDownloadURL
				+ " mHeartbeatIp=" + mHeartbeatIp + " mHeartbeatPort=" + mHeartbeatPort
				+ " mHeartbeatRate=" + mHeartbeatRate + " mHeartbeatToken=" + mHeartbeatToken
				+ " mHeartbeatChannel=" + mHeartbeatChannel + " mHeartbeatSelector="
				+ mHeartbeatSelector + " mHeartbeatMissMax=" + mHeartbeatMissMax;
	}

	public void reset() {
		mCurrBeatUserId = -1;
		mDownloadURL = null;
		mHeartbeatIp = null;
		mHeartbeatPort = -1;
		mHeartbeatRate = 3000;
		mHeartbeatToken = null;
		mHeartbeatChannel = null;
		mHeartbeatSelector = null;
		mHeartbeatMissMax = 10;
	}
}

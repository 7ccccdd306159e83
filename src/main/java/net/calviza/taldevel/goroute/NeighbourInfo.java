/*
 * A serializable record of one neighbour: its MAC, numeric id, nick, icon URL, type, current IP
 * address and listening port, and a mark time. The constructor sets all of these. Mark time, Wi-Fi
 * signal strength and the secure flag can be changed within the package. Unset numbers default to
 * -1, unset text to an empty string, and the MAC to null.
 */
package net.calviza.taldevel.goroute;

import java.io.Serializable;

public class NeighbourInfo implements Serializable {
	private long mId = -1;
	private String mNick = "";
	private String mIconUrl = "";
	private int mType = -1;
	private String mCurrIpAddr = "";
	private int mListenedPort = -1;
	private long mMarkTime = -1;
	/**
	 * Stays -1 until setWifiSignalStrength is called.
	 */
	private int mWifiSignalStrength = -1;
	private boolean mSecure = false;
	private String mMac = null;

	public NeighbourInfo(String mac, long id, String nick, String iconUrl,
			int type, String currAddr, int listenedPort, long markTime) {
		mMac = mac;
		mId = id;
		mNick = nick;
		mIconUrl = iconUrl;
		mType = type;
		mCurrIpAddr = currAddr;
		mListenedPort = listenedPort;
		mMarkTime = markTime;
	}

	public long getId() {
		return mId;
	}

	public String getNick() {
		return mNick;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public int getType() {
		return mType;
	}

	public String getCurrIpAddr() {
		return mCurrIpAddr;
	}

	public int getListenedPort() {
		return mListenedPort;
	}

	public long getMarkTime() {
		return mMarkTime;
	}

	void setMarkTime(long markTime) {
		mMarkTime = markTime;
	}

	void setWifiSignalStrength(int level) {
		mWifiSignalStrength = level;
	}

	public int getWifiSignalStrength() {
		return mWifiSignalStrength;
	}

	void setSecure(boolean secure) {
		mSecure = secure;
	}

	public boolean isSecure() {
		return mSecure;
	}

	public String getMac() {
		return mMac;
	}
}

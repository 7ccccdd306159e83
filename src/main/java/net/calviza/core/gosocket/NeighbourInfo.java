/*
 * Describes a device found on the local network. The mac, id, nickname, icon url, device type, ip
 * and listening port are set once by the constructor. Mark time, wifi signal strength and the
 * secure flag can be updated afterwards.
 */
package net.calviza.core.gosocket;

public class NeighbourInfo {

	/**
	 * The constructor overwrites every field except mWifiSignalStrength and mSecure. These initial
	 * values therefore only matter for those two, which stay -1 and false until their setters run.
	 */
	private long mId = -1;
	private String mNick = "";
	private String mIconUrl = "";
	
	private int mType = -1;
	private String mCurrIpAddr = "";
	private int mListenedPort = -1;
	private long mMarkTime = -1;
	private int mWifiSignalStrength = -1;
	private boolean mSecure = false;
	private String mMac = null;
	
	public NeighbourInfo(String mac, long id, String nick, String iconUrl, int deviceType, String ip, int port,
			long markTime) {
		mMac = mac;
		mId = id;
		mNick = nick;
		mIconUrl = iconUrl;
		mType = deviceType;
		mCurrIpAddr = ip;
		mListenedPort = port;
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

	public void setMarkTime(long markTime) {
		mMarkTime = markTime;
	}
	
	/**
	 * @param level 信号强度
	 */
	public void setWifiSignalStrength(int level){
		mWifiSignalStrength = level;
	}
	
	public int getWifiSignalStrength(){
		return mWifiSignalStrength;
	}
	
	public void setSecure(boolean secure){
		mSecure = secure;
	}
	
	public boolean isSecure(){
		return mSecure;
	}

	/**
	 * 用户mac地址
	 */
	public String getMac(){
		return mMac;
	}
	
	
}

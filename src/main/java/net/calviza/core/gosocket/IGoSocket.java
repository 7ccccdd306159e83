/*
 * Operations of the messaging route. It sends IGoSocketMsg instances over the local network, the
 * internet, or both, and reports per-channel results through IMsgSendListener. It also exposes
 * connection, sync, neighbour and wifi status. State changes, incoming messages, and online or
 * offline transitions are announced as the GoEvent what strings defined here.
 */
package net.calviza.core.gosocket;

import java.util.Vector;

public interface IGoSocket {
	public static final String TAG = "GoRoute";
	
	/**
	 * The send types are separate bit values 1, 2 and 4. SEND_BOTH is its own bit, not SEND_LOCAL
	 * | SEND_INET, which would be 3.
	 */
	public static final int SEND_LOCAL = 0x01;
	public static final int SEND_INET = 0x02;
	public static final int SEND_BOTH = 0x04;
	
	/**
	 * Two separate code sets are defined here: STATE_* values 0 to 4 and ROUTE_STATE_* values 0 to
	 * 6. Both use 0 for unknown, so compare against the constant of the matching set.
	 */
	public static final int STATE_UNKNOW = 0;
	public static final int STATE_OK = 1;
	public static final int STATE_BUSY = 2;
	public static final int STATE_REFUSE = 3;
	public static final int STATE_ERROR = 4;
	
	public static final String BUNDLE_KEY_MSG ="_msg";
	/**
	 * These what strings share the GoRoute_ prefix, the same value as TAG, which keeps them
	 * distinct from other modules' GoEvent names such as the GoBinder_ and GoHttp_ ones.
	 */
	public static final String GOEVENT_RECEIVE_MSG = "GoRoute_receive_msg";
	public static final String GOEVENT_STATE_CHANGED = "GoRoute_state_changed";
	public static final String GOEVENT_ONLINE = "GoRoute_online";
	public static final String GOEVENT_OFFLINE = "GoRoute_offline";
	
	public static final String GOEVENT_SYNCED = "GoRoute_synced";
	public static final String GOEVENT_SYNCING = "GoRoute_syncing";
	public static final String GOEVENT_SERVER_STATE_CHANGED = "GoRoute_server_state_changed";
	
	public static final String GOEVENT_NEIGHBOURS_CHANGED = "GoRoute_neighbours_changed";
	
	/**
	 * ROUTE_STATE_SYNCED_ONLINE (6) is a distinct value of its own, not a combination of ONLINE
	 * (3) and SYNCED (5).
	 */
	public static final int ROUTE_STATE_UNKNOW = 0;
	public static final int ROUTE_STATE_OFFLINE = 1;
	public static final int ROUTE_STATE_TRY_BUILDING = 2;
	public static final int ROUTE_STATE_ONLINE = 3;
	public static final int ROUTE_STATE_SYNCING = 4;
	public static final int ROUTE_STATE_SYNCED = 5;
	public static final int ROUTE_STATE_SYNCED_ONLINE = 6;
	
	public static final int ERROR_NETWORK_NOT_ACTIVE = 1;
	public static final int ERROR_NO_REACH_ABLE = 2;
	public static final int ERROR_MESSAGE_ILLAGE = 3;
	public static final int ERROR_NOT_ALL_REACH_ABLE = 4;
	
	/**
	 * route 是否在线
	 */
	public boolean isOnline();
	/**
	 * route 是否可用
	 */
	public boolean isActive();
	
	/**
	 * 获取Pk 版本
	 */
	public long getPrivateKeyVersion();
	
	/**
	 * 是否是已经完全联网的状态
	 */
	public boolean isSyncedOnline();
	
	/**
	 * 获取本地Mac地址
	 */
	public String getMacAddress();

	/**
	 * 发送消息
	 * @param sendType 发送类型（SEND_LOCAL:网络下的本地消息SEND_INET:通过公共网络SEND_BOTH:两个方式都发送）
	 * @param msg 发送的消息实例
	 * @param listener 发送结果回调
	 */
	public void sendMessage(int sendType, IGoSocketMsg msg, IMsgSendListener listener);
	
	/**
	 * 获取route状态
	 */
	public int getState();
	
	/**
	 * 获取当前连接的服务器状态
	 */
	public int getCurrentServerState();
	
	/**
	 * 获取本网络邻居
	 */
	public Vector<NeighbourInfo> getNeighbours();
	
	/**
	 * 获取当前最新服务器时间
	 * @throws Exception
	 */
	public long getServerTime() throws Exception;
	
	/**
	 * 丢弃一条消息
	 * @param msg 要丢弃的消息
	 */
	public void dropMessage(IGoSocketMsg msg);

	/**
	 * 获取下载地址
	 */
	public String getDownloadURL();
	
	public String generatePrivateKeySignCode(String content);
	/**
	 * @return 获取本网络wifi信号强度
	 */
	public int getWifiSignalStrength();

	/**
	 * @return 获取本网络wifi是否已连接
	 */
	public boolean getWifiConnected();
	
	/**
	 * 获取本设备的wifi ip地址
	 */
	public String getWifiIpAddress();

	/**
	 * 获取本机ip地址
	 */
	public String getLocalHostIp();
	
	/**
	 * @return 获取本网络设备的可用性
	 */
	public boolean getNetworkEnable();
}

/*
 * ORMLite entity for the smartgo_record table, one row per watch serial, holding its latest
 * battery, network, voice, data flow, signal and report state. The string constants name the
 * columns used in the DAO's query and update maps and must match the field names, which ORMLite
 * uses as column names. The no-argument constructor, which ORMLite needs to create objects, seeds
 * defaults, while the full constructor builds a fresh status record with report at REPORT_NONE and
 * a version stamp.
 */
package net.taldevel.smartgo.db;

import android.os.SystemClock;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

@DatabaseTable(tableName = "smartgo_record")
public class SmartGoRecordTable extends BaseTable {

	public static final String UID = "uid";
	public static final String SERIAL = "serial";
	public static final String MAC_ADDR = "macAddr";
	public static final String BATTERY = "battery";//电量
	public static final String NETWORK = "network";//网络
	public static final String VOICE = "voice";//实时语音
	public static final String OTHER = "other";
	public static final String REPORT = "report";//驱动是否登记
	public static final String LAST_ACTIONS_SYNC_TIME = "lastActionsSyncTime";//实时语音的同步时间
	
	public static final String CURR_DATA_FLOW = "curr_data_flow";//本次联网使用的流量
	public static final String IMSI = "imsi";
	
	public static final String VERSION = "version";
	
	//signal level count
	public static final String SG_RTV_TIMES = "sg_rtv_times";
	public static final String RECV_RTV_TIMES = "recv_rtv_times";//接收实时语音的次数
	public static final String PLAY_RTV_TIMES = "play_rtv_times";//播放实时语音的次数
	public static final String SG_RTV_DURATION = "sg_rtv_duration";//信号可用时间
	public static final String RECV_RTV_DURATION = "recv_rtv_duration";//接收实时语音的时长
	public static final String PLAY_RTV_DURATION = "play_rtv_duration";//播放实时语音的时长
	public static final String SG_LEVEL = "sglevel";//当前基站信号强度值
	public static final String CNT_COUNT = "cnt_count";

	/**
	 * report stays REPORT_NONE until setReportUnlogin writes REPORT_UNREGISTER or setReportLogin
	 * writes REPORT_DONE.
	 */
	public static final int REPORT_NONE = 0;
	public static final int REPORT_UNREGISTER = 1;
	public static final int REPORT_DONE = 2;

	public static final int VOICE_NO = 0;
	public static final int VOICE_YES = 1;
	
	/**
	 * NETWORK_CONNECT is 0, so the column default "0" on network reads as connected.
	 */
	public static final int NETWORK_CONNECT = 0;
	public static final int NETWORK_DISCONNECT = 1;
	
	/**
	 * id = true makes serial a caller-assigned primary key rather than a generated one, so each
	 * serial has at most one row and the DAO reads index 0 of its query results.
	 */
	@DatabaseField(id = true)
	private String serial;
	@DatabaseField(defaultValue = "-1")
	private String uid;
	@DatabaseField(defaultValue = "")
	private String macAddr;
	@DatabaseField(defaultValue = "0")
	private Integer battery;
	@DatabaseField(defaultValue = "0")
	private Integer network;
	@DatabaseField(defaultValue = "0")
	private Integer voice;
	@DatabaseField(defaultValue = "")
	private String other;
	@DatabaseField(defaultValue = "0")
	private Integer report;

    /**
     * Starts at 0, so RTVoiceActionsDao.needSync returns true for any action with a positive
     * trigger time until updateLastSyncTime stores a later value.
     */
    @DatabaseField(defaultValue = "0")
	private long lastActionsSyncTime;

	@DatabaseField(defaultValue = "0")
    private long version;
	
    @DatabaseField(defaultValue = "0")
	private long curr_data_flow;
	@DatabaseField(defaultValue = "")
	private String imsi;
	
	@DatabaseField(defaultValue = "0")
	private int sglevel;
	
	@DatabaseField(defaultValue = "0")
	private int cnt_count;
	
	/******************************同步signal的数据存储**************************************/
	@DatabaseField(defaultValue = "0")
	private int  sg_rtv_times;
	@DatabaseField(defaultValue = "0")
	private int  recv_rtv_times; 
	@DatabaseField(defaultValue = "0")
	private int  play_rtv_times; 
	@DatabaseField(defaultValue = "0")
	private long sg_rtv_duration; 
	@DatabaseField(defaultValue = "0")
	private long recv_rtv_duration;
	@DatabaseField(defaultValue = "0")
	private long play_rtv_duration;

	/**
	 * Seeds network with NETWORK_DISCONNECT and report with REPORT_NONE; lastActionsSyncTime,
	 * curr_data_flow, imsi and the signal counters keep their Java defaults of 0 or null.
	 */
	public SmartGoRecordTable() {
		uid = "-1";
		serial = "";
		macAddr = "";
		battery = 0;
		network = NETWORK_DISCONNECT;
		voice = VOICE_NO;
		other = "";
		report = REPORT_NONE;
		this.version = 0;
	}
	
	/**
	 * Parameter order puts voice before network, unlike the field order; report starts at
	 * REPORT_NONE so the record is picked up by both report queries, while other is left null and
	 * lastActionsSyncTime at 0.
	 */
	public SmartGoRecordTable(String uId, String serial, String macAddr, int battery, int voice, int network, long flow, String imsi, int level, int count) {
		this.uid = uId;
		this.serial = serial;
		this.macAddr = macAddr;
		this.battery = battery;
		this.network = network;
		this.voice = voice;
		this.report = REPORT_NONE;
		this.curr_data_flow = flow;
		this.imsi = imsi;
		this.sglevel = level;
		this.cnt_count = count;
    	// uptimeMillis counts milliseconds since device boot, excluding deep sleep, so versions
    	// start again from a small value after a reboot.
    	this.version = SystemClock.uptimeMillis();
	}

	public String getUserId() {
		return uid;
	}

	public String getSerial() {
		return serial;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public Integer getBattery() {
		return battery;
	}

	public Integer getNetwork() {
		return network;
	}

	public Integer getVoice() {
		return voice;
	}

	public String getOther() {
		return other;
	}

	public Integer getReport() {
		return report;
	}
	
	public long getlastActionsSyncTime(){
		return this.lastActionsSyncTime;
	}
	
	public long getDataFlow(){
		return this.curr_data_flow;
	}
	
	public long getVersion() {
		return version;
	}

	public String getImsi(){
    	return this.imsi;
    }
	
	public int getSglevel(){
		return this.sglevel;
	}
	
	public int getCnt_count(){
		return this.cnt_count;
	}
	
	@Override
	public String toString() {
		// Prints only identity, status and report fields; data flow, imsi, version, signal values
		// and sync time are left out.
		return "uid="+uid + " serial=" + serial + " macAddr=" + macAddr + " battery="
				+ battery + " network=" + network + " voice=" + voice + " oth="
				+ other + " report=" + report;
	}
}

package net.taldevel.smartgo.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

@DatabaseTable(tableName = "rtvoice_actions")
public class RTVoiceActionsTable extends BaseTable {

	/**
	 * SERIAL and TRIGGER_TIME are the names the DAO filters and sorts by; renaming a field without
	 * its constant breaks those queries.
	 */
	public static final String UID = "uid";
	public static final String SERIAL = "serial";
	public static final String MAC_ADDR = "macAddr";
	public static final String TYPE = "type";
	public static final String TRIGGER_ACTION = "triggerAction";
	public static final String TRIGGER_TIME = "triggerTime";
	public static final String DURARION = "duration";
	
	public static final int ACTION_NONE = 0;
	public static final int ACTION_RTV_ON = 1;
	public static final int ACTION_RTV_OFF = 2;
	public static final int ACTION_RTV_PLAY = 3;
	public static final int ACTION_RTV_STOP = 4;
	public static final int ACTION_RTV_PLAY_COMPLETED = 5;
	public static final int ACTION_RTV_DISCONNECT = 6;
	
	public static final int TYPE_NONE = 0;
    public static final int TYPE_POINT = 1;			//点操作
    public static final int TYPE_DUR_RTV_ON = 2;		//接收实时语音时间段
    public static final int TYPE_DUR_RTV_PLAY = 3;		//播放实时语音时间段
    public static final int TYPE_DUR_SG_CONNECT = 4;	//表的信号可用时间段
    public static final int TYPE_DUR_SG_NET_CONNECT = 5;//表与网络连接可用时间段
    
	/**
	 * generatedId lets the database assign id on insert, so several rows may share the same serial
	 * and trigger time.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;//自增id
	@DatabaseField(defaultValue = "")
    private String serial;
	
    /**
     * defaultValue sets the column default in the created schema; a Java object built here still
     * holds 0 in uid until setUid is called.
     */
    @DatabaseField(defaultValue = "-1")
	private long uid;
    @DatabaseField(defaultValue = "0")
	private int type;
    @DatabaseField(defaultValue = "0")
	private int triggerAction;
    @DatabaseField(defaultValue = "0")
	private long triggerTime;
    @DatabaseField(defaultValue = "0")
	private long duration;
	
	public void setUid(long uid){
    	this.uid = uid;
    }
	
	public void setSerial(String serial){
    	this.serial = serial;
    }
	
	public void setType(int type){
    	this.type = type;
    }
	
	public void setTriggerAction(int triggerAction){
    	this.triggerAction = triggerAction;
    }

	public void setTriggerTime(long triggerTime){
    	this.triggerTime = triggerTime;
    }
	
	public void setDuration(long duration){
    	this.duration = duration;
    }
	
	public String getSerial(){
		return this.serial;
	}
	
	public long getUid(){
		return this.uid;
	}
	
	public int getType(){
		return this.type;
	}
	
	public int getTriggerAction(){
		return this.triggerAction;
	}
	
	public long getTriggerTime(){
		return this.triggerTime;
	}
	
	public long getDuration(){
		return this.duration;
	}
}

/*
 * Singleton that plays realtime voice through a NativePlayer and logs usage as action rows, which
 * it uploads to the server. tryPlay moves the state from idle to try-playing, takes a wake lock
 * and in-call audio mode, then creates and prepares a player. The player callbacks carry the state
 * through playing and stopped, and onReleased restores audio, posts SmartGo6 and returns to idle.
 * A GoBinder receiver tracks voice-on spans, stops playback on phone calls and triggers checkSync,
 * which uploads each serial's unsynced actions.
 */
package net.taldevel.smartgo;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.List;

import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.smartgo.ISmartGo;
import net.calviza.core.smartgo.govoice.IVoicePlayer;
import net.calviza.core.smartgo.govoice.IVoicePlayerCallback;
import net.calviza.core.user.IUserInfo;
import net.taldevel.smartgo.dao.RTVoiceActionsDao;
import net.taldevel.smartgo.dao.SmartGoRecordDao;
import net.taldevel.smartgo.db.RTVoiceActionsTable;
import net.taldevel.smartgo.db.SmartGoRecordTable;
import net.taldevel.smartgo.utils.NativePlayer;
import net.taldevel.smartgo.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealtimeVoiceWorker implements IVoicePlayerCallback {
	private Context mCxt = null;
	private VoiceWorkerListener mVoiceWorkerListener = new VoiceWorkerListener();
	/**
	 * Built by the first instance() call; later calls return it and ignore their Context.
	 */
	private static RealtimeVoiceWorker sInstance = null;
	private NativePlayer mPlayer = null;
	private IGoBinder mGoBinder;
	private IGoHttp mGoHttp;
	private IUserInfo mUserInfo;
	private IBgWorker mBgWorker;
	private volatile  int mState = ISmartGo.RTV_STATE_IDLE;//0未播放，1播放准备中，2播放中，3播放停止中，4播放停止完毕
	private PowerManager mPM = null;
	private AudioManager mAudioManager = null;
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Open span as "serial-startMillis", empty when none is open; mVoiceOnLock guards its open and
	 * close steps.
	 */
	private volatile String mVoiceOnPoint = "";
	/**
	 * Same format, set when playback starts and consumed in onReleased.
	 */
	private volatile String mPlayPoint = "";
	private final Object mVoiceOnLock = new Object();
	//是否在去同步Action
	private boolean mSyncActioning = false;
	private RealtimeVoiceWorker(Context cxt){
		mCxt = cxt;
		try {
			mGoBinder = (IGoBinder)SmartGoImpl.getModule("GoBinder");
			mGoHttp = (IGoHttp)SmartGoImpl.getModule("GoHttp");
			mUserInfo = (IUserInfo)SmartGoImpl.getModule("UserInfo");
			mBgWorker = (IBgWorker)SmartGoImpl.getModule("BgWorker");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAudioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
		
		GoEventFilter filter = new GoEventFilter();
		filter.addWhat("GoRoute_online");
		filter.addWhat("GoRoute_synced");
		filter.addWhat("SmartGo3");
		filter.addWhat("SmartGo4");
		filter.addWhat("SmartGo2");
		filter.addWhat("GoBinder_calling");
		filter.addWhat("GoBinder_out_calling");
		// Events are delivered to VoiceWorkerListener; a failed module lookup above leaves
		// mGoBinder null.
		mGoBinder.registerReceiver(mVoiceWorkerListener, filter);
	}

	public static RealtimeVoiceWorker instance(Context cxt) {
		if(sInstance == null){
			sInstance = new RealtimeVoiceWorker(cxt);
		}
		return sInstance;
	}
	
	public int getState(){
		return mState;
	}
	
	/**
	 * Returns true once preparation has begun; actual playback starts later, in onPrepared.
	 */
	public synchronized boolean tryPlay(){
		boolean f = false;
		if(mState == ISmartGo.RTV_STATE_IDLE){//只有未播放的状态才去播放
			//启动播放器
			mState = ISmartGo.RTV_STATE_TRY_PLAYING;
			try {
				playReady();
				mPlayer = NativePlayer.createNativePlayer(mCxt,1,null);
				mPlayer.setCallback(this);
				mPlayer.prepare();
				f = true;
			} catch (Exception e) {
				// Undoes the partial setup: releases any player, the wake lock and the audio mode,
				// and goes back to idle.
				try{mPlayer.release();;}catch(Throwable t){}
				mPlayer = null;
				playRelease();
				mState = ISmartGo.RTV_STATE_IDLE;
			}
		}
		return f;
	}
	
	public synchronized void stopPlay(){
		// Relies on the numeric state order from the field comment: only try-playing (1) and
		// playing (2) pass, so a second stop is ignored.
		if(mState != ISmartGo.RTV_STATE_IDLE && mState < ISmartGo.RTV_STATE_STOPING){//只有启动播放和播放中的才去停止
			//停止播放器
			recordAction(SmartGoWorker.getInstance().getCurrSmartGoSerial(),RTVoiceActionsTable.ACTION_RTV_STOP,System.currentTimeMillis());
			mState = ISmartGo.RTV_STATE_STOPING;
			// Continues through onStoped, which releases the player, and then onReleased, which
			// resets the state.
			mPlayer.stop();
		}
	}
	
	private void playReady(){
		if(mPM == null){
			mPM = (PowerManager) mCxt.getSystemService(Context.POWER_SERVICE);
		}
		// Acquired once per playback; playRelease releases it and nulls it so the next tryPlay
		// takes a new one.
		if(mWakeLock == null){
			mWakeLock = mPM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
					.getName());
			mWakeLock.acquire();
		}
		mAudioManager.setMode(AudioManager.MODE_IN_CALL);
	}
	
	private void playRelease(){
		if(mWakeLock != null){
			mWakeLock.release();
		}
		mWakeLock = null;
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
	}

	@Override
	public void onPrepared(IVoicePlayer player) {
		// Starts playing as soon as preparation finishes.
		player.start();
	}

	@Override
	public void onStarted(IVoicePlayer player) {
		mState = ISmartGo.RTV_STATE_PLAYING;
		//通知实时语音开始播放
		GoEvent event = new GoEvent();
		event.what = "SmartGo5";
		mGoBinder.postEvent(event);
		recordAction(SmartGoWorker.getInstance().getCurrSmartGoSerial(),RTVoiceActionsTable.ACTION_RTV_PLAY,System.currentTimeMillis());
		// Start mark for the play-duration row written in onReleased.
		mPlayPoint = SmartGoWorker.getInstance().getCurrSmartGoSerial() + "-"+System.currentTimeMillis();
	}

	@Override
	public void onPaused(IVoicePlayer player) {
	}

	@Override
	public void onResume(IVoicePlayer player) {
	}

	@Override
	public void onStoped(IVoicePlayer player) {
		mState = ISmartGo.RTV_STATE_STOPED;
		player.release();
	}

	@Override
	public void onCompleted(IVoicePlayer player) {
		//播放完毕
		recordAction(SmartGoWorker.getInstance().getCurrSmartGoSerial(),RTVoiceActionsTable.ACTION_RTV_PLAY_COMPLETED,System.currentTimeMillis());
		// Stopping after completion leads to onStoped and then release, the same path as a manual
		// stop.
		player.stop();
	}

	@Override
	public void onError(IVoicePlayer player,String cause) {
		// Goes straight to release without a stop, so the state moves from its current value to
		// idle in onReleased.
		player.release();
	}

	@Override
	public void onReleased(IVoicePlayer player) {
		//播放停止
		playRelease();
		GoEvent event = new GoEvent();
		event.what = "SmartGo6";
		mGoBinder.postEvent(event);
		mState = ISmartGo.RTV_STATE_IDLE;
		mPlayer = null;
		//计算持续时间
		if(!"".equals(mPlayPoint)){
			final String info = mPlayPoint;
			mPlayPoint = "";
			String[] infos = info.split("-");
			final long dur = System.currentTimeMillis() - Long.valueOf(infos[1]);
			recordDuration(infos[0],RTVoiceActionsTable.TYPE_DUR_RTV_PLAY,dur,Long.valueOf(infos[1]));
		}
	}

	private void recordAction(String serial,int action,long triggerTime){
		RTVoiceActionsTable table = new RTVoiceActionsTable();
		table.setTriggerAction(action);
		table.setTriggerTime(triggerTime);
		table.setUid(mUserInfo.getUserInfoLong("_id"));
		table.setType(RTVoiceActionsTable.TYPE_POINT);
		table.setSerial(serial);
		RTVoiceActionsDao.getInstance().insert(table);
	}
	
	private void recordDuration(String serial,int type,long dur,long triggerTime){
		RTVoiceActionsTable table = new RTVoiceActionsTable();
		table.setTriggerTime(triggerTime);
		table.setDuration(dur);
		table.setUid(mUserInfo.getUserInfoLong("_id"));
		table.setType(type);
		table.setSerial(serial);
		RTVoiceActionsDao.getInstance().insert(table);
	}
	
	/**
	 * Serializes each action to JSON, silently skipping any that fails, and posts them with the
	 * user id, devType 1, MAC and token. On status 1, the serial's last sync time becomes the
	 * trigger time of the list's first action.
	 */
	private void syncActions(long uid,final String serial,final List<RTVoiceActionsTable> actions){
		if(actions != null && actions.size() > 0){
			//提交Action到服务器
			if(!mSyncActioning){
				mSyncActioning = true;
				HashMap<String,Object> params = new HashMap<String,Object>();
				JSONArray actionArray = new JSONArray();
				for(RTVoiceActionsTable act : actions){
					try{
						JSONObject obj = new JSONObject();
						obj.put("snno", act.getSerial());
						obj.put("userId", act.getUid());
						obj.put("type",act.getType());
						obj.put("time", act.getTriggerTime());
						obj.put("action", act.getTriggerAction());
						obj.put("dur", act.getDuration());
						actionArray.put(obj);
					}catch(Throwable t){
					}
				}
				params.put("userId", uid);
				params.put("devType", 1);
				params.put("appMac",SystemUtil.getMacAddr(mCxt));
				params.put("token", mUserInfo.getUserInfoString("_current_token"));
				params.put("actions", actionArray);
				mGoHttp.postGoRequest(Const.HOST_URL+"addAppVoiceLog", false, params,  new IGoRequestListener(){
					@Override
					public void onResponse(JSONObject response) {
						//更新同步时间
						if(response.optInt("status", 0) == 1){
							SmartGoRecordDao.getInstance().updateLastSyncTime(serial, actions.get(0).getTriggerTime());
						}
						mSyncActioning = false;
					}

					@Override
					public void onError(JSONObject lastResponse, String info) {
						mSyncActioning = false;
					}
				});
			}
		}
	}
	
	/**
	 * Runs only when logged in; for each record, fetches actions newer than its last sync time and
	 * uploads them.
	 */
	private void checkSync(){
		if(mUserInfo.hasLogin()) {
			long uid = mUserInfo.getUserInfoLong("_id");
			final List<SmartGoRecordTable> records = SmartGoRecordDao.getInstance().queryAllRecord();
			if(records != null && records.size() > 0) {
				for(SmartGoRecordTable rcd : records){
					final String serial = rcd.getSerial();
					//检查是否需要同步并且获取还未同步的Actions
					if( RTVoiceActionsDao.getInstance().needSync(serial, rcd.getlastActionsSyncTime())){
						final List<RTVoiceActionsTable> actions =  RTVoiceActionsDao.getInstance().queryNewRecord(serial, rcd.getlastActionsSyncTime()); 
						if(actions != null && actions.size() > 0){
							syncActions(uid,serial,actions);
						}
					}
				}
			}
		}
		
	}

	class VoiceWorkerListener extends GoEventReceiver {
		@Override
		public boolean onGoEvent(GoEvent event) {
			switch (event.what) {
			case "GoRoute_online":{
				checkSync();
				break;
			}
			case "GoBinder_calling":
			case "GoBinder_out_calling":{
				stopPlay(); //有电话的时候，先停止播放
				break;
			}
			case "SmartGo3":{
				// Opens a span only if none is open, so a repeated SmartGo3 keeps the original
				// start time.
				synchronized (mVoiceOnLock) {
					if("".equals(mVoiceOnPoint)){
						mVoiceOnPoint = SmartGoWorker.getInstance().getCurrSmartGoSerial() + "-"+System.currentTimeMillis();
						recordAction(SmartGoWorker.getInstance().getCurrSmartGoSerial(),RTVoiceActionsTable.ACTION_RTV_ON,System.currentTimeMillis());
					}
				}
				break;
			}
			case "SmartGo4":{
				synchronized (mVoiceOnLock) {
					// Closes the open span: writes its duration and an off action, then tries to
					// sync.
					if(!"".equals(mVoiceOnPoint)){
						final String info = mVoiceOnPoint;
						mVoiceOnPoint = "";
						String[] infos = info.split("-");
						final long dur = System.currentTimeMillis() - Long.valueOf(infos[1]);
						recordDuration(infos[0],RTVoiceActionsTable.TYPE_DUR_RTV_ON,dur,Long.valueOf(infos[1]));
						recordAction(SmartGoWorker.getInstance().getCurrSmartGoSerial(),RTVoiceActionsTable.ACTION_RTV_OFF,System.currentTimeMillis());
						checkSync();
					}
				}
				break;
			}
			case "SmartGo2":{
				synchronized (mVoiceOnLock) {
					// Like SmartGo4, but the action row uses the last serial and records a
					// disconnect.
					if(!"".equals(mVoiceOnPoint)){
						final String info = mVoiceOnPoint;
						mVoiceOnPoint = "";
						String[] infos = info.split("-");
						final long dur = System.currentTimeMillis() - Long.valueOf(infos[1]);
						recordDuration(infos[0],RTVoiceActionsTable.TYPE_DUR_RTV_ON,dur,Long.valueOf(infos[1]));
						recordAction(SmartGoWorker.getInstance().getLastSmartGoSerial(),RTVoiceActionsTable.ACTION_RTV_DISCONNECT,System.currentTimeMillis());
						checkSync();
					}
				}
				break;
			}
			}
			// Returns false for every event, handled or not.
			return false;
		}
	}
}

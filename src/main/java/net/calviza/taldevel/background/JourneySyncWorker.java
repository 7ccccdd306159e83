/*
 * Keeps the current user's journeys in step with the server. A sync fetches the server's journey
 * ids and drops those already stored locally, and before the first successful sync it also drops
 * ids deleted locally. It then fetches the rest as base64 gzip JSON, parses them on a separate
 * thread and stores journeys with their details. Success is recorded in a preference file named
 * after TAG and registered listeners are told. After details are stored, the local id list is
 * pushed back. Before the first success, each reported failure schedules another sync 8 seconds
 * later.
 */
package net.calviza.taldevel.background;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import net.calviza.taldevel.dao.JourneyDao;
import net.calviza.taldevel.dao.JourneyDetailDao;
import net.calviza.taldevel.db.JourneyDetailTable;
import net.calviza.taldevel.db.JourneyTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.gohttp.GZIPUtil;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneySyncWorker implements CurrentUserInfos.OnUserInfosChangedListener {
	public static final String TAG = "JourneySyncWorker";
	private static JourneySyncWorker sInstance = null;
	private Context mContext = null;
	private CurrentUserInfos mUserInfos = null;
	private boolean mPullSuccessed = false;
	
	/**
	 * 用于通知上层旅行数据已从服务器下来
	 */
	private static Vector<WeakReference<OnJourneySyncedListener>> sSyncListeners =
			new Vector<WeakReference<OnJourneySyncedListener>>();
	
	private JourneySyncWorker(Context cxt){
		mContext = cxt;
		mUserInfos = CurrentUserInfos.getInstance(mContext);
		mUserInfos.registerOnUserInfosChangedListener(this);
	}
	
	public static JourneySyncWorker getInstance(Context cxt){
		if(sInstance == null){
			sInstance = new JourneySyncWorker(cxt);
		}
		return sInstance;
	}
	
	/**
	 * Posts userId, token and the given id list to journey/syncJourney; a non-1 status, a parse
	 * error or a request error is only logged, and nothing is retried or reported to listeners.
	 */
	public void pushJourneysToServer(List<String> jeyIds){
		String url = Const.HOST_URL_BASE+"journey/syncJourney";
		GoJsonRequest req = new GoJsonRequest(url) {
			@Override
			protected void onJsonResponse(JSONObject response) {
				try
				{
					int status  = response.getInt("status");
					if(status != 1){
						Debuger.logW("GoJsonRequest","pushJourneysToServer failed status="+status);
					}
				}catch(JSONException je){
					je.printStackTrace();
					Debuger.logW("GoJsonRequest","pushJourneysToServer failed !");
				}
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				err.printStackTrace();
				Debuger.logW("GoJsonRequest","pushJourneysToServer exception !");
			}
		};
		req.addParam("userId", mUserInfos.getId());
		req.addParam("token", mUserInfos.getCurrentToken());
		req.addParam("joIdList", jeyIds);
		req.perform();
	}
	
	/**
	 * Pushes every journey id stored locally for the current user.
	 */
	public void pushJourneysToServer(){
		List<String> jeyIds = JourneyDao.getInstance().queryJustJourneyIds(""+mUserInfos.getId());
		this.pushJourneysToServer(jeyIds);
	}
	
	/**
	 * Exact, case-sensitive match; a null or empty array gives false, and ele must not be null.
	 */
	private boolean isInArray(String[] arr, String ele){
		if(arr == null || arr.length == 0)
			return false;
		for(String e:arr){
			if(ele.equals(e))
				return true;
		}
		return false;
	}
	
	/**
	 * Asks the server for the user's journey ids; each handled outcome ends in
	 * notifyJourneySynced, either here or later through pullJourneyDetails and analyJourneys.
	 */
	public void pullJourneys(){
		String url = Const.HOST_URL_BASE+"journey/getUserJourneyId";
		GoJsonRequest req = new GoJsonRequest(url) {
			@Override
			protected void onJsonResponse(JSONObject response) {
				try
				{
					int status  = response.getInt("status");
					if(status != 1){
						Debuger.logW("GoJsonRequest","pullJourneys failed status="+status);
						notifyJourneySynced(false);
					}else{
						List<String> ids = new ArrayList<String>();
						JSONArray item = response.getJSONArray("item");
						// The ids are the strings in the first element of item.
						JSONArray arr = item.getJSONArray(0);

                        // pending deletions are stored by SyncForDel in this class's preferences
                        String theDels = mContext.getSharedPreferences(JourneySyncWorker.TAG, Context.MODE_MULTI_PROCESS).getString("pending_dels", "");
                        String theDelArr[] = theDels.split(",");

                        // Pending deletions filter only while success_once is false; after that
                        // every server id is kept. Example: server ids a, b, c with pending "b"
                        // and no prior success keep a and c.
                        boolean needCheckSyncOnce = isSyncSuccessOnce() ? false:true;
						for(int i=0;i<arr.length();i++){
                            String theId = arr.getString(i);
                            // before the first successful sync, skip journeys deleted locally
                            if(!needCheckSyncOnce || !isInArray(theDelArr,theId )){
                                ids.add(theId);
                            }
						}
						
						// Keeps only ids not already stored locally; continuing the example, a
						// local a leaves only c to fetch.
						List<String> localIds = JourneyDao.getInstance().queryJustJourneyIds(""+mUserInfos.getId());
						boolean hasThe = false;
						List<String> syncIds = new LinkedList<String>();
						for(String id:ids){
							hasThe = false;
							for(String locId:localIds){
								if(id.equals(locId)){
									hasThe = true;
									break;
								}
							}
							if(!hasThe)
								syncIds.add(id);
						}
						
						// With nothing to fetch, the sync counts as successful at once, and no
						// push is sent.
						if(syncIds.size()>0)
							pullJourneyDetails(syncIds);
						else{
							notifyJourneySynced(true);
							markSyncSuccessOnce();
						}
					}
				}catch(JSONException je){
					je.printStackTrace();
					Debuger.logW("GoJsonRequest","pullJourneys failed !");
					notifyJourneySynced(false);
				}
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				err.printStackTrace();
				Debuger.logW("GoJsonRequest","pullJourneys exception !");
				notifyJourneySynced(false);
			}
		};
		req.addParam("userId", mUserInfos.getId());
		req.addParam("token", mUserInfos.getCurrentToken());
		req.perform();
	}
	
	private void pullJourneyDetails(List<String> ids){
		String url = Const.HOST_URL_BASE+"journey/getUserJourneyList";
		GoJsonRequest req = new GoJsonRequest(url) {
			@Override
			protected void onJsonResponse(final JSONObject response) {
				try
				{
					int status  = response.getInt("status");
					if(status != 1){
						Debuger.logW("GoJsonRequest","pullJourneyDetails failed status="+status);
						notifyJourneySynced(false);
					}else{
						// Parsing and database inserts run on a new thread, off the thread that
						// delivered the response.
						final JSONObject theObj = response;
						final BaseThread thread = new BaseThread() {
							@Override
							public void run() {
								analyJourneys(theObj);
							}
						};
                        thread.start();
					}
				}catch(JSONException je){
					je.printStackTrace();
					Debuger.logW("GoJsonRequest","pullJourneyDetails failed !");
					notifyJourneySynced(false);
				}
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				err.printStackTrace();
				Debuger.logW("GoJsonRequest","pullJourneyDetails exception !");
				notifyJourneySynced(false);
			}
		};
		req.addParam("userId", mUserInfos.getId());
		req.addParam("token", mUserInfos.getCurrentToken());
		req.addParam("joIdList", ids);
		req.perform();
	}
	
	/**
	 * Each entry of item[0] is a base64 string of gzip-compressed JSON holding one journey, with
	 * its detail items under k820. Journey rows are stored with show set to 1 and the current user
	 * as uid.
	 */
	private void analyJourneys(JSONObject response){
		
		String jeyStr = null;
		String gzipStr = null;
		LinkedList<String> jeyStrs = new LinkedList<String>();
		try {
			JSONArray item = response.getJSONArray("item");
			JSONArray arr = item.getJSONArray(0);
			for(int i=0;i<arr.length();i++){
				gzipStr = arr.getString(i);
				jeyStr = GZIPUtil.deCompressFromBase64(gzipStr);
				Debuger.logD(TAG, "add Jey="+jeyStr);
				jeyStrs.add(jeyStr);
				JSONObject jeyObj = new JSONObject(jeyStr);
				String jeyId = jeyObj.getString("k811");
				String jeyName = jeyObj.getString("k812");
				int jeyVersion = jeyObj.getInt("k813");
				long jeyStartTime = jeyObj.getLong("k814");
				long jeyEndTime = jeyObj.getLong("k815");
				String jeyOwnerId = jeyObj.getString("k818");
				String jeyUsrIds = jeyObj.getString("k819");
				JSONArray jeyItmes = jeyObj.getJSONArray("k820");
				JourneyTable jey = new JourneyTable();
				jey.setName(jeyName);
				jey.setEndTime(jeyEndTime);
				jey.setJourneyId(jeyId);
				jey.setOriginator(jeyOwnerId);
				jey.setPlayers(jeyUsrIds);
				jey.setShow(1);
				jey.setStartTime(jeyStartTime);
				jey.setTime(System.currentTimeMillis());
				jey.setUid(""+mUserInfos.getId());
				jey.setVersion(jeyVersion);
				jey.setTime(System.currentTimeMillis());
				// Details are parsed before the journey row is stored, and the row is stored before
				// its detail rows. A JSONException anywhere stops the loop, rows already inserted
				// stay, success_once is not set, and the failure notice schedules another pull.
				List<JourneyDetailTable> jeyDetails = new ArrayList<JourneyDetailTable>();
				for(int j=0;j<jeyItmes.length();j++){
					JSONObject theItemObj = jeyItmes.getJSONObject(j);
					JourneyDetailTable jeyDetail = new JourneyDetailTable();
					jeyDetail.setContent(theItemObj.getString("k832"));
					jeyDetail.setCreateVersion(theItemObj.getInt("k874"));
					jeyDetail.setDelVersion(theItemObj.getInt("k837"));
					jeyDetail.setEditVersion(theItemObj.getInt("k836"));
					jeyDetail.setEndTime(theItemObj.getLong("k835"));
					jeyDetail.setJourneyId(jeyId);
					jeyDetail.setOrders(theItemObj.getInt("k838"));
					jeyDetail.setStartTime(theItemObj.getLong("k834"));
					jeyDetail.setTime(System.currentTimeMillis());

					jeyDetails.add(jeyDetail);
				}
				JourneyDao.getInstance().insert(jey);
				for(JourneyDetailTable jeyDetail:jeyDetails){
					JourneyDetailDao.getInstance().insert(jeyDetail);
				}
			}
			
			// Reached only when every entry parsed; the push then sends the whole local list,
			// including the journeys just stored.
			markSyncSuccessOnce();
			notifyJourneySynced(true);
			pushJourneysToServer();
		} catch (JSONException e) {
			e.printStackTrace();
			notifyJourneySynced(false);
		}
	}
	
	/**
	 * commit() writes synchronously and returns only after the flag is stored.
	 */
	private void markSyncSuccessOnce(){
		SharedPreferences sp = mContext.getSharedPreferences(TAG, Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("success_once", true).commit();
	}
	
	/**
	 * Defaults to false, so until a first success the worker filters pulls by pending deletions
	 * and retries failed syncs.
	 */
	private boolean isSyncSuccessOnce(){
		SharedPreferences sp = mContext.getSharedPreferences(TAG, Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("success_once", false);
	}

	/**
	 * After a first successful sync, deletes the matching local journey and pushes the remaining
	 * ids, which leave it out. Before that, the id is appended to pending_dels and a sync starts;
	 * for example, queuing "a" and then "b" stores "a,b".
	 */
	public void SyncForDel(String id){
        if(isSyncSuccessOnce()){
            List<String> jeyIds = JourneyDao.getInstance().queryJustJourneyIds(""+mUserInfos.getId());
            List<String> needDels = new ArrayList<String>();
            // Matches are gathered first and removed afterwards, so jeyIds is not modified while
            // it is being iterated.
            for(String str:jeyIds){
                if(str.equals(id)){
                    needDels.add(str);
                }
            }
            for(String del:needDels){
                jeyIds.remove(del);
                JourneyDao.getInstance().delete( "" + mUserInfos.getId(), del);
            }
            pushJourneysToServer(jeyIds);
        }else{
            SharedPreferences sp = mContext.getSharedPreferences(
                    TAG, Context.MODE_MULTI_PROCESS);
            String str = sp.getString("pending_dels","");
            // A blank value starts the list with the id alone, with no leading comma.
            if(str.trim().equals("")){
                str = id;
            }else{
                str +=","+id;
            }
            sp.edit().putString("pending_dels", str).commit();
            sync();
        }
	}

	
	/**
	 * 执行同步操作
	 */
	public void sync(){
		pullJourneys();
	}
	
	@Override
	public void onChange() {
		
	}

	/**
	 * 监听到用户登录操作之后开始执行同步操作
	 */
	@Override
	public void onUserLoginCompleted() {
		// Both paths wait 30000 ms on the BackgroundWorker handler; before a first success a full
		// sync runs, and afterwards only the local ids are pushed.
		if(!isSyncSuccessOnce()){
            BackgroundWorker.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sync();
                }
            }, 30000);
        }else{
            BackgroundWorker.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pushJourneysToServer();
                }
            },30000);
        }
	}
	
	private void notifyJourneySynced(boolean success){
		// A failure before the first success schedules another sync in 8000 ms, so each reported
		// failure retries; this happens before the listeners are called.
		if(!success && !isSyncSuccessOnce()){
            BackgroundWorker.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sync();
                }
            }, 8000);
		}

		// Listeners are called while the vector's lock is held, on whichever thread reported the
		// result. Cleared references are removed after the loop so the vector is not changed while
		// it is iterated.
		synchronized(sSyncListeners){
			ArrayList<WeakReference<OnJourneySyncedListener>> del = new ArrayList<WeakReference<OnJourneySyncedListener>>();
			OnJourneySyncedListener l = null;
			for(WeakReference<OnJourneySyncedListener> ref:sSyncListeners){
				l = ref.get();
				if(l != null){
					if(success)
						l.onJourneySyncedSuccess();
					else
						l.onJourneySyncedFailed();
				}else{
					del.add(ref);
				}
			}
			for(WeakReference<OnJourneySyncedListener> r:del){
				sSyncListeners.remove(r);
			}
		}
	}
	
	/**
	 * A null listener is refused with false; the same listener can be added more than once and
	 * then gets one callback per entry.
	 */
	public boolean registerSyncedListener(final OnJourneySyncedListener l){
		synchronized(sSyncListeners){
			boolean flag = false;
			if(l != null){
				WeakReference<OnJourneySyncedListener> ref = new WeakReference<OnJourneySyncedListener>(l);
				sSyncListeners.add(ref);
				flag = true;
			}
			return flag;
		}
	}
	
	/**
	 * Removes every entry for l, compared by identity, plus any cleared ones.
	 */
	public void unregisterSyncedListener(final OnJourneySyncedListener l){
		synchronized(sSyncListeners){
			ArrayList<WeakReference<OnJourneySyncedListener>> del = new ArrayList<WeakReference<OnJourneySyncedListener>>();
			OnJourneySyncedListener theL = null;
			for(WeakReference<OnJourneySyncedListener> ref:sSyncListeners){
				theL = ref.get();
				if(theL == null || theL == l){
					del.add(ref);
				}
			}
			
			for(WeakReference<OnJourneySyncedListener> r:del){
				sSyncListeners.remove(r);
			}
		}
	}
	
	public interface OnJourneySyncedListener{
		public void onJourneySyncedSuccess();
		public void onJourneySyncedFailed();
	}
	
}

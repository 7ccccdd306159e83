/*
 * Wraps one Baidu LocationClient in a process-wide singleton and passes every fix to the
 * registered GoLocationListener objects. The client starts when a listener is added and stops once
 * the listener list is empty. A single group sign-in listener keeps the active sign ids and posts
 * the user's position on its first fix, after a move of 100 m or more, or whenever the previous
 * post did not succeed. It removes itself once its id list empties or every sign's end time has
 * passed. Starting group sign-in again reuses that listener and clears its stored point, so the
 * next fix posts again.
 */
package net.calviza.taldevel.background;

import android.content.Context;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.dao.LocationSignDao;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostGroupSign;
import net.calviza.taldevel.utils.Debuger;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationWorker {
	public static final String TAG = LocationWorker.class.getSimpleName();
	/**
	 * Threshold in metres for the distance from DistanceUtil.getDistance between the stored point
	 * and a new fix.
	 */
	private static final int LOCATION_CHANGE_DISTANCE = 100;

	private static LocationWorker mInstance = null;
	private Context mContext;

	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListenner;
	/**
	 * Copy-on-write lets the dispatch loops in MyLocationListener keep iterating while a listener
	 * removes itself from inside its own callback.
	 */
	private CopyOnWriteArrayList<GoLocationListener> mGoLocationListeners = new CopyOnWriteArrayList<GoLocationListener>();

	/**
	 * At most one group sign-in listener exists at a time; null means group sign-in is off.
	 */
	private SignInLocationListener mSignInLocationListener = null;

	// *****************************************************************
	// ************************construction***************************
	// *****************************************************************
	private LocationWorker(Context context) {
		mContext = context;

		initLocation();
	}

	/**
	 * Double-checked lazy creation keeps only the application context, so the singleton never
	 * holds an Activity.
	 */
	public static LocationWorker getInstance(Context context) {
		if (mInstance == null) {
			synchronized (LocationWorker.class) {
				if (mInstance == null) {
					mInstance = new LocationWorker(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	// *****************************************************************
	// *************************locate core***************************
	// *****************************************************************
	private void initLocation() {
		mLocationClient = new LocationClient(mContext);
		mMyLocationListenner = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListenner);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Scan span in milliseconds: one periodic fix every 60 s while the client runs.
		option.setScanSpan(1000 * 60);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	private void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * A listener already in the list is not added twice, but every call still asks for a fix:
	 * requestLocation if the client runs, otherwise start.
	 */
	public void addGoLocation(GoLocationListener listener) {
		if (listener != null) {
			if (!mGoLocationListeners.contains(listener)) {
				mGoLocationListeners.add(listener);
			}

			if (mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			} else {
				mLocationClient.start();
			}
		}

	}

	/**
	 * The client is stopped whenever the list ends up empty, even if the passed listener is null
	 * or was never registered.
	 */
	public void removeGoLocation(GoLocationListener listener) {
		if (listener != null) {
			mGoLocationListeners.remove(listener);
		}

		if (mGoLocationListeners.isEmpty()) {
			stopLocation();
		}
	}

	// ****************************************************************
	// ***************************group sign in*************************
	// ****************************************************************
	public void startGroupSignLocation(List<String> signIdList, boolean reset, boolean add) {
		// With an existing listener, reset replaces its id list and add appends to it; with
		// neither flag its ids stay as they are. The stored point becomes null in every path, so
		// the next fix always posts.
		String debug = "";
		if (mSignInLocationListener == null) {
			mSignInLocationListener = new SignInLocationListener(null, signIdList);
		} else {
			mSignInLocationListener.setLocation(null);
			if (reset) {
				mSignInLocationListener.setSignIdList(signIdList);
				debug = "reset";
			} else if (add) {
				mSignInLocationListener.addSignIdList(signIdList);
				debug = "add";
			}
		}
		// Registration also triggers an immediate fix, so posting does not wait for the 60 s scan.
		addGoLocation(mSignInLocationListener);

		Debuger.logD(TAG, "startGroupSignLocation " + debug);
	}

	/**
	 * remove=true drops only the given ids, and the listener stops itself if none remain;
	 * remove=false unregisters and discards the listener whatever ids are passed.
	 */
	public void stopGroupSignLocation(List<String> signIdList, boolean remove) {
		Debuger.logD(TAG, "stopGroupSignLocation remove is " + remove);
		if (mSignInLocationListener != null) {
			if (remove) {
				mSignInLocationListener.removeSignIdList(signIdList);
			} else {
				removeGoLocation(mSignInLocationListener);
				mSignInLocationListener = null;
			}
		}
	}

	// *****************************************************************
	// ***************************************************************
	// ********************definition class*************************
	// ***************************************************************
	// ***************************************************************

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Debuger.logD(TAG, "onReceiveLocation location");
			for (GoLocationListener listener : mGoLocationListeners) {
				listener.onReceiveLocation(location);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				Debuger.logD(TAG, "onReceivePoi poiLocation is null");
			} else {
				Debuger.logD(TAG, "onReceivePoi poiLocation");
				for (GoLocationListener listener : mGoLocationListeners) {
					listener.onReceivePoi(poiLocation);
				}
			}
		}
	}

	public interface GoLocationListener {
		public void onReceiveLocation(BDLocation location);

		public void onReceivePoi(BDLocation poiLocation);
	}

	private class SignInLocationListener implements GoLocationListener {

		/**
		 * Point of the last post, or null until the first fix after a start.
		 */
		private LatLng location;
		private List<String> signIdList;
		private Object mLock;
		/**
		 * Outcome of the latest post response. Until the server answers status 1, every fix posts
		 * again even without movement.
		 */
		private boolean isUploadSuccess = false;
		public SignInLocationListener(LatLng location, List<String> signIdList) {
			this.location = location;
			this.signIdList = signIdList;
			this.mLock = new Object();
		}

		public void setLocation(LatLng location) {
			synchronized (mLock) {
				this.location = location;
			}
		}

		public void setSignIdList(List<String> signIdList) {
			synchronized (mLock) {
				this.signIdList = signIdList;
				// A null list leaves nothing to sign for, so the listener tears itself down.
				if (this.signIdList == null) {
					stopGroupSignLocation(null, false);
				}
			}
		}

		public void addSignIdList(List<String> signIdList) {
			if (signIdList != null) {
				synchronized (mLock) {
					// addAll and removeAll act on the list object stored here, which is the
					// caller's own list, not a copy.
					this.signIdList.addAll(signIdList);
				}
			}
		}

		public void removeSignIdList(List<String> signIdList) {
			if (signIdList != null) {
				synchronized (mLock) {
					this.signIdList.removeAll(signIdList);
					if (this.signIdList.isEmpty()) {
						stopGroupSignLocation(null, false);
					}
				}
			}
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				Debuger.logD(TAG, "SignIn onReceiveLocation is null");
			} else {
				synchronized (mLock) {
					LatLng currLocation = new LatLng(location.getLatitude(), location.getLongitude());
						boolean doUpload = false;
						if (this.location == null) {
							this.location = currLocation;
							doUpload = true;
						} else {
							// Example: with a successful last post, a fix 60 m from the stored
							// point gives 60 < 100 and posts nothing; a fix 120 m away posts and
							// becomes the new stored point.
							double distance = DistanceUtil.getDistance(this.location, currLocation);
							Debuger.logD(TAG, "SignIn distance is " + distance + "米");
							if (distance >= LOCATION_CHANGE_DISTANCE) {
								// 如果2点距离不小于100米，需要上传
								doUpload  = true;
							} 
						}
						if (doUpload || !isUploadSuccess){
							// The stored point is the one last posted, so the 100 m is measured
							// from it and slow steady moves add up to an upload.
							this.location = currLocation;
							postGroupSign();
						}
					
					// Starts true and is cleared by the first sign id whose end time is 0 or less,
					// or still later than server time. Example: with now = 1000 and end times 900
					// and 0, the second id keeps locating. An empty list leaves it true, so
					// locating stops.
					boolean outOfDate = true;
					try {
						long now = GoRoute.getsInstance(mContext).getServerTime();
						String userId = ""+ CurrentUserInfos.getInstance().getId();
						for (final String signId : signIdList) {
							String endTime = LocationSignDao.getInstance()
									.queryEndTimeBySignId(userId, signId);
							// a sign without end time or not yet ended keeps locating
							if (Long.valueOf(endTime) <= 0 || now < Long.valueOf(endTime)) {
								outOfDate = false;
								break;
							}
						}

					} catch (Throwable e) {
						// A failed lookup or parse, such as a missing end time, keeps locating
						// rather than stopping.
						outOfDate = false;
						e.printStackTrace();
					}
					
					if (outOfDate) {
						// Stopping here runs inside the dispatch loop; the copy-on-write list
						// keeps that loop valid.
						stopGroupSignLocation(null, false);
					}

				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// deal in onReceiveLocation

		}

		private void postGroupSign() {
			Debuger.logD(TAG, "SignIn uploadLocation start");

			long userId = CurrentUserInfos.getInstance(TaldeVel.getInstance()).getId();
			String token = CurrentUserInfos.getInstance(TaldeVel.getInstance()).getCurrentToken();
			// Sends the stored bd09ll point as decimal strings, longitude before latitude,
			// together with the whole current id list.
			PostGroupSign postGroupSign = new PostGroupSign(userId, token, signIdList, "" + location.longitude, "" + location.latitude);

			postGroupSign.setOnResultListener(new PostGroupSign.OnResultListener() {

				@Override
				public void onResult(String requestId, JSONObject jsonResult) {
					try {
						int status = jsonResult.getInt("status");
						// Only status 1 counts as success; any other status, a parse failure or a
						// network error in onError makes the next fix post again.
						if (status==1) {
							isUploadSuccess = true;
						}else {
							isUploadSuccess = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isUploadSuccess = false;
					}
					
				}

				@Override
				public void onError(String requestId, VolleyError volleyError) {
					isUploadSuccess = false;
					Debuger.logD(TAG, "SignIn uploadLocation error--->" + volleyError.toString());
				}
			});

			postGroupSign.execute();
			
		}


	}

}

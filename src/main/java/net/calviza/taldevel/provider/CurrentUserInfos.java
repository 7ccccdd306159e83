/*
 * Holds an in-memory copy of the signed-in user's profile, loaded from the provider's "users" and
 * "settings" tables, and writes local edits back. A single instance is built lazily. Its
 * constructor creates a handler on the BackgroundWorker looper and runs init, which reads the
 * recorded user id and loads that user's row if the row's status is the one login writes. Setters
 * bump a shared static version and post handler messages that mirror the profile into
 * MemberInfoDao, notify listeners and rewrite the provider row. UserInfoSync compares the server's
 * update time with the local version to decide whether to push local data or pull server data.
 */
package net.calviza.taldevel.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.gosocket.OnSyncNeedListener;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GoRoute calls back through OnSyncNeedListener: going online queues a sync message and going
 * offline cancels it.
 */
public class CurrentUserInfos implements OnSyncNeedListener {
	/**
	 * Created at most once, under sLock, by instance(); later contexts passed to getInstance are
	 * ignored.
	 */
	private static CurrentUserInfos sInstance;
	private static Object sLock = new Object();
	private Context mContext = null;
	/**
	 * Handler on the background looper; every message a setter, a load or a sync posts is handled
	 * here in order, off the caller's thread.
	 */
	MyHandler mHandler = null;
	UserInfoSync mSync = null;

	/**
	 * Dispatches on msg.what; each code below maps to one piece of work so callers can queue,
	 * collapse or cancel it with removeMessages.
	 */
	class MyHandler extends Handler {
		MyHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Re-runs the full startup: observer registration, id lookup and load.
			case 1000:
				init();
				break;
			// Writes the current in-memory fields into the user's provider row.
			case 1001:
				updateUserInfosToProvider();
				break;
			// Mirrors the profile into MemberInfoDao under key (mId, 0), inserting when query
			// finds no row and updating otherwise, then tells listeners onChange.
			case 1002:
				boolean isUpdate = true;
				MemberInfoTable memberInfoTable = MemberInfoDao.getInstance()
						.query(mId + "", 0);
				if (memberInfoTable == null) {
					memberInfoTable = new MemberInfoTable();
					isUpdate = false;
				}
				// Null values are stored as empty strings; the getters are called twice each, so
				// two reads may differ if another thread sets the field between them.
				memberInfoTable
						.setIcon(getUserIconUri() == null ? "" : getUserIconUri());
				memberInfoTable.setMemberId(mId + "");
				memberInfoTable.setName(getNickName() == null ? "" : getNickName());
				memberInfoTable.setSex(getSax());
				memberInfoTable.setSign(getSign() == null ? "" : getSign());
				memberInfoTable.setMobile(getPhone() == null ? "" : getPhone());
				memberInfoTable.setPrimaryKey(MemberInfoTable.createPrimaryKey(String
						.valueOf(mId), 0));
				if (isUpdate) {
					MemberInfoDao.getInstance().update(memberInfoTable);
				} else {
					MemberInfoDao.getInstance().insert(memberInfoTable);
				}
				// Cleared weak references are collected first and removed after the loop, because
				// removing from the Vector while iterating it would throw
				// ConcurrentModificationException.
				synchronized (mListeners) {
					ArrayList<WeakReference<OnUserInfosChangedListener>> mDels = new ArrayList<WeakReference<OnUserInfosChangedListener>>();
					for (WeakReference<OnUserInfosChangedListener> ref : mListeners) {
						OnUserInfosChangedListener listener = ref.get();
						if (listener != null) {
							listener.onChange();
						} else {
							mDels.add(ref);
						}
					}
					for (WeakReference<OnUserInfosChangedListener> ref : mDels) {
						mListeners.remove(ref);
					}
				}
				break;
			// Retry of a load that found no row; arg1 and arg2 carry the two boolean flags as 1
			// for true.
			case 1003:
				queryOutUserInfos(((msg.arg1 == 1) ? true : false),
						(msg.arg2 == 1) ? true : false);
				break;
			case 1004:

				reset();
				break;
			// Posted by login: loads with both flags true, so listeners get onUserLoginCompleted.
			case 1005:
				queryOutUserInfos(true, true);
				break;

			// Sync is skipped until a load after login has set sHasUserLogin.
			case 1006:
				if (sHasUserLogin) {
					mSync.sync();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * The lock is taken on every call, so concurrent first calls still build only one instance.
	 */
	public static void instance(Context cxt) {
		synchronized (sLock) {
			if (sInstance == null) {
				sInstance = new CurrentUserInfos(cxt);
			}
		}
	}

	public static CurrentUserInfos getInstance(Context cxt) {
		instance(cxt);

		return sInstance;
	}

	/**
	 * Falls back to the application object when the caller has no context at hand.
	 */
	public static CurrentUserInfos getInstance() {
		return getInstance(TaldeVel.getInstance());
	}

	/**
	 * mSync and mHandler must exist before init, since init can reach queryOutUserInfos, which
	 * posts to mHandler; init itself runs on the constructing thread, so its provider queries run
	 * there too.
	 */
	private CurrentUserInfos(Context cxt) {
		super();
		mContext = cxt;
		mSync = new UserInfoSync(mContext);
		mHandler = new MyHandler(BackgroundWorker.getLooper());
		init();
	}

	public static final String TAG = "UserInfos";
	/**
	 * -1 means no recorded user; setters are ignored while it is negative, and onSetEnd only
	 * persists when it is above zero.
	 */
	private volatile long mId = -1;

	private volatile String mPhone = null;
	private volatile String mNickName = null;
	private volatile String mReallyName = null;
	private volatile String mSign = null;
	private volatile String mPassword = null;
	private volatile int mType = 0;
	private volatile String mUserIconUri = null;
	private volatile String mUserIconUriLocal = null;
	private volatile int mStatus = 0;
	private volatile String mCurrentToken = "123456";
	private volatile String mSalt = null;
	private volatile int mAge = 0;
	private volatile int mSex = 0;
	private volatile int mLegal = 0;
	private volatile String mCountry = null;
	private volatile int mIdCardType = 1;
	private volatile String mIdCardNum = null;
	private volatile String mIdCardName = null;
	private volatile String mIdCardIconUri = null;
	private volatile String mIdCardIconUriLocal = null;
	private volatile String mGuideCardNum = null;
	private volatile String mGuideCardName = null;
	private volatile String mGuideCardUri = null;
	private volatile String mGuideCardUriLocal = null;
	private volatile String mPassPortNum = null;
	private volatile String mPassPortName = null;
	private volatile String mPassPortIconUri = null;
	private volatile String mPassPortIconUriLocal = null;
	private volatile long mLastLoginTime = -1;
	private volatile long mCreateAt = -1;
	private volatile String mLabels = null;
	private volatile String mImpressions = null;
	private volatile String mSearchKey = null;
	/**
	 * Set true by a successful sync round and false by a failed one.
	 */
	private volatile boolean mIsSynced = false;
	/**
	 * The _version read from the provider row, or the server's update time after a pull or push;
	 * the push/pull decision compares against this.
	 */
	private volatile long mVersion = -1;
	private volatile long mRunTimeVersion = -1;

	/**
	 * False while a load or reset is rewriting the fields, true once they are consistent again.
	 */
	private static volatile boolean sReady = true;
	private static volatile boolean sCleanListenering = false;
	/**
	 * True only for the duration of the provider writes inside login.
	 */
	private static volatile boolean sLogging = false;
	private static volatile boolean sHasUserLogin = false;
	/**
	 * Raised by any setter and by a failed push; cleared when a sync round decides to push.
	 */
	private static volatile boolean sNeedPush = false;
	/**
	 * Local edit counter: each setter adds one, and updateUserInfosToProvider stores it as
	 * _version. Example: first load of a row with _version 5 sets it to 5; setNickName makes it 6
	 * and the queued write stores 6, so a later reload sees equal versions and does nothing.
	 */
	private static long sCurrentVersion = -1;

	/**
	 * 60 * 1000 = 60000 milliseconds.
	 */
	public static int mSyncRate = 60 * 1000;

	/**
	 * Each getter calls the empty onGet hook and returns the volatile field without locking, so a
	 * reader may see a mix of old and new fields while a load is in progress.
	 */
	public long getId() {
		onGet();
		return mId;
	}

	public String getPhone() {
		onGet();
		return mPhone;
	}

	public String getNickName() {
		onGet();
		return mNickName;
	}

	public String getReallyName() {
		onGet();
		return mReallyName;
	}

	public String getPassword() {
		onGet();
		return mPassword;
	}

	public int getType() {
		onGet();
		return mType;
	}

	public String getUserIconUri() {
		onGet();
		return mUserIconUri;
	}

	public String getUserIconUriLocal() {
		onGet();
		return mUserIconUriLocal;
	}

	public int getStatus() {
		onGet();
		return mStatus;
	}

	public String getCurrentToken() {
		onGet();
		return mCurrentToken;
	}

	public String getSalt() {
		onGet();
		return mSalt;
	}

	public int getAge() {
		onGet();
		return mAge;
	}

	public int getSax() {
		onGet();
		return mSex;
	}

	public int getLegal() {
		onGet();
		return mLegal;
	}

	public String getCountry() {
		onGet();
		return mCountry;
	}

	public int getIdCardType() {
		onGet();
		return mIdCardType;
	}

	public String getIdCardNum() {
		onGet();
		return mIdCardNum;
	}

	public String getIdCardName() {
		onGet();
		return mIdCardName;
	}

	public String getIdCardIconUri() {
		onGet();
		return mIdCardIconUri;
	}

	public String getIdCardIconUriLocal() {
		onGet();
		return mIdCardIconUriLocal;
	}

	public String getGuideCardNum() {
		onGet();
		return mGuideCardNum;
	}

	public String getGuideCardName() {
		onGet();
		return mGuideCardName;
	}

	public String getGuideCardUri() {
		onGet();
		return mGuideCardUri;
	}

	public String getGuideCardUriLocal() {
		onGet();
		return mGuideCardUriLocal;
	}

	public String getPassPortNum() {
		onGet();
		return mPassPortNum;
	}

	public String getPassPortName() {
		onGet();
		return mPassPortName;
	}

	public String getPassPortIconUri() {
		onGet();
		return mPassPortIconUri;
	}

	public String getPassPortIconUriLocal() {
		onGet();
		return mPassPortIconUriLocal;
	}

	public long getLastLoginTime() {
		onGet();
		return mLastLoginTime;
	}

	public long getCreateAt() {
		onGet();
		return mCreateAt;
	}

	public String getLabels() {
		onGet();
		return mLabels;
	}

	public String getImpressions() {
		onGet();
		return mImpressions;
	}

	public String getSearchKey() {
		onGet();
		return mSearchKey;
	}

	public String getSign() {
		onGet();
		return mSign;
	}

	/**
	 * Static flag: only a load with isQueryAferLogin set makes it true; reset and logout make it
	 * false.
	 */
	public boolean hasLogin() {
		return sHasUserLogin;
	}

	public boolean isSynced() {
		return mIsSynced;
	}

	/**
	 * Each setter follows this shape: synchronized on the instance, ignored while mId is negative,
	 * and bracketed by onSetStart and onSetEnd so the change is versioned and queued for
	 * persistence.
	 */
	public synchronized void setPhone(String mPhone) {
		if (mId >= 0) {
			onSetStart();
			this.mPhone = mPhone;
			onSetEnd();
		}
	}

	public synchronized void setNickName(String mNickName) {
		if (mId >= 0) {
			onSetStart();
			this.mNickName = mNickName;
			onSetEnd();
		}
	}

	public synchronized void setReallyName(String mReallyName) {
		if (mId >= 0) {
			onSetStart();
			this.mReallyName = mReallyName;
			onSetEnd();
		}
	}

	public synchronized void setPassword(String mPassword) {
		if (mId >= 0) {
			onSetStart();
			this.mPassword = mPassword;
			onSetEnd();
		}
	}

	public synchronized void setType(int mType) {
		if (mId >= 0) {
			onSetStart();
			this.mType = mType;
			onSetEnd();
		}
	}

	public synchronized void setUserIconUri(String mUserIconUri) {
		if (mId >= 0) {
			onSetStart();
			this.mUserIconUri = mUserIconUri;
			onSetEnd();
		}
	}

	public synchronized void setUserIconUriLocal(String mUserIconUriLocal) {
		if (mId >= 0) {
			onSetStart();
			this.mUserIconUriLocal = mUserIconUriLocal;
			onSetEnd();
		}
	}

	public synchronized void setStatus(int mStatus) {
		if (mId >= 0) {
			onSetStart();
			this.mStatus = mStatus;
			onSetEnd();
		}
	}

	public synchronized void setCurrentToken(String mCurrentToken) {
		if (mId >= 0) {
			onSetStart();
			this.mCurrentToken = mCurrentToken;
			onSetEnd();
		}
	}

	public synchronized void setSalt(String mSalt) {
		if (mId >= 0) {
			onSetStart();
			this.mSalt = mSalt;
			onSetEnd();
		}
	}

	public synchronized void setAge(int mAge) {
		if (mId >= 0) {
			onSetStart();
			this.mAge = mAge;
			onSetEnd();
		}
	}

	public synchronized void setSax(int mSex) {
		if (mId >= 0) {
			onSetStart();
			this.mSex = mSex;
			onSetEnd();
		}
	}

	public synchronized void setLegal(int mLegal) {
		if (mId >= 0) {
			onSetStart();
			this.mLegal = mLegal;
			onSetEnd();
		}
	}

	public synchronized void setCountry(String mCountry) {
		if (mId >= 0) {
			onSetStart();
			this.mCountry = mCountry;
			onSetEnd();
		}
	}

	public synchronized void setIdCardType(int mIdCardType) {
		if (mId >= 0) {
			onSetStart();
			this.mIdCardType = mIdCardType;
			onSetEnd();
		}
	}

	public synchronized void setIdCardNum(String mIdCardNum) {
		if (mId >= 0) {
			onSetStart();
			this.mIdCardNum = mIdCardNum;
			onSetEnd();
		}
	}

	public synchronized void setIdCardName(String mIdCardName) {
		if (mId >= 0) {
			onSetStart();
			this.mIdCardName = mIdCardName;
			onSetEnd();
		}
	}

	public synchronized void setIdCardIconUri(String mIdCardIconUri) {
		if (mId >= 0) {
			onSetStart();
			this.mIdCardIconUri = mIdCardIconUri;
			onSetEnd();
		}
	}

	public synchronized void setIdCardIconUriLocal(String mIdCardIconUriLocal) {
		if (mId >= 0) {
			onSetStart();
			this.mIdCardIconUriLocal = mIdCardIconUriLocal;
			onSetEnd();
		}
	}

	public synchronized void setGuideCardNum(String mGuideCardNum) {
		if (mId >= 0) {
			onSetStart();
			this.mGuideCardNum = mGuideCardNum;
			onSetEnd();
		}
	}

	public synchronized void setGuideCardName(String mGuideCardName) {
		if (mId >= 0) {
			onSetStart();
			this.mGuideCardName = mGuideCardName;
			onSetEnd();
		}
	}

	public synchronized void setGuideCardUri(String mGuideCardUri) {
		if (mId >= 0) {
			onSetStart();
			this.mGuideCardUri = mGuideCardUri;
			onSetEnd();
		}
	}

	public synchronized void setGuideCardUriLocal(String mGuideCardUriLocal) {
		if (mId >= 0) {
			onSetStart();
			this.mGuideCardUriLocal = mGuideCardUriLocal;
			onSetEnd();
		}
	}

	public synchronized void setPassPortNum(String mPassPortNum) {
		if (mId >= 0) {
			onSetStart();
			this.mPassPortNum = mPassPortNum;
			onSetEnd();
		}
	}

	public synchronized void setPassPortName(String mPassPortName) {
		if (mId >= 0) {
			onSetStart();
			this.mPassPortName = mPassPortName;
			onSetEnd();
		}
	}

	public synchronized void setPassPortIconUri(String mPassPortIconUri) {
		if (mId >= 0) {
			onSetStart();
			this.mPassPortIconUri = mPassPortIconUri;
			onSetEnd();
		}
	}

	public synchronized void setPassPortIconUriLocal(String mPassPortIconUriLocal) {
		if (mId >= 0) {
			onSetStart();
			this.mPassPortIconUriLocal = mPassPortIconUriLocal;
			onSetEnd();
		}
	}

	public synchronized void setLastLoginTime(long mLastLoginTime) {
		if (mId >= 0) {
			onSetStart();
			this.mLastLoginTime = mLastLoginTime;
			onSetEnd();
		}
	}

	public synchronized void setCreateAt(long mCreateAt) {
		if (mId >= 0) {
			onSetStart();
			this.mCreateAt = mCreateAt;
			onSetEnd();
		}
	}

	public synchronized void setLabels(String mLabels) {
		if (mId >= 0) {
			onSetStart();
			this.mLabels = mLabels;
			onSetEnd();
		}
	}

	public synchronized void setImpressions(String mImpressions) {
		if (mId >= 0) {
			onSetStart();
			this.mImpressions = mImpressions;
			onSetEnd();
		}
	}

	public synchronized void setSearchKey(String mSearchKey) {
		if (mId >= 0) {
			onSetStart();
			this.mSearchKey = mSearchKey;
			onSetEnd();
		}
	}

	public synchronized void setSign(String sign) {
		if (mId >= 0) {
			onSetStart();
			this.mSign = sign;
			onSetEnd();
		}
	}

	/**
	 * onGet and onSetStart are empty hooks called around every getter and setter.
	 */
	private void onGet() {
	}
	private void onSetStart() {
	}
	/**
	 * Bumps the version and flags a push even when mId is 0, but only queues the mirror and
	 * provider write when mId is above zero. Removing pending 1001 first collapses a burst of
	 * setters into one provider write: three setters before the handler runs leave three 1002
	 * messages but a single 1001.
	 */
	private void onSetEnd() {
		sCurrentVersion++;
		sNeedPush = true;
		if (mId > 0) {
			mHandler.sendEmptyMessage(1002);
			mHandler.removeMessages(1001);
			mHandler.sendEmptyMessage(1001);
		}
	}

	/**
	 * Reads the first row of the settings table; returns -1 when the query yields no cursor or no
	 * rows.
	 */
	public long getRecoredUserId() {
		long id = -1;
		ContentResolver resolver = mContext.getContentResolver();
		String[] fields = { "_current_user_id" };
		String uriString = "content://net.calviza.taldevel.provider.AUTHORITIES/settings";
		Cursor cursor = resolver.query(Uri.parse(uriString), fields, null, null,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex("_current_user_id");
			id = cursor.getInt(index);
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			id = -1;
		}
		return id;
	}

	/**
	 * True only when the user's row exists and its _status equals 3, the value login writes;
	 * logout writes 1, which makes this false.
	 */
	public boolean isLastOnlineUserId(long userId) {
		ContentResolver resolver = mContext.getContentResolver();
		String[] fields = { "_status" };
		String where = "_id=?";
		String[] args = { userId + "" };
		String uriString = "content://net.calviza.taldevel.provider.AUTHORITIES/users";
		Cursor cursor = resolver.query(Uri.parse(uriString), fields, where,
				args, null);
		boolean ret = false;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex("_status");
			int status = cursor.getInt(index);
			cursor.close();
			ret = (status == 3);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns null when the user has no row.
	 */
	public String getUserToken(long userId) {
		String token = null;
		ContentResolver resolver = mContext.getContentResolver();
		String[] fields = { "_current_token" };
		String where = "_id=?";
		String[] args = { userId + "" };
		String uriString = "content://net.calviza.taldevel.provider.AUTHORITIES/users";
		Cursor cursor = resolver.query(Uri.parse(uriString), fields, where,
				args, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex("_current_token");
			token = cursor.getString(index);
		}
		if (cursor != null) {
			cursor.close();
		}
		return token;
	}

	/**
	 * Watches the settings id URI and its descendants, with callbacks delivered on the background
	 * looper.
	 */
	private void observeCurrentUserIdChanged() {
		Uri uri = Uri.parse("content://net.calviza.taldevel.provider.AUTHORITIES/settings");
		Uri uriWithId = Uri.withAppendedPath(uri, "_current_user_id");
		mContext.getContentResolver().registerContentObserver(uriWithId, true,
				new ContentObserver(new Handler(BackgroundWorker.getLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						Debuger.logD("current user id changed");
						String[] fields = { "_current_user_id" };
						ContentResolver resolver = TaldeVel.getInstance()
								.getApplicationContext().getContentResolver();
						String uriString = "content://net.calviza.taldevel.provider.AUTHORITIES/settings";
						Cursor cursor = resolver.query(Uri.parse(uriString),
								fields, null, null, null);
						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							int index = cursor
									.getColumnIndex("_current_user_id");
							int userId = cursor.getInt(index);
							// Non-positive ids and the id already loaded are ignored, so this
							// observer only ever triggers a fresh load for a different positive
							// id.
							if (userId > 0 && userId != mId) {
								onCurrentUserIdChanged(userId);
							}
							cursor.close();
						}
						if (cursor != null) {
							cursor.close();
						}
					}
				});
	}

	/**
	 * Any change under the users table reloads with both flags false, so only the version
	 * comparison runs and no login callback is sent.
	 */
	private void observeCurrentUserInfosChanged() {
		Uri uri = Uri.parse("content://net.calviza.taldevel.provider.AUTHORITIES/users");
		mContext.getContentResolver().registerContentObserver(uri, true,
				new ContentObserver(new Handler(BackgroundWorker.getLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						queryOutUserInfos(false, false);
					}
				});
	}

	/**
	 * A positive id triggers a full load with login notification; anything else clears the fields.
	 */
	private void onCurrentUserIdChanged(int userId) {
		mId = userId;
		if (mId > 0) {
			queryOutUserInfos(true, true);
		} else {
			reset();
		}
	}

	/**
	 * The observer is registered before the id is read, so a settings change made in between still
	 * reaches onChange.
	 */
	private void init() {
		observeCurrentUserIdChanged();
		mId = getRecoredUserId();
		if (mId < 0) {
			reset();
		} else {
			// A recorded user whose row is not in the logged-in state keeps default fields and
			// sHasUserLogin stays false.
			if (isLastOnlineUserId(mId)) {
				queryOutUserInfos(true, true);
			} else {
				Debuger.logW(TAG, "CurrentUserId=" + mId + ", but not login");
			}
			// Registration with GoRoute is posted to the BackgroundWorker handler, so it runs on
			// that thread, and only when a user id is recorded.
			BackgroundWorker.getHandler().post(new Runnable() {
				public void run() {
					GoRoute.getsInstance(mContext).registerSyncNeedListener(
							CurrentUserInfos.this);
				}
			});
		}
	}

	/**
	 * Skipped when already logged in, and, unless force is set, when GoRoute reports offline. The
	 * stored token goes to checkToken; a response status of 1 replays login with null phone and
	 * nickname, so those columns keep their stored values. A missing status falls back to a value
	 * other than 1, and errors are ignored, so either way nothing changes.
	 */
	private void tryLoginBackground(final long userId, final boolean force) {
		if (!sHasUserLogin
				&& (force || GoRoute.getsInstance(mContext).isOnline())) {
			String url = Const.HOST_URL_CONTACT + "checkToken";
			final String token = getUserToken(userId);
			GoJsonRequest request = new GoJsonRequest(url) {
				@Override
				protected void onJsonError(GoRequestError err) {
				}
				@Override
				protected void onJsonResponse(JSONObject response) {
					int status = response.optInt("status", 10035);
					if (status == 1) {
						login(userId, null, null, token);
					}
				}
			};
			request.addParam("token", token);
			request.addParam("userId", userId);
			request.perform();
		}
	}

	/**
	 * Synchronized on the instance, so it cannot interleave with setters. Passing null fields asks
	 * the provider for all columns of the row whose _id is mId, and each one is copied into its
	 * field.
	 */
	private synchronized boolean queryOutUserInfos(boolean isFisrtTime,
			boolean isQueryAferLogin) {
		boolean ret = false;

		sReady = false;
		String[] fields = null;
		String where = "_id=?";
		String[] args = { mId + "" };
		String uriString = "content://net.calviza.taldevel.provider.AUTHORITIES/users";
		Cursor cursor = mContext.getContentResolver().query(Uri.parse(uriString),
				fields, where, args, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int index;
			index = cursor.getColumnIndex("_id");
			mId = cursor.getInt(index);
			index = cursor.getColumnIndex("_phone");
			mPhone = cursor.getString(index);
			index = cursor.getColumnIndex("_nice_name");
			mNickName = cursor.getString(index);
			index = cursor.getColumnIndex("_really_name");
			mReallyName = cursor.getString(index);
			index = cursor.getColumnIndex("_sign");
			mSign = cursor.getString(index);
			index = cursor.getColumnIndex("_password");
			mPassword = cursor.getString(index);
			index = cursor.getColumnIndex("_type");
			mType = cursor.getInt(index);
			index = cursor.getColumnIndex("_icon_uri");
			mUserIconUri = cursor.getString(index);
			index = cursor.getColumnIndex("_icon_uri_local");
			mUserIconUriLocal = cursor.getString(index);
			index = cursor.getColumnIndex("_status");
			mStatus = cursor.getInt(index);
			index = cursor.getColumnIndex("_current_token");
			mCurrentToken = cursor.getString(index);
			index = cursor.getColumnIndex("_salt");
			mSalt = cursor.getString(index);
			index = cursor.getColumnIndex("_age");
			mAge = cursor.getInt(index);
			index = cursor.getColumnIndex("_sax");
			mSex = cursor.getInt(index);
			index = cursor.getColumnIndex("_legal");
			mLegal = cursor.getInt(index);
			index = cursor.getColumnIndex("_country");
			mCountry = cursor.getString(index);
			index = cursor.getColumnIndex("_id_card_type");
			mIdCardType = cursor.getInt(index);
			index = cursor.getColumnIndex("_id_card_num");
			mIdCardNum = cursor.getString(index);
			index = cursor.getColumnIndex("_id_card_name");
			mIdCardName = cursor.getString(index);
			index = cursor.getColumnIndex("_id_card_icon_uri");
			mIdCardIconUri = cursor.getString(index);
			index = cursor
					.getColumnIndex("_id_card_icon_uri_local");
			mIdCardIconUriLocal = cursor.getString(index);
			index = cursor.getColumnIndex("_guide_card_num");
			mGuideCardNum = cursor.getString(index);
			index = cursor.getColumnIndex("_guide_card_name");
			mGuideCardName = cursor.getString(index);
			index = cursor.getColumnIndex("_guide_card_icon_uri");
			mGuideCardUri = cursor.getString(index);
			index = cursor
					.getColumnIndex("_guide_card_icon_uri_local");
			mGuideCardUriLocal = cursor.getString(index);
			index = cursor.getColumnIndex("_passport_card_num");
			mPassPortNum = cursor.getString(index);
			index = cursor.getColumnIndex("_passport_card_name");
			mPassPortName = cursor.getString(index);
			index = cursor
					.getColumnIndex("_passport_card_icon_uri");
			mPassPortIconUri = cursor.getString(index);
			index = cursor
					.getColumnIndex("_passport_card_icon_uri_local");
			mPassPortIconUriLocal = cursor.getString(index);
			index = cursor.getColumnIndex("_last_login_time");
			mLastLoginTime = cursor.getLong(index);
			index = cursor.getColumnIndex("_create_at");
			mCreateAt = cursor.getLong(index);
			index = cursor.getColumnIndex("_labels");
			mLabels = cursor.getString(index);
			index = cursor.getColumnIndex("_impressions");
			mImpressions = cursor.getString(index);
			index = cursor.getColumnIndex("_search_key");
			mSearchKey = cursor.getString(index);
			index = cursor.getColumnIndex("_version");
			mVersion = cursor.getLong(index);
			index = cursor.getColumnIndex("_runtime_version");
			mRunTimeVersion = cursor.getLong(index);

			// On the first load the row's version is adopted outright. Later loads compare: a
			// newer row is adopted and mirrored; an older row is rewritten. Example:
			// sCurrentVersion 7 and row _version 5 queue 1001, which stores the just-loaded row
			// values back with _version 7.
			if (isFisrtTime) {
				sCurrentVersion = mVersion;
				mHandler.removeMessages(1002);
				mHandler.sendEmptyMessage(1002);
			} else {
				if (mVersion > sCurrentVersion) {
					sCurrentVersion = mVersion;
					mHandler.removeMessages(1002);
					mHandler.sendEmptyMessage(1002);
				} else if (mVersion < sCurrentVersion) {
					mHandler.removeMessages(1001);
					mHandler.sendEmptyMessage(1001);
				}
			}
			sReady = true;

			// Only loads that follow a login mark the user logged in and call
			// onUserLoginCompleted; cleared references are pruned afterwards, as in the 1002
			// handler.
			if (isQueryAferLogin) {
				sHasUserLogin = true;
				synchronized (mListeners) {
					ArrayList<WeakReference<OnUserInfosChangedListener>> mDels = new ArrayList<WeakReference<OnUserInfosChangedListener>>();
					for (WeakReference<OnUserInfosChangedListener> ref : mListeners) {
						OnUserInfosChangedListener listener = ref.get();
						if (listener != null) {
							Debuger.logD(TAG,
									"class onUserLoginCompleted:"
											+ listener.getClass().getName());
							listener.onUserLoginCompleted();
						} else {
							mDels.add(ref);
						}
					}
					for (WeakReference<OnUserInfosChangedListener> ref : mDels) {
						mListeners.remove(ref);
					}
				}
			}

			cursor.close();
			cursor = null;

			ret = true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;

			// no row yet: retry the query on the handler
			Message msg = new Message();
			msg.what = 1003;
			// The flags ride in arg1 and arg2 so the 1003 handler can repeat the same kind of
			// load; the retry is queued without delay and repeats until a row appears.
			msg.arg1 = (isFisrtTime ? 1 : 0);
			msg.arg2 = (isQueryAferLogin ? 1 : 0);
			mHandler.sendMessage(msg);

			ret = false;
		}
		return ret;
	}

	/**
	 * Clears the profile fields and the login flag; mId, mSign, sCurrentVersion and mIsSynced keep
	 * their values, and mIdCardType returns to 1, its starting value.
	 */
	private void reset() {
		sHasUserLogin = false;

		sReady = false;
		mPhone = null;
		mNickName = null;
		mReallyName = null;
		mPassword = null;
		mType = 0;
		mUserIconUri = null;
		mUserIconUriLocal = null;
		mStatus = 0;
		mCurrentToken = null;
		mSalt = null;
		mAge = 0;
		mSex = 0;
		mLegal = 0;
		mCountry = null;
		mIdCardType = 1;
		mIdCardNum = null;
		mIdCardName = null;
		mIdCardIconUri = null;
		mIdCardIconUriLocal = null;
		mGuideCardNum = null;
		mGuideCardName = null;
		mGuideCardUri = null;
		mGuideCardUriLocal = null;
		mPassPortNum = null;
		mPassPortName = null;
		mPassPortIconUri = null;
		mPassPortIconUriLocal = null;
		mLastLoginTime = -1;
		mCreateAt = -1;
		mLabels = null;
		mImpressions = null;
		mSearchKey = null;
		mVersion = -1;
		mRunTimeVersion = -1;

		sReady = true;
	}

	/**
	 * Writes the profile fields to the row whose _id is mId; _version comes from sCurrentVersion,
	 * not mVersion, so the stored version matches the local edit counter.
	 */
	private void updateUserInfosToProvider() {
		ContentValues values = new ContentValues();
		String where = "_id=?";
		String[] args = { mId + "" };
		values.put("_phone", mPhone);
		values.put("_nice_name", mNickName);
		values.put("_really_name", mReallyName);
		values.put("_sign", mSign);
		values.put("_password", mPassword);
		values.put("_type", mType);
		values.put("_icon_uri", mUserIconUri);
		values.put("_icon_uri_local", mUserIconUriLocal);
		values.put("_status", mStatus);
		values.put("_current_token", mCurrentToken);
		values.put("_salt", mSalt);
		values.put("_age", mAge);
		values.put("_sax", mSex);
		values.put("_legal", mLegal);
		values.put("_country", mCountry);
		values.put("_id_card_type", mIdCardType);
		values.put("_id_card_num", mIdCardNum);
		values.put("_id_card_name", mIdCardName);
		values.put("_id_card_icon_uri", mIdCardIconUri);
		values.put("_id_card_icon_uri_local", mIdCardIconUriLocal);
		values.put("_guide_card_num", mGuideCardNum);
		values.put("_guide_card_name", mGuideCardName);
		values.put("_guide_card_icon_uri", mGuideCardUri);
		values.put("_guide_card_icon_uri_local", mGuideCardUriLocal);
		values.put("_passport_card_num", mPassPortNum);
		values.put("_passport_card_name", mPassPortName);
		values.put("_passport_card_icon_uri", mPassPortIconUri);
		values.put("_passport_card_icon_uri_local",
				mPassPortIconUriLocal);
		values.put("_last_login_time", mLastLoginTime);
		values.put("_create_at", mCreateAt);
		values.put("_labels", mLabels);
		values.put("_impressions", mImpressions);
		values.put("_search_key", mSearchKey);
		values.put("_version", sCurrentVersion);
		values.put("_runtime_version", mRunTimeVersion);

		String uriString = "content://net.calviza.taldevel.provider.AUTHORITIES/users";
		mContext.getContentResolver().update(Uri.parse(uriString), values,where, args);
	}

	/**
	 * Static list of weak references: a listener that its owner stops referencing is dropped
	 * silently, so callers must hold their own strong reference.
	 */
	private static Vector<WeakReference<OnUserInfosChangedListener>> mListeners = new Vector<WeakReference<OnUserInfosChangedListener>>();
	public interface OnUserInfosChangedListener {
		void onUserLoginCompleted();
		void onChange();
	}
	/**
	 * Null is ignored; registering the same listener twice adds two references and so produces two
	 * callbacks per event.
	 */
	public synchronized void registerOnUserInfosChangedListener(
			OnUserInfosChangedListener listener) {
		if (listener != null) {
			WeakReference<OnUserInfosChangedListener> ref = new WeakReference<OnUserInfosChangedListener>(
					listener);
			synchronized (mListeners) {
				mListeners.add(ref);
				Debuger.logD(TAG, "add listener:" + listener.getClass().getName());
			}
		}
	}
	/**
	 * Removes every reference to this listener, compared by identity, and also prunes references
	 * that have been cleared.
	 */
	public synchronized void unregisterOnUserInfosChangedListener(
			OnUserInfosChangedListener listener) {
		synchronized (mListeners) {
			ArrayList<WeakReference<OnUserInfosChangedListener>> mDels = new ArrayList<WeakReference<OnUserInfosChangedListener>>();
			for (WeakReference<OnUserInfosChangedListener> ref : mListeners) {
				OnUserInfosChangedListener obj = ref.get();
				if (obj == null || obj == listener) {
					mDels.add(ref);
				}
			}
			for (WeakReference<OnUserInfosChangedListener> ref : mDels) {
				mListeners.remove(ref);
			}
		}
	}
	/**
	 * Marks the row with _status 1, clears fields and cancels a queued sync. The settings id is
	 * left in place, so the next init finds the user but not in the logged-in state. The queued
	 * 1002 runs with the cleared fields, storing empty strings in MemberInfoDao for this mId.
	 */
	public void logout() {
		ContentResolver resolver = TaldeVel.getInstance().getApplicationContext().getContentResolver();
		ContentValues values = new ContentValues();
		String uriString = "content://net.calviza.taldevel.provider.AUTHORITIES/users";
		String where = "_id=" + mId;
		values.put("_status", 1);
		resolver.update(Uri.parse(uriString), values, where, null);
		reset();
		sHasUserLogin = false;
		mHandler.removeMessages(1006);
		mHandler.sendEmptyMessage(1002);
	}
	/**
	 * Negative ids are ignored. An existing row gets the new token, _status 3 and _version one
	 * higher; a missing row is inserted with _version 0. Phone and nickname are only written when
	 * non-null.
	 */
	public void login(long userId, String phone, String nickName, String token) {
		if (userId >= 0) {
			sLogging = true;
			ContentResolver resolver = TaldeVel.getInstance()
					.getApplicationContext().getContentResolver();
			String[] fields = { "_version" };
			String where = "_id=" + userId;
			String uriString = "content://net.calviza.taldevel.provider.AUTHORITIES/users";
			Cursor cursor = resolver.query(Uri.parse(uriString), fields, where,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ContentValues values = new ContentValues();
				int index = cursor.getColumnIndex("_version");
				long version = cursor.getInt(index);
				if (phone != null) {
					values.put("_phone", phone);
				}
				if (nickName != null) {
					values.put("_nice_name", nickName);
				}
				values.put("_current_token", token);
				values.put("_status", 3);
				values.put("_version", version + 1);
				resolver.update(Uri.parse(uriString), values, where, null);
			} else {
				ContentValues values = new ContentValues();
				values.put("_id", userId);
				if (phone != null) {
					values.put("_phone", phone);
				}
				if (nickName != null) {
					values.put("_nice_name", nickName);
				}
				values.put("_status", 3);
				values.put("_current_token", token);
				values.put("_version", 0);
				resolver.insert(Uri.parse(uriString), values);
			}
			if (cursor != null) {
				cursor.close();
			}

			// The settings row is updated by matching its previous id, or inserted when the table
			// is empty; this write is what the settings observer watches.
			String[] fs = { "_current_user_id" };
			String path = "content://net.calviza.taldevel.provider.AUTHORITIES/settings";
			Cursor c = resolver.query(Uri.parse(path), fs, null, null, null);
			ContentValues vs = new ContentValues();
			vs.put("_current_user_id", userId);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				int index = c.getColumnIndex("_current_user_id");
				int raw = c.getInt(index);
				resolver.update(Uri.parse(path), vs,
						"_current_user_id=" + raw, null);
			} else {
				resolver.insert(Uri.parse(path), vs);
			}
			if (c != null) {
				c.close();
			}

			// mId changes only after both provider writes, and the 1005 load then reads the row
			// just written and fires onUserLoginCompleted.
			mId = userId;

			sReady = false;
			sLogging = false;
			mHandler.sendEmptyMessage(1005);

			reportAfterRegister();
		}
	}

	/**
	 * Uploads device details once per install: the flag is set only on a status-1 response, so a
	 * failed upload is retried on the next login.
	 */
	private void reportAfterRegister() {
		boolean isReported = RunTimeArgs
				.isReportedAfterRegister(mContext);
		if (!isReported) {
			String api = Const.HOST_URL_BASE + "apis/mac-upload";
			GoJsonRequest request = new GoJsonRequest(api) {
				@Override
				protected void onJsonResponse(JSONObject response) {
					int status = response.optInt("status", 0);
					if (status == 1) {
						RunTimeArgs.setReportedAfterRegister(
								CurrentUserInfos.this.mContext, true);
					}
				}
				@Override
				protected void onJsonError(GoRequestError err) {
				}
			};
			request.addParam("userId",
					CurrentUserInfos.getInstance().getId());
			request.addParam("mac",
					SystemUtil.getMacAddr());
			request.addParam("channelId", 1000);
			request.addParam("type", 1);
			request.addParam("imei",
					SystemUtil.getIMEI(mContext));
			request.addParam(
					"systemVersionName",
					SystemUtil.getSystemVersionName());
			request.addParam(
					"systemVersionCode",
					SystemUtil.getSystemVersionCode());
			request.addParam(
					"phoneModel",
					SystemUtil.getPhoneMobile());
			request.perform();
		}
	}

	/**
	 * Queues a sync round; the handler runs it only if a user is logged in.
	 */
	@Override
	public void syncBeforeOnLine() {
		mHandler.sendEmptyMessage(1006);
	}

	/**
	 * Cancels a queued round; a request already in flight still completes.
	 */
	@Override
	public void syncAfterOffLine() {
		mHandler.removeMessages(1006);
	}

	/**
	 * One sync round runs sync, then getUpdateTime, then onGetLastSyncTime, which leads to a push
	 * or a pull and finally to onSyncSuccess or onSyncFailed. mSyncing blocks overlapping rounds
	 * and is cleared only by those two methods, so every path must end in one of them.
	 */
	public class UserInfoSync {
		private boolean mSyncing = false;
		private Context mContext = null;
		UserInfoSync(Context cxt) {
			mContext = cxt;
		}
		/**
		 * JSON keys used by the server for each profile field.
		 */
		static final String ID = "userId";
		static final String PHONE = "mobile";
		static final String REALLY_NAME = "username";
		static final String TOKEN = "token";
		static final String AGE = "age";
		static final String LEGAL = "status";
		static final String SEX = "sex";
		static final String SIGN_NAME = "signName";
		static final String ICON_URI = "img";
		static final String NICK_NAME = "nick";
		static final String VERSION = "updateTime";
		static final String LABELS = "label";
		static final String IMPRESSIONS = "impressions";
		static final String CREATE_AT = "createAt";
		static final String COUNTRY = "country";
		static final String ID_CARD_TYPE = "type";
		static final String ID_CARD_NUM = "idCard";
		static final String GUIDE_CARD_NUM = "guidCard";
		static final String PASSPORT_CARD_NUM = "passport";
		static final String GUIDE_CARD_ICON_URI = "guidCardImg";
		static final String PASSPORT_CARD_ICON_URI = "passportImg";
		static final String ID_CARD_ICON_URI = "idCardImg";

		/**
		 * Applies the pulled server data locally and schedules the db update.
		 */
		public void applyPullData(JSONObject data) {
			// Missing keys fall back to empty strings or zeros, with status defaulting to 1. A
			// non-numeric update time throws from Long.valueOf; the fields already assigned keep
			// their new values, the nickname is not applied and no messages are posted. The queued
			// 1001 stores _version from sCurrentVersion, not the pulled mVersion.
			try {
				mUserIconUri = data.optString(ICON_URI, "");
				mSign = data.optString(SIGN_NAME, "");
				mReallyName = data.optString(REALLY_NAME, "");
				mPhone = data.optString(PHONE, "");
				mAge = data.optInt(AGE, 0);
				mSex = data.optInt(SEX, 0);
				mLegal = data.optInt(LEGAL, 1);
				mCountry = data.optString(COUNTRY, "");
				mType = data.optInt(ID_CARD_TYPE, 1);
				mIdCardType = data.optInt(ID_CARD_TYPE, 1);
				mIdCardNum = data.optString(ID_CARD_NUM, "");
				mIdCardIconUri = data.optString(ID_CARD_ICON_URI, "");
				mGuideCardNum = data.optString(GUIDE_CARD_NUM, "");
				mGuideCardUri = data.optString(GUIDE_CARD_ICON_URI, "");
				mPassPortNum = data.optString(PASSPORT_CARD_NUM, "");
				mPassPortIconUri = data.optString(PASSPORT_CARD_ICON_URI, "");
				mCreateAt = data.optLong(CREATE_AT, 0);
				mLabels = data.optString(LABELS, "");
				mImpressions = data.optString(IMPRESSIONS, "");
				mVersion = Long.valueOf(data.optString(VERSION, "0"));
				mNickName = data.optString(NICK_NAME, "");

				// Both messages run in order on the handler: first the mirror and listener notice,
				// then the provider write.
				mHandler.sendEmptyMessage(1002);
				mHandler.sendEmptyMessage(1001);

			} catch (Exception e) {
				e.printStackTrace();
				Debuger.logW(TAG,
						"sync user infos applyPullData got exception !!!");
			}
		}
		/**
		 * On any JSON error it reports the round as failed and returns null.
		 */
		public JSONObject generatePushData() {
			JSONObject data = null;
			try {
				data = new JSONObject();
				data.put(ICON_URI, mUserIconUri);
				data.put(ID, mId);
				data.put(NICK_NAME, mNickName);
				data.put(SIGN_NAME, mSign);
				data.put(REALLY_NAME, mReallyName);
				data.put(AGE, mAge);
				data.put(SEX, mSex);
				data.put(LEGAL, mLegal);
				data.put(COUNTRY, mCountry);
				data.put(ID_CARD_TYPE, mIdCardType);
				data.put(ID_CARD_NUM, mIdCardNum);
				data.put(ID_CARD_ICON_URI, mIdCardIconUri);
				data.put(GUIDE_CARD_NUM, mGuideCardNum);
				data.put(GUIDE_CARD_ICON_URI, mGuideCardUri);
				data.put(PASSPORT_CARD_NUM, mPassPortNum);
				data.put(PASSPORT_CARD_ICON_URI, mPassPortIconUri);
				data.put(CREATE_AT, mCreateAt);
				data.put(LABELS, mLabels);
				data.put(IMPRESSIONS, mImpressions);
				data.put(VERSION, mVersion);

				// The token travels inside the JSON body because the push sends JSON params rather
				// than form params.
				data.put(TOKEN, mCurrentToken);
			} catch (Exception e) {
				e.printStackTrace();
				onSyncFailed();
				Debuger.logW(TAG,
						"sync user infos generatePushData got exception !!!");
				data = null;
			}
			return data;
		}
		/**
		 * Ignored while a round is running; otherwise it asks the server for its last update time
		 * with the user id and token.
		 */
		public void sync() {
			if (!mSyncing) {
				mSyncing = true;
				Debuger.logD("GoSync", "user info start sync");
				String api = "getUpdateTime";
				String url = SYNC_PRE + api;
				GoJsonRequest request = new GoJsonRequest(url) {
					@Override
					protected void onJsonError(GoRequestError error) {
						Debuger.logD("GoJsonRequest", "get sync time onError:" + error);
						onSyncFailed();
					}
					@Override
					protected void onJsonResponse(JSONObject response) {
						Debuger.logD("GoJsonRequest", "get sync time Response:" + response);
						onGetLastSyncTime(response);
					}
				};
				request.addParam("userId", mId);
				request.addParam("token", mCurrentToken);
				request.perform();
			}
		}
		/**
		 * Example: server time 50 with mVersion 60 and sNeedPush set pushes; the same times
		 * without sNeedPush end as success; server time 70, or 0, pulls. A status other than 1, or
		 * any missing key, ends the round as failed.
		 */
		void onGetLastSyncTime(JSONObject data) {
			try {
				int status = data.getInt("status");
				if (status == 1) {
					JSONArray array = data.getJSONArray("item");
					JSONObject object = (JSONObject) array.get(0);
					long time = object.getLong("time");
					Debuger.logD(TAG, "lastSyncTime=" + time + " mVersion=" + mVersion);
					if (time <= mVersion && time > 0) {
						if (sNeedPush) {
							sNeedPush = false;
							pushData();
						} else {
							onSyncSuccess();
						}
					} else {
						pullData();
					}
				} else {
					onSyncFailed();
					Debuger.logW(TAG, "getLastSyncTime server error !!!");
				}
			} catch (Exception e) {
				onSyncFailed();
				e.printStackTrace();
			}
		}
		/**
		 * On success the server's updateTime becomes mVersion; sCurrentVersion and the provider
		 * row are not touched here. Any failure raises sNeedPush again so the next round retries
		 * the push.
		 */
		void pushData() {
			Debuger.logD(TAG, "pushData");
			String api = "updateUserInfo";
			String url = SYNC_PRE + api;
			GoJsonRequest request = new GoJsonRequest(url) {
				@Override
				protected void onJsonError(GoRequestError error) {
					Debuger.logD("GoJsonRequest", "push onError:" + error);
					sNeedPush = true;
					onSyncFailed();
				}
				@Override
				protected void onJsonResponse(JSONObject response) {
					Debuger.logD("GoJsonRequest", "push Response:" + response);
					try {
						int status = response.getInt("status");
						if (status == 1) {
							JSONArray array = response
									.getJSONArray("item");
							JSONObject object = (JSONObject) array.get(0);
							mVersion = Long.valueOf(object.optString(VERSION,
									"0"));
							onSyncSuccess();
						} else {
							sNeedPush = true;
							Debuger.logW("GoJsonRequest", "pushData server error !!!");
							throw new Exception("pushData server error !!!");
						}
					} catch (Exception e) {
						e.printStackTrace();
						onSyncFailed();
					}
				}
			};
			request.setJsonParams(generatePushData());
			request.perform();
		}
		/**
		 * Fetches the server profile; applyPullData copies it in and queues the local writes
		 * before the round is marked successful.
		 */
		void pullData() {
			Debuger.logD(TAG, "pullData");
			String api = "queryUserInfo";
			String url = SYNC_PRE + api;
			GoJsonRequest request = new GoJsonRequest(url) {
				@Override
				protected void onJsonError(GoRequestError error) {
					Debuger.logD("GoJsonRequest", "pull onError:" + error);
					onSyncFailed();
				}
				@Override
				protected void onJsonResponse(JSONObject response) {
					Debuger.logD("GoJsonRequest", "pull Response:" + response);
					try {
						int status = response.getInt("status");
						if (status == 1) {
							JSONArray array = response
									.getJSONArray("item");
							JSONObject object = (JSONObject) array.get(0);
							applyPullData(object);
							onSyncSuccess();
						} else {
							Debuger.logW("GoJsonRequest", "pullData server error !!!");
							throw new Exception("pullData server error !!!");
						}
					} catch (Exception e) {
						onSyncFailed();
						e.printStackTrace();
					}
				}
			};
			request.addParam("userId", mId);
			request.addParam("token", mCurrentToken);
			request.perform();
		}

		/**
		 * Reports the outcome to GoRoute and drops any queued sync message so a finished round is
		 * not repeated at once.
		 */
		private void onSyncSuccess() {
			mSyncing = false;
			GoRoute.getsInstance(mContext).onRunTimeInfosSynced(mId, 1, 0);
			mHandler.removeMessages(1006);
			mIsSynced = true;
		}
		/**
		 * Reports failure with a different last argument; a queued sync message is left in place,
		 * so a pending retry still runs.
		 */
		private void onSyncFailed() {
			mSyncing = false;
			GoRoute.getsInstance(mContext).onRunTimeInfosSynced(mId, 1, 2);
			mIsSynced = false;
		}
		/**
		 * Base URL that each sync API name is appended to, fixed when UserInfoSync is constructed.
		 */
		String SYNC_PRE = Const.HOST_URL_CONTACT;
	}

}

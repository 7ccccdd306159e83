/*
 * Displays one journey of the signed-in user, looked up by the ID in the launching intent. The
 * journey is read from the local JourneyDao first. If it is absent, a progress dialog is shown and
 * the journey is fetched from the server. It is then decoded and written to the local tables on a
 * background thread, re-read on the main thread and added below the header. The whole layout is
 * built in code, with the header height scaled from the screen size. A collect button in the
 * header marks a stored journey as shown and pushes journeys to the server.
 */
package net.calviza.taldevel.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.JourneySyncWorker;
import net.calviza.taldevel.dao.JourneyDao;
import net.calviza.taldevel.dao.JourneyDetailDao;
import net.calviza.taldevel.db.JourneyDetailTable;
import net.calviza.taldevel.db.JourneyTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.gohttp.GZIPUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;
import net.calviza.taldevel.widget.Journey;
import net.calviza.taldevel.widget.JourneyView2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据行程ID显示行程内容
 * 
 * 目前只支持当前用户的行程。
 */
public class JourneyShowActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 保存的Bundle数据中的key，用来存放需要显示的行程ID
	 */
	public static final String KEY_JOURNEY_ID = "_bundle_key_journey_id";

	/**
	 * 要显示的行程的行程ID
	 */
	private String mJourneyId = null;

	private Intent mIntent = null;
	/**
	 * 存放解析到的行程对象
	 */
	private Journey mJourney = null;
	/**
	 * 显示行程内容的控件
	 */
	private JourneyView2 mJourneyView = null;
	/**
	 * 当前登录用户信息
	 */
	private CurrentUserInfos mUserInfos = null;

	/**
	 * 显示下载时的进度框
	 */
	private GoProgressDialog mProgressDialog = null;

	/**
	 * 头部标题
	 */
	private TextView mHeadCenter = null;

	/**
	 * 存放当前用户ID
	 */
	private String mUid = "";
	
	/**
	 * 屏幕分辨率的高、宽
	 */
	private int mScreenHeight = 0, mScreenWidth = 0;
	/**
	 * 比例换算宽、高
	 */
	private float mScaleWidth = 0.0f, mScaleHeight = 0.0f;
	/**
	 * 比例换算系数
	 * 
	 */
	private float mScale = 0.0f;
	/**
	 * 添加行程按钮
	 */
	private Button mAddBt = null;
	/**
	 * 基本布局
	 */
	private LinearLayout mBaseLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIntent = getIntent();
		mJourneyId = mIntent.getStringExtra(KEY_JOURNEY_ID);
		mUserInfos = CurrentUserInfos.getInstance(context);

		// 设置用户的ID
		mUid = "" + mUserInfos.getId();
		// 判断是否已经存在行程对象
		mJourney = JourneyDao.getInstance().getJourney(mUid, mJourneyId);
		// Only a missing journey triggers a download. The dialog and request start before the
		// layout exists, but every outcome is posted to the main looper, so it is handled only
		// after onCreate returns and setupViews has created mBaseLayout and mHeadCenter.
		if (null == mJourney) {
			// 先显示请稍候
			showProgress();
			// 如果为空则发送请求去下载行程。
			downloadTheJourney(mJourneyId);
		}

		// 分别获得屏幕的宽和高
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		// Scale factors are relative to a 1080x1920 design; a 720x1280 screen gives about 0.667
		// for both, so the 150-pixel header in setupViews becomes 100 pixels.
		mScaleWidth = mScreenWidth / 1080.0f;
		mScaleHeight = mScreenHeight / 1920.0f;
		mScale = (mScaleWidth < mScaleHeight ? mScaleWidth : mScaleHeight);

		setupViews();
	}

	/**
	 * 显示下载进度
	 */
	private void showProgress() {
		// The null check keeps repeated calls from stacking dialogs; hideProgress resets the
		// field, so a later call creates a fresh dialog.
		if (null == mProgressDialog) {
			mProgressDialog = new GoProgressDialog(JourneyShowActivity.this, false, false);
			mProgressDialog.setProgressText("请稍候...");
			mProgressDialog.show();
		}
	}

	/**
	 * 隐藏下载的进度
	 */
	private void hideProgress() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	/**
	 * 初始化界面控件
	 */
	private void setupViews() {

		mBaseLayout = new LinearLayout(this);
		LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mBaseLayout.setLayoutParams(baseParams);
		mBaseLayout.setOrientation(LinearLayout.VERTICAL);

		// getHeadView must run before the click listener below is attached, because it is what
		// assigns mAddBt.
		View titleView = getHeadView();
		LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (150 * mScaleHeight));
		titleView.setLayoutParams(headParams);

		mBaseLayout.addView(titleView);

		// 如果存在数据可以直接显示
		if (null != mJourney) {
			mJourneyView = new JourneyView2(this, mJourney);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			mJourneyView.setLayoutParams(params);

			mBaseLayout.addView(mJourneyView);
		}

		mAddBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets show to 1 on the local row for this user and journey, asks the sync worker
				// to push journeys to the server, then hides the button so it cannot be pressed
				// twice.
				if (null != mJourney && !Tools.isEmpty(mJourney.getmId())) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					HashMap<String, Object> args = new HashMap<String, Object>();
					params.put("show", 1);
					args.put("uid", mUid);
					args.put("journeyId", mJourney.getmId());

					JourneyDao.getInstance().update(params, args);
					// 更新至服务器上
					JourneySyncWorker.getInstance(JourneyShowActivity.this).pushJourneysToServer();

					ToastUtil.makeText("成功添加行程");
					mAddBt.setVisibility(View.GONE);
					mBaseLayout.postInvalidate();
				}
			}
		});
		
		
		//判断按钮的隐藏和显示
		
		mAddBt.setVisibility(View.GONE);
		// The button starts hidden and becomes visible only for a locally stored journey whose row
		// has show equal to 0. Downloaded journeys are stored with show set to 1, so they never
		// get the button.
		if(mJourney != null){
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("uid", mUid);
			where.put("journeyId", mJourney.getmId());
			JourneyTable  jt = (JourneyTable) JourneyDao.getInstance().queryForFirst(where);
			if(jt != null && jt.getShow() == 0){
				mAddBt.setVisibility(View.VISIBLE);
			}
		}
		

		setContentView(mBaseLayout);
	}

	public View getHeadView() {
		// The view is inflated without a parent, so the layout params set in setupViews decide its
		// size. The title is filled here only for a journey already stored locally.
		View view = LayoutInflater.from(this).inflate(R.layout.head_layout, null);
		ImageButton backImgBt = (ImageButton) view.findViewById(R.id.headLeftImage);
		mHeadCenter = (TextView) view.findViewById(R.id.headCenter);
		ImageButton btn = (ImageButton) view.findViewById(R.id.headRightImage);
		btn.setVisibility(View.GONE);
		mAddBt = (Button) view.findViewById(R.id.headRightOtherBn);

		if (null != mJourney)
			mHeadCenter.setText(mJourney.mName);
		mAddBt.setText(getString(R.string.collect));
		backImgBt.setOnClickListener(this);
		return view;
	}

	/**
	 * 通过行程ID下载行程
	 * 
	 * @param jeyId
	 */
	private void downloadTheJourney(String jeyId) {
		LinkedList<String> ids = new LinkedList<String>();
		ids.add(jeyId);
		// Requests the user's journey list with a one-element ID list. A status other than 1, a
		// malformed response or a request error all end in onDownFailed, which closes the
		// activity.
		String url = Const.HOST_URL_BASE + "journey/getUserJourneyList";
		GoJsonRequest request = new GoJsonRequest(url) {

			@Override
			protected void onJsonResponse(JSONObject response) {
				try {
					int status = response.getInt("status");
					if (status != 1) {
						onDownFailed();
					} else {
						final JSONObject jeysObj = response;
						// Parsing and database inserts run on a separate thread; analyJourneys
						// posts its own result back to the main thread.
						new BaseThread() {

							@Override
							public void run() {
								analyJourneys(jeysObj);
							}
						}.start();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					onDownFailed();
				}
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				err.printStackTrace();
				onDownFailed();
			}
		};

		// 添加参数
		request.addParam("userId", mUserInfos.getId());
		request.addParam("token", mUserInfos.getCurrentToken());
		request.addParam("joIdList", ids);
		// 执行请求
		request.perform();
	}

	/**
	 * Runs off the main thread and reads only the first array inside item. Each string in it is
	 * base64 text holding gzip data. It is decompressed to a journey JSON object and stored as one
	 * JourneyTable row plus one JourneyDetailTable row per record in its record list.
	 */
	private void analyJourneys(JSONObject jeysObj) {
		LinkedList<String> jeyStrs = new LinkedList<String>();
		try {
			JSONArray jsonArr = jeysObj.getJSONArray("item");
			JSONArray subarr = jsonArr.getJSONArray(0);
			for (int index = 0; index < subarr.length(); index++) {
				String str = subarr.getString(index);
				String jeyStr = GZIPUtil.deCompressFromBase64(str);
				Debuger.logD(TAG, "add Jey=" + jeyStr);
				jeyStrs.add(jeyStr);

				/**
				 * 开始解析具体行程内容
				 */

				JSONObject jeyObj = new JSONObject(jeyStr);
				String jeyId = jeyObj.getString("k811"); // 行程ID
				String jeyName = jeyObj.getString("k812");// 行程名称
				int jeyVersion = jeyObj.getInt("k813");// 行程版本号
				long jeyStartTime = jeyObj.getLong("k814");// 行程开始时间
				long jeyEndTime = jeyObj.getLong("k815");// 行程结束时间

				String jeyOwnerId = jeyObj.getString("k818"); // 行程所有者的ID
				String jeyUsrIds = jeyObj.getString("k819"); // 行程用户ID列表
				JSONArray jeyItmes = jeyObj.getJSONArray("k820");// 行程的所有记录

				JourneyTable table = new JourneyTable();
				table.setName(jeyName);
				table.setEndTime(jeyEndTime);
				table.setJourneyId(jeyId);
				table.setOriginator(jeyOwnerId);
				table.setPlayers(jeyUsrIds);
				table.setShow(1);
				table.setStartTime(jeyStartTime);
				table.setTime(System.currentTimeMillis());
				table.setUid("" + mUserInfos.getId());
				table.setVersion(jeyVersion);

				table.setTime(System.currentTimeMillis());

				// Save to data base
				JourneyDao.getInstance().insert(table);

				JourneyDetailTable detail = null;
				for (int i = 0; i < jeyItmes.length(); i++) {
					JSONObject jeychild = jeyItmes.getJSONObject(i);

					detail = new JourneyDetailTable();

					detail.setContent(jeychild.getString("k832"));
					detail.setCreateVersion(jeychild.getInt("k874"));
					detail.setDelVersion(jeychild.getInt("k837"));
					detail.setEditVersion(jeychild.getInt("k836"));
					detail.setEndTime(jeychild.getLong("k835"));
					// Each detail row is tied to its journey by the parent object's journey ID,
					// not by a value in the child.
					detail.setJourneyId(jeyId);
					detail.setOrders(jeychild.getInt("k838"));
					detail.setStartTime(jeychild.getLong("k834"));
					detail.setTime(System.currentTimeMillis());

					JourneyDetailDao.getInstance().insert(detail);
				}
			}

			// 获取成功则调用此方法 回到主线程。
			onDownSuccess();
		} catch (JSONException e) {
			// A parse failure midway leaves the rows already inserted for earlier records in the
			// database, and the activity is closed through onDownFailed.
			e.printStackTrace();
			onDownFailed();
		}
	}

	/**
	 * 获取成功的处理
	 */
	private void onDownSuccess() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Re-reads by the requested ID rather than using the parsed data, so if the server
				// returned no matching journey the error toast is shown.
				mJourney = JourneyDao.getInstance().getJourney(mUid, mJourneyId);
				if (null != mJourney) {
					mJourneyView = new JourneyView2(JourneyShowActivity.this.context, mJourney);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.weight = 1.0f;
					mJourneyView.setLayoutParams(params);

					mBaseLayout.addView(mJourneyView);
					mHeadCenter.setText(mJourney.mName);

					// The new view is shown here explicitly, because onResume has already run and
					// will not show it until the next resume.
					mJourneyView.show();
				} else {
					Toast.makeText(JourneyShowActivity.this.context, "错误的行程！", Toast.LENGTH_SHORT).show();
				}

				// The dialog is dismissed in both outcomes.
				hideProgress();
			}
		});
	}

	/**
	 * 失败的处理
	 */
	private void onDownFailed() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(JourneyShowActivity.this.context, "行程下载失败!", Toast.LENGTH_SHORT).show();
				hideProgress();
				// Any download failure closes the activity after the toast, leaving nothing
				// half-displayed.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Shows the journey view on every resume. This is how a locally stored journey is first
		// displayed, since setupViews only adds it to the layout.
		if (null != mJourneyView) {
			mJourneyView.show();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeftImage:
			// Only the header back button is handled; leaving through it reports RESULT_CANCELED
			// to the caller.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		}
	}
}

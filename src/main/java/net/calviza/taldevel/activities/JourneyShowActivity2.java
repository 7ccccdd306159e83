/*
 * Shows one journey as a timeline list. The journey id comes in as an intent extra, and the
 * journey is read from the local database for the current user. Its sorted items are flattened
 * into day-header, split and item rows that ItemAdapter draws. When the journey is not stored
 * locally, the layout is hidden and a progress dialog shown while it is requested from the server.
 * A background thread decodes the reply and inserts the journey and its details, then posts to the
 * main looper to reload from the database and fill the list, or to close the screen on failure.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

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
import net.calviza.taldevel.utils.DisplayUtil;
import net.calviza.gohttp.GZIPUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;
import net.calviza.taldevel.widget.Journey;
import net.calviza.taldevel.widget.JourneyActiveIcon;
import net.calviza.taldevel.widget.JourneyItem;
import net.calviza.taldevel.widget.JourneyListItemView;
import net.calviza.taldevel.widget.JourneyView2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyShowActivity2 extends BaseActivity {

	/**
	 * Intent extra holding the id of the journey to show; initData reads it and uses it with the
	 * user id to look up the journey.
	 */
	public static final String KEY_JOURNEY_ID = "_bundle_key_journey_id"; // extra 行程id

	/**
	 * Row kinds produced by getShowItems and matched in getView to pick the icon and styling;
	 * TYPE_UNKNOW is the default of a new JourneyShowItem and matches no branch there.
	 */
	private static final int TYPE_UNKNOW = 0;
	private static final int TYPE_FIRST_DAY = 1;
	private static final int TYPE_DAY = 2;
	private static final int TYPE_ITEM = 3;
	private static final int TYPE_SPLIT = 4;

	private RelativeLayout mHeadLaout;
	private TextView mTitle;
	private ImageButton mBack;
	private ImageButton mSetting;

	private JourneyActiveIcon mJourneyDateIcon; // 天数动画
	private TextView mJourneyDate; // 时间范围
	private ListView mJourneyList; // 行程list
	private TextView journeyAdd;

	private View journeyView;

	/**
	 * Set in initData before the adapter is attached, and read by getView to scale the day and
	 * item text sizes.
	 */
	private float mScaleHeight; // HEAD、日期字体缩放比例

	private View popupwindow;

	/** 本area 变量 */
	private String mJourneyId = null; // 当前显示的行程ID
	private Intent mIntent = null;
	private Journey mJourney = null; // 行程

	private JourneyView2 mJourneyView = null; // 播放状态view
	private CurrentUserInfos mUserInfos = null;
	private GoProgressDialog mProgressDialog = null;
	private TextView mHeadCenter = null;
	/**
	 * String form of the current user id, used as the uid key in every JourneyDao query and update
	 * here.
	 */
	private String mUid = "";
	private ItemAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journey_show);

		// initView must run first, because initData and setListener both use the views it looks
		// up.
		initView();
		initData();
		setListener();
	}

	private void initView() {

		mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mTitle = (TextView) findViewById(R.id.headCenter);
		mBack = (ImageButton) findViewById(R.id.headLeftImage);
		mSetting = (ImageButton) findViewById(R.id.headRightImage);

		mJourneyDateIcon = (JourneyActiveIcon) findViewById(R.id.journey_day_icon);
		mJourneyDate = (TextView) findViewById(R.id.journey_date);
		mJourneyList = (ListView) findViewById(R.id.journey_list);
		
		journeyAdd = (TextView) findViewById(R.id.journey_add);

		journeyView = findViewById(R.id.journey_layout);
		popupwindow = findViewById(R.id.popupwindow);
		
		float scaleHeight = Tools.getScaleHeight(this);

		/** headArea 的高度 */
		int headHeight = (int) (150 * scaleHeight);

		LinearLayout.LayoutParams headAreaLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
		mHeadLaout.setLayoutParams(headAreaLp);
		mSetting.setVisibility(View.GONE);
	}

	/**
	 * Description：初始化数据
	 */
	private void initData() {
		/** 行程列表字体的缩放因子 */
		mScaleHeight = Tools.getScaleHeight(context);
		mJourneyDate.setTextSize(mScaleHeight
				* DisplayUtil.px2sp(context, 60));
		mJourneyDate.setTextColor(Color.rgb(151, 153, 157));

		mIntent = getIntent();
		mJourneyId = mIntent.getStringExtra(JourneyShowActivity2.KEY_JOURNEY_ID);
		
		mUserInfos = CurrentUserInfos.getInstance(context);
		mUid = "" + mUserInfos.getId();
		// Creates the adapter only once, so rows already added to it are not lost if initData runs
		// again.
		if (null == mAdapter) {
			mAdapter = new ItemAdapter(context);
		}

		mJourneyList.setAdapter(mAdapter);
		mJourney = JourneyDao.getInstance().getJourney(mUid, mJourneyId);
		// No local copy: the journey layout stays hidden until onDownSuccess finds the downloaded
		// journey, and the dialog stays up until hideProgress.
		if (null == mJourney) {
			journeyView.setVisibility(View.GONE);
			/** 从网络加载 */
			showProgress();
			downloadTheJourney(mJourneyId);
		} else {
			List<JourneyShowItem> list = getShowItems();
			mAdapter.setData(list);
			setTitle();
		}
	}

	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		journeyAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing until a journey with a non-empty id is loaded, so the add button
				// cannot update a missing record.
				if (mJourney != null && !Tools.isEmpty(mJourney.getmId())) {
					HashMap<String, Object> arg1 = new HashMap<String, Object>();
					HashMap<String, Object> arg2 = new HashMap<String, Object>();
					
					// Sets show to 1 on the row matching this uid and journey id, the flag that
					// downloaded journeys start at 0 and that showPopupwindow checks.
					arg1.put("show", 1);
					arg2.put("uid", mUid);
					arg2.put("journeyId", mJourney.getmId());
					
					JourneyDao.getInstance().update(arg1, arg2);
					
					JourneySyncWorker.getInstance(JourneyShowActivity2.this).pushJourneysToServer();
					ToastUtil.makeText("成功添加行程");
					popupwindow.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Description：显示或者隐藏 导入行程按钮
	 */
	private void showPopupwindow(String journeyId) {
		// Only ever makes the import button visible, and only when a local record exists with show
		// equal to 0; with no record or any other value the visibility is left unchanged.
		JourneyTable journey;
		HashMap<String, Object> arg = new HashMap<String, Object>();
		arg.put("uid", mUid);
		arg.put("journeyId", journeyId);
		journey = (JourneyTable) JourneyDao.getInstance().queryForFirst(arg);
		if (journey != null) {
			if (journey.getShow() == 0) {
				popupwindow.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setTitle() {

		// An empty or null name becomes an empty title rather than the text "null".
		mTitle.setText(Tools.isEmpty(mJourney.mName) ? "" : mJourney.mName);

		/** 设置天数gif图效果 */
		mJourneyDateIcon.setFinalNum(mJourney.mDays);
		mJourneyDate.setText(mJourney.mShowDate);
	}

	private void showProgress() {
		// Creates the dialog only when none is open, so repeated calls never stack dialogs;
		// hideProgress clears the field so the next call creates a fresh one.
		if (null == mProgressDialog) {
			mProgressDialog = new GoProgressDialog(this, false, false);
			mProgressDialog.setProgressText("请稍候...");
			mProgressDialog.show();
		}
	}

	private void hideProgress() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	/**
	 * One list row: a day header, a split, or a journey item. mShowIndex is its running position
	 * in the flattened list.
	 */
	class JourneyShowItem {
		public String mContent;
		public int mVisible = 0;
		public int mType = TYPE_UNKNOW;
		public int mShowIndex = -1;
	}

	/**
	 * 
	 * <p>
	 * Title:getShowItems
	 * </p>
	 * <p>
	 * Description:将Journey的数据转换成显示的数据
	 * </p>
	 */
	private List<JourneyShowItem> getShowItems() {

		// Turns the items into rows and starts a new day only when an item's date differs from the
		// item just before it, so correct grouping depends on the sorted order. Example: dates D1,
		// D1, D2 give FIRST_DAY "第1天  D1" at 0, ITEM at 1, ITEM at 2, SPLIT at 3, DAY "第2天  D2" at
		// 4, ITEM at 5. An empty journey gives no rows.
		List<JourneyShowItem> mShowItems = new ArrayList<JourneyShowItem>();
		ArrayList<JourneyItem> journeyItems = mJourney.getSortedJourneyItems();
		if (journeyItems.size() > 0) {
			int index = 0;
			int daysIndex = 1;
			JourneyShowItem theFirstDay = new JourneyShowItem();
			theFirstDay.mShowIndex = index++;
			theFirstDay.mContent = "第" + daysIndex++ + "天  "
					+ journeyItems.get(0).mShowDate;
			theFirstDay.mType = TYPE_FIRST_DAY;
			mShowItems.add(theFirstDay);
			// Seeded with the first item so that the loop's first pass never adds a split before
			// the first-day header.
			JourneyItem lastItem = journeyItems.get(0);
			for (JourneyItem item : journeyItems) {
				if (!item.mShowDate.equalsIgnoreCase(lastItem.mShowDate)) {
					// 添加分隔items
					JourneyShowItem split = new JourneyShowItem();
					split.mShowIndex = index++;
					split.mType = TYPE_SPLIT;
					mShowItems.add(split);

					// 添加日期item
					JourneyShowItem day = new JourneyShowItem();
					day.mShowIndex = index++;
					day.mContent = "第" + daysIndex++ + "天  " + item.mShowDate;
					day.mType = TYPE_DAY;
					mShowItems.add(day);
				}
				JourneyShowItem journeyItem = new JourneyShowItem();
				journeyItem.mShowIndex = index++;
				journeyItem.mContent = item.mDetail;
				journeyItem.mType = TYPE_ITEM;

				mShowItems.add(journeyItem);
				lastItem = item;
			}
		}
		return mShowItems;
	}

	class ItemAdapter extends BaseAdapter {

		/**
		 * Rows are only ever appended through setData; nothing here clears them.
		 */
		private List<JourneyShowItem> mShowItems = new ArrayList<JourneyShowItem>();
		private Context mContext;
		private LayoutInflater inflater;

		int padingLeft;
		int padingTop;
		int padingBottom;

		public ItemAdapter(Context context) {
			this.mContext = context;
			this.inflater = LayoutInflater.from(this.mContext);
			// Paddings are converted from dp once here and reapplied to every row at the end of
			// getView.
			this.padingLeft = DisplayUtil.dip2px(mContext, 17);
			this.padingTop = DisplayUtil.dip2px(mContext, 13);
			this.padingBottom = DisplayUtil.dip2px(mContext, 10);

		}

		/**
		 * Appends the given rows to those already held rather than replacing them, then tells the
		 * ListView to redraw.
		 */
		public void setData(List<JourneyShowItem> list) {
			mShowItems.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mShowItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled through the ViewHolder tag, so each type branch below resets
			// bold, single-line and background, which differ between row kinds.
			if (null == convertView) {
				convertView = inflater
						.inflate(R.layout.journey_item_view, null);
				holder = new ViewHolder();
				holder.itemView = (JourneyListItemView) convertView
						.findViewById(R.id.item_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JourneyShowItem mItem = mShowItems.get(position);
			holder.itemView.content.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);

			if (mItem.mType == TYPE_FIRST_DAY) {
				holder.itemView.signIcon
						.setBackgroundResource(R.drawable.journey2_first_day_point);
			} else if (mItem.mType == TYPE_DAY) {
				holder.itemView.signIcon
						.setBackgroundResource(R.drawable.journey2_day_point);
			} else if (mItem.mType == TYPE_ITEM) {
				holder.itemView.signIcon
						.setBackgroundResource(R.drawable.journey2_item_point);
			} else if (mItem.mType == TYPE_SPLIT) {
				holder.itemView.signIcon
						.setBackgroundResource(R.drawable.journey2_no_point);
			}

			// Day headers are bold, white and on one line; items are grey and may wrap; splits
			// show empty text on the split background.
			switch (mItem.mType) {
			case TYPE_FIRST_DAY:
			case TYPE_DAY:
				holder.itemView.content.setText(mItem.mContent);
				holder.itemView.content.setTextColor(0xffffffff);
				// Day text uses a base of 50 and item text a base of 48, both converted to sp and
				// multiplied by mScaleHeight.
				float dayTextSize = mScaleHeight * DisplayUtil.px2sp(mContext, 50);
				holder.itemView.content.setTextSize(dayTextSize);
				holder.itemView.content.getPaint().setFakeBoldText(true);
				holder.itemView.content.setSingleLine(true);
				holder.itemView.content
						.setBackgroundResource(R.drawable.journey2_day_bg);
				break;
			case TYPE_ITEM:
				holder.itemView.content.setText(mItem.mContent);
				holder.itemView.content.setTextColor(Color.rgb(151, 153, 157));
				float contentTextSize = mScaleHeight * DisplayUtil.px2sp(mContext, 48);
				holder.itemView.content.getPaint().setFakeBoldText(false);
				holder.itemView.content
						.setBackgroundResource(R.drawable.journey2_item_bg);
				holder.itemView.content.setSingleLine(false);
				holder.itemView.content.setTextSize(contentTextSize);
				break;
			case TYPE_SPLIT:
				holder.itemView.content.setText("");
				holder.itemView.content.getPaint().setFakeBoldText(false);
				holder.itemView.content
						.setBackgroundResource(R.drawable.journey2_day_split);
				holder.itemView.content.setSingleLine(true);
				break;
			}
			holder.itemView.content.setPadding(padingLeft, padingTop,
					padingLeft, padingBottom);
			return convertView;
		}

		class ViewHolder {
			JourneyListItemView itemView;
		}
	}

	/**
	 * Description：通过id 从网络下载行程 不存在时，执行此方法
	 */
	private void downloadTheJourney(String jeyId) {
		// The request takes a list of ids, so the single id is wrapped in one.
		LinkedList<String> ids = new LinkedList<String>();
		ids.add(jeyId);

		String url = Const.HOST_URL_BASE + "journey/getUserJourneyList";
		GoJsonRequest request = new GoJsonRequest(url) {

			@Override
			protected void onJsonResponse(final JSONObject response) {
				try {
					int status = response.getInt("status");
					// Only status 1 leads to parsing; any other status, or a reply without a
					// status, falls through to onDownFailed.
					if (status == 1) {
						// Decoding and database inserts run on a BaseThread, not in the response
						// callback.
						new BaseThread() {
							@Override
							public void run() {
								analyJourneys(response);
							}
						}.start();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onDownFailed();
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				err.printStackTrace();
				onDownFailed();
			}
		};

		request.addParam("userId", mUserInfos.getId());
		request.addParam("token", mUserInfos.getCurrentToken());
		request.addParam("joIdList", ids);

		request.perform();
	}

	private void analyJourneys(JSONObject response) {
		LinkedList<String> jeyStrs = new LinkedList<String>();
		try {
			// Reads the first inner array of "item"; each entry is decoded with
			// GZIPUtil.deCompressFromBase64 and the result parsed as a JSON journey.
			JSONArray idArray = response.getJSONArray("item").getJSONArray(0);
			for (int index = 0; index < idArray.length(); index++) {
				String str = idArray.getString(index);
				String jeyStr = GZIPUtil.deCompressFromBase64(str);
				Debuger.logD(TAG, "add Jey=" + jeyStr);
				jeyStrs.add(jeyStr);

				/** analy the jey string json */
				JSONObject jeyObj = new JSONObject(jeyStr);

				String jeyId = jeyObj.getString("k811"); // 该行程的id
				String jeyName = jeyObj.getString("k812");// 该行程的名称
				int jeyVersion = jeyObj.getInt("k813"); // 版本，修改时间，只要更改过都会更改
				long jeyStartTime = jeyObj.getLong("k814"); // 该行程开始时间
				long jeyEndTime = jeyObj.getLong("k815"); // 该行程结束时间
				String jeyOwnerId = jeyObj.getString("k818"); // 拥有者id
				String jeyUsrIds = jeyObj.getString("k819"); // 参与者列表
				JSONArray jeyItmes = jeyObj.getJSONArray("k820");

				JourneyTable journeyTable = new JourneyTable();
				journeyTable.setName(jeyName);
				journeyTable.setEndTime(jeyEndTime);
				journeyTable.setJourneyId(jeyId);
				journeyTable.setOriginator(jeyOwnerId); // 创建人
				journeyTable.setPlayers(jeyUsrIds);
				// Downloaded journeys start with show at 0, the value that makes showPopupwindow
				// reveal the import button.
				journeyTable.setShow(0);
				journeyTable.setStartTime(jeyStartTime);
				journeyTable.setTime(System.currentTimeMillis());
				// Stored under the current user, so the later getJourney(mUid, mJourneyId) lookup
				// can find it.
				journeyTable.setUid("" + mUserInfos.getId());
				journeyTable.setVersion(jeyVersion); // 版本号
				journeyTable.setTime(System.currentTimeMillis());

				// 保存journey
				JourneyDao.getInstance().insert(journeyTable);

				// Each detail row is tied to its journey by jeyId and keeps the create, edit and
				// delete versions and order as received.
				for (int i = 0; i < jeyItmes.length(); i++) {
					JSONObject itemObj = jeyItmes.getJSONObject(i);

					String k832 = itemObj.getString("k832"); // 记录内容
					long k834 = itemObj.getLong("k834"); // 这个item的开始时间
					long k835 = itemObj.getLong("k835"); // 这个item的结束时间
					int k836 = itemObj.getInt("k836"); // 记录最近一次更新的版本号
					int k837 = itemObj.getInt("k837"); // 0表示没删，小于0表示删除的版本号
					int k874 = itemObj.getInt("k874"); // 创建的版本号
					int k838 = itemObj.getInt("k838"); // 记录的排序方式
					
					JourneyDetailTable detailTable = new JourneyDetailTable();
					detailTable.setContent(k832);
					detailTable.setCreateVersion(k874);
					detailTable.setDelVersion(k837);
					detailTable.setEditVersion(k836);
					detailTable.setEndTime(k835);
					detailTable.setJourneyId(jeyId);
					detailTable.setOrders(k838);
					detailTable.setStartTime(k834);
					detailTable.setTime(System.currentTimeMillis());
					
					// 插入数据
					JourneyDetailDao.getInstance().insert(detailTable);
				}
			}
			// Reached only after every journey and detail parsed and inserted; a JSONException
			// partway through calls onDownFailed, and rows inserted before it stay in the
			// database.
			onDownSuccess();
		} catch (JSONException e) {
			e.printStackTrace();
			onDownFailed();
		}
	}

	private void onDownSuccess() {
		// Called from the background thread, so the UI work is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				/** 下载行程成功后，再次从数据库中读取行程信息 */
				mJourney = JourneyDao.getInstance().getJourney(mUid,
						mJourneyId);
				// If the journey still cannot be read after the download, a toast is shown and the
				// activity stays open with the journey layout hidden.
				if (null != mJourney) {
					journeyView.setVisibility(View.VISIBLE);
					List<JourneyShowItem> list = getShowItems();
					mTitle.setText(mJourney.mName);
					mAdapter.setData(list);
					setTitle();
				} else {
					Toast.makeText(context, "错误的行程！", Toast.LENGTH_SHORT).show();
				}
				hideProgress();
			}
		});
	}

	private void onDownFailed() {
		// Posted to the main looper because it is called both from the response callbacks and from
		// the parsing thread; it closes the activity after the toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, "行程下载失败!", Toast.LENGTH_SHORT).show();
				hideProgress();
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// mJourneyView is shown only when it has been set; otherwise resuming has no extra effect.
		if (null != mJourneyView) {
			mJourneyView.show();
		}
		super.onResume();
	}

}

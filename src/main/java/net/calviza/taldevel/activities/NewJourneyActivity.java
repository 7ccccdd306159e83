/*
 * Lets the user build a dated journey: days are picked on a calendar fragment, and each day gets
 * an ordered list of text items kept in mJourneyItemMap. onCreate must call initView, initData and
 * setListener in that order, because initData creates the calendar fragment (through
 * buildDataFromDb) that setListener attaches to. The add, drag, remove and date-select handlers
 * keep the selected day, the list adapter and the calendar's selected dates in step with that map.
 * On confirm, publishJourney or publishJourneyFromConvene (chosen by launch source) writes the
 * journey and its per-day rows to the local database and returns them to the caller as a
 * ChatMessage plus a JSON object.
 */
package net.calviza.taldevel.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevia.caldroid.calendar.CaldroidFragment;
import com.pelrevia.caldroid.calendar.CaldroidListener;
import com.pelrevia.caldroid.calendar.CalendarHelper;
import com.pelrevia.dragsortlistview.DragSortListView;
import com.pelrevia.dragsortlistview.DragSortListView.DropListener;
import com.pelrevia.dragsortlistview.DragSortListView.RemoveListener;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.JourneyDao;
import net.calviza.taldevel.dao.JourneyDetailDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.JourneyDetailTable;
import net.calviza.taldevel.db.JourneyTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.db.SessionTable;

public class NewJourneyActivity extends BaseActivity {

	/**
	 * Read with a default of 0 and compared against SessionTable.SESSION_TYPE_GROUP to decide
	 * between group and one-to-one behaviour.
	 */
	public static final String EXTRA_KEY_SESSION_TYPE = "extra_key_session_type";

	/**
	 * Id of a stored journey to load and edit; it is read only when the source is SOURCE_CONVENE.
	 */
	public static final String EXTRA_JOURNEY_ID = "extra_journey_id";
	/**
	 * When true, the convene publish path deletes the journey named by EXTRA_JOURNEY_ID and stores
	 * the edits under a freshly generated id.
	 */
	public static final String EXTRA_CREATE_ID = "extra_create_id";

	/**
	 * Missing values fall back to SOURCE_CHAT, which selects the publish path and the header
	 * button label.
	 */
	public static final String EXTRA_KEY_SOURCE = "extra_key_source";
	public static final String EXTRA_KEY_CHAT_MESSAGE = "extra_key_chat_message";
	/**
	 * Result extra holding the journey as a JSON string (from JSONObject.toString) built alongside
	 * the database rows.
	 */
	public static final String EXTRA_KEY_JOURNEY_OBJECT_JSON = "extra_key_journey_object_json";

	/**
	 * Result extra from the convene path: every item text followed by the separator, across all
	 * days.
	 */
	public static final String EXTRA_ABSTRACT = "extra_abstract";

	public static final String EXTRA_KEY_OPPOSITE_ID = "extra_key_opposite_id";

	public static final String DIFF_EDITOR = "diff_editor";
	public static final int SOURCE_CHAT = 0x1;
	public static final int SOURCE_CONVENE = 0x2;

	public static final int REQUEST_CODE_SESSION_ADD = 0x1;

	private ImageButton mBack;
	private TextView mAddText;
	private Button mAddBtn;
	private EditText mAddEditor;
	private TextView mTitleText;
	private EditText mTitleEditor;
	private TextView mUserText;
	private EditText mUserEditor;

	private Button mUserAdd;
	private RelativeLayout mHeadLaout;
	private TextView mHeadTitle;
	private Button mHeadRightBtn;
	private ImageButton mHeadRightImage;

	private DragSortListView mJourneyContentList;
	private CaldroidFragment caldroidFragment;
	private MyCaldroidListener caldroidListener;
	private ScrollView mScrollview;
	/**
	 * Last editor that took focus; scrollHandler measures this view, so it stays null until the
	 * add or title editor gains focus.
	 */
	private EditText currentFocus = null;

	private ArrayAdapter<String> mAdapter;
	private LinearLayout mUserLayout;
	private View mJourneyTitleLayout;
	private int sessionType;
	/**
	 * Fixed in initData from the launch intent; the header button handler branches on it.
	 */
	private int mSource;
	/**
	 * Stays empty for SOURCE_CHAT launches; in the convene path, an empty value leads to inserting
	 * a new journey instead of updating one.
	 */
	private String journeyId = "";
	private boolean createNewId = false;
	/**
	 * Participant ids; a chat publish to a group joins them with ':' and a one-to-one chat publish
	 * uses the opposite id. The member picker also overwrites it with its result.
	 */
	private String players = "";
	private String journeyAbstract = "";
	private String mUid;
	private String oppositeId;
	/**
	 * Maps a calendar day (a DateTime from CalendarHelper.convertDateToDateTime) to that day's
	 * items in display order; lookups rely on DateTime equality, so keys must be built the same
	 * way.
	 */
	private Map<Object, List<String>> mJourneyItemMap = new HashMap<Object, List<String>>();
	private List<Member> mMemberList = new ArrayList<Member>();

	public static final int WHAT_SCROLL = 1;

	/**
	 * Delay in milliseconds between a layout change and the scroll that follows it.
	 */
	private static final long MSG_DELAYED = 200L;
	/**
	 * Day whose items the list shows; it is null until a date is tapped, and adding an item is
	 * refused while it is null.
	 */
	private DateTime mSelectedDate = null;

	/**
	 * Scrolls so that the focused editor's bottom edge lines up with the bottom of its grandparent
	 * view, letting the keyboard uncover it.
	 */
	Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SCROLL:
				if (currentFocus != null) {

					// Casts the focused editor's grandparent to a View, so the editor must sit two
					// levels inside a View for this to work.
					View rootView = (View) currentFocus.getParent().getParent();
					int height = currentFocus.getHeight();
					int mainHeight = rootView.getHeight();
					int[] location = new int[2];
					int[] location2 = new int[2];
					rootView.getLocationInWindow(location);
					currentFocus.getLocationInWindow(location2);
					// Distance from the root's top to the editor's bottom. Example: root at window
					// y 200, editor at y 600 with height 50, gives 600 - 200 + 50 = 450.
					int y = location2[1] - location[1] + height;
					// Space left below the editor inside the root. With a root height of 800 this
					// is 800 - 450 = 350, so the scroll view moves by 350 pixels.
					y = mainHeight - y;
					mScrollview.scrollBy(0, y);
				}
				break;

			default:
				break;
			}
		};
	};

	private void startScrollTo(int x, int y) {
		if (mScrollview != null) {
			mScrollview.scrollTo(x, y);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_journey);
		// initData needs the views found here, and it creates the calendar fragment that
		// setListener registers on, so this order must stay.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mScrollview = (ScrollView) findViewById(R.id.journey_scrollview);
		mBack = (ImageButton) findViewById(R.id.headLeftImage);
		mAddText = (TextView) findViewById(R.id.journey_add_text);
		mAddBtn = (Button) findViewById(R.id.journey_add_btn);
		mAddEditor = (EditText) findViewById(R.id.journey_add_editor);
		mTitleText = (TextView) findViewById(R.id.journey_title_text);
		mTitleEditor = (EditText) findViewById(R.id.journey_title_editor);
		mUserText = (TextView) findViewById(R.id.journey_user_text);
		mUserEditor = (EditText) findViewById(R.id.journey_user_editor);
		mUserAdd = (Button) findViewById(R.id.journey_user_add);
		mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mHeadTitle = (TextView) findViewById(R.id.headCenter);
		mHeadRightBtn = (Button) findViewById(R.id.headRightOtherBn);
		mHeadRightImage = (ImageButton) findViewById(R.id.headRightImage);
		mUserLayout = (LinearLayout) findViewById(R.id.journey_user_layout);
		mJourneyContentList = (DragSortListView) findViewById(R.id.journey_content_list);
		mJourneyTitleLayout = findViewById(R.id.journey_title_layout);
		// The header height scales with the screen factor; for example, a scale of 0.5 gives 150 *
		// 0.5 = 75 pixels.
		float scale = Tools.getScaleHeight(NewJourneyActivity.this);

		int head_height = (int) (150 * scale);
		LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, head_height);
		mHeadLaout.setLayoutParams(rl);

		mHeadRightImage.setVisibility(View.GONE);
		mHeadRightBtn.setBackgroundResource(R.drawable.widget_round_btn_green);
		mHeadRightBtn.setVisibility(View.VISIBLE);
		// The right header button starts out unclickable and drawn pressed; it is enabled only
		// once the calendar reports at least one journey date.
		mHeadRightBtn.setClickable(false);
		mHeadRightBtn.setPressed(true);
		mHeadTitle.setText("行程");
	}

	private void initData() {
		// The current user's id is kept as a string, because database keys and generated journey
		// ids are built from it.
		mUid = CurrentUserInfos.getInstance(this).getId() + "";
		Intent intent = getIntent();
		// Chat launches read the opposite party's id; convene launches read the journey id and
		// hide the participant and title rows.
		mSource = intent.getIntExtra(EXTRA_KEY_SOURCE, SOURCE_CHAT);
		sessionType = intent.getIntExtra(EXTRA_KEY_SESSION_TYPE, 0);
		mAdapter = new ArrayAdapter<String>(NewJourneyActivity.this,
				R.layout.adapter_joureny_content_list_item, R.id.journey_item_text);
		mJourneyContentList.setAdapter(mAdapter);

		switch (mSource) {
		case SOURCE_CHAT:
			oppositeId = intent.getStringExtra(EXTRA_KEY_OPPOSITE_ID);
			mHeadRightBtn.setText("发布");
			break;

		case SOURCE_CONVENE:
			journeyId = intent.getStringExtra(EXTRA_JOURNEY_ID);
			createNewId = intent.getBooleanExtra(EXTRA_CREATE_ID, false);
			mHeadRightBtn.setText("确定");
			mUserLayout.setVisibility(View.GONE);
			mJourneyTitleLayout.setVisibility(View.GONE);

			break;
		default:
			break;
		}
		// 1303: group session type
		if (sessionType != SessionTable.SESSION_TYPE_GROUP) {
			// A non-group session has a single fixed participant, so the picker button is hidden
			// and the editor is filled with that member's stored name, if one exists.
			mUserAdd.setVisibility(View.GONE);
			MemberInfoTable info = MemberInfoDao.getInstance().query(oppositeId, 0);
			if (info != null) {
				mUserEditor.setText(info.getName());
			}
		}
		// Builds the calendar fragment, so it has to run before setListener, which dereferences
		// caldroidFragment.
		buildDataFromDb();
	}

	/**
	 * Creates the calendar fragment. If a journey is stored under journeyId, it also fills the
	 * title, the calendar range and mJourneyItemMap from its detail rows, then puts the fragment
	 * in the calendar container.
	 */
	private void buildDataFromDb() {
		caldroidFragment = new CaldroidFragment();
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		int months = cal.get(Calendar.MONTH);

		// Calendar.MONTH counts from zero, so March gives 2 and is passed to the fragment as 3.
		args.putInt("month", months + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", false);
		args.putBoolean("showNavigationArrows", true);
		args.putBoolean("is_journey", true);
		caldroidFragment.setArguments(args);
		Calendar now = Calendar.getInstance();
		Date mDate = now.getTime();
		caldroidFragment.setMinDate(mDate);
		caldroidFragment.setTodayTime(now.getTime());

		// When no journey is found, the calendar opens empty and mJourneyItemMap stays empty.
		JourneyTable table = JourneyDao.getInstance().queryTable(mUid, journeyId);

		if (table != null) {
			mTitleEditor.setText(table.getName());
			Date from = new Date(table.getStartTime());
			Date to = new Date(table.getEndTime());
			List<JourneyDetailTable> detailTables = JourneyDetailDao.getInstance()
					.queryList(journeyId);
			if (detailTables != null && detailTables.size() > 0) {
				List<String> mTemp = new ArrayList<String>();
				for (int i = 0; i < detailTables.size(); i++) {
					// With only one detail row, its content is stored for its day even when empty,
					// and the loop stops after that first pass.
					if (detailTables.size() == 1) {
						mTemp.add(detailTables.get(i).getContent());
						caldroidFragment.setSelectedDates(new Date(detailTables
								.get(i).getStartTime()));
						mJourneyItemMap
								.put(CalendarHelper.convertDateToDateTime(new Date(
										detailTables.get(i).getStartTime())), mTemp);
						break;
					}
					// With several rows, empty contents are skipped, and only days that have text
					// are marked as selected dates.
					if (i == 0) {
						if (!Tools.isEmpty(detailTables.get(i).getContent())) {
							mTemp.add(detailTables.get(i).getContent());
							caldroidFragment.setSelectedDates(new Date(detailTables
									.get(i).getStartTime()));
						}
					} else {

						// a new day starts a new item list
						if (detailTables.get(i - 1).getStartTime().longValue() != detailTables
								.get(i).getStartTime().longValue()) {
							// Rows are grouped only when they are adjacent and share a start time.
							// Example: rows (T1,"a"), (T1,"b"), (T2,"") give T1 → [a, b] and T2 →
							// []. If rows of one day were split by another day, the later group
							// would replace the earlier one in the map.
							mTemp = new ArrayList<String>();
						}
						if (!Tools.isEmpty(detailTables.get(i).getContent())) {
							mTemp.add(detailTables.get(i).getContent());
							caldroidFragment.setSelectedDates(new Date(detailTables
									.get(i).getStartTime()));
						}

					}
					// The entry is re-put on every row. Rows of the same day share one list, so
					// repeated puts just reassign the same list to the key.
					mJourneyItemMap.put(
							CalendarHelper.convertDateToDateTime(new Date(detailTables
									.get(i).getStartTime())), mTemp);

				}
			}
			// The calendar range comes from the journey header's start and end times, not from the
			// detail rows.
			caldroidFragment.setStartTime(from);
			caldroidFragment.setEndTime(to);
			caldroidFragment.setJourneyDate(CalendarHelper.convertDateToDateTime(from),
					CalendarHelper.convertDateToDateTime(to));

		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.journey_calendar, caldroidFragment);
		t.commit();
	}

	private void setListener() {
		// Runs after every layout pass. When a view has focus and the visible frame ends more than
		// 100 short of the root's height, a scroll is posted after MSG_DELAYED so the layout has
		// settled first.
		mScrollview.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						mScrollview.getWindowVisibleDisplayFrame(r);
						int screenHeight = mScrollview.getRootView().getHeight();
						// height hidden below the visible frame, e.g. by the soft keyboard
						int heightDifference = screenHeight - r.bottom;
						View v = getCurrentFocus();
						if (v != null) {
							if (heightDifference > 100) {
								scrollHandler.sendEmptyMessageDelayed(WHAT_SCROLL, MSG_DELAYED);
							}
						}
					}
				});
		caldroidListener = new MyCaldroidListener();
		caldroidFragment.setCaldroidListener(caldroidListener);
		
		// Back discards all edits; nothing is written to the database and the result is
		// RESULT_CANCELED.
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

		mAddEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Only changes the plus button's drawable based on whether the trimmed text is empty;
			// the click handler checks emptiness again on its own.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() > 0) {
					mAddBtn.setBackgroundResource(R.drawable.sign_plus);
				} else {
					mAddBtn.setBackgroundResource(R.drawable.sign_plus_nor);
				}
			}
		});

		mHeadRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSource == SOURCE_CHAT) {
					publishJourney();
				} else if (mSource == SOURCE_CONVENE) {
					publishJourneyFromConvene();
				}
			}
		});

		// Appends the typed text to the selected day's list, shows the whole list, clears the
		// editor and marks the day on the calendar.
		mAddBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input is ignored without a toast, but the text that gets stored is the
				// untrimmed editor content.
				if (Tools.isEmpty(mAddEditor.getText().toString().trim())) {
					return;
				}
				String content;
				if (mSelectedDate == null) {
					ToastUtil.makeText("请选择行程日期");
				} else {

					content = mAddEditor.getText().toString();

					// Both branches leave the map holding a list that ends with the new item.
					// adapterAddAll then replaces the adapter contents with that full list,
					// because the list is never empty at this point.
					if (mJourneyItemMap.get(mSelectedDate) != null) {

						List<String> mTemp = mJourneyItemMap.get(mSelectedDate);

						mTemp.add(content);
						adapterAddAll(mTemp);
						mJourneyItemMap.put(mSelectedDate, mTemp);
					} else {
						List<String> mTemp = new ArrayList<String>();
						mTemp.add(content);
						adapterAddAll(mTemp);
						mJourneyItemMap.put(mSelectedDate, mTemp);
					}
					mAddEditor.setText("");
					// Marking the day here does not change the header button; that button is
					// updated only on date selection and item removal.
					caldroidFragment.setSelectedDates(mSelectedDate);
				}
			}
		});

		mUserAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewJourneyActivity.this, SessionAddActivity.class);
				intent.putExtra("extra_key_group_id", oppositeId);
				intent.putExtra("extra_key_friend_id", "");
				// Passes the current participant ids so the picker can show them as already
				// chosen; the picker's result replaces them in onActivityResult.
				intent.putExtra("extra_key_selected_id", players);
				intent.putExtra("extra_key_source", 3);
				startActivityForResult(intent, REQUEST_CODE_SESSION_ADD);
			}
		});

		// Keeps the visible order and the selected day's stored list in step by moving the item
		// from index from to index to in both.
		onDrop = new DropListener() {

			@Override
			public void drop(int from, int to) {
				String item = mAdapter.getItem(from);
				mAdapter.remove(item);
				mAdapter.insert(item, to);
				List<String> mTemp = mJourneyItemMap.get(mSelectedDate);
				if (mTemp != null) {
					// Because from is an int, List.remove(int) removes by position, which matches
					// the adapter move as long as the adapter shows exactly the selected day's
					// list.
					mTemp.remove(from);
					mTemp.add(to, item);
				}
			}
		};
		// Removes a swiped item from the adapter and from the selected day's list. When the day
		// becomes empty, the day is unmarked and its map entry is dropped; then the header button
		// is updated from the calendar's journey dates.
		onRemove = new RemoveListener() {

			@Override
			public void remove(int which) {
				String item = mAdapter.getItem(which);
				List<String> mTemp = mJourneyItemMap.get(mSelectedDate);
				if (mTemp != null) {
					// Removing by value takes out the first equal string, so with duplicate texts
					// on one day the earliest copy goes, whichever one was swiped.
					mTemp.remove(item);
				}
				mAdapter.remove(item);
				if (mAdapter.getCount() == 0) {
					caldroidFragment.clearSelectedDates(mSelectedDate);
					mJourneyItemMap.remove(mSelectedDate);
				}
				if (caldroidFragment.getJourneyDate().size() > 0) {
					mHeadRightBtn.setClickable(true);
					mHeadRightBtn.setPressed(false);
				} else {
					mHeadRightBtn.setClickable(false);
					mHeadRightBtn.setPressed(true);
				}

			}
		};
		mJourneyContentList.setDropListener(onDrop);
		mJourneyContentList.setRemoveListener(onRemove);

		mAddEditor.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					currentFocus = (EditText) v;
				}

			}
		});

		// Unlike the add editor, this listener sets currentFocus on focus loss too.
		mTitleEditor.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				currentFocus = (EditText) v;
			}
		});
	}

	private DropListener onDrop;
	private RemoveListener onRemove;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SESSION_ADD:
			// Only an OK result updates the participants; a cancelled picker keeps the previous
			// players and name.
			if (resultCode == Activity.RESULT_OK) {
				String selectedName = data
						.getStringExtra("extra_key_selected_name");
				players = data.getStringExtra("extra_key_selected_id");
				mUserEditor.setText(selectedName);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Creates a new journey from the calendar selection: checks its preconditions, stores a
	 * journey row and one detail row per item, mirrors each row as JSON, and returns everything to
	 * the caller as the activity result.
	 */
	private void publishJourney() {
		// Fails early with a toast when no day is chosen. The group-member check below also
		// returns before any database write, so a failed publish leaves nothing stored.
		if (caldroidFragment.getJourneyDate().size() <= 0) {
			ToastUtil.makeText("请选择行程时间");
			return;
		}
		String journeyTitle = mTitleEditor.getText().toString();
		JSONObject j = new JSONObject();
		JSONArray content = new JSONArray();
		if (sessionType == SessionTable.SESSION_TYPE_GROUP) {
			// With no picked participants, every group member is joined. Example: members 5 and 7
			// give "5:7:", and the trailing ':' is then cut, leaving "5:7".
			if (Tools.isEmpty(players)) {
				mMemberList = GroupDao.getInstance().queryGroupMember(oppositeId, mUid);
				if (mMemberList.size() > 0) {
					for (Member member : mMemberList) {
						players += (member.getMemberId() + ":");
					}
					players = players.substring(0, players.length() - 1);
				} else {
					ToastUtil.makeText("群组没有成员");
					return;
				}
			}
		} else {
			players = oppositeId;
		}
		ChatMessage temp = new ChatMessage();
		// This local id shadows the journeyId field and is built from the user id and the current
		// milliseconds.
		String journeyId = mUid + "_" + System.currentTimeMillis();
		j.put("k811", journeyId);// json id
		j.put("k812", journeyTitle);// 名字
		j.put("k813", 0);// 版本号

		ArrayList<DateTime> times = caldroidFragment.getJourneyDate();
		// After sorting, the first and last journey dates become the journey's start and end
		// times.
		Collections.sort(times);

		Date mStartTime = CalendarHelper.convertDateTimeToDate(times.get(0));
		Date mEndTimeTime = CalendarHelper.convertDateTimeToDate(times
				.get(times.size() - 1));

		j.put("k814", mStartTime.getTime());// 开始时间
		j.put("k815", mEndTimeTime.getTime());// 结束时间

		j.put("k818", mUid);
		j.put("k819", players);// 参与者

		JourneyTable table = new JourneyTable();
		table.setEndDate(Long.valueOf("-1"));
		table.setEndTime(mEndTimeTime.getTime());
		table.setJourneyId(journeyId);
		table.setOriginator(mUid);
		table.setPlayers(players);
		table.setStartDate(Long.valueOf("-1"));
		table.setStartTime(mStartTime.getTime());
		table.setUid(mUid);
		table.setVersion(0);
		table.setName(journeyTitle);
		table.setShow(1);
		table.setTime(System.currentTimeMillis());
		// The journey row is inserted before its detail rows, which then carry the same journey
		// id.
		int id = JourneyDao.getInstance().insert(table);
		table.setId(id);

		temp.setJourneyId(journeyId);
		temp.setJourneyName(journeyTitle);
		temp.setJourneyVesion(0);
		temp.setJourneyStartTime(mStartTime.getTime());
		temp.setJourneyEndTime(mEndTimeTime.getTime());
		temp.setOriginator(Integer.parseInt(mUid));
		temp.setMsgTime(Long.parseLong("-1"));

		// Walks the calendar's journey dates and takes each day's items from mJourneyItemMap by
		// DateTime key.
		Iterator<DateTime> iterator = caldroidFragment.getJourneyDate().iterator();
		while (iterator.hasNext()) {

			DateTime dateTime = iterator.next();
			List<String> list = mJourneyItemMap.get(dateTime);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					long temStartTime = CalendarHelper.convertDateTimeToDate(dateTime)
							.getTime();

					JourneyDetailTable contentTable = new JourneyDetailTable();
					contentTable.setDelVersion(0);
					contentTable.setContent(list.get(i));
					contentTable.setCreateVersion(0);
					contentTable.setEditVersion(0);
					contentTable.setEndTime(Long.valueOf("-1"));
					contentTable.setJourneyId(journeyId);
					// The item's position within its day becomes its stored order. Example: a day
					// with [a, b] stores a at 0 and b at 1.
					contentTable.setOrders(i);
					contentTable.setStartTime(temStartTime);
					contentTable.setTime(System.currentTimeMillis());
					// The database id returned here is copied into the JSON item, so the sent JSON
					// and the local rows share ids.
					int itemId = JourneyDetailDao.getInstance().insert(contentTable);

					JSONObject itemObject = new JSONObject();
					itemObject.put("k830", itemId);
					itemObject.put("k831", journeyId);
					itemObject.put("k832", list.get(i));
					itemObject.put("k834", temStartTime);
					itemObject.put("k835", "-1");
					itemObject.put("k874", 0);
					itemObject.put("k836", 0);
					itemObject.put("k837", 0);
					itemObject.put("k838", i);
					content.add(itemObject);
				}
			} else {
				// A chosen day with no items still gets one detail row with empty content and
				// order 0, so the day stays part of the journey.
				long temStartTime = CalendarHelper.convertDateTimeToDate(dateTime)
						.getTime();

				JourneyDetailTable contentTable = new JourneyDetailTable();
				contentTable.setDelVersion(0);
				contentTable.setContent("");
				contentTable.setCreateVersion(0);
				contentTable.setEditVersion(0);
				contentTable.setEndTime(Long.valueOf("-1"));
				contentTable.setJourneyId(journeyId);
				contentTable.setOrders(0);
				contentTable.setStartTime(temStartTime);
				contentTable.setTime(System.currentTimeMillis());
				int itemId = JourneyDetailDao.getInstance().insert(contentTable);

				JSONObject itemObject = new JSONObject();
				itemObject.put("k830", itemId);
				itemObject.put("k831", journeyId);
				itemObject.put("k832", "");
				itemObject.put("k834", temStartTime);
				itemObject.put("k835", "-1");
				itemObject.put("k874", 0);
				itemObject.put("k836", 0);
				itemObject.put("k837", 0);
				itemObject.put("k838", 0);
				content.add(itemObject);
			}
		}
		j.put("k820", content);
		
		String sessionContent = "[行程] " + temp.getJourneyName();
		temp.setDisplayMessageContent(ChatMessage.builderJourneyContent(temp));
		temp.setDisplaySessionContent(sessionContent);
		// The ChatMessage holds the item array as a JSON string, and the same array is nested in
		// the journey JSON.
		temp.setJourneyItemList(content.toJSONString());
		
		// This intent is not started; it only carries the result back through setResult before the
		// activity finishes.
		Intent intent = new Intent(NewJourneyActivity.this, ChatActivity.class);
		intent.putExtra(EXTRA_KEY_CHAT_MESSAGE, temp);
		intent.putExtra(EXTRA_KEY_JOURNEY_OBJECT_JSON, j.toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Stores the edited journey for a convene launch, in one of three ways: replacing it under a
	 * new id, rewriting it in place, or creating it. Then it rebuilds all detail rows from
	 * mJourneyItemMap and returns the journey, its id and an item abstract.
	 */
	private void publishJourneyFromConvene() {

		// With no days chosen, nothing is written and an OK result is returned without extras, so
		// the caller gets none of the journey extras.
		if (caldroidFragment.getJourneyDate().size() <= 0) {
			Intent intent = new Intent(NewJourneyActivity.this, ChatActivity.class);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return;
		}
		JSONObject j = new JSONObject();
		JSONArray content = new JSONArray();

		ChatMessage temp = new ChatMessage();

		String journeyTitle = mTitleEditor.getText().toString();

		ArrayList<DateTime> times = caldroidFragment.getJourneyDate();
		Collections.sort(times);

		Date mStartTime = CalendarHelper.convertDateTimeToDate(times.get(0));
		Date mEndTimeTime = CalendarHelper.convertDateTimeToDate(times
				.get(times.size() - 1));

		String temJourneyId = mUid + "_" + System.currentTimeMillis();

		if (createNewId) {
			// The old journey row is deleted, and a new row is inserted under the generated id;
			// the field journeyId is updated so the returned result names the new id.
			JourneyDao.getInstance().delete(mUid, journeyId);

			journeyId = temJourneyId;

			JourneyTable table = new JourneyTable();
			table.setEndDate(Long.valueOf("-1"));
			table.setEndTime(mEndTimeTime.getTime());
			table.setJourneyId(journeyId);
			table.setOriginator(mUid);
			table.setPlayers(players);
			table.setStartDate(Long.valueOf("-1"));
			table.setStartTime(mStartTime.getTime());
			table.setUid(mUid);
			table.setVersion(0);
			table.setName(journeyTitle);
			table.setShow(1);
			table.setTime(System.currentTimeMillis());
			int id = JourneyDao.getInstance().insert(table);
			table.setId(id);
		} else {

			// An existing journey is updated in place: its name and time range are changed, and
			// all its detail rows are deleted so the loop below can insert the current ones.
			if (!Tools.isEmpty(journeyId)) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				HashMap<String, Object> args = new HashMap<String, Object>();
				data.put("name", journeyTitle);
				data.put("startTime", mStartTime.getTime());
				data.put("endTime", mEndTimeTime.getTime());
				args.put("journeyId", journeyId);

				JourneyDao.getInstance().update(data, args);

				// The same args map is cleared and filled again to build the filter for the
				// detail-row delete.
				args.clear();
				args.put("journeyId", journeyId);

				JourneyDetailDao.getInstance().delete(args);
			} else {
				journeyId = temJourneyId;
				JourneyTable table = new JourneyTable();
				table.setEndDate(Long.valueOf("-1"));
				table.setEndTime(mEndTimeTime.getTime());
				table.setJourneyId(journeyId);
				table.setOriginator(mUid);
				table.setPlayers(players);
				table.setStartDate(Long.valueOf("-1"));
				table.setStartTime(mStartTime.getTime());
				table.setUid(mUid);
				table.setVersion(0);
				table.setName(journeyTitle);
				table.setShow(1);
				table.setTime(System.currentTimeMillis());
				int id = JourneyDao.getInstance().insert(table);
				table.setId(id);
			}
		}
		j.put("k811", journeyId);// json id
		j.put("k812", journeyTitle);// 名字
		j.put("k813", 0);// 版本号

		j.put("k814", mStartTime.getTime());// 开始时间
		j.put("k815", mEndTimeTime.getTime());// 结束时间

		j.put("k818", mUid);
		j.put("k819", players);// 参与者

		temp.setJourneyId(journeyId);
		temp.setJourneyName(journeyTitle);
		temp.setJourneyVesion(0);
		temp.setJourneyStartTime(mStartTime.getTime());
		temp.setJourneyEndTime(mEndTimeTime.getTime());
		temp.setOriginator(Integer.parseInt(mUid));
		temp.setMsgTime(Long.parseLong("-1"));

		Iterator<DateTime> iterator = caldroidFragment.getJourneyDate().iterator();

		// Collects every item text, each followed by the separator. Example: [a, b] on one day and
		// [c] on another give "a、b、c、"; days without items add nothing.
		StringBuilder abstractBuilder = new StringBuilder();

		while (iterator.hasNext()) {

			DateTime dateTime = iterator.next();
			List<String> list = mJourneyItemMap.get(dateTime);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					abstractBuilder.append(list.get(i) + "、");

					long temStartTime = CalendarHelper.convertDateTimeToDate(dateTime)
							.getTime();

					JourneyDetailTable contentTable = new JourneyDetailTable();
					contentTable.setDelVersion(0);
					contentTable.setContent(list.get(i));
					contentTable.setCreateVersion(0);
					contentTable.setEditVersion(0);
					contentTable.setEndTime(Long.valueOf("-1"));
					contentTable.setJourneyId(journeyId);
					contentTable.setOrders(i);
					contentTable.setStartTime(temStartTime);
					contentTable.setTime(System.currentTimeMillis());
					int itemId = JourneyDetailDao.getInstance().insert(contentTable);

					JSONObject itemObject = new JSONObject();
					itemObject.put("k830", itemId);
					itemObject.put("k831", journeyId);
					itemObject.put("k832", list.get(i));
					itemObject.put("k834", temStartTime);
					itemObject.put("k835", "-1");
					itemObject.put("k874", 0);
					itemObject.put("k836", 0);
					itemObject.put("k837", 0);
					itemObject.put("k838", i);
					content.add(itemObject);
				}
			} else {

				// As in publishJourney, an empty day is kept as a single empty row with order 0.
				long temStartTime = CalendarHelper.convertDateTimeToDate(dateTime)
						.getTime();

				JourneyDetailTable contentTable = new JourneyDetailTable();
				contentTable.setDelVersion(0);
				contentTable.setContent("");
				contentTable.setCreateVersion(0);
				contentTable.setEditVersion(0);
				contentTable.setEndTime(Long.valueOf("-1"));
				contentTable.setJourneyId(journeyId);
				contentTable.setOrders(0);
				contentTable.setStartTime(temStartTime);
				contentTable.setTime(System.currentTimeMillis());
				int itemId = JourneyDetailDao.getInstance().insert(contentTable);

				JSONObject itemObject = new JSONObject();
				itemObject.put("k830", itemId);
				itemObject.put("k831", journeyId);
				itemObject.put("k832", "");
				itemObject.put("k834", temStartTime);
				itemObject.put("k835", "-1");
				itemObject.put("k874", 0);
				itemObject.put("k836", 0);
				itemObject.put("k837", 0);
				itemObject.put("k838", 0);
				content.add(itemObject);
			}
		}
		j.put("k820", content);
		String sessionContent = "[行程] " + temp.getJourneyName();
		temp.setDisplayMessageContent(ChatMessage.builderJourneyContent(temp));
		temp.setDisplaySessionContent(sessionContent);
		temp.setJourneyItemList(content.toJSONString());
		Intent intent = new Intent(NewJourneyActivity.this, ChatActivity.class);
		intent.putExtra(EXTRA_KEY_CHAT_MESSAGE, temp);
		intent.putExtra(EXTRA_KEY_JOURNEY_OBJECT_JSON, j.toString());
		intent.putExtra(EXTRA_JOURNEY_ID, journeyId);
		// Unlike the chat path, the result also carries the final journey id (new or kept) and the
		// abstract text.
		intent.putExtra(EXTRA_ABSTRACT, abstractBuilder.toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Replaces the adapter contents with the list. A null or empty list leaves the adapter
	 * untouched, so callers that need an empty view must clear it first.
	 */
	private void adapterAddAll(List<String> list) {
		if (list != null && list.size() > 0) {
			if (mAdapter != null) {
				mAdapter.clear();
				for (String s : list) {
					mAdapter.add(s);
				}
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Reacts to calendar taps: it makes the tapped day current, shows that day's items, and
	 * enables the header button only while the calendar reports at least one journey date.
	 */
	class MyCaldroidListener extends CaldroidListener {

		@Override
		public void onSelectDate(Date date, View view) {

			// The converted DateTime is the key into mJourneyItemMap, so the later lookup finds
			// items added earlier for the same day.
			DateTime temp = CalendarHelper.convertDateToDateTime(date);

			caldroidFragment.moveToDateTime(temp);

			mSelectedDate = temp;
			// The list is cleared first because adapterAddAll does nothing for empty or missing
			// lists; a day with no items must show an empty list, not the previous day's items.
			mAdapter.clear();

			if (mJourneyContentList.getChildCount() > 0) {
				mAdapter.notifyDataSetChanged();
			}

			List<String> list = mJourneyItemMap.get(mSelectedDate);
			if (list != null) {
				adapterAddAll(list);
			}
			// Button state follows the calendar's journey dates, not whether the tapped day has
			// items.
			if (caldroidFragment.getJourneyDate().size() > 0) {
				mHeadRightBtn.setClickable(true);
				mHeadRightBtn.setPressed(false);
			} else {
				mHeadRightBtn.setClickable(false);
				mHeadRightBtn.setPressed(true);
			}
		}

		@Override
		public void onCaldroidViewCreated() {
			super.onCaldroidViewCreated();
		}

		@Override
		public void onChangeMonth(int month, int year) {
			super.onChangeMonth(month, year);
		}

		@Override
		public void onLongClickDate(Date date, View view) {
			super.onLongClickDate(date, view);
		}

	}

}

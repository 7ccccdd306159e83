/*
 * Runs a form screen that either creates a new activity (any source but 3) or edits an existing
 * one (source 3), keeping progress in a local ActivityTable row whose status tells the submit
 * button where to resume. Creating is a chain of asynchronous steps: request a group, wait for the
 * 724 reply with the group id, upload a cropped cover if one exists, send the journey message if
 * one is attached, then send the activity message. Each step records a status, so a failed step is
 * retried from that point on the next submit. Background send results come back through a
 * broadcast receiver into updateHandler, while edits go through mSender and report through
 * MessageStatusListener. Editing an activity of status 4 or 101 first fetches it and its journey
 * over HTTP, stores them locally and then fills the form from the database.
 */
package net.calviza.taldevel.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevia.caldroid.calendar.CaldroidFragment;
import com.pelrevia.caldroid.calendar.CaldroidListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.ClipActivity;
import net.calviza.taldevel.activities.ConveneOptionsActivity;
import net.calviza.taldevel.activities.MapLocationActivity;
import net.calviza.taldevel.activities.NewJourneyActivity;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.MessageBackgroundHandler;
import net.calviza.taldevel.bean.OptionsEntity;
import net.calviza.taldevel.business.MessageBusiness;
import net.calviza.taldevel.dao.ActivityDao;
import net.calviza.taldevel.dao.ActivityFillOutDao;
import net.calviza.taldevel.dao.JourneyDao;
import net.calviza.taldevel.dao.JourneyDetailDao;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.ActivityFillOutTable;
import net.calviza.taldevel.db.ActivityTable;
import net.calviza.taldevel.db.JourneyDetailTable;
import net.calviza.taldevel.db.JourneyTable;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.dialog.CarPeopleWheelDialog;
import net.calviza.taldevel.dialog.ChoiceListDialog;
import net.calviza.taldevel.dialog.DayWheelDialog;
import net.calviza.taldevel.dialog.EditDialog;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.gofiletransfer.UploadRequest;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ChatFailedMessage;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.CameraAlbum;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.gohttp.GZIPUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoImageView;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起活动、修改活动Fragment
 * source为3时为修改活动，否则为发起活动
 */
public class ConveneFragments extends BaseFragment {

	/**
	 * What codes handled by mHandler; picker dialogs and this fragment post these to hand back a
	 * chosen value, and the cost dialog uses the literal code 3.
	 */
	public static final int WHAT_SELECT_DAY = 1;
	public static final int WHAT_SELECT_CAR_PEOPLE = 2;
	public static final int WHAT_SELECT_OPTIONS = 4;
	public static final int WHAT_SELECT_COVER = 5;
	/**
	 * Server paths for the default covers; setpSendActivity sends the one at randomIndex when no
	 * cover was uploaded. It runs parallel to DEFAULT_LOACAL_COVER_ARR, so both need the same
	 * length and order: index 2 pairs the path ending act-def-2.jpg with the asset act_def_2.jpg
	 * shown on screen.
	 */
	public static String[] DEFAULT_NET_COVER_ARR = {
			"/themes/common/images/act-def-0.jpg",
			"/themes/common/images/act-def-1.jpg",
			"/themes/common/images/act-def-2.jpg",
			"/themes/common/images/act-def-3.jpg",
			"/themes/common/images/act-def-4.jpg" };

	/**
	 * Asset names opened by setCover for the on-screen default cover, indexed by the same
	 * randomIndex as DEFAULT_NET_COVER_ARR.
	 */
	public static String[] DEFAULT_LOACAL_COVER_ARR = { "act_def_0.jpg",
			"act_def_1.jpg", "act_def_2.jpg", "act_def_3.jpg", "act_def_4.jpg" };

	/**
	 * Request code for ClipActivity. 0x200 is 512, and a Java switch needs it distinct from the
	 * other case labels in onActivityResult, including 1, 2, 3 and the CameraAlbum codes.
	 */
	private static final int REQUEST_CODE_CROP = 0x200;

	ImageButton mBack;
	ImageButton mSetting;
	TextView mTitle;
	Button mSubmit;
	ImageView mCoverTools;
	EditText conveneTitle, conveneDetail;
	TextView conveneDeadline;
	ImageView conveneDeadlineArrow;
	GoImageView mCover;
	TextView conveneTime;
	TextView convenePopulation;
	ImageView populationArrow;
	TextView conveneLoaction;
	ImageView loactionArrow;
	RelativeLayout conveneLocationLayout;
	RelativeLayout conveneLocationNoteLayout;// 位置信息
	EditText locationNote;
	TextView conveneCost, conveneFillOut;
	ImageView fillOutArrow;
	RelativeLayout mHeadLaout;
	RelativeLayout conveneDeadlineLayout;
	RelativeLayout conveneTimeLayout;
	RelativeLayout convenePopulationLayout;
	RelativeLayout conveneCostLayout;
	RelativeLayout conveneFileOutLayout;
	RelativeLayout conveneMoreLayout;
    TextView conveneDivisionTips;
	LinearLayout conveneOptionalLayout;
	RelativeLayout conveneJourneyLayout;
	TextView conveneJourney;
	ImageView journeyArrow;

	private CaldroidFragment dialogCaldroidFragment;
	private SessionTable sessionTable;
	private ActivityTable activityTable;

	private List<ActivityFillOutTable> fillOutList;

	private CameraAlbum mCameraAlbum;

	/**
	 * Server path of the randomly chosen default cover; it stays empty in edit mode because
	 * initData picks it only when creating.
	 */
	private String defaultCover = "";
	/**
	 * Endpoint that getServerActivity queries with userId, token and id to load an activity for
	 * editing.
	 */
	private String mActivityUrl = Const.GO_BAR_URL + "edit-active";
	/**
	 * Endpoint that getServerJourney queries with a one-element joIdList.
	 */
	private String mJourneyUrl = Const.HOST_URL_BASE
			+ "journey/getUserJourneyList";

	private GoRoute mRoute = null;
	private MessageSender mSender = null;
	private MessageReceiver mReceiver = null;
	private MessageStatusListener mStatusListener = null;

	/**
	 * Captured from the inputs on submit, or from the row in buildDataAndUi, and reused by the
	 * send and share steps after the asynchronous chain moves on.
	 */
	String mConveneTitle = null;
	String mConveneDetail = null;
	/**
	 * Deadline, stored by onSelectDate as the last second of the picked day; submit stops while it
	 * is null.
	 */
	Date mSelectedDate = null;
	/**
	 * Car count, people count and required days stay 0 when never chosen, and both the wheel
	 * clicks and buildDataAndUi treat 0 as unset.
	 */
	int mSelectCar = 0;
	int mSelectPeople = 0;
	int mRequireDay = 0;
	/**
	 * Cost text exactly as entered in the cost dialog; it is sent unparsed under k882.
	 */
	String perCost = "";

	/**
	 * All offered fill-out options and the selected subset; ConveneOptionsActivity receives both
	 * and its result replaces both lists.
	 */
	private ArrayList<OptionsEntity> optionsList = new ArrayList<OptionsEntity>();
	private ArrayList<OptionsEntity> optionsSelectedList = new ArrayList<OptionsEntity>();

	private double longitude;// 经度
	private double latitude;// 维度
	private String address = "";// 地址
	private String journeyId = "";// 关联行程id
	private String journeyAbstract = "";// 行程摘要
	/**
	 * Non-null means a journey is sent before the activity; it comes from the journey screen
	 * result or is rebuilt from the local tables by buildJourney.
	 */
	private ChatMessage journeyChatMessage;// 活动行程对象
	private String journeyJson = "";// 活动行程JSON
	private String activityId = "";// 活动id
	/**
	 * A non-empty local path makes the send chains upload the cover first; it is set by a crop
	 * result or read from the activity row.
	 */
	private String localPath;// 本地封面路径
	private String coverUrl = "";// 服务器封面路径
	private String locaNote = "";// 位置信息
	/**
	 * Sent to NewJourneyActivity as extra_create_id; buildDataAndUi sets it true for status 101 or
	 * 4, and a returned journey sets it back to false.
	 */
	private boolean createNewId = false;
	/**
	 * Stays "-1" until the 724 reply supplies the real group id, so rows written before that carry
	 * "-1"; delErrorActivity removes such rows before the next group attempt.
	 */
	private String mGroupId = "-1";// SessionID

	private String oldSessionId = "";
	/**
	 * Defaults to 2 when the arguments carry no source; 3 selects edit mode.
	 */
	private int source = 2;
	/**
	 * Index into both default cover arrays; it stays 0 in edit mode, so a fetched activity with no
	 * remote cover shows act_def_0.jpg.
	 */
	int randomIndex = 0;

	private GoProgressDialog mProgressDialog = null;

	private ChoiceListDialog mCoverDialog = null;
	/**
	 * Holds 1328 when the group session already existed and 1327 when it had to be created, and is
	 * embedded in message content through ChatMessage.getContentWithTime; it is 0 until a check
	 * sets it.
	 */
	int isNewSession = 0;
	CarPeopleWheelDialog carPeopleWheelDialog = null;
	DayWheelDialog dayWheelDialog = null;
	EditDialog costEditDialog = null;

	/**
	 * Saved instance state from onCreateView, used to restore the calendar dialog.
	 */
	Bundle state = null;

	private CurrentUserInfos mUserInfos = null;

	/**
	 * Matches the broadcasts that carry background send results to _chatBroadcastReceiver.
	 */
	IntentFilter messageFilter = new IntentFilter("action_chat_background_sender");
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; the picker dialogs get it and post their choices here, and the
	 * fragment posts cover and options refreshes through it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// arg1 carries the day count from the wheel, so 3 shows "3天".
			case WHAT_SELECT_DAY:
				mRequireDay = msg.arg1;
				conveneTime.setText(mRequireDay + "天");
				break;
			// arg1 is the car count and arg2 the people count: 2 and 5 show "2车5人" and hide the
			// arrow.
			case WHAT_SELECT_CAR_PEOPLE:
				mSelectCar = msg.arg1;
				mSelectPeople = msg.arg2;
				StringBuilder builders = new StringBuilder();
				builders.append(mSelectCar + "车");
				builders.append(mSelectPeople + "人");
				convenePopulation.setText(builders.toString());
				convenePopulation.setVisibility(View.VISIBLE);
				populationArrow.setVisibility(View.GONE);
				
				break;
			case WHAT_SELECT_OPTIONS:
				buildOptions();
				break;
			// Code 3 comes from the cost EditDialog, with the edited text in obj.
			case 3:
				perCost = msg.obj.toString();
				conveneCost.setText(perCost);
				break;
			// obj is the default cover Bitmap decoded by setCover.
			case WHAT_SELECT_COVER:
				Bitmap bitmap = (Bitmap) msg.obj;
				mCover.setLocalImageBitmap(bitmap);
				break;

			}
		};
	};

	// 根据后台发送结果更新活动状态
	Handler updateHandler = new Handler() {
		// Advances the row status from a background send result. A journey (1308) success records
		// 3 and continues with setpSendActivity; an activity (1312) success records 4, refreshes
		// the bar page, closes the screen and opens sharing. A status-0 result records 13 or 14,
		// so the next submit resumes at the failed step.
		public void handleMessage(android.os.Message msg) {
			net.calviza.taldevel.bean.Message message = (net.calviza.taldevel.bean.Message) msg.obj;
			// 活动消息
			if (message.getContentType().intValue() == 1312) {
				// Status 14 sends only the activity again on the next submit, without repeating
				// earlier steps.
				if (message.getStatus().intValue() == 0) {
					activityTable.setStatus(14);
					ActivityDao.getInstance().update(activityTable);
					ToastUtil.makeText("活动发送失败");
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				} else if (message.getStatus().intValue() == 1) {
					activityTable.setStatus(4);
					ActivityDao.getInstance().update(activityTable);
					ToastUtil.makeText("活动发送成功");
					UIHelper.refreshGoBarPage(context);
					// The screen is finished before sharing starts; the shared image link is the
					// download base joined with coverUrl, which holds the default cover path when
					// nothing was uploaded.
					getActivity().finish();
					UIHelper.shareAfterPublishCompleted(context, 3, activityId,
							mConveneTitle, mConveneDetail,
							GoRoute.getsInstance(context).getDownloadURL()
									+ coverUrl);
				}
			}
			// 行程消息
			if (message.getContentType().intValue() == 1308) {
				// Status 13 makes the next submit resend the journey.
				if (message.getStatus().intValue() == 0) {
					activityTable.setStatus(13);
					ActivityDao.getInstance().update(activityTable);
					ToastUtil.makeText("行程发送失败");
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				} else if (message.getStatus().intValue() == 1) {
					// Status 3 makes a later submit skip straight to the activity, and the chain
					// continues with it now.
					activityTable.setStatus(3);
					ActivityDao.getInstance().update(activityTable);
					ToastUtil.makeText("行程发送成功");
					setpSendActivity();
				}
			}
		};
	};

	/**
	 * Turns background sender broadcasts into updateHandler messages. Only flag 1001 fills obj
	 * with the Message bean, and action 5 or 7 is copied into arg1. dispatchMessage runs
	 * updateHandler's code synchronously inside onReceive instead of queueing it.
	 */
	private BroadcastReceiver _chatBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("extra_key_flag", 0);
			android.os.Message msg = updateHandler.obtainMessage();
			if (flag == 1001) {
				net.calviza.taldevel.bean.Message message = (net.calviza.taldevel.bean.Message) intent
						.getSerializableExtra("extra_key_serializable_object");
				int action = intent.getIntExtra("extra_key_action", 0);
				if (action == 5) {
					msg.arg1 = 5;
				} else if (action == 7) {
					msg.arg1 = 7;
				}
				msg.obj = message;
			}
			updateHandler.dispatchMessage(msg);
		}
	};

	/**
	 * Calendar dialog callback; only date selection is handled.
	 */
	final CaldroidListener listener = new CaldroidListener() {

		@Override
		public void onSelectDate(Date date, View view) {
			// Moves the picked date to the last second of that day: a date at 00:00:00, plus one
			// day and minus one second, becomes 23:59:59 of the same day, so the deadline covers
			// the whole day while the display keeps only year, month and day.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, 1);
			calendar.add(Calendar.SECOND, -1);
			mSelectedDate = calendar.getTime();
			String time = DateUtil.toString(mSelectedDate, DateStyle.YYYY_MM_DD);
			conveneDeadline.setText(time);
			conveneDeadline.setVisibility(View.VISIBLE);
			conveneDeadlineArrow.setVisibility(View.GONE);
			dialogCaldroidFragment.dismiss();
		}

		@Override
		public void onChangeMonth(int month, int year) {

		}

		@Override
		public void onLongClickDate(Date date, View view) {

		}

		@Override
		public void onCaldroidViewCreated() {

		}
	};

	/**
	 * Order matters: inject registers the receivers, initView binds the widgets that setListener
	 * and initData use, and initData may already post UI updates or start a fetch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_convene, null);
		state = savedInstanceState;
		inject();
		initView(mainView);
		setListener();
		initData();
		return mainView;
	}

	/**
	 * Gets the route and a sender that reports to MessageStatusListener; if creating the sender
	 * throws, mSender stays null. The route receiver listens for 724, 729 and 720, and 724 drives
	 * the group-creation step in MessageReceiverImp.
	 */
	private void inject() {
		mRoute = GoRoute.getsInstance(context);
		try {
			mStatusListener = new MessageStatusListener();
			mSender = mRoute.getMessageSender(mStatusListener);
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}
		mReceiver = new MessageReceiverImp();
		MessageFilter filter = new MessageFilter();
		filter.addType(724);
		filter.addType(729);
		filter.addType(720);
		// RECEIVER_NOT_EXPORTED exists from API 33 on, where the receiver is registered as not
		// exported; older versions use the two-argument form. onDestroyView unregisters it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(_chatBroadcastReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(_chatBroadcastReceiver, messageFilter);
		}
		mRoute.registerMsgReceiver(mReceiver, filter);
	}

	private void initView(View mainView) {
		mHeadLaout = (RelativeLayout) mainView.findViewById(R.id.head_layout);
		mBack = (ImageButton) mainView.findViewById(R.id.headLeftImage);
		mSetting = (ImageButton) mainView.findViewById(R.id.headRightImage);
		mTitle = (TextView) mainView.findViewById(R.id.headCenter);
		mSetting.setVisibility(View.GONE);
		mSubmit = (Button) mainView.findViewById(R.id.convene_submit);
		mCoverTools = (ImageView) mainView.findViewById(R.id.convene_cover_edit);
		mCover = (GoImageView) mainView.findViewById(R.id.convene_cover);
		conveneTitle = (EditText) mainView.findViewById(R.id.convene_title);
		conveneDetail = (EditText) mainView.findViewById(R.id.convene_content);
		conveneDeadline = (TextView) mainView.findViewById(R.id.convene_deadline);
		conveneDeadlineArrow = (ImageView) mainView.findViewById(R.id.convene_deadline_arrow);
		conveneDivisionTips = (TextView) mainView.findViewById(R.id.convene_division_tips);
		conveneDeadlineLayout = (RelativeLayout) mainView.findViewById(R.id.convene_deadline_layout);
		conveneMoreLayout = (RelativeLayout) mainView.findViewById(R.id.convene_more_layout);
		conveneOptionalLayout = (LinearLayout) mainView.findViewById(R.id.convene_optional_layout);
		conveneJourneyLayout = (RelativeLayout) mainView.findViewById(R.id.convene_journey_layout);
		conveneTimeLayout = (RelativeLayout) mainView.findViewById(R.id.convene_time_layout);
		convenePopulationLayout = (RelativeLayout) mainView.findViewById(R.id.convene_population_layout);
		conveneLocationLayout = (RelativeLayout) mainView.findViewById(R.id.convene_location_layout);
		conveneCostLayout = (RelativeLayout) mainView.findViewById(R.id.convene_cost_layout);
		conveneFileOutLayout = (RelativeLayout) mainView.findViewById(R.id.convene_fill_out_layout);
		conveneJourney = (TextView) mainView.findViewById(R.id.convene_journey);
		journeyArrow = (ImageView) mainView.findViewById(R.id.convene_journey_arrow);
		conveneTime = (TextView) mainView.findViewById(R.id.convene_time);
		convenePopulation = (TextView) mainView.findViewById(R.id.convene_population);
		populationArrow = (ImageView) mainView.findViewById(R.id.convene_population_arrow);
		conveneLoaction = (TextView) mainView.findViewById(R.id.convene_location);
		loactionArrow = (ImageView) mainView.findViewById(R.id.convene_location_arrow);
		conveneCost = (TextView) mainView.findViewById(R.id.convene_cost);
		conveneFillOut = (TextView) mainView.findViewById(R.id.convene_fill_out);
		fillOutArrow = (ImageView) mainView.findViewById(R.id.convene_fill_out_arrow);
		conveneLocationNoteLayout = (RelativeLayout) mainView
				.findViewById(R.id.convene_location_note_layout);
		locationNote = (EditText) mainView.findViewById(R.id.convene_location_note_et);
		mTitle.setText(getResources().getString(R.string.convene_activity));

		// The header height scales a base of 150: a factor of 1.5 gives 225 px, and the int cast
		// truncates, so 1.333 gives 199.
		float height = Tools.getScaleHeight(context);
		int scaleHeight = (int) (height * 150);
		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, scaleHeight);
		mHeadLaout.setLayoutParams(headLayoutParams);
	}

	/**
	 * Reads the session id, source and activity id arguments, so getArguments must not be null.
	 * Edit mode needs a local row for activityId, hides the fill-out row, and then either fetches
	 * from the server (status 4 or 101) or fills the form from the row. Create mode builds the
	 * default options and picks a random default cover.
	 */
	private void initData() {
		mCameraAlbum = new CameraAlbum(this);
		
		mUserInfos = CurrentUserInfos.getInstance(context);
		Bundle bundle = getArguments();
		oldSessionId = bundle.getString("extra_session_id");
		source = bundle.getInt("extra_source", 2);
		activityId = bundle.getString("extra_activity_id");
		activityTable = ActivityDao.getInstance().query(activityId);
		if (source == 3) {
			mSubmit.setText(R.string.confirm_modify);
			conveneFileOutLayout.setVisibility(View.GONE);
			if (activityTable.getStatus() == 4
					|| activityTable.getStatus() == 101) {
				showProgress("请稍候...");
				getServerActivity();
			} else {
				buildData();
			}
		} else {
			mSubmit.setText(R.string.confirm_publish);
			createOptions();
			// nextInt(5) gives 0 to 4, a valid index into both cover arrays.
			randomIndex = new Random().nextInt(DEFAULT_NET_COVER_ARR.length);
			defaultCover = DEFAULT_NET_COVER_ARR[randomIndex];
			// Posted so setCover runs after initData returns, on the handler's looper.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					setCover();
				}
			});

		}

	}

	// 前提Activity表中的数据一定完整并且存在
	private void buildData() {
		// Returns early without an activity id. It reads the row again because parseActivityResult
		// may have just stored it, then looks up the group session; if none exists, a session
		// object is prepared in memory for the send steps to store.
		if (Tools.isEmpty(activityId)) {
			return;
		}
		activityTable = ActivityDao.getInstance().query(activityId);
		mGroupId = activityTable.getGroupId();
		fillOutList = ActivityFillOutDao.getInstance().queryList(activityId);

		sessionTable = SessionDao.getInstance().exist(getUid(), mGroupId,
				1303);
		if (sessionTable == null) {
			sessionTable = new SessionTable();
			sessionTable.setUid(getUid());
			sessionTable.setSessionType(1303);
			sessionTable.setMemberIdType(1);
			sessionTable.setOppositeId(mGroupId);
			sessionTable.setSessionId(mGroupId);
		}
		buildDataAndUi();
	}

	/**
	 * An empty coverUrl shows the bundled asset at randomIndex, decoded here and handed to
	 * mHandler as WHAT_SELECT_COVER; otherwise the image loads from the download base URL joined
	 * with coverUrl. An asset that cannot be opened is only logged.
	 */
	private void setCover() {
		try {
			if (Tools.isEmpty(coverUrl)) {
				InputStream inStream = getResources().getAssets().open(
						DEFAULT_LOACAL_COVER_ARR[randomIndex]);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(inStream);
				} finally {
					inStream.close();
				}
				android.os.Message msg = mHandler.obtainMessage(WHAT_SELECT_COVER, bitmap);
				mHandler.sendMessage(msg);
			} else {
				String downloadUrl = GoRoute.getsInstance(context)
						.getDownloadURL();
				mCover.setImageUrl(downloadUrl + coverUrl, "", false,
						UserIconHelper.getInstance(context).getImageLoader());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses any existing dialog and sets the text only when creating one, so the title given to a
	 * later call is not shown until hideProgress has cleared the field.
	 */
	private void showProgress(String title) {
		if (mProgressDialog == null) {
			mProgressDialog = new GoProgressDialog(context, false, false);
			mProgressDialog.setProgressText(title);
		}
		mProgressDialog.show();
	}

	/**
	 * Besides dismissing, this drops the reference, so the next showProgress builds a new dialog
	 * with its own title.
	 */
	private void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	// 用活动表中的数据填充界面
	private void buildDataAndUi() {
		// Does nothing without a row. A count of 0 leaves its row in the hint state, so a car
		// count of 0 shows no population text even when a people count is stored.
		if(activityTable!=null){
		mConveneTitle = activityTable.getName();
		conveneTitle.setText(mConveneTitle);

		mConveneDetail = activityTable.getContent();
		conveneDetail.setText(mConveneDetail);

		Date endTime = new Date(activityTable.getEndTime());
		mSelectedDate = endTime;
		String time = DateUtil.toString(mSelectedDate, DateStyle.YYYY_MM_DD);
		conveneDeadline.setText(time);
		conveneDeadline.setVisibility(View.VISIBLE);
		conveneDeadlineArrow.setVisibility(View.GONE);

		mSelectCar = activityTable.getCarNum();
		mSelectPeople = activityTable.getPersonNum();
		StringBuilder builders = new StringBuilder();
		if (mSelectCar != 0) {
			builders.append(mSelectCar + "车");
			builders.append(mSelectPeople + "人");
			convenePopulation.setText(builders.toString());
			convenePopulation.setVisibility(View.VISIBLE);
			populationArrow.setVisibility(View.GONE);
		}
		mRequireDay = activityTable.getRequireDay();
		if (mRequireDay != 0) {
			conveneTime.setText(mRequireDay + "天");
		}
		perCost = activityTable.getCost();
		conveneCost.setText(perCost);

		longitude = activityTable.getLongitude();
		latitude = activityTable.getLatitude();
		address = activityTable.getAddress();
		locaNote = activityTable.getAddressNote();
		locationNote.setText(locaNote);
		// A stored address is shown with the location flag drawable; an empty one keeps the arrow.
		boolean isAddress = !Tools.isEmpty(address);
		if (isAddress) {
			conveneLoaction.setText(address);
			loactionArrow.setVisibility(View.GONE);
			conveneLoaction.setVisibility(View.VISIBLE);
			conveneLoaction.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.location_flag), null, null, null);
		}

		journeyId = activityTable.getJourneyId();
		// Status 101 or 4 asks the journey screen for a new id and does not rebuild the journey
		// message, so journeyChatMessage stays null unless the journey screen returns one. Other
		// statuses rebuild it from the local journey tables when a journey id is stored.
		if (activityTable.getStatus()==101 || activityTable.getStatus()==4) {
			createNewId = true;
		} else {
			if (!Tools.isEmpty(journeyId)) {
				buildJourney();
			}
			createNewId = false;
		}

		journeyAbstract = activityTable.getJourneyAbstract();
		if (!Tools.isEmpty(journeyAbstract)) {
			journeyArrow.setVisibility(View.GONE);
			conveneJourney.setText(journeyAbstract);
			conveneJourney.setVisibility(View.VISIBLE);
		}

		// Both cover paths come from the row, and setCover is posted so the image loads after the
		// form is filled.
		coverUrl = activityTable.getRemoteCoverUrl();
		localPath = activityTable.getLocalCoverUrl();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				setCover();
			}
		});
		}
		
	}

	/**
	 * Builds four built-in options and chooses the initial selection: with no stored fill-out
	 * rows, the phone and car-sharing entries are selected. Stored rows are all marked selected,
	 * and those of item type 5756 are also added to the offered list. buildOptions then writes the
	 * summary.
	 */
	private void createOptions() {
		OptionsEntity eHouse = new OptionsEntity(String.valueOf(5748),
				5755, 2, "是否拼房");
		OptionsEntity ePhone = new OptionsEntity(String.valueOf(5744),
				5755, 1, "手机");
		OptionsEntity eCar = new OptionsEntity(String.valueOf(5747),
				5755, 1, "是否拼车");
		OptionsEntity eSex = new OptionsEntity(String.valueOf(5745),
				5755, 2, "性别");
		optionsList.add(eHouse);
		optionsList.add(ePhone);
		optionsList.add(eCar);
		optionsList.add(eSex);

		if (fillOutList != null && fillOutList.size() > 0) {
			for (ActivityFillOutTable fillOutTable : fillOutList) {
				OptionsEntity temp = new OptionsEntity(
						fillOutTable.getItemKey(),
						Integer.valueOf((fillOutTable.getItemType())), 2,
						fillOutTable.getItemName());
				if (fillOutTable.getItemType().intValue() == 5756) {
					optionsList.add(temp);
				}
				optionsSelectedList.add(temp);
			}
		} else {
			optionsSelectedList.add(ePhone);
			optionsSelectedList.add(eCar);
		}
		buildOptions();
	}

	// 设置
	private void setListener() {
		// Checks run in order (special characters, empty title, empty detail, no deadline), and
		// each failure returns before the progress dialog appears. The row status then picks where
		// the chain resumes: 14 or 3 send the activity, 11 redoes the group, 12 or 1 upload the
		// cover, 13 or 2 send the journey, 101 or 4 take the edit path, and a missing row starts
		// with the group. Any other status only hides the dialog.
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mConveneTitle = conveneTitle.getText().toString().trim();
				mConveneDetail = conveneDetail.getText().toString().trim();
				if (Tools.isSpecialChar(mConveneTitle)) {
					ToastUtil.makeText("活动主题不能输入特殊字符！");
					return;
				}
				if (Tools.isEmpty(mConveneTitle)) {
					ToastUtil.makeText("请填写活动主题！");
					return;
				}
				if (Tools.isEmpty(mConveneDetail)) {
					ToastUtil.makeText("请填写活动内容！");
					return;
				}
				if (mSelectedDate == null) {
					ToastUtil.makeText("请填写活动截至时间！");
					return;
				}
				showProgress("发布中...");

				// The location note is read at submit because every send path embeds it under
				// k891.
				locaNote = locationNote.getText().toString().trim();
				if (activityTable != null) {
					if (activityTable.getStatus()==14
					    ||activityTable.getStatus()==3) {
						setpSendActivity();
					} else if (activityTable.getStatus() == 11) {
						setpBuildGroup();//建群
					} else if (activityTable.getStatus() == 12
							|| activityTable.getStatus() == 1) {
						setpSendPic();
					} else if (activityTable.getStatus()==13
					          ||activityTable.getStatus()==2) {
						setpSendJourney();
					}else if(activityTable.getStatus() ==101
							||activityTable.getStatus() ==4){
						setpUpdateActivity();
					}else{
						hideProgress();
					}
				} else {
					setpBuildGroup();
				}
			}

		});

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mCoverTools.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingCover();
			}
		});

		conveneDeadlineLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new calendar dialog is built on each click. Today is the earliest selectable
				// date and the last pick is highlighted. Saved instance state restores the dialog;
				// otherwise it opens on the month of the last pick, or on the current month.
				dialogCaldroidFragment = new CaldroidFragment();

				dialogCaldroidFragment.setCaldroidListener(listener);
				// 设置日历的最小日期
				Calendar calendar = Calendar.getInstance();
		        Date date = calendar.getTime();
				dialogCaldroidFragment.setMinDate(date);
				dialogCaldroidFragment.setTodayTime(calendar.getTime());
				// 用于设置是否为行程日历
				dialogCaldroidFragment.setJourney(false);
				// 将选中的日期用蓝色标出
				dialogCaldroidFragment.setBlueDate(mSelectedDate);

				if (state != null) {
					dialogCaldroidFragment
							.restoreStatesFromKey(state, "CALDROID_SAVED_STATE");
				} else {
					Bundle args = new Bundle();
					// Month
					if (mSelectedDate == null) {// 进入时如果没选择过
						// Calendar.MONTH counts from 0, so +1 gives the 1 to 12 the calendar
						// arguments expect, e.g. March becomes 3.
						args.putInt("month",
								calendar.get(Calendar.MONTH) + 1);
					} else {
						// 将上一次select的time装入Calendar内
						calendar.setTime(mSelectedDate);
						args.putInt("month",
								calendar.get(Calendar.MONTH) + 1);
					}
					// Year
					args.putInt("year",
							calendar.get(Calendar.YEAR));
					args.putBoolean("is_journey", false);
					// Enable swipe or not
					args.putBoolean("enableSwipe", true);
					// Six Week
					args.putBoolean("sixWeeksInCalendar",
							true);
					// 设置当前月的日期文字颜色（通过color的资源id）
					args.putInt("current_month_day_color",
							R.color.black);
					// 清除所有的蓝色日期
					dialogCaldroidFragment.clearSelectedDates();
					dialogCaldroidFragment.setArguments(args);
				}
				// 显示日历
				dialogCaldroidFragment.show(getActivity()
						.getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
			}
		});

		conveneMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the optional section and swaps the tip text and arrow to match.
				if (conveneOptionalLayout.getVisibility() == View.VISIBLE) {
					conveneOptionalLayout.setVisibility(View.GONE);
					conveneDivisionTips.setText(getResources().getString(
							R.string.convene_division_tips_expand));
                    conveneDivisionTips.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.down_arrow_nor), null);
				} else {
					conveneOptionalLayout.setVisibility(View.VISIBLE);
					conveneDivisionTips.setText(getResources().getString(
							R.string.convene_division_tips_collapsed));
                    conveneDivisionTips.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.up_arrow_nor), null);
				}
			}
		});

		// Request code 3; its result fills journeyId, journeyAbstract, journeyChatMessage and
		// journeyJson.
		conveneJourneyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(),
						NewJourneyActivity.class);
				it.putExtra("extra_key_session_type",
						1303);
				it.putExtra("extra_key_source", 2);
				it.putExtra("extra_journey_id", journeyId);
				it.putExtra("extra_create_id", createNewId);
				startActivityForResult(it, 3);
			}
		});

		conveneTimeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is created once and reused, and it reports back through mHandler with
				// WHAT_SELECT_DAY.
				if (dayWheelDialog == null) {
					dayWheelDialog = new DayWheelDialog(context,
							mHandler);
				}
				dayWheelDialog.setCanceledOnTouchOutside(true);
				dayWheelDialog.show();

				// 当前选中的时间
				if (mRequireDay != 0) {
					// The stored count is one above the wheel position: 3 days selects position 2,
					// and an unset 0 selects position 0.
					dayWheelDialog.setCurrentDay(mRequireDay - 1);
				} else {
					dayWheelDialog.setCurrentDay(mRequireDay);
				}

			}
		});
		convenePopulationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carPeopleWheelDialog == null) {
					carPeopleWheelDialog = new CarPeopleWheelDialog(context,
							mHandler);
				}
				carPeopleWheelDialog.setCanceledOnTouchOutside(true);
				carPeopleWheelDialog.show();

				// 当前选中的车辆/人数
				if (mSelectCar != 0) {
					// Same off-by-one mapping as the day wheel: 2 cars and 5 people select
					// positions 1 and 4.
					carPeopleWheelDialog.setCurrentCar(mSelectCar - 1);
				} else {
					carPeopleWheelDialog.setCurrentCar(mSelectCar);
				}
				if (mSelectPeople != 0) {
					carPeopleWheelDialog.setCurrentPeople(mSelectPeople - 1);
				} else {
					carPeopleWheelDialog.setCurrentPeople(mSelectPeople);
				}
			}
		});

		conveneCostLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message is code 3 with the current cost as obj, and a reused dialog gets a
				// fresh message so it opens on the latest value.
				Message msg = mHandler.obtainMessage(3, perCost);
				if (costEditDialog == null) {
					costEditDialog = new EditDialog(context,
							msg, mHandler);
				} else {
					costEditDialog.setMessage(msg);
				}
				costEditDialog.setCanceledOnTouchOutside(true);
				costEditDialog.show();
				costEditDialog.requireFocus();
			}
		});

		// Request code 1; both lists go out as parcelables and are replaced wholesale by the
		// result.
		conveneFileOutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ConveneOptionsActivity.class);
				intent.putParcelableArrayListExtra(
						"extra_options_list", optionsList);
				intent.putParcelableArrayListExtra(
						"extra_options_selected_list",
						optionsSelectedList);
				startActivityForResult(intent, 1);
			}
		});
		// Request code 2; the map opens at the current coordinates, which are 0.0 until a location
		// is picked or loaded.
		conveneLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						MapLocationActivity.class);
				i.putExtra("extra_key_latitude", latitude);
				i.putExtra("extra_key_longitude", longitude);
				startActivityForResult(i, 2);
			}
		});
	}

	/**
	 * The response goes to parseActivityResult, and any HTTP error goes to requestError, which
	 * closes the screen.
	 */
	private void getServerActivity() {
		GoJsonRequest requestActivity = new GoJsonRequest(
				mActivityUrl) {

			@Override
			protected void onJsonResponse(JSONObject response) {
				parseActivityResult(response);
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				requestError();
			}
		};
		requestActivity.addParam("userId", getUid());
		requestActivity.addParam("token", mUserInfos.getCurrentToken());
		requestActivity.addParam("id", activityId);
		requestActivity.perform();
	}

	/**
	 * A status of 1 hands the body to analyJourneys on a BaseThread, which writes rows off the
	 * main thread; any other status, a JSON error or an HTTP error goes to requestError.
	 */
	private void getServerJourney(final String journeyId) {
		final LinkedList<String> journeyIds = new LinkedList<String>();
		journeyIds.add(journeyId);

		GoJsonRequest requestJournet = new GoJsonRequest(
				mJourneyUrl) {

			@Override
			protected void onJsonResponse(JSONObject response) {
				try {
					if (response.getInt("status") == 1) {
						final JSONObject theObj = response;
						BaseThread th = new BaseThread() {

							@Override
							public void run() {
								analyJourneys(theObj, journeyId);
							}

						};
						th.start();
					} else {
						requestError();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					requestError();
				}
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				requestError();
			}
		};
		requestJournet.addParam("userId", mUserInfos.getId());
		requestJournet.addParam("token", mUserInfos.getCurrentToken());
		requestJournet.addParam("joIdList", journeyIds);
		requestJournet.perform();
	}

	/**
	 * Runs off the main thread. It first deletes this journey's stored details, so a second fetch
	 * does not duplicate them, then reads the first array under item. Each element is Base64 GZIP
	 * text holding one journey JSON, which is inserted with its items. The item contents, joined
	 * by "、" with the trailing one kept (e.g. "A、B、"), become the activity's journey abstract, and
	 * with several journeys the last one wins.
	 */
	private void analyJourneys(JSONObject response, String journeyId) {
		LinkedList<String> journeyJsonList = new LinkedList<String>();
		String jsonStr = "";
		try {
			JourneyDetailDao.getInstance().delJourneyDetail(journeyId);
			JSONArray array = response.getJSONArray("item").getJSONArray(0);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				String temp = array.getString(i);
				jsonStr = GZIPUtil.deCompressFromBase64(temp);
				Debuger.logD(TAG, "add Jey=" + jsonStr);

				journeyJsonList.add(jsonStr);

				JSONObject js = new JSONObject(jsonStr);
				String jid = js.getString("k811");
				String name = js.getString("k812");
				int vesion = js.getInt("k813");
				long startTime = js.getLong("k814");
				long endTime = js.getLong("k815");
				String originator = js.getString("k818");
				String players = js.getString("k819");
				JSONArray itemArray = js.getJSONArray("k820");

				JourneyTable table = new JourneyTable();
				table.setName(name);
				table.setEndTime(endTime);
				table.setJourneyId(jid);
				table.setOriginator(originator);
				table.setPlayers(players);
				table.setShow(0);
				table.setStartTime(startTime);
				table.setTime(System.currentTimeMillis());
				table.setUid("" + mUserInfos.getId());
				table.setVersion(vesion);
				table.setTime(System.currentTimeMillis());

				JourneyDao.getInstance().insert(table);

				StringBuilder builder = new StringBuilder();

				int itemLen = itemArray.length();
				for (int j = 0; j < itemLen; j++) {
					JSONObject item = itemArray.getJSONObject(j);
					JourneyDetailTable table2 = new JourneyDetailTable();
					String content = item.getString("k832");
					builder.append(content + "、");
					table2.setContent(content);
					table2.setCreateVersion(item.getInt("k874"));
					table2.setDelVersion(item.getInt("k837"));
					table2.setEditVersion(item.getInt("k836"));
					table2.setEndTime(item.getLong("k835"));
					table2.setJourneyId(jid);
					table2.setOrders(item.getInt("k838"));
					table2.setStartTime(item.getLong("k834"));
					table2.setTime(System.currentTimeMillis());
					JourneyDetailDao.getInstance().insert(table2);
				}
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map2.put("primaryKey", activityId);
				map.put("journeyAbstract", builder.toString());
				ActivityDao.getInstance().update(map, map2);

			}
			// Reached only after every journey is stored; requestSuccess then rebuilds the form on
			// the main looper.
			requestSuccess();
		} catch (JSONException e) {
			e.printStackTrace();
			requestError();
		}

	}

	/**
	 * Posted to the main looper because callers may run on a worker thread; buildData then refills
	 * the form from the rows just stored.
	 */
	private void requestSuccess() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				buildData();
				hideProgress();
			}
		});
	}

	/**
	 * Also finishes the host activity, so a failed fetch or parse leaves the edit screen entirely.
	 */
	private void requestError() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				ToastUtil.makeText("数据解析错误！");
				hideProgress();
				getActivity().finish();
			}
		});
	}

	/**
	 * Maps the first item to a new ActivityTable: server status 1 becomes local status 100 and
	 * anything else 101, and the local cover path is stored empty. A missing key throws and ends
	 * in requestError. With a journey id the chain continues with getServerJourney; otherwise it
	 * continues with requestSuccess.
	 */
	private void parseActivityResult(JSONObject response) {
		try {
			if (response.getInt("status") == 1) {
				JSONObject obj = response.getJSONArray("item")
						.getJSONObject(0);
				ActivityTable activityTable = new ActivityTable();
				activityTable.setAddress(obj.getString("address"));
				activityTable.setAddressNote(obj.getString("addressDesc"));
				activityTable.setCarNum(obj.getInt("planCars"));
				activityTable.setCommentNum(0);
				activityTable.setCommentUser("");
				activityTable.setContent(obj.getString("description"));
				activityTable.setCost(obj.getString("planFee"));
				activityTable.setEndTime(obj.getString("entryTime"));
				activityTable.setGroupId(obj.getString("groupId"));
				activityTable.setJourneyId(obj.getString("joId"));
				activityTable.setLatitude(obj.getDouble("latitude"));
				activityTable.setLocalCoverUrl("");
				activityTable.setLongitude(obj.getDouble("longitude"));
				activityTable.setName(obj.getString("name"));
				activityTable.setPersonNum(obj.getInt("planJoiners"));
				activityTable.setPrimaryKey(obj.getString("id"));
				activityTable.setRemoteCoverUrl(obj.getString("bgImg"));
				activityTable.setRequireDay(obj.getInt("days"));
				if (obj.getInt("status") == 1) {
					activityTable.setStatus(100);
				} else {
					activityTable.setStatus(101);
				}

				activityTable.setUid(obj.getString("authorId"));

				ActivityDao.getInstance().insert(activityTable, true);

				if (!Tools.isEmpty(activityTable.getJourneyId())) {
					getServerJourney(activityTable.getJourneyId());
				}else{
					requestSuccess();
				}
				
			} else {
				requestError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			requestError();
		}
	}

	/**
	 * Expects "type:key:name" text, so "5:k1:Name" stores type 5, key "k1" and name "Name". Fewer
	 * than three parts throws ArrayIndexOutOfBoundsException, a non-numeric type throws
	 * NumberFormatException, and a name containing ':' keeps only its first segment.
	 */
	private void insertFillOut(String activityId, String uid, String groupId,
			String str) {
		String[] strs = str.split(":");
		ActivityFillOutTable activityFillOutTable = new ActivityFillOutTable();
		activityFillOutTable.setActivityId(activityId);
		activityFillOutTable.setGroupId(groupId);
		activityFillOutTable.setItemKey(strs[1].trim());
		activityFillOutTable.setItemName(strs[2]);
		activityFillOutTable.setItemType(Integer.parseInt(strs[0].trim()));
		activityFillOutTable.setUid(uid);

		ActivityFillOutDao.getInstance().insert(activityFillOutTable);
	}

	/**
	 * Joins the selected names with "、" and drops the last separator: 手机 and 是否拼车 give "手机、是否拼车".
	 * An empty selection shows the arrow instead of text.
	 */
	private void buildOptions() {
		StringBuilder strBuilder = new StringBuilder();
		for (OptionsEntity obj : optionsSelectedList) {
			strBuilder.append(obj.getName() + "、");
		}

		if (Tools.isEmpty(strBuilder.toString())) {
			fillOutArrow.setVisibility(View.VISIBLE);
			conveneFillOut.setText("");
			conveneFillOut.setVisibility(View.GONE);
		} else {
			fillOutArrow.setVisibility(View.GONE);
			conveneFillOut.setText(strBuilder.toString().subSequence(0,
					strBuilder.length() - 1));
			conveneFillOut.setVisibility(View.VISIBLE);
		}

	}

	/** 转到图片选择界面 **/
	private void settingCover() {
		// The choice dialog is built once; position 0 opens the camera and 1 the album, and both
		// results reach onActivityResult and then cropCover.
		if (mCoverDialog == null) {
			List<String> operateList = new ArrayList<String>();
			operateList.add(getResources().getString(R.string.camera));
			operateList.add(getResources().getString(R.string.album));
			mCoverDialog = new ChoiceListDialog(context, operateList,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position == 0) {
								mCoverDialog.cancel();
								mCameraAlbum.camera();
							} else if (position == 1) {
								mCoverDialog.cancel();
								mCameraAlbum.album();
							}
						}
					});
			mCoverDialog.setCanceledOnTouchOutside(true);
		}
		mCoverDialog.show();
	}

	/**
	 * Cancels open dialogs so they do not outlive the view, and unregisters the broadcast receiver
	 * that inject registered.
	 */
	@Override
	public void onDestroyView() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		mProgressDialog = null;

		if (mCoverDialog != null && mCoverDialog.isShowing()) {
			mCoverDialog.cancel();
		}
		mCoverDialog = null;
		
		context.unregisterReceiver(_chatBroadcastReceiver);
		super.onDestroyView();
	}

	/**
	 * Request codes: 1 options, 2 map location, 3 journey, the CameraAlbum codes for photo
	 * sources, and REQUEST_CODE_CROP for the cropped cover.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Runs for any result code; a null data intent throws before either list is replaced,
			// and the catch keeps the previous lists.
			try {
				ArrayList<OptionsEntity> optionsListC = data
						.getParcelableArrayListExtra("extra_options_list");
				ArrayList<OptionsEntity> optionsSelectedListC = data
						.getParcelableArrayListExtra("extra_options_selected_list");
				optionsList = optionsListC;
				optionsSelectedList = optionsSelectedListC;
				mHandler.sendEmptyMessage(WHAT_SELECT_OPTIONS);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// Coordinates default to 0 when the extra is absent, and the location note row
				// appears once a place is chosen.
				longitude = data.getDoubleExtra(
						"extra_key_longitude", 0);
				latitude = data.getDoubleExtra(
						"extra_key_latitude", 0);
				address = data
						.getStringExtra("extra_key_address");
				conveneLoaction.setText(address);
				loactionArrow.setVisibility(View.GONE);
				conveneLoaction.setVisibility(View.VISIBLE);
				conveneLocationNoteLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				journeyAbstract = data.getStringExtra("extra_abstract");
				journeyId = data.getStringExtra("extra_journey_id");
				journeyChatMessage = (ChatMessage) data
						.getSerializableExtra("extra_key_chat_message");
				journeyJson = data
						.getStringExtra("extra_key_journey_object_json");
				journeyArrow.setVisibility(View.GONE);
				conveneJourney.setText(journeyAbstract);
				conveneJourney.setVisibility(View.VISIBLE);
				// A journey returned by the screen is sent as it is, so the next visit does not
				// request a new id.
				createNewId = false;
			}
			break;
		/** 调用摄像头 **/
		case CameraAlbum.CAMERA_PHOTO_CODE:
			if (resultCode == Activity.RESULT_OK) {
				String camerapath = mCameraAlbum.getPath();
				cropCover(camerapath);
			}
			break;
		/** 调用相册 **/
		case CameraAlbum.ALBUM_PHOTO_CODE:
			if (resultCode == Activity.RESULT_OK) {
				String photoUrl = CameraAlbum.getPhotoUrl(context, data);
				cropCover(photoUrl);
			}
			break;
		/**
		 * 调用裁剪
		 */
		case REQUEST_CODE_CROP:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if (null != data.getData()) {
						// Clearing coverUrl makes the next send use this crop, which setpSendPic
						// or setpUpdateActivity upload from localPath, rather than an older remote
						// or default path.
						coverUrl = "";
						localPath = data.getData().getPath();
						Bitmap bitmap = BitmapFactory
								.decodeFile(data.getData().getPath());
						mCover.setImageBitmap(bitmap);
					}
				}
				// Checked even when data was missing: an empty localPath after a successful crop
				// shows the low-memory toast.
				if (Tools.isEmpty(localPath)) {
					ToastUtil.makeText("亲，内存不足，请重启应用再尝试");
				}
			}
			break;
		}

	}

	/**
	 * Opens the clip screen on the given image path; its result returns under REQUEST_CODE_CROP.
	 */
	private void cropCover(String camerapath) {
		Intent _it = new Intent(context, ClipActivity.class);
		_it.putExtra("extra_key_pic_path", camerapath);
		startActivityForResult(_it, REQUEST_CODE_CROP);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The route receiver is released here, while the broadcast receiver is released in
		// onDestroyView.
		mRoute.unregisterMsgReceiver(mReceiver);
	}

	/**
	 * Rebuilds the journey chat message and its JSON from the local journey row and its detail
	 * rows, using the keys analyJourneys reads plus k830 and k831 for each item. It does nothing
	 * when no row matches this user and journey, and the stored originator must parse as an
	 * integer.
	 */
	private void buildJourney() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUid());
		map.put("journeyId", journeyId);
		JourneyTable table = (JourneyTable) JourneyDao.getInstance().queryForFirst(map);
		if (table != null) {
			journeyChatMessage = new ChatMessage();
			journeyChatMessage.setJourneyId(journeyId);
			journeyChatMessage.setJourneyName(table.getName());
			journeyChatMessage.setJourneyVesion(table.getVersion());
			journeyChatMessage.setJourneyStartTime(table.getStartTime());
			journeyChatMessage.setJourneyEndTime(table.getEndTime());
			journeyChatMessage.setOriginator(Integer.valueOf(table
					.getOriginator()));
			journeyChatMessage.setMsgTime(table.getTime());

			com.alibaba.fastjson.JSONObject jeyObject = new com.alibaba.fastjson.JSONObject();
			jeyObject.put("k811", table.getJourneyId());
			jeyObject.put("k812", table.getName());
			jeyObject.put("k813", table.getVersion());
			jeyObject.put("k814", table.getStartTime());
			jeyObject.put("k815", table.getEndTime());
			jeyObject.put("k818", table.getOriginator());
			jeyObject.put("k819", table.getPlayers());

			com.alibaba.fastjson.JSONArray jeyListItemArray = new com.alibaba.fastjson.JSONArray();
			// The detail query matches on journeyId alone, not on the user.
			map.clear();
			map.put("journeyId", journeyId);
			List<JourneyDetailTable> tempList = JourneyDetailDao.getInstance()
					.query(map);

			if (tempList != null) {
				for (JourneyDetailTable obj : tempList) {
					com.alibaba.fastjson.JSONObject jeyListItemObject = new com.alibaba.fastjson.JSONObject();
					jeyListItemObject.put("k830", obj.getId());
					jeyListItemObject.put("k831", obj.getJourneyId());
					jeyListItemObject.put("k832", obj.getContent());
					jeyListItemObject.put("k834", obj.getStartTime());
					jeyListItemObject.put("k835", obj.getEndTime());
					jeyListItemObject.put("k874", obj.getCreateVersion());
					jeyListItemObject.put("k836", obj.getEditVersion());
					jeyListItemObject.put("k837", obj.getDelVersion());
					jeyListItemObject.put("k838", obj.getOrders());
					jeyListItemArray.add(jeyListItemObject);
				}
			}
			jeyObject.put("k820", jeyListItemArray);
			journeyJson = jeyObject.toString();
			String displaySessionContent = "[行程] "
					+ journeyChatMessage.getJourneyName();
			journeyChatMessage.setDisplayMessageContent(ChatMessage
					.builderJourneyContent(journeyChatMessage));
			journeyChatMessage.setDisplaySessionContent(displaySessionContent);
			journeyChatMessage.setJourneyItemList(jeyListItemArray
					.toJSONString());

		}
	}

	/**
	 * Deletes this user's activity rows still holding the placeholder group id "-1", which a group
	 * creation that never finished leaves behind, before setpBuildGroup writes a new row.
	 */
	private void delErrorActivity() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUid());
		map.put("groupId", "-1");
		ActivityDao.getInstance().delete(map);
	}

	/**
	 * Stores the form as a row, with status 11 when new, then asks the route to create a group
	 * whose description is the title followed by "::", using session content 2727 and message type
	 * 2707. The reply arrives in MessageReceiverImp as code 724, and a failed send of type 2727 is
	 * reported by MessageStatusListener.
	 */
	private void setpBuildGroup() {
		delErrorActivity();
		createActivityTable();
		long _time = System.currentTimeMillis();
		String sessionDescription = mConveneTitle + "::";
		String sessionIcon = "";
		String _message = SessionMessage.createRequestContent(sessionIcon,
				_time, sessionDescription,
				2727);
		SessionMessage msg = SessionMessage.obtain(String.valueOf(getUid()),
				mGroupId, 1303,
				2707, _message);
		mSender.sendMessage(GoRouteMessage.obtain(msg));
	}

	/** 发送图片 **/
	private void setpSendPic() {
		// Records status 12 before uploading, so a failed upload resumes here on the next submit.
		// Success stores the remote path, records status 2 and sends the journey if one exists,
		// otherwise the activity. An error keeps 12, shows a toast chosen by the code found in its
		// message (108, 102, 103, 104, anything else) and dismisses the dialog without clearing
		// the field.
		activityTable.setStatus(12);
		ActivityDao.getInstance().update(activityTable);
		FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {
			@Override
			public void onSuccess(Object key, String value) {
				coverUrl = value;
				activityTable.setRemoteCoverUrl(coverUrl);
				activityTable.setStatus(2);
				ActivityDao.getInstance().update(activityTable);
				if (journeyChatMessage == null) {
					setpSendActivity();
				} else {
					setpSendJourney();
				}
			}

			@Override
			public void onProgress(Object key, Integer value) {
				Debuger.logD(TAG, "已上传" + value + "%!");
			}

			@Override
			public void onError(Object key, RequestError error) {
				activityTable.setStatus(12);
				ActivityDao.getInstance().update(activityTable);
				if (error.getMessage().contains(
						String.valueOf(108))) {
					ToastUtil.makeText("文件已不存在！");
				} else if (error.getMessage().contains(
						String.valueOf(102))) {
					ToastUtil.makeText("资源ID请求无响应！");
				} else if (error.getMessage().contains(
						String.valueOf(103))) {
					ToastUtil.makeText("上传连接超时！");
				} else if (error.getMessage().contains(
						String.valueOf(104))) {
					ToastUtil.makeText("上传图片连接失败！");
				} else {
					ToastUtil.makeText("上传图片连接失败！");
				}
				Debuger.logD(TAG, "上传失败Error: " + error.getMessage());

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		};
		UploadRequest imageRequest = new UploadRequest(localPath,
				3502, 3512, listener);
		TransferManager.getInstance().addRequest(imageRequest);
	}

	/** 发送行程 **/
	private void setpSendJourney() {
		// Without a journey message it goes straight to the activity. Otherwise it refreshes the
		// session row, reuses any stored journey message row that matches the journey id or builds
		// one with status 99, and hands both to the background sender. The outcome returns through
		// _chatBroadcastReceiver and updateHandler, which continues with setpSendActivity on
		// success.
		if (journeyChatMessage == null) {
			setpSendActivity();
		} else {
			String toId = MessageBusiness.getInstance().getReceiverIds(
					sessionTable.getSessionType(), sessionTable.getOppositeId());
			long _time = System.currentTimeMillis();
			sessionBuilder(sessionTable, journeyChatMessage
					.getDisplaySessionContent(),
					1308, mGroupId, _time);
			journeyChatMessage.setReceiverIds(toId);
			journeyChatMessage.setFromId(String.valueOf(getUid()));
			journeyChatMessage.setSessionId(mGroupId);
			journeyChatMessage.setSessionType(1303);
			journeyChatMessage.setContentType(1308);
			journeyChatMessage.setTime(_time);
			// isNewSession is used as stored: 1327 or 1328 after checkSession, and 0 if no check
			// has run in this fragment.
			journeyChatMessage.setContent(ChatMessage.getContentWithTime(
					journeyJson, isNewSession));
			HashMap<String, Object> where = new HashMap<String, Object>();
			where.put("uid", getUid());
			where.put("sessionId", sessionTable.getSessionId());
			where.put("toIdType", sessionTable.getSessionType());
			where.put("contentType", 1308);
			MessageTable anotherTable = MessageDao.getInstance().queryLike(where,
					journeyChatMessage.getJourneyId());
			if (anotherTable == null) {
				anotherTable = MessageTable.parse(getUid(),
						journeyChatMessage, 99,
						sessionTable.getId());
				anotherTable.setSessionTableId(sessionTable.getId());
			} else {
				anotherTable.setContent(journeyChatMessage
						.getDisplayMessageContent());
				anotherTable.setStatus(99);
			}
			anotherTable.setId(-1);
			net.calviza.taldevel.bean.Message aMessage = net.calviza.taldevel.bean.Message
					.parse(anotherTable,context);
			aMessage.setCacheKey(String.valueOf(journeyChatMessage.getTime())); // the background sender keeps it under its time
			MessageBackgroundHandler.getInstance(context).send(journeyChatMessage,
					aMessage);
		}
	}
	
	/**
	 * Packs the form into the keyed JSON below, stores or updates the activity message row with
	 * status 99, broadcasts it with action 7 and queues it in the background sender. The result
	 * returns through updateHandler as content type 1312. sessionTable must already be set, by
	 * buildData or checkSession.
	 */
	private void setpSendActivity() {
		String toId = MessageBusiness.getInstance().getReceiverIds(
				sessionTable.getSessionType(), sessionTable.getOppositeId());
		long _time = System.currentTimeMillis();

		ChatMessage msg = ChatMessage.obtain(getUid(), mGroupId,sessionTable.getSessionType(),
				1312,toId);
		msg.setTime(_time);

		StringBuilder builder = new StringBuilder();
		// Without an uploaded cover, the random default server path is sent and kept in coverUrl,
		// which the share step uses afterwards.
		if (Tools.isEmpty(coverUrl)) {
			coverUrl = defaultCover;
		}

		String optionStr = "";

		// Each selected option becomes type:key:name, and the entries are joined by '$' with the
		// last one dropped, so two options give "t1:k1:n1$t2:k2:n2"; no selection leaves optionStr
		// empty. insertFillOut reads the same three-part form.
		for (OptionsEntity obj : optionsSelectedList) {
			builder.append(obj.getType() + ":" + obj.getKey() + ":"
					+ obj.getName() + "$");
		}
		if (builder.length() > 0) {
			optionStr = builder.substring(0, builder.length() - 1);
		}
		if (sessionTable != null) {
			isNewSession = 1328;
		} else {
			isNewSession = 1327;
		}

		// 封装发布JSON、保存表、刷新界面、发送消息
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("k874", activityTable.getPrimaryKey());//发布ID
		json.put("k875", mConveneTitle);
		json.put("k876", mConveneDetail);
		json.put("k877",
				DateUtil.toString(mSelectedDate, DateStyle.YYYY_MM_DD_HH_MM_SS));
		json.put("k878", mRequireDay);//天数
		json.put("k879", mSelectPeople);
		json.put("k890", mSelectCar);
		// 经纬度
		json.put("k880", longitude + ":" + latitude);
		// 地址
		json.put("k881", address);
		// 费用
		json.put("k882", perCost);
		// 需求类型
		json.put("k883", "");
		// 选项
		json.put("k884", optionStr);

		json.put("k887", journeyId);

		json.put("k888", 5742);

		// 封面
		json.put("k889", coverUrl);
		// 位置信息
		json.put("k891", locaNote);

		ChatMessage activityChatMessage = msg;
		activityChatMessage.setActivityContent(mConveneDetail);
		activityChatMessage.setActivityId(activityTable.getPrimaryKey());
		activityChatMessage.setActivityTitle(mConveneTitle);
		String displaySessionContent = "[活动召集]"
				+ activityChatMessage.getActivityTitle();
		activityChatMessage.setDisplaySessionContent(displaySessionContent);
		activityChatMessage.setDisplayMessageContent(ChatMessage
				.builderActivityContent(activityChatMessage));
		activityChatMessage.setContent(ChatMessage.getContentWithTime(json.toString(), isNewSession));
		sessionBuilder(sessionTable, activityChatMessage
				.getDisplaySessionContent(),
				1312, mGroupId, _time);

		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("uid", getUid());
		where.put("sessionId", sessionTable.getSessionId());
		where.put("toIdType", sessionTable.getSessionType());
		where.put("contentType", 1312);
		MessageTable anotherTable = MessageDao.getInstance().queryLike(where,
				activityChatMessage.getActivityId());
		if (anotherTable == null) {
			anotherTable = MessageTable.parse(getUid(), activityChatMessage,
					99, sessionTable.getId());
		} else {
			anotherTable.setContent(activityChatMessage
					.getDisplayMessageContent());
			anotherTable.setStatus(99);
		}

		// The id returned by the insert goes into both the row and the bean, so the broadcast and
		// the background sender refer to the stored row.
		int id = (int) MessageDao.getInstance().insert(anotherTable);
		anotherTable.setId(id);
		net.calviza.taldevel.bean.Message aMessage = net.calviza.taldevel.bean.Message
				.parse(anotherTable,context);
		aMessage.setId(id);
		aMessage.setCacheKey(String.valueOf(activityChatMessage.getTime())); // the background sender keeps it under its time
		MessageBackgroundHandler.getInstance(context).sendBroadcast(aMessage, 7);
		MessageBackgroundHandler.getInstance(context).send(activityChatMessage,
				aMessage);
	}

	/**
	 * Edit path for status 101 and 4. With a local cover it uploads first, then sends the journey
	 * if a journey message exists, or only the activity. Without a cover it sends only the
	 * activity when there is no journey id or the id matches the stored row's; otherwise it sends
	 * the journey first, which needs journeyChatMessage from the journey screen result. Results
	 * return through MessageStatusListener.
	 */
	private void setpUpdateActivity() {
		if (!Tools.isEmpty(localPath)) {
			// 添加图片
			FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {
				@Override
				public void onSuccess(Object key, String value) {
					coverUrl = value;
					// Unlike setpSendPic, no status changes here; only the two cover paths are
					// saved.
					activityTable.setLocalCoverUrl(localPath);
					activityTable.setRemoteCoverUrl(coverUrl);
					ActivityDao.getInstance().update(activityTable);
					if (journeyChatMessage == null) {
						editSendActivity();
					} else {
						editSendJourney();
					}
				}

				@Override
				public void onProgress(Object key, Integer value) {
					Debuger.logD(TAG, "已上传" + value + "%!");
				}

				@Override
				public void onError(Object key, RequestError error) {

					if (error.getMessage().contains(
							String.valueOf(108))) {
						ToastUtil.makeText("文件已不存在！");
					} else if (error
							.getMessage()
							.contains(
									String.valueOf(102))) {
						ToastUtil.makeText("资源ID请求无响应！");
					} else if (error.getMessage().contains(
							String.valueOf(103))) {
						ToastUtil.makeText("上传连接超时！");
					} else if (error.getMessage().contains(
							String.valueOf(104))) {
						ToastUtil.makeText("上传图片连接失败！");
					} else {
						ToastUtil.makeText("上传图片连接失败！");
					}

					Debuger.logD(TAG, "上传失败Error: " + error.getMessage());

					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				}
			};
			UploadRequest imageRequest = new UploadRequest(localPath,
					3502, 3512, listener);
			TransferManager.getInstance().addRequest(imageRequest);
		} else if (Tools.isEmpty(journeyId)) {
			editSendActivity();
		} else if (activityTable.getJourneyId().equals(journeyId)) {
			editSendActivity();
		} else {
			editSendJourney();
		}

	}

	/** 修改发送行程 **/
	private void editSendJourney() {
		// Sends the journey directly through mSender, and isNewSession() queries the session each
		// time. Success arrives as type 720 with a msgId ending in 1308, after which
		// successInJourney sends the activity.
		String toId = MessageBusiness.getInstance().getReceiverIds(
				sessionTable.getSessionType(), sessionTable.getOppositeId());
		long _time = System.currentTimeMillis();
		journeyChatMessage.setReceiverIds(toId);
		journeyChatMessage.setFromId(String.valueOf(getUid()));
		journeyChatMessage.setSessionId(mGroupId);
		journeyChatMessage.setSessionType(1303);
		journeyChatMessage.setContentType(1308);
		journeyChatMessage.setTime(_time);
		journeyChatMessage.setContent(ChatMessage.getContentWithTime(
				journeyJson, isNewSession()));
		mSender.sendMessage(GoRouteMessage.obtain(journeyChatMessage));
	}

	/** 修改发送活动 **/
	private void editSendActivity() {
		// Carries the same fields as setpSendActivity, except that it sends no options (k884) and
		// no display message content and stores no message row. Success returns as type 720 with a
		// msgId ending in 1312 and leads to successInSendActivity.
		String toId = MessageBusiness.getInstance().getReceiverIds(
				sessionTable.getSessionType(), sessionTable.getOppositeId());
		long _time = System.currentTimeMillis();

		ChatMessage msg = ChatMessage.obtain(getUid(), mGroupId,sessionTable.getSessionType(),
				1312,toId);
		msg.setTime(_time);

		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("k874", activityTable.getPrimaryKey());
		json.put("k875", mConveneTitle);
		json.put("k876", mConveneDetail);
		json.put("k877",
				DateUtil.toString(mSelectedDate, DateStyle.YYYY_MM_DD_HH_MM_SS));
		json.put("k878", mRequireDay);
		json.put("k879", mSelectPeople);
		json.put("k890", mSelectCar);
		// 经纬度
		json.put("k880", longitude + ":" + latitude);
		// 地址
		json.put("k881", address);
		// 费用
		json.put("k882", perCost);
		// 需求类型
		json.put("k883", "");

		json.put("k887", journeyId);

		json.put("k888", 5742);

		// 封面
		json.put("k889", coverUrl);
		// 位置信息
		json.put("k891", locaNote);

		ChatMessage activityChatMessage = msg;
		activityChatMessage.setActivityContent(mConveneDetail);
		activityChatMessage.setActivityId(activityTable.getPrimaryKey());
		activityChatMessage.setActivityTitle(mConveneTitle);
		String displaySessionContent = "[活动召集]"
				+ activityChatMessage.getActivityTitle();
		activityChatMessage.setDisplaySessionContent(displaySessionContent);
		activityChatMessage.setContent(ChatMessage.getContentWithTime(
				json.toString(), isNewSession));
		mSender.sendMessage(GoRouteMessage.obtain(activityChatMessage));
	}

	/**
	 * Both edit failures show the same text and only hide the dialog; the row status stays as it
	 * was, so the next submit runs the edit path again.
	 */
	private void errorInSendActivity() {
		ToastUtil.makeText("修改活动失败！");
		hideProgress();
	}

	private void errorInSendJourney() {
		ToastUtil.makeText("修改活动失败！");
		hideProgress();
	}

	/**
	 * Rewrites the local row from the form, keeping its current status, before closing the screen.
	 */
	private void successInSendActivity() {
		
		createActivityTable();
		
		ToastUtil.makeText("活动编辑成功");
		UIHelper.refreshGoBarPage(context);
		getActivity().finish();
	}

	private void successInJourney() {
		editSendActivity();
	}
	
	/**
	 * Returns 1327 when this user has no session for the group and 1328 otherwise; only the
	 * missing case also updates the field.
	 */
	private int isNewSession() {
		int sessionStatus = 1328;
		SessionTable table = SessionDao.getInstance().exist(getUid(), mGroupId,
				1303);
		if (table == null) {
			isNewSession = 1327;
			sessionStatus = 1327;
		}
		return sessionStatus;
	}

	/**
	 * Runs once the group id is known: an existing session gives 1328, otherwise a new session
	 * that may send is prepared and 1327 is recorded. In both cases the session is inserted with
	 * the true flag, and sessionTable then feeds the send steps.
	 */
	private void checkSession() {
		sessionTable = SessionDao.getInstance().exist(getUid(), mGroupId,
				1303);
		if (sessionTable != null) {
			isNewSession = 1328;
		} else {
			isNewSession = 1327;
			sessionTable = new SessionTable();
			sessionTable.setUid(getUid());
			sessionTable.setSessionType(1303);
			sessionTable.setMemberIdType(1);
			sessionTable.setOppositeId(mGroupId);
			sessionTable.setSessionId(mGroupId);
			sessionTable.setCanSend(1);
		}
		SessionDao.getInstance().insert(sessionTable, true);
	}

	/**
	 * A missing row means a new activity: a key is made from the user id and the current time, the
	 * selected options become fill-out rows, and the status starts at 11. An existing row keeps
	 * its id and status. In both cases a fresh table is filled from the form, so fields not set
	 * here, such as the comment count, start from ActivityTable defaults.
	 */
	private void createActivityTable() {
		long time = System.currentTimeMillis();
		int status = 11;
		if (activityTable == null) {
			activityTable = new ActivityTable();
			activityId = ActivityTable.createPrimaryKey(getUid(), time);
			insertActivityOption();
		} else {
			status = activityTable.getStatus();
		}
		activityTable = new ActivityTable();
		activityTable.setPrimaryKey(activityId);
		activityTable.setAddress(address);
		activityTable.setCarNum(mSelectCar);
		activityTable.setContent(mConveneDetail);
		activityTable.setCost(perCost);
		activityTable.setCreateTime(time);
		activityTable.setEndTime(DateUtil.toString(mSelectedDate,
				DateStyle.YYYY_MM_DD_HH_MM_SS));
		activityTable.setGroupId(mGroupId);
		activityTable.setLatitude(latitude);
		activityTable.setLongitude(longitude);
		activityTable.setName(mConveneTitle);
		activityTable.setStatus(status);
		activityTable.setPersonNum(mSelectPeople);
		
		activityTable.setLocalCoverUrl(localPath);
		activityTable.setRemoteCoverUrl(coverUrl);
		
		activityTable.setUid(getUid());
		activityTable.setJourneyId(Tools.isEmpty(journeyId) ? "" : journeyId);
		activityTable.setRequireDay(mRequireDay);
		activityTable.setJourneyAbstract(Tools.isEmpty(journeyAbstract) ? ""
				: journeyAbstract);
		activityTable.setAddressNote(locaNote);
		ActivityDao.getInstance().insert(activityTable);
	}

	/**
	 * Writes one fill-out row per selected option, tagged with mGroupId; for a new activity that
	 * is still "-1" until the 724 handler rewrites these rows' group id.
	 */
	private void insertActivityOption() {
		for (OptionsEntity obj : optionsSelectedList) {
			ActivityFillOutTable table = new ActivityFillOutTable();
			table.setActivityId(activityId);
			table.setGroupId(mGroupId);
			table.setItemKey(obj.getKey());
			table.setItemName(obj.getName());
			table.setItemType(obj.getType());
			table.setUid(getUid());
			ActivityFillOutDao.getInstance().insert(table);

		}
	}

	/** Session已存在则更新，否则插入到Session表中 **/
	private void sessionBuilder(SessionTable table, String displaySessionContent,
			int contentType, String sessionId, long time) {
		// An id of null or 0 means the session was never stored. For type 1303 the session id
		// becomes the opposite id, otherwise one built from the user and the given id, and the row
		// is inserted with its new id kept. A stored session only gets its content, content type
		// and both times updated.
		SessionTable replaceTable = table;
		if (replaceTable.getId() == null || replaceTable.getId() == 0) {
			if (replaceTable.getSessionType() == 1303) {
				sessionId = replaceTable.getOppositeId();
				replaceTable.setMemberIdType(1);
			} else {
				replaceTable.setMemberIdType(0);
				sessionId = SessionTable.createSessionId(String.valueOf(getUid()),
						sessionId);
			}
			replaceTable.setSessionId(sessionId);
			replaceTable.setContent(displaySessionContent);
			replaceTable.setContentType(contentType);
			replaceTable.setTopTime(time);
			replaceTable.setTop(0);
			replaceTable.setTime(time);
			replaceTable.setCanSend(1);
			int index = (int) SessionDao.getInstance().insert(replaceTable);
			replaceTable.setId(index);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("content", displaySessionContent);
			map.put("contentType", contentType);
			map.put("time", time);
			map.put("topTime", time);
			SessionDao.getInstance().update(map, replaceTable.getId());
		}
	}

	/**
	 * Reads the current user's id on each call and returns it as text.
	 */
	private String getUid() {
		return String.valueOf(CurrentUserInfos.getInstance(context).getId());
	}

	/**
	 * Callbacks from mSender, each moved to the main looper before touching the UI. Failures are
	 * routed by message type (1312 activity, 1308 journey, 2727 group creation), and local success
	 * is ignored.
	 */
	class MessageStatusListener implements
			MessageSender.OnSendMessageCompletedListener {

		@Override
		public void onSendErrorInLocal(int i, final String msgId, final int type,
				Bundle bundle) {

			new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (type == 1312) {
						errorInSendActivity();
					}
					if (type == 1308) {
						errorInSendJourney();
					}
				}
			});

		}

		@Override
		public void onSendErrorInInernet(int i, final String msgId, final int type,
				Bundle bundle) {
			new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (type == 1312) {
						errorInSendActivity();
					}
					if (type == 1308) {
						errorInSendJourney();
					}
					if (type == 2727) {
						ToastUtil.makeText("建群失败");
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
				}
			});
		}

		@Override
		public void onSendSuccessInLocal(String msgId, int type) {
		}

		@Override
		public void onSendSuccessInInernet(final String msgId, final int type) {
			new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						// Only type 720 is handled here: the last ':'-separated part of msgId is
						// the content type, so an id ending in ":1312" finishes the edit and one
						// ending in ":1308" sends the activity next. A parse error is only logged.
						if (type == 720) {
							String[] strs = msgId.split(":");
							int contentType = Integer
									.parseInt(strs[strs.length - 1]);
							if (contentType == 1312) {
								successInSendActivity();
							}
							if (contentType == 1308) {
								successInJourney();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	/**
	 * Handles route messages that match the filter from inject. Code 724 with content type 2708 is
	 * the group-creation reply: it stores the new group id, makes sure a session exists, moves the
	 * row to status 1 and rewrites the group id on the fill-out rows. It then continues with the
	 * cover upload, the journey or the activity, in that order of priority.
	 */
	class MessageReceiverImp extends MessageReceiver {

		@Override
		public boolean onMessageReceive(int code, GoRouteMessage _msg) {
			switch (code) {
			case 724:
				SessionMessage msg717 = SessionMessage.obtain(_msg);
				if (msg717.getContentType() == 2708) {
					mGroupId = msg717.getSessionId();
					checkSession();
					activityTable.setGroupId(mGroupId);
					activityTable.setStatus(1);
					ActivityDao.getInstance().update(activityTable);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("groupId", mGroupId);
					HashMap<String, Object> where = new HashMap<String, Object>();
					where.put("activityId", activityTable.getPrimaryKey());
					ActivityFillOutDao.getInstance().update(map, where);
					if (!Tools.isEmpty(localPath)) {
						setpSendPic();
					}else if(journeyChatMessage!=null){
						setpSendJourney();
					}else{
						setpSendActivity();
					}
				}
				break;
			case 729:
				ChatFailedMessage.obtain(_msg);
				break;
			}
			return false;
		}
	}

}

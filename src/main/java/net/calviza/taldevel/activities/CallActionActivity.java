/*
 * Shows a form for applying to one activity, whose id comes from the launching intent, and sends
 * the filled answers as an apply message over GoRoute. onCreate stores the id and builds a
 * PostCallAction bound to mHandler, finds the views, then gets a MessageSender and registers
 * MyReceiver. When PostCallAction reports back, showView uses its fill list to reveal built-in
 * rows and inflate custom text rows, and commit later validates every visible row in a fixed order
 * and packs them into ActivityFill entries. Results reach mHandler from three sources: the fetch
 * reply (PostCallAction.what), apply results from MyReceiver (what 4) and a per-submit timeout
 * thread (what 5), with mSubmitSeq and isSuccessApply shared between the last two.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.ActivityFill;
import net.calviza.taldevel.bean.FillCallAction;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ActivityMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.request.PostCallAction;
import net.calviza.taldevel.response.ResCallAction;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.volley.GoNetworkImageView;

/**
 * The activity is its own click listener for the back and confirm buttons and its own
 * checked-change listener for the six radio buttons, so both callbacks switch on the view id.
 */
public class CallActionActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    // 视图定义
    private GoNetworkImageView mAvator;
    private TextView mTitleText;
    private TextView mDescText;
    private EditText mPhoneEdit;
    private EditText mModelsEdit;
    private Button mConfirmBn;

    private TextView mEmptyView;
    private LinearLayout mLoadingLayout;
    private ScrollView mListLayout;

    private LinearLayout mPhoneLayout;
    private LinearLayout mSexLayout;
    private LinearLayout mTripLayout;
    private LinearLayout mHouseLayout;
    private LinearLayout mModelsLayout;
    private LinearLayout mCustomLayout;

    // 全局定义
    public static final String INTENT_ACTION_ID = "action_id";

    /**
     * onCheckedChanged writes these values into mSex, mTrip and mHouse, and commit sends them as
     * decimal strings; for example, checking the driving button makes the trip entry's value
     * "5752".
     */
    public static final int SEX_MAN = 5749;
    public static final int SEX_WOMAN = 5750;
    public static final int TRIP_LIFT = 5751;
    public static final int TRIP_DRIVING = 5752;

    public static final int HOUSE_ACCEPT = 5753;
    public static final int HOUSE_REFUSE = 5754;

    // 全局变量
    private Context mContext;

    /**
     * -1 means nothing has been checked yet; commit refuses to submit while a visible row still
     * holds -1.
     */
    private int mSex = -1;
    private int mTrip = -1;
    private int mHouse = -1;
    private String mActionId;
    private CurrentUserInfos mCurrentUserInfos = null;
    /**
     * Stays "" until a fetch succeeds, and is then copied into every apply message.
     */
    private String mActivityTitle = "";
    /**
     * Only NORMAL or OFFICIAL is ever stored: any type from the server other than NORMAL is mapped
     * to OFFICIAL.
     */
    private int mActivityType = ActivityMessage.ACTIVITY_TYPE_NORMAL;
    /**
     * Stays null if getMessageSender threw in initSender; commit then shows a failure toast
     * instead of sending.
     */
    private MessageSender mSender = null;
    private GoRoute mRoute = null;
    
    private MyReceiver mReceiver;
    /**
     * Reset to false on each submit and set to true by any what 4 reply; the timeout branch reads
     * it to decide whether to warn.
     */
    private boolean isSuccessApply = false;
    /**
     * Counts submits. A timeout (what 5) is handled only when its arg1 matches the latest submit.
     */
    private int mSubmitSeq = 0;

    private LayoutInflater mInflater;

    private UserIconHelper mUserIconHelper;

    private PostCallAction mPostCall;
    /**
     * A new dialog is created on each submit, and the handler cancels whichever dialog is current.
     */
    private GoProgressDialog mDialog;

    // Handler，请求数据回调
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 获取活动填写项回调
            if (msg.what == PostCallAction.what) {
                // Loading is hidden and the scroll view is shown whether the fetch succeeded or
                // failed; this branch hides the empty view in both cases.
                mLoadingLayout.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);

                // Code 1 counts as success; any other code is turned into a toast message by
                // AssetsUtil.
                if (mPostCall.getCode() == 1) { // 请求成功
                    ResCallAction action = mPostCall.getResult();
                    // A success with a null result leaves the header and rows as initView set
                    // them, so only the default phone and trip rows show.
                    if (action != null) {
                        // 设置标题和描述
                        if (action.getActivityType() != ActivityMessage.ACTIVITY_TYPE_NORMAL) {
                            mActivityType = ActivityMessage.ACTIVITY_TYPE_OFFICIAL;
                        } else {
                            mActivityType = ActivityMessage.ACTIVITY_TYPE_NORMAL;
                        }
                        // Empty names fall back to "" so the title and description views never
                        // receive the raw value that Tools.isEmpty rejected.
                        String title;
                        if(Tools.isEmpty(action.getActName())){
                            title = "";
                        }else{
                            title = action.getActName();
                        }
                        String desc;
                        if(Tools.isEmpty(action.getAuthorNick())){
                            desc = "";
                        }else{
                            desc = action.getAuthorNick();
                        }
                        // Kept in a field because commit passes the title into the apply message.
                        mActivityTitle = title;
                        mTitleText.setText(title);
                        mDescText.setText(desc);
                     // 设置头像
                        String userId = String.valueOf(action.getAuthorId());
                        mUserIconHelper.showUserIcon(mAvator, userId, action.getAuthorImg());
                        
                        // PostCallAction converts the raw list into FillCallAction items, and
                        // showView turns them into visible rows.
                        List<FillCallAction> list = mPostCall.getFillList(action.getUserCodeInfoVOList());
                        // 展示列表
                        showView(list);
                    }
                }else {// 请求失败
                    mLoadingLayout.setVisibility(View.GONE);
                    mListLayout.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    String error = AssetsUtil.getHtmlProperties(mPostCall.mCode);
                    ToastUtil.makeText(error);
                }
            }else if(msg.what == 4){
                // arg1 carries ma.getApplyResult() as set by MyReceiver.
                int applyResult = msg.arg1;
                // Set before the switch, so any reply, even an error or an unlisted code,
                // suppresses the later timeout toast.
                isSuccessApply = true;
                // 收到申请结果后，消掉装载框
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                // A result code matching no case only dismisses the dialog, with no toast.
                switch (applyResult) {
                // Only APPLY_OK closes the screen. Every other result leaves the form open so the user
                // can change it and submit again.
                case ActivityMessage.APPLY_OK:
                    ToastUtil.makeText("申请成功");
                    finish();
                    break;
                case ActivityMessage.APPLY_DUP:
                    ToastUtil.makeText("请重复申请 ");
                    break;

                case ActivityMessage.APPLY_OVERDUP:
                    ToastUtil.makeText("活动过期");
                    break;

                case ActivityMessage.APPLY_ERROR:
                    ToastUtil.makeText("申请失败");
                    break;
                }
            }else if (5 == msg.what && msg.arg1 == mSubmitSeq) {
                // what 5 arrives 20 seconds after each submit. The latest submit's timeout always
                // dismisses the dialog, even if a result already came in.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                if (!isSuccessApply) {
                    ToastUtil.makeText("服务端没响应");
                }
            }
            
        }

    };
    
    /**
     * Each callback only logs, so send failures never reach the UI; unless a reply still arrives,
     * the user learns of a failed send only through the timeout toast.
     */
    private MessageSender.OnSendMessageCompletedListener mOnSendMessageListener = new MessageSender.OnSendMessageCompletedListener() {
        @Override
        public void onSendErrorInLocal(int errorCode, String messageId,
                int messageType, Bundle extra) {
            Debuger.logI("lwl", "onSendErrorInLocal=");
        }

        @Override
        public void onSendErrorInInernet(int errorCode, String messageId,
                int messageType, Bundle extra) {
            Debuger.logI("lwl", "onSendErrorInInernet=");
        }

        @Override
        public void onSendSuccessInLocal(String messageId, int messageType) {
            Debuger.logI("lwl", "onSendSuccessInLocal=");
        }

        @Override
        public void onSendSuccessInInernet(String messageId, int messageType) {
            Debuger.logI("lwl", "onSendSuccessInInernet=");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext must be set before getIntents, which passes it to UserIconHelper,
        // PostCallAction and LayoutInflater; initSender also needs it for GoRoute.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_action);
        // 上下文
        mContext = CallActionActivity.this;
        getIntents();
        initView();
        initSender();
    }

    /**
     * 获取意图中传递的值
     */
    public void getIntents() {
        // May be null if the extra is absent; it is passed unchanged to PostCallAction and to
        // every apply message.
        mActionId = getIntent().getStringExtra(INTENT_ACTION_ID);
        mUserIconHelper = UserIconHelper.getInstance(mContext);
        mCurrentUserInfos = CurrentUserInfos.getInstance(this);
        // The request is given mHandler, so its completion arrives as a message whose what equals
        // PostCallAction.what.
        mPostCall = new PostCallAction(mActionId, mContext, mHandler);
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 页面初始化
     */
    public void initView() {
        // 头部
        RelativeLayout headLayout = (RelativeLayout)findViewById(R.id.head_layout);
        // The header height is set in code from DimensionUtil, replacing whatever height the
        // layout declares.
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight()));
        ImageButton backLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
        TextView headCenter = (TextView) findViewById(R.id.headCenter);
        ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);

        // Only the back button and the centred title of the header are used here.
        headRightImage.setVisibility(View.GONE);
        backLeftImage.setOnClickListener(this);
        headCenter.setText(R.string.call_to_action);

        // 主体
        mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        mListLayout = (ScrollView) findViewById(R.id.scrollView);
        mEmptyView = (TextView) findViewById(R.id.empty);

        // 个人信息
        mAvator = (GoNetworkImageView) findViewById(R.id.detail_avator);
        mTitleText = (TextView) findViewById(R.id.detail_title);
        mDescText = (TextView) findViewById(R.id.detail_desc);
        // 填写信息
        mPhoneEdit = (EditText) findViewById(R.id.action_mobile);
        mModelsEdit = (EditText) findViewById(R.id.action_models);
        // 确定按钮
        mConfirmBn = (Button) findViewById(R.id.confirm_bn);

        // 系统默认展示布局
        mPhoneLayout = (LinearLayout) findViewById(R.id.system_phone_layout);
        mSexLayout = (LinearLayout) findViewById(R.id.system_sex_layout);
        mTripLayout = (LinearLayout) findViewById(R.id.system_trip_layout);
        mHouseLayout = (LinearLayout) findViewById(R.id.system_house_layout);
        mModelsLayout = (LinearLayout) findViewById(R.id.system_models_layout);

        // 自定义展示布局
        mCustomLayout = (LinearLayout) findViewById(R.id.custom_layout);

        // 默认展示手机
        mPhoneLayout.setVisibility(View.VISIBLE);
        // 默认展示拼车
        mTripLayout.setVisibility(View.VISIBLE);

        // 单选按钮
        RadioButton sexMan = (RadioButton) findViewById(R.id.sex_man);
        RadioButton sexWoman = (RadioButton) findViewById(R.id.sex_woman);
        RadioButton tripDriving = (RadioButton) findViewById(R.id.trip_driving);
        RadioButton tripLift = (RadioButton) findViewById(R.id.trip_lift);
        RadioButton houseAccept = (RadioButton) findViewById(R.id.house_accept);
        RadioButton houseRefuse = (RadioButton) findViewById(R.id.house_refuse);
        // 注册监听器
        sexMan.setOnCheckedChangeListener(this);
        sexWoman.setOnCheckedChangeListener(this);
        tripDriving.setOnCheckedChangeListener(this);
        tripLift.setOnCheckedChangeListener(this);
        houseAccept.setOnCheckedChangeListener(this);
        houseRefuse.setOnCheckedChangeListener(this);

        mConfirmBn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.headLeftImage:
            finish();
            break;
        case R.id.confirm_bn:
            commit();
            break;
        }
    }

    public void commit() {
        // Used as the toast text for an empty custom row whose hint is blank.
        String fillContent = ValuesUtil.getString(R.string.fill_content);
        String mobile = mPhoneEdit.getText().toString().trim();
        String models = mModelsEdit.getText().toString().trim();
        // Custom rows are the views showView added to mCustomLayout; the count is read once,
        // before validation.
        int childCount = mCustomLayout.getChildCount();
        List<ActivityFill> applyList = new ArrayList<ActivityFill>();

        // The phone is checked first and is always required, because its entry is added regardless
        // of which rows the fetch revealed.
        if (Tools.isEmpty(mobile)) {
            ToastUtil.makeText(R.string.fill_phone);
        } else if (!Tools.isPhone(mobile)) {
            ToastUtil.makeText(R.string.input_correct_phone);
        } else {
            // 手机
            ActivityFill fillPhone = new ActivityFill();
            // These key strings must match the ones showView compares against, e.g. "5744" both
            // reveals mPhoneLayout and tags the phone entry here.
            fillPhone.setKey(String.valueOf(5744));
            fillPhone.setName(ValuesUtil.getString(R.string.mobile_phone));
            fillPhone.setValue(mobile);
            applyList.add(fillPhone);

            // 性别
            if (mSexLayout.getVisibility() == View.VISIBLE) {
                // Returning drops the local applyList, so entries already built are discarded and
                // nothing is sent.
                if (mSex == -1) {
                    ToastUtil.makeText(R.string.fill_in_complete);
                    return;
                }
                ActivityFill FillSex = new ActivityFill();
                FillSex.setKey(String.valueOf(5745));
                FillSex.setName(ValuesUtil.getString(R.string.sex));
                FillSex.setValue(String.valueOf(mSex));
                applyList.add(FillSex);
            }

            // 拼车
            if (mTripLayout.getVisibility() == View.VISIBLE) {
                if (mTrip == -1) {
                    ToastUtil.makeText(R.string.fill_in_complete);
                    return;
                }
                ActivityFill FillTrip = new ActivityFill();
                FillTrip.setKey(String.valueOf(5747));
                FillTrip.setName(ValuesUtil.getString(R.string.participation_type));
                FillTrip.setValue(String.valueOf(mTrip));
                applyList.add(FillTrip);
                // 开车时，才有车型
                if (mTrip == TRIP_DRIVING) {

                    if (mModelsLayout.getVisibility() == View.VISIBLE) {
                        if (Tools.isEmpty(models)) {
                            ToastUtil.makeText(R.string.fill_models);
                            return;
                        }
                        ActivityFill FillModels = new ActivityFill();
                        FillModels.setKey(String.valueOf(5746));
                        FillModels.setName(ValuesUtil.getString(R.string.models));
                        FillModels.setValue(models);
                        applyList.add(FillModels);
                    }
                }
            }


            // 合住
            if (mHouseLayout.getVisibility() == View.VISIBLE) {
                if (mHouse == -1) {
                    ToastUtil.makeText(R.string.fill_in_complete);
                    return;
                }
                ActivityFill FillHosue = new ActivityFill();
                FillHosue.setKey(String.valueOf(5748));
                FillHosue.setName(ValuesUtil.getString(R.string.accept_together));
                FillHosue.setValue(String.valueOf(mHouse));
                applyList.add(FillHosue);
            }
            
            // 自定义填写
            if (childCount > 0) {
                // Each child was inflated from item_call_action_fill in showView, so the same
                // three view ids are found in every row.
                for (int i = 0; i < childCount; i++) {
                    View view = mCustomLayout.getChildAt(i);
                    TextView key = (TextView) view.findViewById(R.id.item_action_key);
                    TextView title = (TextView) view.findViewById(R.id.item_action_title);
                    EditText edit = (EditText) view.findViewById(R.id.item_action_edit);

                    String keyText = key.getText().toString().trim();
                    String titleText = title.getText().toString().trim();
                    String hint = edit.getHint().toString().trim();
                    String valueText = edit.getText().toString().trim();
                    // A row with an empty key is sent with key "0".
                    if (Tools.isEmpty(keyText)) {
                        keyText = "0";
                    }
                    if (Tools.isEmpty(titleText)) {
                        titleText = "";
                    }
                    if (Tools.isEmpty(hint)) {
                        hint = fillContent;
                    }

                    // The first empty custom row stops the submit and its hint, e.g. the "please
                    // fill in the" text followed by the row title, is shown as the toast.
                    if (Tools.isEmpty(valueText)) {
                        ToastUtil.makeText(hint);
                        return;
                    } else {
                        ActivityFill FillKey = new ActivityFill();
                        FillKey.setKey(keyText);
                        FillKey.setName(titleText);
                        FillKey.setValue(valueText);
                        applyList.add(FillKey);
                    }
                }
            }

            // At this point the list always holds at least the phone entry.
            if (applyList != null && !applyList.isEmpty()) {
                if (mSender == null) {
                    ToastUtil.makeText("申请失败");
                    return;
                }
                mDialog = new GoProgressDialog(mContext);
                mDialog.show();
                // The flag is reset and the counter advanced before sending, so the timeout
                // started below carries this submit's number and older timeouts are ignored by the
                // handler.
                isSuccessApply = false;
                mSubmitSeq++;
                ActivityMessage message = ActivityMessage.sendApplyMessage(mCurrentUserInfos.getId(),
                        mActionId, mActivityType, mActivityTitle, mCurrentUserInfos.getId(),
                        mCurrentUserInfos.getUserIconUri(), applyList);
                mSender.sendMessage(GoRouteMessage.obtain(message));
                // Starts the 20-second timer only after the message has been handed to the sender.
                sendEmptyThread();
            }
        }
    }
    


    /**
     * Builds the form from the fetched items: each type 5755 item reveals one built-in row chosen
     * by its key, and each type 5756 item inflates one custom text row. Other types are skipped,
     * and an empty or null list leaves every view as it was.
     */
    public void showView(List<FillCallAction> callList) {
        if (callList != null && !callList.isEmpty()) {
            // The confirm button is made visible only here, when at least one item came back.
            mConfirmBn.setVisibility(View.VISIBLE);
            for (FillCallAction item : callList) {
                if (item.getType() == 5755) {
                    if (item.getKey().equals(String.valueOf(5744))) {// 手机
                        mPhoneLayout.setVisibility(View.VISIBLE);
                    } else if (item.getKey().equals(String.valueOf(5745))) {// 性别
                        mSexLayout.setVisibility(View.VISIBLE);
                    } else if (item.getKey().equals(String.valueOf(5747))) {// 拼车
                        mTripLayout.setVisibility(View.VISIBLE);
                    } else if (item.getKey().equals(String.valueOf(5748))) {// 住宿
                        mHouseLayout.setVisibility(View.VISIBLE);
                    } else if (item.getKey().equals(String.valueOf(5746))) {// 车型

                    }
                } else if (item.getType() == 5756) {
                    String fillContent = ValuesUtil.getString(R.string.fill_content);
                    String pleaseFillIn = ValuesUtil.getString(R.string.please_fill_in_the);
                    // The row is inflated with no parent and then appended; commit reads it back
                    // through the same three ids.
                    View view = mInflater.inflate(R.layout.item_call_action_fill, null);
                    TextView key = (TextView) view.findViewById(R.id.item_action_key);
                    TextView title = (TextView) view.findViewById(R.id.item_action_title);
                    EditText edit = (EditText) view.findViewById(R.id.item_action_edit);
                    String keyText = item.getKey();
                    String titleText;
                    if (Tools.isEmpty(item.getName())) {
                        titleText = "";
                    } else {
                        titleText = item.getName();
                    }
                    String hint;
                    // A blank name gives the generic fill_content hint; otherwise the
                    // please_fill_in_the text is joined directly to the title with no separator.
                    if(Tools.isEmpty(titleText)){
                        hint = fillContent;
                    }else{
                        hint = pleaseFillIn+ titleText;
                    }
                    key.setText(keyText);
                    title.setText(titleText);
                    edit.setHint(hint);
                    // Rows are appended in list order, and commit validates them in that same
                    // order.
                    mCustomLayout.addView(view);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked button of each pair updates state; for example, checking lift sets
        // mTrip to 5751 and hides the models row.
        switch (buttonView.getId()) {
        case R.id.sex_man:
            if (isChecked) {
                mSex = SEX_MAN;
            }
            break;
        case R.id.sex_woman:
            if (isChecked) {
                mSex = SEX_WOMAN;
            }
            break;
        case R.id.trip_driving:
            if (isChecked) {
                mTrip = TRIP_DRIVING;
                // Showing the models row here is what makes the models text required in commit
                // when driving is chosen.
                mModelsLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.trip_lift:
            if (isChecked) {
                mTrip = TRIP_LIFT;
                mModelsLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.house_accept:
            if (isChecked) {
                mHouse = HOUSE_ACCEPT;
            }
            break;
        case R.id.house_refuse:
            if (isChecked) {
                mHouse = HOUSE_REFUSE;
            }
            break;
        default:
            break;
        }
    }

    
    private void initSender() {
        mRoute = GoRoute.getsInstance(mContext);
        // If getting the sender fails, mSender stays null and commit refuses to submit, but the
        // receiver below is still registered.
        try {
            mSender = mRoute.getMessageSender(mOnSendMessageListener);
        } catch (Exception e) {
            e.printStackTrace();
            mSender = null;
        }
        mReceiver = new MyReceiver();
        MessageFilter mf = new MessageFilter();
        // Only type 735 is added, matching the one case MyReceiver handles; the priority is passed
        // through to GoRoute as given.
        mf.setPriority(100);
        mf.addType(735);
        mRoute.registerMsgReceiver(mReceiver, mf);

    }

    @Override
    protected void onDestroy() {
        // Apply results stop reaching this screen once it is gone.
        mRoute.unregisterMsgReceiver(mReceiver);
        super.onDestroy();
    }
    
    /**
     * Starts a background thread that waits 20 seconds and then posts what 5 with this submit's
     * number in arg1.
     */
    public void sendEmptyThread() {
        // 超时未收到申请结果时提示
        final int seq = mSubmitSeq;
        BaseThread thread = new BaseThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted or throws, the exception is printed and no
                    // timeout message is sent for this submit.
                    Thread.sleep(20000);
                    mHandler.sendMessage(mHandler.obtainMessage(5, seq, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }

    /**
     * Turns a type 735 route message into a what 4 Message on mHandler, so the apply result is
     * handled on the handler's thread; it returns false for every type.
     */
    class MyReceiver extends MessageReceiver {
        @Override
        public boolean onMessageReceive(int type, GoRouteMessage mes) {
            switch (type) {

            case 735:
                // If obtain returns null, nothing is posted, and only the timeout will dismiss the
                // dialog and warn the user.
                ActivityMessage ma = ActivityMessage.obtain(mes);
                if (ma != null) {
                    Message message = new Message();
                    message.what = 4;
                    message.arg1 = ma.getApplyResult();
                    mHandler.sendMessage(message);
                }
                break;
            }
            return false;
        }
    }
    
}

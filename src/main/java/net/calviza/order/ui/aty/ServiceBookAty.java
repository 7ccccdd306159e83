/*
 * Runs the booking screen for one guide service. It reads the guide, service type, price and guest
 * limit from the launching intent, lets the user pick dates, a guest count and (for type 1) one or
 * both pickup legs, shows a running price, and submits through iorder.newOrderInfo. The service
 * type drives every branch: type 1 uses one date plus two selectable legs, types 2 and 3 use a
 * start and end date priced per day, and type 4 uses one date at a flat price. Chosen dates exist
 * only as text in the year/month/day views, and every check and request reads them back through
 * getTitleData. After a successful submit, the order summary is kept in fields and the user is
 * offered payment through the Pay module; either dialog button then closes the screen.
 */
package net.calviza.order.ui.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.calviza.core.chat.IChat;
import net.calviza.core.consts.AllChoice;
import net.calviza.core.consts.Um_Event;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.bean.NewOrderBean;
import net.calviza.core.pay.IPay;
import net.calviza.order.R;
import net.calviza.order.classimpl.OrderImpl;
import net.calviza.order.ui.base.BaseAty;
import com.common.util.DateUtils;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;
import com.common.util.GlideCircleTransform;
import com.common.widget.slidedate.SlideDateTimeListener;
import com.common.widget.slidedate.SlideDateTimePicker;

/**
 * Handles every click on the screen itself. The same instance is registered for each button in
 * initWidgetListenerAndOther and dispatches on the view id in onClick.
 */
public class ServiceBookAty extends BaseAty implements View.OnClickListener {
    TextView mPersonNumber;
    /**
     * Intent extra keys. startAty writes all of them, and the rest of the class reads them back
     * from getIntent() whenever a value is needed instead of caching it.
     */
    public static final String GUIDEID = "guideId";
    public static final String SERVICETYPE = "serviceType";
    public static final String GUIDEIMAGE = "guideimage";
    public static final String GUIDENAME = "guidename";
    public static final String GUIDETITLE = "guidetitle";
    public static final String SERVICEID = "serviceId";
    public static final String PRICE = "price";
    public static final String PERSONNUM = "personnum";
    FrameLayout mTime22;
    FrameLayout mTime1;
    TextView mTime1Year;
    TextView mTime1Month;
    TextView mTime1Day;
    TextView mTime22Year;
    TextView mTime22Month;
    TextView mTime22Day;
    TextView mServiceTitle1;
    TextView mServiceTitle2;
    ImageView mOneError;
    TextView mOrderPrice;
    TextView mOrderAllPrice;
    RelativeLayout mServiceOne;
    RelativeLayout mServiceTwo;
    // 支付
    public IPay iPay = null;
    // 聊天
    public IChat ichat = null;
    /**
     * These module fields are filled in onCreate from OrderImpl.getModule. If the lookup throws,
     * the exception is printed and the fields stay null.
     */
    public IGoWebView igowebview = null;
    ProgressDialog mDialog = null;

    /**
     * Packs the guide and service details into extras under the keys above and starts the screen.
     * serviceType picks the layout and pricing mode, and personNum is the upper bound enforced by
     * addPersonText.
     */
    public static void startAty(Context context, long guideId, String guideimage, String guidename,
                                String guidetitle, int serviceType, double price, int personNum, int serviceId) {
        Intent intent = new Intent(context, ServiceBookAty.class);
        intent.putExtra(GUIDEID, guideId);
        intent.putExtra(GUIDEIMAGE, guideimage);
        intent.putExtra(GUIDENAME, guidename);
        intent.putExtra(GUIDETITLE, guidetitle);
        intent.putExtra(SERVICETYPE, serviceType);
        intent.putExtra(PRICE, price);
        intent.putExtra(PERSONNUM, personNum);
        intent.putExtra(SERVICEID, serviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_servicebook);
        // Modules are looked up before the views are built. A failure here is only printed, so the
        // screen still opens.
        try {
            iPay = (IPay) OrderImpl.getModule("Pay");
            ichat = (IChat) OrderImpl.getModule("Chat");
            igowebview = (IGoWebView) OrderImpl.getModule("GoWebView");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: initWidget fills the view fields that the listener setup and initData
        // both use. initData also sets the start date, which calls DealDate, which in turn reads
        // the end-date views.
        initWidget();
        initWidgetListenerAndOther();
        initData();
    }

    private void initData() {
        initGuideDate();
        initDataIsShow();

    }

    /**
     * Configures the layout for the service type. Types 1 and 4 hide the second date block, and
     * types 2 and 3 relabel both blocks as start and end. Any other value leaves both blocks with
     * their layout text.
     */
    private void initDataIsShow() {
        int servicetype = getIntent().getIntExtra(SERVICETYPE, 0);
        if (servicetype == 1 || servicetype == 4) {
            mTime22.setVisibility(View.GONE);
            TextView textView = (TextView) mTime1.findViewById(R.id.mStartText);
            textView.setText("接送日期");
        } else if (servicetype == 2 || servicetype == 3) {
            TextView textView = (TextView) mTime1.findViewById(R.id.mStartText);
            textView.setText("开始时间");
            TextView textView2 = (TextView) mTime22.findViewById(R.id.mStartText);
            textView2.setText("结束时间");
        }
        TextView textView = (TextView) findViewById(R.id.mOrderService);
        textView.setText(getServiceString(servicetype));
        TextView tv = (TextView) findViewById(R.id.mServiceName);
        tv.setText(getServiceString(servicetype));
        // For type 1, mServiceOne is hidden, mServiceTitle2 starts selected and mServiceTwo is
        // disabled, so the price opens at one leg. Every other type hides mServiceTwo instead.
        if (servicetype == 1) {
            mServiceOne.setVisibility(View.GONE);
            mServiceTitle2.setSelected(true);
            mServiceTwo.setEnabled(false);
            detailServiceOne();
        } else {
            mServiceTwo.setVisibility(View.GONE);
        }

    }


    /**
     * Maps the service type to its display name. Both the order line and the service name header
     * use it. Unknown types fall to the default label.
     */
    public String getServiceString(int state) {
        String ServiceType = "";
        switch (state) {
            case 1:
                ServiceType = "接送机";
                break;
            case 2:
                ServiceType = "一日包车";
                break;
            case 3:
                ServiceType = "一日陪游";
                break;
            case 4:
                ServiceType = "特色玩法";
                break;
            default:
                ServiceType = "未定义状态:";
                break;
        }
        return ServiceType;


    }

    /**
     * Fills the guide header from the intent extras and sets the first date block to today. The
     * second date block is left empty, so timeDistance returns 0 until an end date is picked.
     */
    private void initGuideDate() {
        TextView textView = (TextView) findViewById(R.id.mContent);
        textView.setText(getIntent().getStringExtra(GUIDETITLE));

        TextView name = (TextView) findViewById(R.id.mName);
        name.setText(getIntent().getStringExtra(GUIDENAME));

        // The guide image is loaded as a circle with full disk caching. If the load fails, the
        // default round image is shown.
        Glide.with(mContext).load(getIntent().getStringExtra(GUIDEIMAGE)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(mContext)).error(R.mipmap.ic_order_round_default)
                .into((ImageView) findViewById(R.id.mHeadImage));

        // Takes today's date string, appends midnight and parses it, so mTodayTime is the start of
        // the current day. The submit checks compare the chosen start date against this value.
        mTodayTime = DateUtils.strToDateLong(DateUtils.dateToStr(new Date()) + " 00:00:00").getTime();
        setShowTime(mTime1Year, mTime1Month, mTime1Day, new Date(mTodayTime));
    }

    private void initWidgetListenerAndOther() {
        findViewById(R.id.mSubmit).setOnClickListener(this);
        findViewById(R.id.mAddImage).setOnClickListener(this);
        findViewById(R.id.mDeleteImage).setOnClickListener(this);
        findViewById(R.id.mChart).setOnClickListener(this);
        findViewById(R.id.mBack).setOnClickListener(this);
        findViewById(R.id.mResponsibility).setOnClickListener(this);
        mServiceTitle1.setOnClickListener(this);
        mServiceTitle2.setOnClickListener(this);
        mTime1.setOnClickListener(this);
        mTime22.setOnClickListener(this);
    }

    /**
     * Caches every view the class touches later. The year, month and day views of both date blocks
     * are found inside their own FrameLayout, because both blocks reuse the same child ids.
     */
    private void initWidget() {
        mPersonNumber = (TextView) findViewById(R.id.mPersonNumber);
        mTime22 = (FrameLayout) findViewById(R.id.mTime22);
        mTime1 = (FrameLayout) findViewById(R.id.mTime1);
        mTime1Year = (TextView) mTime1.findViewById(R.id.mYear);
        mTime1Month = (TextView) mTime1.findViewById(R.id.mMonth);
        mTime1Day = (TextView) mTime1.findViewById(R.id.mDay);
        mTime22Year = (TextView) mTime22.findViewById(R.id.mYear);
        mTime22Month = (TextView) mTime22.findViewById(R.id.mMonth);
        mTime22Day = (TextView) mTime22.findViewById(R.id.mDay);
        mServiceTitle1 = (TextView) findViewById(R.id.mServiceTitle1);
        mServiceTitle2 = (TextView) findViewById(R.id.mServiceTitle2);
        mOneError = (ImageView) findViewById(R.id.mOneError);
        mOrderPrice = (TextView) findViewById(R.id.mOrderPrice);
        mOrderAllPrice = (TextView) findViewById(R.id.mOrderAllPrice);
        mServiceOne = (RelativeLayout) findViewById(R.id.mServiceOne);
        mServiceTwo = (RelativeLayout) findViewById(R.id.mServiceTwo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mSubmit) {
            MobclickAgent.onEvent(mContext, Um_Event.AC020401040202);
            mSubmit();
        } else if (id == R.id.mBack) {
            finish();
        } else if (id == R.id.mAddImage) {
            addPersonText();
        } else if (id == R.id.mDeleteImage) {
            deletePersonText();
        } else if (id == R.id.mTime1) {
            detailWithStart();
        } else if (id == R.id.mTime22) {
            detailWithend();
        } else if (id == R.id.mServiceTitle1) {
            setsetSelected(mServiceTitle1);
        } else if (id == R.id.mServiceTitle2) {
            setsetSelected(mServiceTitle2);
        } else if (id == R.id.mChart) {
            MobclickAgent.onEvent(mContext, Um_Event.AC020401040201);
            // Chat needs a logged-in user. The guide id extra, as a string, is the single-chat
            // session target, and it is 0 when the extra is missing.
            if (!mUser.hasLogin()) {
                Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
            } else {
                ichat.chat(mContext, String.valueOf(getIntent().getLongExtra(GUIDEID, 0)), IChat.SESSION_TYPE_SINGLE);
            }
        } else if (id == R.id.mResponsibility) {
            igowebview.showPage(mContext, AllChoice.UserAgreement);
        }
    }

    /**
     * Sends the submit to the validator and request builder for the service type. Any type other
     * than 1 to 4 does nothing.
     */
    public void mSubmit() {
        int servicetype = getIntent().getIntExtra(SERVICETYPE, 0);
        if (servicetype == 1) {
            serviceOne();
        } else if (servicetype == 2 || servicetype == 3) {
            serviceTwo();
        } else if (servicetype == 4) {
            serviceThree();
        }
    }

    /**
     * Type 4 submit. It needs a start date later than today and sends only a start time, with the
     * end time and both leg values as 0. Start and today are both midnight timestamps built the
     * same way, so choosing today's date is rejected.
     */
    private void serviceThree() {
        String startTime = mTitle1Data();
        if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(mContext, "开始时间不能为空", Toast.LENGTH_SHORT).show();
        } else if (mTodayTime >= getTodayStartAndEndTime(startTime, true).getTime()) {
            Toast.makeText(mContext, "请选择之后的日期", Toast.LENGTH_SHORT).show();
        } else {
            showDialog();
            iorder.newOrderInfo(getTodayStartAndEndTime(startTime, true).getTime(), 0,
                    getIntent().getIntExtra(SERVICEID, 0), Integer.valueOf(mPersonNumber.getText().toString().trim()),
                    Long.valueOf(mUser.getUserInfoString("_id")), mUser.getUserInfoString("_current_token"), 0, 0,
                    new INetCallback<NewOrderBean>() {
                        @Override
                        public void success(NewOrderBean bean) {
                            closeDialog();
                            // Only status 1 with at least one item leads on to the payment prompt.
                            // Status 1 with no items, or a null bean, just closes the progress
                            // dialog.
                            if (bean != null && bean.status == 1) {
                                if (bean.item != null && bean.item.size() > 0) {
                                    DetailOneForNet(bean);
                                }
                            } else {
                                if (bean != null)
                                    Toast.makeText(mContext, "请求服务器失败" + bean.status, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void Error(NewOrderBean bean) {
                            closeDialog();
                            Toast.makeText(mContext, "请求出错", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * Counts the days booked, inclusive of both ends. The start is taken at 00:00:00 and the end
     * at 23:59:59 before DateUtils.getDays compares them. A result of 2 becomes 3 days, and a
     * negative result or a missing date gives 0. DealDate and DetailOneForNet use it as the
     * multiplier.
     */
    public int timeDistance() {
        int days = 0;
        String startTime = mTitle1Data();
        String endTime = mTitle2Data();
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            Date start = getTodayStartAndEndTime(startTime, true);
            Date end = getTodayStartAndEndTime(endTime, false);
            days = (int) DateUtils.getDays(DateUtils.dateToStrLong(end), DateUtils.dateToStrLong(start));
            if (days >= 0) {
                days = days + 1;
            } else {
                days = 0;
            }
        }
        return days;

    }

    /**
     * Uses the same start and end stretching as timeDistance, so a same-day range passes whenever
     * getDays returns zero or more. It returns false if either date is missing.
     */
    public boolean isEndMoreStart() {
        String startTime = mTitle1Data();
        String endTime = mTitle2Data();
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            Date start = getTodayStartAndEndTime(startTime, true);
            Date end = getTodayStartAndEndTime(endTime, false);
            long days = DateUtils.getDays(DateUtils.dateToStrLong(end), DateUtils.dateToStrLong(start));
            if (days >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Type 2 and 3 submit. The checks run in order: start set, end set, end not before start,
     * start after today. Only then is the progress dialog shown and both boundary timestamps are
     * sent.
     */
    private void serviceTwo() {
        String startTime = mTitle1Data();
        String endTime = mTitle2Data();
        if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(mContext, "开始时间不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(endTime)) {
            Toast.makeText(mContext, "结束时间不能为空", Toast.LENGTH_SHORT).show();
        } else if (!isEndMoreStart()) {
            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
        } else if (mTodayTime >= getTodayStartAndEndTime(startTime, true).getTime()) {
            Toast.makeText(mContext, "请选择之后的日期", Toast.LENGTH_SHORT).show();
        } else {
            showDialog();
            iorder.newOrderInfo(
                    // 服务开始时间
                    getTodayStartAndEndTime(startTime, true).getTime(),
                    // 服务结束时间
                    getTodayStartAndEndTime(endTime, false).getTime(),
                    // 服务id
                    getIntent().getIntExtra(SERVICEID, 0),
                    // 人数
                    Integer.valueOf(mPersonNumber.getText().toString().trim()),
                    // user_id
                    Integer.valueOf(mUser.getUserInfoString("_id")),
                    // 获取token
                    mUser.getUserInfoString("_current_token"),
                    0,
                    0, new INetCallback<NewOrderBean>() {

                        @Override
                        public void success(NewOrderBean bean) {
                            closeDialog();
                            if (bean != null && bean.status == 1) {
                                if (bean.item != null && bean.item.size() > 0) {
                                    DetailOneForNet(bean);
                                }
                            } else {
                                if (bean != null)
                                    Toast.makeText(mContext, "请求服务器失败：" + bean.status, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void Error(NewOrderBean bean) {
                            closeDialog();
                            Toast.makeText(mContext, "请求出错", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * The single ProgressDialog is created lazily and reused across submits. closeDialog relies on
     * it having been created here before any callback runs.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage("正在提交订单,请稍后");
        mDialog.show();
    }

    public void closeDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Turns a yyyy-MM-dd string into the first or last second of that day. It is used both for
     * validation and for the timestamps sent to the server.
     */
    public Date getTodayStartAndEndTime(String strTime, boolean isStartTime) {
        if (isStartTime) {
            return DateUtils.strToDateLong(strTime + " 00:00:00");
        } else {
            return DateUtils.strToDateLong(strTime + " 23:59:59");
        }
    }

    /**
     * Type 1 submit. It needs a start date, at least one selected leg and a date after today. With
     * no leg selected, it shows the error icon and re-enables mServiceTwo before returning.
     */
    public void serviceOne() {
        String startTime = mTitle1Data();
        int selectedNumber = getSelectedNumber(true);
        if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(mContext, "开始时间不能为空", Toast.LENGTH_SHORT).show();
        } else if (selectedNumber == 0) {
            mOneError.setVisibility(View.VISIBLE);
            mServiceTwo.setEnabled(true);
            Toast.makeText(mContext, "请至少选择一个接送机", Toast.LENGTH_SHORT).show();
        } else if (mTodayTime >= getTodayStartAndEndTime(startTime, true).getTime()) {
            Toast.makeText(mContext, "请选择之后的日期", Toast.LENGTH_SHORT).show();
        } else {
            showDialog();
            iorder.newOrderInfo(
                    // 服务开始时间
                    getTodayStartAndEndTime(startTime, true).getTime(),
                    // 服务结束时间
                    0,
                    // 服务id
                    getIntent().getIntExtra(SERVICEID, 0),
                    // 人数
                    Integer.valueOf(mPersonNumber.getText().toString().trim()),
                    // user_id
                    Integer.valueOf(mUser.getUserInfoString("_id")),
                    // 获取token
                    mUser.getUserInfoString("_current_token"),
                    // 接送次数：两项都选为2，否则为1
                    selectedNumber == 2 ? 2 : 1,
                    // 选择状态码（10、11、12）
                    getSelectedNumber(false), new INetCallback<NewOrderBean>() {

                        @Override
                        public void success(NewOrderBean bean) {
                            closeDialog();
                            if (bean != null && bean.status == 1) {
                                if (bean.item != null && bean.item.size() > 0) {
                                    DetailOneForNet(bean);
                                }
                            } else {
                                if (bean != null)
                                    Toast.makeText(mContext, "请求服务器失败：" + bean.status, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void Error(NewOrderBean bean) {
                            closeDialog();
                            Toast.makeText(mContext, "提交订单失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Reused for the pay prompt. The fields below are set in DetailOneForNet and read later by its
     * positive button, after that method has returned.
     */
    MaterialDialog materialDialog = new MaterialDialog(this);
    public String time = null;
    public int personNumber = 1;
    public int number;
    public String serviceName;

    /**
     * Builds the payment summary from the current screen state, not from the response. Only the
     * first item's id comes from the bean. The time text is the start date in yyyy年MM月dd日, and for
     * types 2 and 3 it also gets "-" and the end date in MM月dd日. number is the leg count, the day
     * count, or 1 for type 4.
     */
    public void DetailOneForNet(NewOrderBean bean) {

        int servicetype = getIntent().getIntExtra(SERVICETYPE, 0);
        personNumber = Integer.valueOf(mPersonNumber.getText().toString().trim());
        number = 0;
        serviceName = "";
        String startTime = mTitle1Data();
        time = DateUtils.getDateByLongWithFormat(getTodayStartAndEndTime(startTime, true).getTime(), "yyyy年MM月dd日");
        if (servicetype == 1) {
            number = getSelectedNumber(true) == 2 ? 2 : 1;
            serviceName = "接送机";
        } else if (servicetype == 2 || servicetype == 3) {
            String endTime = mTitle2Data();
            time = time + "-" + DateUtils.getDateByLongWithFormat(getTodayStartAndEndTime(endTime, false).getTime(),
                    "MM月dd日");
            number = timeDistance();
            serviceName = servicetype == 2 ? "一日包车" : "一日陪游";
        } else if (servicetype == 4) {
            number = 1;
            serviceName = "特色玩法";
        }
        // "Yes" opens payment with the intent's guide details, the computed summary, the unit
        // price and bean.item.get(0).id, then finishes. "No" only finishes. Either way the screen
        // closes.
        materialDialog.setMessage("你的订单已经提交,是否需要现在去付款").setTitle("提示").setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                iPay.startPayAty(mContext, getIntent().getStringExtra(GUIDEIMAGE),
                        getIntent().getStringExtra(GUIDENAME), getIntent().getStringExtra(GUIDETITLE), time, personNumber,
                        getIntent().getDoubleExtra(PRICE, 0), number, serviceName, bean.item.get(0).id);
                finish();
            }
        }).setNegativeButton("否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                finish();
            }
        });
        materialDialog.show();

    }

    /**
     * Click handler for the two type 1 leg toggles. It flips the tapped view's selected state,
     * hides the error icon, disables mServiceTwo again and recomputes the price.
     */
    public void setsetSelected(View view) {
        mServiceTwo.setEnabled(false);
        mOneError.setVisibility(View.INVISIBLE);
        view.setSelected(!view.isSelected());
        detailServiceOne();
    }

    /**
     * Type 1 pricing is the unit price times the number of selected legs. A price of 150.0 with
     * both legs selected shows "150.0x2" and "300.0元". Unlike DealDate, the total is plain double
     * concatenation without DecimalFormat.
     */
    public void detailServiceOne() {
        int selectedNumber = getSelectedNumber(true);
        mOrderPrice.setText(getIntent().getDoubleExtra(PRICE, 0) + "x" + selectedNumber);
        mOrderAllPrice.setText(getIntent().getDoubleExtra(PRICE, 0) * selectedNumber + "元");
    }

    /**
     * @param isNumber 为true时返回选择的数量（0、1、2）
     *
     * @return 10 仅mServiceTitle2选择 11 仅mServiceTitle1选择 12 mServiceTitle1 mServiceTitle2 都选择
     *         0 mServiceTitle1 mServiceTitle2 都未选择
     */
    public int getSelectedNumber(boolean isNumber) {
        // The code is built from the two selected states: both gives 12, only title1 gives 11,
        // only title2 gives 10, neither gives 0. With isNumber set, this becomes a count: 12 to 2,
        // 0 stays 0, and 10 or 11 to 1.
        int number = 0;
        if (mServiceTitle1.isSelected() && mServiceTitle2.isSelected()) {
            number = 12;
        } else if (mServiceTitle1.isSelected()) {
            number = 11;
        } else if (mServiceTitle2.isSelected()) {
            number = 10;
        }
        if (isNumber) {
            if (number == 12) {
                number = 2;
            } else if (number == 0) {
                number = 0;
            } else {
                number = 1;
            }
        }
        return number;
    }

    /**
     * 获取年月日字符串
     */
    public String mTitle1Data() {
        return getTitleData(mTime1Year, mTime1Month, mTime1Day);
    }

    /**
     * 获取年月日字符串
     */
    public String mTitle2Data() {
        return getTitleData(mTime22Year, mTime22Month, mTime22Day);
    }

    /**
     * @param yearView  年字段
     * @param monthView 月字段
     * @param dayView   日字段
     *
     * @return yyyy-MM-dd 格式字符串，任一字段为空时返回 null
     */
    public String getTitleData(TextView yearView, TextView monthView, TextView dayView) {
        // The date views hold zero-padded text written by setShowTime, so the joined string is in
        // yyyy-MM-dd form and can be parsed by getTodayStartAndEndTime.
        String year = yearView.getText().toString().trim();
        String month = monthView.getText().toString().trim();
        String day = dayView.getText().toString().trim();
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
            return null;
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * Writes the date into the three views using the default time zone. It then reprices, so every
     * date pick, including the initial one from initGuideDate, updates the totals.
     */
    public void setShowTime(TextView yearView, TextView monthView, TextView dayView, Date date) {
        yearView.setText(new SimpleDateFormat("yyyy").format(date));
        monthView.setText(new SimpleDateFormat("MM").format(date));
        dayView.setText(new SimpleDateFormat("dd").format(date));
        DealDate();
    }

    /**
     * Type 1 pricing is handled by detailServiceOne(), not here. "0.##" keeps a leading zero and drops
     * trailing zeros, so 0.5 shows "0.5", 100.0 shows "100" and 12.3456 shows "12.35".
     */
    public void DealDate() {
        int servicetype = getIntent().getIntExtra(SERVICETYPE, 0);
        // Types 2 and 3 multiply the unit price by the inclusive day count. A price of 200.0 over
        // 3 days shows "200.0x3" and "600元". With no end date chosen, the count is 0 and the total
        // is "0元".
        if (servicetype == 2 || servicetype == 3) {
            mOrderPrice.setText(getIntent().getDoubleExtra(PRICE, 0) + "x" + timeDistance());
            mOrderAllPrice.setText(
                    new DecimalFormat("0.##").format(getIntent().getDoubleExtra(PRICE, 0) * timeDistance()) + "元");
        } else if (servicetype == 4) {
            mOrderPrice.setText("" + getIntent().getDoubleExtra(PRICE, 0));
            mOrderAllPrice.setText(new DecimalFormat("0.##").format(getIntent().getDoubleExtra(PRICE, 0)) + "元");
        }

    }

    /**
     * Midnight of the day the screen was built, in milliseconds. It is set once in initGuideDate
     * and never refreshed.
     */
    private long mTodayTime;

    /**
     * Opens the date picker for the first block. It starts from the chosen start date, or from now
     * when none is set. The chosen date comes back through listenerTime1.
     */
    private void detailWithStart() {
        String start = mTitle1Data();
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(getSupportFragmentManager());
        builder.setListener(listenerTime1);
        builder.setInitialDate(
                TextUtils.isEmpty(start) ? new Date() : getTodayStartAndEndTime(start, true));
        builder.build().show();

    }

    /**
     * The end picker opens on the current end date if one is set, otherwise on the start date,
     * otherwise on now.
     */
    private void detailWithend() {
        String start = mTitle1Data();
        String end = mTitle2Data();
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(
                getSupportFragmentManager());
        builder.setListener(listenerTime2);
        builder.setInitialDate(!TextUtils.isEmpty(end) ? getTodayStartAndEndTime(end, false)
                : TextUtils.isEmpty(start) ? new Date() : getTodayStartAndEndTime(start, true));
        builder.build().show();
    }

    /**
     * Both listeners only write the picked date into their own block. Pricing follows through
     * setShowTime, and validation waits until submit.
     */
    private SlideDateTimeListener listenerTime1 = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            setShowTime(mTime1Year, mTime1Month, mTime1Day, date);
        }
    };
    private SlideDateTimeListener listenerTime2 = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            setShowTime(mTime22Year, mTime22Month, mTime22Day, date);
        }
    };

    /**
     * Raises the guest count by one up to the PERSONNUM extra. When that extra is missing it
     * defaults to 0, so the count cannot grow past its starting value. The count is parsed from
     * the view text on every tap.
     */
    public void addPersonText() {
        Integer personNumber = Integer.valueOf(mPersonNumber.getText().toString().trim());
        int modifyIntegerValue = getIntent().getIntExtra(PERSONNUM, 0);
        if (personNumber.intValue() < modifyIntegerValue) {
            mPersonNumber.setText(personNumber.intValue() + 1 + "");
        } else {
            Toast.makeText(mContext, "最多" + getIntent().getIntExtra(PERSONNUM, 0) + "名游客", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lowers the guest count by one but never below 1, showing a toast instead when it is already
     * at the floor.
     */
    public void deletePersonText() {
        Integer personNumber = Integer.valueOf(mPersonNumber.getText().toString().trim());
        if (personNumber.intValue() <= 1) {
            Toast.makeText(mContext, "至少选择1人", Toast.LENGTH_SHORT).show();
        } else {
            mPersonNumber.setText(personNumber.intValue() - 1 + "");
        }
    }



}

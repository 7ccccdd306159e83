/*
 * Shows one service listing: it takes the service and guide ids from the launching intent, posts
 * them to the service-info endpoint, parses the first returned item into fields, and then fills
 * the views for that service's type. Network callbacks never touch views directly; they post
 * WHAT_* messages to mHandler, which calls bindData or loadDataError and refreshes the two fee
 * grids. The activity's fields are shared state: parseJson writes them, and bindData, initGuide
 * and the click handlers read them. Because of this, booking, editing and opening the guide's page
 * do nothing until a load has succeeded. onCreate must run inject before initData, because
 * initData reads the injected user module and the views found by initView.
 */
package net.calviza.goservice.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.chat.IChat;
import net.calviza.core.consts.Const;
import net.calviza.core.consts.Um_Event;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.guide.IGuide;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.ServiceLikeBean;
import net.calviza.core.order.IOrder;
import net.calviza.core.user.IUserInfo;
import net.calviza.goservice.R;
import net.calviza.goservice.bean.Fee;
import net.calviza.goservice.moduleImpl.ServiceImpl;
import net.calviza.goservice.utils.EUtils;
import net.calviza.goservice.widget.CarouselView;
import net.calviza.goservice.widget.FullyGridLayoutManager;
import com.common.util.GlideCircleTransform;

import org.json.JSONObject;

public class ServiceInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initData; the guide id is compared with the current user's "_id"
     * to choose between the edit button and the booking bar.
     */
    public static final String EXTRA_SERVICE_ID = "extra_service_id";
    public static final String EXTRA_GUID_ID = "extra_user_id";
    public static final String EXTRA_GUID_ICON = "extra_guid_icon";
    public static final String EXTRA_GUID_NAME = "extra_guid_name";

    /**
     * Values of the response's "type" field: 1 and 2 carry a "serviceCar" object and show the car
     * rows, while 3 and 4 carry a "servicePick" object and show the reception-count row.
     */
    public static final int SERVICE_TYPE_PICKUP = 1; // 接机
    public static final int SERVICE_TYPE_CHARTER = 2; // 包车
    public static final int SERVICE_TYPE_HIKING = 3; // 户外
    public static final int SERVICE_TYPE_FEATURE = 4; // 特色

    /**
     * Endpoint that initData posts to, sending the service id and the viewing user's id.
     */
    public static String SERVICE_INFO_URL = Const.HOST_URL_BASE + "product/getSeviceInfo";

    /**
     * Message codes for mHandler: successful parse, failed request or parse, and a refresh of both
     * fee adapters.
     */
    private static final int WHAT_LOAD_DATA_COMPLETE = 1;
    private static final int WHAT_LOAD_DATA_ERROR = 2;
    private static final int WHAT_RECYCLER_UPDATE = 3;

    //界面相关
    private CarouselView mCarousel;
    private List<String> mImageList = null;
    private String mServiceTitle, mServiceDes;
    /**
     * Ids from the launching intent; they are 0 when the extra is absent, and a zero service id
     * closes the screen before any request is sent.
     */
    private long mServiceId, mGuidId;

    private String mGuidIcon = "";
    private String mGuidName = "";
    private TextView mDes;
    private TextView mTvPrice;
    private TextView mMainTitle;
    private TextView mSubTitle;
    private TextView mTvDriverAge;
    private TextView mTvCarBrand;
    private TextView mTvCarSeat;
    private TextView mTvServiceTime;
    private TextView mTvReceptionNum;
    private TextView mTvBookingPolicy;
    private View mCarBrandLayout;
    private View mCarSeatLayout;
    private View mDriverAgeLayout;
    private View mReceptionNumLayout;
    private View mServiceTimeLayout;
    private View mButtomlayout;
    private TextView mRemarks;
    private TextView mTitleRemark;
    private View line;

    private Button mBtEdit;
    private Button mBtContact;
    private Button mBtBooking;
    private Toolbar mToolbar;

    private RecyclerView mFeeRecycler;
    private FeedAdapter mFeeAdapter;

    private RecyclerView mNoFeeRecycler;
    private FeedAdapter mNoFeeAdapter;

    private TextView mPolicy;
    private ImageView mGuideImage;
    private ImageView mLove;
    private TextView mGuideName;
    private TextView mGuideTitle;
    private RelativeLayout mGuideImageLayout;
    private ImageView mBack;
    private int discountType;
    /**
     * Id returned by the server and sent by the like request, whereas mServiceId from the intent
     * is used for editing and booking.
     */
    private long serviceId;

    /**
     * These two lists are the same objects held by the fee adapters, so parseJson fills them in
     * place and the adapters only need notifyDataSetChanged.
     */
    private List<Fee> mSelectFeeList = new ArrayList<>();
    private List<Fee> mNoSelectFeeList = new ArrayList<>();

    private IGoBinder mGoBinder = null;


    /**
     * Guide's user id from the response; it stays 0 until a load succeeds, so clicking the guide
     * card does nothing before then.
     */
    private long guideUserId;
    private ProgressDialog mProgress;
    private IUserInfo mCurrenUser;
    private IGoSocket mSocket;

    private IGoHttp mHttp; // 请求借口

    private int mServiceType;
    private String mCarBrand;
    private int mCarSeat;
    /**
     * mHasLike is 1 when the response marks the service as liked; the heart is shown selected only
     * if this holds and the user is logged in.
     */
    private int mDriverAge, mHasLike;
    private int mReceptionNum;
    private String mServiceCost;
    private IChat mChat;
    private String mServiceTime;
    private IOrder mOrder;
    private String mDescription;
    private IGuide iguide;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_info);
        // Modules come first, then views and listeners; initData runs last because it uses both.
        inject();
        initView();
        setListener();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // bindData is reached only through WHAT_LOAD_DATA_COMPLETE, so on success the spinner
        // started in initData is closed here.
        dismissProgress();

        // A null or blank description hides the remarks title, text and divider; feature services
        // never parse a description, so for them mDescription stays null and this section is
        // hidden.
        if (mDescription == null || "".equals(mDescription.trim())) {
            mTitleRemark.setVisibility(View.GONE);
            mRemarks.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        mRemarks.setText(mDescription);

        mCarousel.setData(mImageList);
        mSubTitle.setText(mServiceTitle);
        mDes.setText(mServiceDes);
        mTvPrice.setVisibility(View.VISIBLE);
        mTvPrice.setText("￥" + mServiceCost + "/次");

        initGuide();

        // An unknown type leaves the main title as laid out and shows neither the car rows nor the
        // reception row.
        switch (mServiceType) {
            case SERVICE_TYPE_PICKUP: // 接机

                mMainTitle.setText(getString(R.string.create_service_item_pickup_cn));
                setCarData();
                break;
            case SERVICE_TYPE_CHARTER: // 包车

                mMainTitle.setText(getString(R.string.create_service_item_charter_cn));
                setCarData();
                break;
            case SERVICE_TYPE_HIKING: // 户外
                mMainTitle.setText(getString(R.string.create_service_item_hiking_cn));
                setFeatureData();
                break;
            case SERVICE_TYPE_FEATURE: // 特色
                mMainTitle.setText(getString(R.string.create_service_item_feature_cn));
                setFeatureData();
                break;
            default:
                break;
        }
        // The fee grids are refreshed through the handler, so notifyDataSetChanged runs as a
        // separate message after this binding returns.
        mHandler.sendEmptyMessage(WHAT_RECYCLER_UPDATE);
    }

    private void initGuide() {
        // The avatar URL is the socket module's download base followed by the guideHead path from
        // the response; if loading fails, the round default icon is shown.
        Glide.with(mContext)
                .load(mSocket.getDownloadURL() + guideHead)
                .transform(new GlideCircleTransform(mContext))
                .error(R.drawable.ic_service_round_default)
                .into(mGuideImage);
        mGuideName.setText(guideName);
        mGuideTitle.setText(guideProfession);
        if (mHasLike == 1 && mCurrenUser.hasLogin()) {
            mLove.setSelected(true);
        } else {
            mLove.setSelected(false);
        }


        // Repeats the owner check from initData, this time with the guide id from the response, so
        // this result is what stays on screen: the owner sees Edit and no booking bar, and anyone
        // else sees the opposite.
        if (guideUserId == mCurrenUser.getUserInfoLong("_id")) {

            mBtEdit.setVisibility(View.VISIBLE);
            mTvBookingPolicy.setVisibility(View.GONE);
            mButtomlayout.setVisibility(View.GONE);
        } else {
            mBtEdit.setVisibility(View.GONE);
            mTvBookingPolicy.setVisibility(View.VISIBLE);
            mButtomlayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Used for pickup and charter services; for example, 5 seats, driver age 8 and timesLong 10
     * show "5", "8年" and "10小时/天".
     */
    private void setCarData() {

        mCarBrandLayout.setVisibility(View.VISIBLE);
        mCarSeatLayout.setVisibility(View.VISIBLE);
        mDriverAgeLayout.setVisibility(View.VISIBLE);

        mTvCarBrand.setText(mCarBrand);
        mTvCarSeat.setText(String.valueOf(mCarSeat));
        mTvDriverAge.setText(mDriverAge + "年");
        mTvServiceTime.setText(mServiceTime + "小时/天");
    }

    /**
     * Used for hiking and feature services; for example, mostPeople 6 shows "6人".
     */
    private void setFeatureData() {

        mReceptionNumLayout.setVisibility(View.VISIBLE);
        mTvReceptionNum.setText(mReceptionNum + "人");
        mTvServiceTime.setText(mServiceTime + "小时/天");
    }

    /**
     * Called for a non-1 status or any exception while parsing; the screen closes after the toast,
     * so a failed load is never retried.
     */
    private void loadDataError() {
        EUtils.Toast("解析数据出错！");
        dismissProgress();
        finish();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The spinner is closed by bindData on success, by loadDataError on failure, or directly
        // below when the service id is missing.
        showProgress();
        mServiceId = getIntent().getLongExtra(EXTRA_SERVICE_ID, 0);
        mGuidId = getIntent().getLongExtra(EXTRA_GUID_ID, 0);

        mGuidIcon = getIntent().getStringExtra(EXTRA_GUID_ICON);
        mGuidName = getIntent().getStringExtra(EXTRA_GUID_NAME);

        // A zero id, whether from an absent extra or a zero value, shows a toast and finishes
        // without sending a request.
        if (mServiceId == 0) {

            EUtils.Toast("服务信息错误！");
            dismissProgress();
            finish();
        } else {
            // First owner check, using the intent's guide id so the buttons are set while loading;
            // initGuide repeats it with the server's guide id.
            if (mGuidId == mCurrenUser.getUserInfoLong("_id")) {

                mBtEdit.setVisibility(View.VISIBLE);
                mTvBookingPolicy.setVisibility(View.GONE);
                mButtomlayout.setVisibility(View.GONE);
            } else {
                mBtEdit.setVisibility(View.GONE);
                mTvBookingPolicy.setVisibility(View.VISIBLE);
                mButtomlayout.setVisibility(View.VISIBLE);
            }


            // Each adapter is created once and bound to its shared fee list; both grids use four
            // columns.
            if (mFeeAdapter == null) {

                mFeeAdapter = new FeedAdapter(mSelectFeeList);
                mFeeRecycler.setLayoutManager(new FullyGridLayoutManager(this, 4));
                mFeeRecycler.setAdapter(mFeeAdapter);
            }
            if (mNoFeeAdapter == null) {

                mNoFeeAdapter = new FeedAdapter(mNoSelectFeeList);
                mNoFeeRecycler.setLayoutManager(new FullyGridLayoutManager(this, 4));
                mNoFeeRecycler.setAdapter(mNoFeeAdapter);
            }


            HashMap<String, Object> params = new HashMap<>();

            params.put("id", mServiceId);
            // A viewer who is not logged in is sent as -1L.
            params.put("viewUserId", mCurrenUser.hasLogin() ? mCurrenUser.getUserInfoLong("_id") : -1L);


            mHttp.postGoRequest(SERVICE_INFO_URL, true, params, new IGoRequestListener() {

                @Override
                public void onResponse(JSONObject response) {

                    // Only status 1 is parsed. parseJson runs inside this try, so an exception
                    // from a missing or malformed field also ends as WHAT_LOAD_DATA_ERROR.
                    try {
                        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                        if (object.getIntValue("status") == 1) {
                            parseJson(object);
                        } else {
                            mHandler.sendEmptyMessage(WHAT_LOAD_DATA_ERROR);
                        }
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(WHAT_LOAD_DATA_ERROR);
                    }
                }

                @Override
                public void onError(JSONObject response, String info) {
                    // The error callback is handled the same way: a body with status 1 still
                    // renders. A null response makes toString throw, and the catch turns that into
                    // WHAT_LOAD_DATA_ERROR.
                    try {
                        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                        if (object.getIntValue("status") == 1) {
                            parseJson(object);
                        } else {
                            mHandler.sendEmptyMessage(WHAT_LOAD_DATA_ERROR);
                        }
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(WHAT_LOAD_DATA_ERROR);
                    }
                }
            });
        }
    }

    /**
     * 解析数据
     *
     * @param object 响应JsonObject
     */
    private void parseJson(com.alibaba.fastjson.JSONObject object) {
        // Only the first element of "item" is used; an absent or empty array throws, and the
        // caller reports this as a load error.
        JSONArray array = object.getJSONArray("item");
        com.alibaba.fastjson.JSONObject serviceObj = array.getJSONObject(0);
        mServiceType = serviceObj.getIntValue("type"); // 服务类型
        mServiceTitle = serviceObj.getString("title"); // 服务标题
        // A whole price is kept without decimals, for example 199 is displayed as "￥199/次". A
        // price with a fractional part keeps it, for example 199.9 is passed to booking as 199.9.
        float price = serviceObj.getFloatValue("price");
        mServiceCost = price == (int) price ? String.valueOf((int) price) : String.valueOf(price); // 服务价格
        mServiceDes = serviceObj.getString("serviceContent"); // 服务内容
        // getLong returns a boxed value, so a missing guideUserId or id fails on unboxing and ends
        // as a load error.
        guideUserId = serviceObj.getLong("guideUserId"); // 导游id
        serviceId = serviceObj.getLong("id"); // 服务id


        // The guide's name, avatar path and profession fill the guide card in initGuide; the name
        // and avatar are also passed to booking.
        guideName = serviceObj.getString("guideName");
        guideHead = serviceObj.getString("guideHead");
        guideProfession = serviceObj.getString("guideProfession");
        discountType = serviceObj.getIntValue("discountType");
        mHasLike = serviceObj.getIntValue("hasLike");


        // Images arrive as one comma-separated string: "a.jpg,b.jpg" becomes two carousel entries,
        // and a string without a comma becomes one. split drops trailing empty pieces, so "a.jpg,"
        // gives only "a.jpg". A missing images field throws and ends as a load error.
        String images = serviceObj.getString("images"); // 服务图片
        mImageList = new ArrayList<>();
        // 服务图片
        if (images.contains(",")) {
            String[] arr = images.split(",");
            for (int i = 0; i < arr.length; i++) {
                String url = arr[i];
                mImageList.add(url); // 服务图片
            }
        } else {
            mImageList.add(images); // 服务图片
        }
        // 费用包含
        JSONArray feeArr = serviceObj.getJSONArray("fees");
        // 费用不包含
        JSONArray noFeeArr = serviceObj.getJSONArray("noFees");
        // The lists are cleared before refilling so they hold exactly this response; the adapters
        // see the change because they share these lists.
        mSelectFeeList.clear();
        mNoSelectFeeList.clear();
        for (int i = 0; i < feeArr.size(); i++) {
            com.alibaba.fastjson.JSONObject feeObj = feeArr.getJSONObject(i);
            // Each fee keeps its id, its name and a logo path that FeedAdapter appends to
            // Const.DOWNLOAD_URL.
            Fee fee = new Fee(feeObj.getIntValue("id"), feeObj.getString("name"), feeObj
                    .getString("logo"));

            mSelectFeeList.add(fee);
        }
        for (int i = 0; i < noFeeArr.size(); i++) {
            com.alibaba.fastjson.JSONObject noFeeObj = noFeeArr.getJSONObject(i);
            Fee fee = new Fee(noFeeObj.getIntValue("id"), noFeeObj.getString("name")
                    , noFeeObj.getString("logo"));

            mNoSelectFeeList.add(fee);
        }


        // 当服务类型为接机或包车，解析车辆服务
        if (mServiceType == SERVICE_TYPE_PICKUP || mServiceType == SERVICE_TYPE_CHARTER) {
            // Types 1 and 2 read the car block; the service time is its timesLong turned into a
            // string, for example 10 becomes "10".
            com.alibaba.fastjson.JSONObject carObj = serviceObj.getJSONObject("serviceCar");
            mCarBrand = carObj.getString("brand"); // 车品牌
            mCarSeat = carObj.getIntValue("seats"); // 座位数
            mDriverAge = carObj.getIntValue("driverAge");// 驾龄
            mServiceTime = String.valueOf(carObj.getLongValue("timesLong")); // 服务时长
        }
        // 当服务类型为户外或特色，解析户外服务
        if (mServiceType == SERVICE_TYPE_FEATURE || mServiceType == SERVICE_TYPE_HIKING) {
            // Types 3 and 4 read servicePick instead, and mServiceTime comes from this block.
            com.alibaba.fastjson.JSONObject pickObj = serviceObj.getJSONObject("servicePick");
            mReceptionNum = pickObj.getIntValue("mostPeople"); // 可接待人数
            mServiceTime = String.valueOf(pickObj.getLongValue("timesLong"));

            if (mServiceType == SERVICE_TYPE_FEATURE) {
                mServiceTitle = serviceObj.getString("title"); // 服务标题
                mServiceDes = serviceObj.getString("serviceContent"); // 服务内容
            }
        }
        // The description is read for every type except feature, which leaves the remarks hidden
        // in bindData.
        if (mServiceType != SERVICE_TYPE_FEATURE) {
            mDescription = serviceObj.getString("description");
        }
        // 解析成功，消息标志为WHAT_LOAD_DATA_COMPLETE
        mHandler.sendEmptyMessage(WHAT_LOAD_DATA_COMPLETE);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mCarousel = (CarouselView) findViewById(R.id.carousel);

        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mCarBrandLayout = findViewById(R.id.ll_service_car_brand);
        mCarSeatLayout = findViewById(R.id.ll_service_carseat);
        mDriverAgeLayout = findViewById(R.id.ll_service_driver_age);
        mReceptionNumLayout = findViewById(R.id.ll_service_recetion_num);
        mServiceTimeLayout = findViewById(R.id.ll_service_time);
        mButtomlayout = findViewById(R.id.ll_buttom);
        line = findViewById(R.id.line);
        mTvCarBrand = (TextView) findViewById(R.id.tv_car_brand);
        mTvCarSeat = (TextView) findViewById(R.id.tv_car_seat);
        mTvDriverAge = (TextView) findViewById(R.id.tv_driver_age);
        mTvReceptionNum = (TextView) findViewById(R.id.tv_recetion_num);
        mTvServiceTime = (TextView) findViewById(R.id.tv_service_time);

        mTvBookingPolicy = (TextView) findViewById(R.id.tv_booking_policy);
        mRemarks = (TextView) findViewById(R.id.tv_remarks);
        mTitleRemark = (TextView) findViewById(R.id.tv_title_remark);


        mBtEdit = (Button) findViewById(R.id.bt_edit);
        mBtContact = (Button) findViewById(R.id.bt_contact);
        mBtBooking = (Button) findViewById(R.id.bt_booking);

        mSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        mMainTitle = (TextView) findViewById(R.id.tv_base_title);
        mDes = (TextView) findViewById(R.id.tv_des);

        mFeeRecycler = (RecyclerView) findViewById(R.id.fee_recycler);
        mNoFeeRecycler = (RecyclerView) findViewById(R.id.nofee_recycler);
        mPolicy = (TextView) findViewById(R.id.tv_policy);

        mGuideImage = (ImageView) findViewById(R.id.mGuideImage);
        mGuideImageLayout = (RelativeLayout) findViewById(R.id.mGuideImageLayout);

        mBack = (ImageView) findViewById(R.id.mBack);
        mLove = (ImageView) findViewById(R.id.mLove);
        mGuideName = (TextView) findViewById(R.id.mGuideName);
        mGuideTitle = (TextView) findViewById(R.id.mGuideTitle);
    }

    /**
     * All six clickable views share onClick, which tells them apart by comparing references.
     */
    private void setListener() {
        mBtEdit.setOnClickListener(this);
        mBtBooking.setOnClickListener(this);
        mBtContact.setOnClickListener(this);
        mGuideImageLayout.setOnClickListener(this);
        mLove.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }


    /**
     * Module注入
     */
    private void inject() {
        // Each module is looked up by name and cast. An exception stops the remaining lookups and
        // is only printed, so the later fields stay null.
        try {
            mHttp = (IGoHttp) ServiceImpl.getModule("GoHttp");
            mCurrenUser = (IUserInfo) ServiceImpl.getModule("UserInfo");
            mChat = (IChat) ServiceImpl.getModule("Chat");
            mOrder = (IOrder) ServiceImpl.getModule("Order");
            mSocket = (IGoSocket) ServiceImpl.getModule("GoRoute");
            iguide = (IGuide)ServiceImpl.getModule("Guide");
            mGoBinder = (IGoBinder) ServiceImpl.getModule("GoBinder");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The dialog is created on demand; dismissProgress sets it to null, so the next show creates a
     * new one.
     */
    private void showProgress() {
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
        }
        mProgress.show();
    }

    private void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
        mProgress = null;
    }

    @Override
    public void onClick(View v) {
        // Booking, contacting and liking require a logged-in user; otherwise the user module's
        // login screen is shown and nothing else happens.
        if (v == mBtBooking) {

            MobclickAgent.onEvent(mContext, Um_Event.AC0204010402);
            if (mCurrenUser.hasLogin()) {
                bookingService();
            } else {
                mCurrenUser.showLogin(this, true);
            }
        } else if (v == mBtContact) {
            MobclickAgent.onEvent(mContext, Um_Event.AC0204010401);
            if (mCurrenUser.hasLogin()) {
                contactGuid();
            } else {
                mCurrenUser.showLogin(this, true);
            }
        } else if (v == mBtEdit) {
            editService();
        } else if (v == mGuideImageLayout) {
            // guideUserId is 0 until a load succeeds, so this click is ignored before then.
            if (guideUserId != 0) {
                iguide.StartGuideDetailAty(mContext,guideUserId);
            }
        } else if (v == mLove) {
            if (mCurrenUser.hasLogin()) {
                // The like request sends serviceId from the response, not the intent's mServiceId.
                ServiceLike(serviceId, mCurrenUser.getUserInfoLong("_id"), mLove);
            } else {
                mCurrenUser.showLogin(this, true);
            }
        } else if (v == mBack) {
            finish();
        }

    }

    /**
     * On status 1 with a non-empty item list, operType 0 clears the heart and any other value sets
     * it, then "Guide_guideDetailrefresh" is posted through the binder. Any other status shows a
     * toast with the status code, a null bean on success is ignored, and the Error callback shows
     * a network-failure toast.
     */
    public void ServiceLike(long id, long userId, final ImageView mLoveImage) {
        iguide.ServiceLikeInfo(id, userId, new INetCallback<ServiceLikeBean>() {
            @Override
            public void success(ServiceLikeBean bean) {
               if (bean != null && bean.status == 1) {
                   if (bean.item != null && bean.item.size() > 0) {
                       if (bean.item.get(0).operType == 0) {
                           mLoveImage.setSelected(false);
                       } else {
                           mLoveImage.setSelected(true);
                       }
                       mGoBinder.postSimpleEvent("Guide_guideDetailrefresh");
                   }
               } else if (bean != null) {
                   Toast.makeText(mContext,"请求服务器失败："+bean.status, Toast.LENGTH_SHORT).show();
               }
            }

            @Override
            public void Error(ServiceLikeBean bean) {
                Toast.makeText(mContext, "网络不通畅,请求失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 编辑服务
     */
    private void editService() {
        // Both values must be positive; mServiceType is 0 until a load succeeds. The editor opens
        // with the type and id, and this screen closes.
        if (mServiceId > 0 && mServiceType > 0) {
            Intent intent = new Intent(mContext, CreateServiceActivity.class);
            intent.putExtra("extra_service_type", mServiceType);
            intent.putExtra("extra_service_id", mServiceId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 联系导游
     */
    private void contactGuid() {
        // The chat target is the guide id from the intent, as a string, in a single-user session.
        mChat.chat(this, String.valueOf(mGuidId), IChat.SESSION_TYPE_SINGLE);
    }

    /**
     * 预定服务
     */
    private void bookingService() {
        try {
            // The count is the seat count for car services, the reception count for hiking and
            // feature services, and 0 for any other type.
            int num = 0;
            if (mServiceType == SERVICE_TYPE_PICKUP || mServiceType == SERVICE_TYPE_CHARTER) {
                num = mCarSeat;
            } else if (mServiceType == SERVICE_TYPE_FEATURE || mServiceType == SERVICE_TYPE_HIKING) {
                num = mReceptionNum;
            }
            // mServiceCost is null before a load, so parseDouble throws and the catch drops the
            // booking; after a load, "199.9" parses to 199.9.
            mOrder.startServiceBookAty(this, mGuidId, guideHead, guideName, mServiceTitle, mServiceType,
                    Double.parseDouble(mServiceCost), num, (int) mServiceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders a grid of fee names and icons; it keeps the list it is given, so filling that list
     * and notifying is enough to update the grid.
     */
    class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

        private List<Fee> mList = new ArrayList<>();

        public FeedAdapter(List<Fee> list) {
            mList = list;
        }

        @Override
        public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated without a parent, and the holder then sets its layout params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_feed_item_with_icon, null);
            return new FeedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FeedViewHolder holder, int position) {
            Fee item = mList.get(position);
            holder.name.setText(item.getName());

            Glide.with(mContext).load(Const.DOWNLOAD_URL + item.getIcon()).into(holder.icon);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class FeedViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView icon;

            public FeedViewHolder(View itemView) {
                super(itemView);

                // Each cell gets the full width and a fixed height of 100 pixels.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                name = (TextView) itemView.findViewById(R.id.name);
                icon = (ImageView) itemView.findViewById(R.id.icon);
            }
        }
    }

    /**
     * This Handler is built with no looper argument, so it handles messages on the looper of the
     * thread that creates the activity. As a result, bindData and loadDataError run there rather
     * than on the thread of the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LOAD_DATA_COMPLETE:
                    bindData();
                    break;
                case WHAT_LOAD_DATA_ERROR:
                    loadDataError();
                    break;
                case WHAT_RECYCLER_UPDATE:
                    // Both fee grids are refreshed together, after parseJson has refilled their
                    // shared lists.
                    mNoFeeAdapter.notifyDataSetChanged();
                    mFeeAdapter.notifyDataSetChanged();
                    break;
                default:

            }
        }
    };
    /**
     * Set by parseJson and read by initGuide and bookingService; each is an empty string until a
     * load succeeds.
     */
    private String guideName = "";
    private String guideHead = "";
    private String guideProfession = "";
}

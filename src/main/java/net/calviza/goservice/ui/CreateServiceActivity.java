/*
 * Lets a user fill in and submit one service listing of one of four types, either as a new listing
 * or, when the intent carries a nonzero service id, as an edit of a listing loaded from the
 * server. onCreate looks up the module services, binds the views, sets up the screen for the
 * service type and wires the clicks. Child screens for details, fees, description and remarks
 * return their values through onActivityResult into fields that getParams_2 later reads into the
 * request body. Each of three photo slots holds either a local cropped-file path or a server path.
 * On submit, uploadFile checks the input and uploads only the local files, collecting the
 * resulting server paths in mSuccessPhotoUrlMap; submit posts the form once the last upload
 * finishes. Network callbacks hand their UI work back through runOnUiThread or mHandler.
 */
package net.calviza.goservice.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.consts.Um_Event;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.IGoFileTransfer;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.user.IUserInfo;
import net.calviza.core.utils.PreferencesUtils;
import net.calviza.goservice.R;
import net.calviza.goservice.bean.Fee;
import net.calviza.goservice.moduleImpl.ServiceImpl;
import net.calviza.goservice.utils.EUtils;
import net.calviza.goservice.widget.Dialog;
import net.calviza.goservice.widget.clip.ClipActivity;

import org.json.JSONObject;

public class CreateServiceActivity extends BaseActivity implements View.OnClickListener, Dialog.ClickCallbak {

    public static String TAG = CreateServiceActivity.class.getSimpleName();
    /**
     * Intent extra with the id of the service to edit; initData reads it with default 0, and any
     * nonzero value switches the screen into edit mode.
     */
    public static final String EXTRA_SERVICE_ID = "extra_service_id";
    /**
     * Intent extra with the service type code; the default 0 makes initData finish the activity.
     */
    public static final String EXTRA_SERVICE_TYPE = "extra_service_type";
    /**
     * Message code that mHandler turns into a bindingData call; prepareEditData sends it once the
     * server data has been copied into the fields.
     */
    public static final int WHAT_BINDING_DATA = 1;
    /**
     * 服务状态
     */
    private static final int SERVICE_STATUS_WAIT_CHECK = 0;      //待审核
    /**
     * Compared with mServiceStatus in submit, so that an edited listing with this status gets its
     * own success message.
     */
    private static final int SERVICE_STATUS_PUBLISH_SUCCESS = 1; //已上架
    private static final int SERVICE_STATUS_SOLD_OUT = 2;        //已下架
    private static final int SERVICE_STATUS_NOT_PASS = 3;        //未通过

    /**
     * 创建服务
     */
    public static final String CREATE_SERVICE_URL = Const.HOST_URL_BASE + "product/updateSevice";
    /**
     * Marker substring that checkIsLoacalImg looks for in a slot path: a path containing it counts
     * as a local file that must be uploaded, and any other path is sent to the server as it
     * stands.
     */
    private static final String LOCAL_IMG_FLG = "/TaldeVel/microMsg";

    /**
     * 编辑服务
     */
    public static final String GET_SERVICE_INFO = Const.HOST_URL_BASE + "/product/getSeviceInfo";

    /**
     * 协议
     */
    public static final String USER_RIGHT_ADDR = "http://static.service-agreement.example/themes/v0501/agreement.html";

    /**
     * Agreement hint; its text is rendered from HTML and a click on it opens the agreement page in
     * mWebView.
     */
    private TextView mCreateServiceRightTips; //跳转协议
    private Toolbar mToolbar;
    private TextView mServiceContentTv;       //描述
    private ImageView mServerBg;              //顶部bg
    private EditText mFeatureTitle;           //特色服务标题
    private TextView mPhotoTips;
    private View mDesLayout;                  //描述（特色服务）布局
    private View mDetailLayout;               //明细布局
    private View mCostLayout;                 //费用清单布局
    private View mRemarks;                    //备注
    private View mPhotoDel1;                  //照片1删除
    private View mPhotoDel2;                  //照片2删除
    private View mPhotoDel3;                  //照片3删除
    private ImageView mPhoto1;                //照片1
    private ImageView mPhoto2;                //照片2
    private ImageView mPhoto3;                //照片3
    private View mPhotoLayout1;               //照片布局1
    private View mPhotoLayout2;               //照片布局2
    private View mPhotoLayout3;               //照片布局3
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private Button mSubmit;

    /**
     * 服务明细
     */
    private String mServiceTime = "";         //用时
    /**
     * Car and people values start at 1 and are replaced either by the detail screen
     * (handleServiceDetail) or by the server data in edit mode; getParams_2 sends all of them for
     * every service type.
     */
    private String mCarBrand = "";            //汽车品牌
    private int mCarSeat = 1;                 //汽车座位
    private int mDriverAge = 1;               //司机年龄
    private int mServiceNum = 1;              //服务人数（旅游，特色服务）
    /**
     * 备注
     */
    private String mDescription; //备注
    /**
     * Sent as the "description" parameter; handleServiceRemarks and prepareEditData set it to the
     * same value as mDescription, which only prefills RemarksActivity.
     */
    private String remarks = "";

    /**
     * Module services looked up by name in inject; if a lookup throws, that field and every later
     * one stay null.
     */
    private IBgWorker mBgWorker;
    private IGoHttp mHttp;
    private IGoFileTransfer mFileTransfer;
    private IGoWebView mWebView;
    /**
     * Created only in prepareEditData, so it exists only in edit mode; bindingData and the failure
     * paths there dismiss it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * 上传照片的URL
     */
    private String mPhotoUrl1; //封面图片
    /**
     * The second and third slots are optional; delPhoto resets a slot to an empty string, while a
     * slot that was never filled stays null.
     */
    private String mPhotoUrl2;
    private String mPhotoUrl3;
    /**
     * Keys of uploads that failed in the current attempt; uploadFile clears it before each round,
     * and a nonempty list stops submit from running.
     */
    private Vector<String> mErrorUploadFile = new Vector<String>();
    /**
     * Keys of uploads still pending; when it becomes empty the round is over and the upload
     * listener decides whether to submit.
     */
    private Vector<String> mUploadFile = new Vector<String>();
    /**
     * 上传结果
     */
    private ConcurrentHashMap<String, String> mSuccessPhotoUrlMap = new ConcurrentHashMap<>();
    /**
     * 用户输入信息
     */
    private ArrayList<Fee> mSelectFeeList = new ArrayList<Fee>(); //选择的收费项
    /**
     * Price text from the cost screen, or built from the server price in edit mode; uploadFile
     * refuses to submit while it is empty.
     */
    private String mServiceCost = "";   //服务费用
    private String mServiceTitle = "";  //特色服务标题
    private String mServiceDes = "";    //服务描述

    /**
     * Taken from the intent in initData and replaced with the server's "type" in edit mode; it
     * selects the required fields and is sent as "type".
     */
    private int mServiceType;   //服务类型
    /**
     * Zero means a new listing; the value is always sent as "id", so an edit targets the loaded
     * listing.
     */
    private long mServiceId = 0L; //服务ID
    /**
     * Slot 1 to 3 that the current pick-and-crop round fills; onClick sets it before choose, and
     * selectPhoto and setPhoto read it.
     */
    private int mCurrSelectPhoto; //当前选择的照片

    private IUserInfo mCurrentUser;
    private Dialog mDialog;

    /**
     * Request code for ClipActivity; onActivityResult passes the returned data URI's path to
     * setPhoto.
     */
    private int REQUEST_CROP_REQ_CODE = 32;
    /**
     * Path of the image picked last; crop hands it to ClipActivity, and saveBitmap writes into
     * this same file.
     */
    private String mCurrentFileName = "";

    /**
     * Request codes that onActivityResult uses to route each child screen's result to its handler.
     */
    public static final int ADD_REMARKS_REQ_CODE = 20;
    public static final int REQUEST_CODE_DETAIL = 17;      //服务细节
    public static final int REQUEST_CODE_COST = 18;        //费用清单
    public static final int REQUEST_CODE_DES_CONTENT = 19; //描述 （特色服务）

    /**
     * Slot numbers used both in mCurrSelectPhoto and as the flag given to delPhoto; onClick passes
     * the literals 1 to 3, which match these.
     */
    public static final int PHOTO_TAG_1 = 1;
    public static final int PHOTO_TAG_2 = 2;
    public static final int PHOTO_TAG_3 = 3;

    /**
     * Service type codes; prepareEditData compares against the literals 1 to 4, which match these
     * values.
     */
    public static final  int SERVICE_TYPE_PICKUP = 1;  //接机服务
    public static final  int SERVICE_TYPE_CHARTER = 2; //包车服务
    public static final  int SERVICE_TYPE_HIKING = 3;  //旅游服务
    public static final  int SERVICE_TYPE_FEATURE = 4; //特色服务

    /**
     * 是否编辑模式
     */
    private boolean mIsEdite = false;
    /**
     * 服务状态
     */
    private int mServiceStatus;

    /**
     * 服务明细 key
     */
    public static String EXTRA_SERVICE_DETAIL_CAR_BRAND = "extra_service_detail_car_brand";
    /**
     * Extra keys shared with ServiceDetailActivity: onClick sends the current values under them,
     * and handleServiceDetail reads the results back under the same keys.
     */
    public static String EXTRA_SERVICE_DETAIL_SERVICE_TIME = "extra_service_detail_service_time";
    public static String EXTRA_SERVICE_DETAIL_SERVICE_NUM = "extra_service_detail_service_num";
    public static String EXTRA_SERVICE_DETAIL_DRIVER_AGE = "extra_service_detail_driver_age";
    public static String EXTRA_SERVICE_DETAIL_CAR_SEAT = "extra_service_detail_car_seat";

    /**
     * 服务费用 key
     */
    public static String EXTRA_SERVICE_COST = "extra_service_cost";
    /**
     * Extra keys for the fee list, the price and the feature description, used both when starting
     * the child screens and when reading their results.
     */
    public static String EXTRA_SERVICE_FEATURE_DES = "extra_service_feature_des";
    public static String EXTRA_SERVICE_COST_LIST = "extra_service_cost_list";


    /**
     * Created while the activity's fields are set up, so it is bound to that thread's Looper; this
     * lets network callbacks run bindingData there, and it also carries the posted file deletions
     * and the delayed finish.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT_BINDING_DATA:
                    bindingData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The call order matters: inject must run before initData, because edit mode calls mHttp right
     * away, and initView must run before initData and setListener, which use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_service_new);

        inject();
        initView();
        initData();
        setListener();
    }

    /**
     * The toolbar home button goes through the same exit check as the back key; the super call
     * still runs afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            beforeFinish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes each child result by its request code. Only the picker (code 2) and crop branches
     * check for RESULT_OK. If a child returns no Intent, the handler throws on its first line and
     * the outer catch leaves the fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // Only the first path in the "select_result" list is used; it becomes mCurrentFileName
            // and is opened in the cropper.
            if (requestCode == 2 && resultCode == RESULT_OK) {
                List<String> mList = data.getStringArrayListExtra("select_result");
                if (mList != null && !mList.isEmpty()) {
                    mCurrentFileName = mList.get(0);
                    crop(Uri.fromFile(new File(mCurrentFileName)));
                }
            } else if (requestCode == REQUEST_CROP_REQ_CODE && resultCode == RESULT_OK) {
                try {
                    setPhoto(data.getData().getPath()); // the clipped file
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(requestCode == REQUEST_CODE_DETAIL){
                handleServiceDetail(data);
            } else if(requestCode == REQUEST_CODE_COST){
                handleServiceCost(data);
            } else if(requestCode == REQUEST_CODE_DES_CONTENT){
                handleServiceDes(data);
            } else if (requestCode == ADD_REMARKS_REQ_CODE) {
                handleServiceRemarks(data);
            }

           } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the returned remarks in both fields: remarks is sent to the server, and mDescription
     * prefills the remarks screen the next time it opens.
     */
    private void handleServiceRemarks(Intent data) {
        remarks = data.getStringExtra("remarks_content");
        this.mDescription = remarks;
        Debuger.logD("", "remarks_content    " + remarks);
    }

    /**
     * Overwrites the file at mCurrentFileName with the bitmap as PNG; the quality argument has no
     * effect for the lossless PNG format. Failures are only printed.
     */
    public void saveBitmap(Bitmap bm) {
        try {
            FileOutputStream out = new FileOutputStream(new File(mCurrentFileName));
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ClipActivity gets the picked image through the path extra set from mCurrentFileName; its
     * result comes back under REQUEST_CROP_REQ_CODE.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent(mContext, ClipActivity.class);
        intent.putExtra("extra_key_pic_path", mCurrentFileName);
        startActivityForResult(intent, REQUEST_CROP_REQ_CODE);
    }

    /**
     * Consumes the back key by returning true, so the system does not finish the activity itself;
     * beforeFinish decides whether to leave at once or to ask first.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            beforeFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Finds every view used later; all later code assumes these lookups succeed. The hint string
     * is passed through Html.fromHtml so that its markup is rendered rather than shown as raw
     * text.
     */
    private void initView() {

        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        mServiceContentTv = (TextView) findViewById(R.id.tv_service_content);
        mServerBg = (ImageView) findViewById(R.id.iv_service_bg);
        mFeatureTitle = (EditText) findViewById(R.id.et_feature_title);
        mPhotoTips = (TextView) findViewById(R.id.tv_service_photo_tips);
        mDesLayout = findViewById(R.id.rl_service_content_layout);
        mDetailLayout = findViewById(R.id.rl_service_detail_layout);
        mCostLayout = findViewById(R.id.rl_service_cost_layout);
        mRemarks = findViewById(R.id.rl_service_remarks);
        mCreateServiceRightTips = (TextView) findViewById(R.id.tv_create_service_right_tips);

        mPhotoDel1 = findViewById(R.id.iv_photo_del1);
        mPhotoDel2 = findViewById(R.id.iv_photo_del2);
        mPhotoDel3 = findViewById(R.id.iv_photo_del3);
        mPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
        mPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
        mPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);
        mPhotoLayout1 = findViewById(R.id.rl_photo_layout_1);
        mPhotoLayout2 = findViewById(R.id.rl_photo_layout_2);
        mPhotoLayout3 = findViewById(R.id.rl_photo_layout_3);
        mTextView1 = (TextView) findViewById(R.id.tv_1);
        mTextView2 = (TextView) findViewById(R.id.tv_2);
        mTextView3 = (TextView) findViewById(R.id.tv_3);
        mSubmit = (Button) findViewById(R.id.bt_submit);

        mDetailLayout.setClickable(true);
        mTextView1.setTextColor(Color.rgb(255, 255, 255));
        mTextView2.setTextColor(Color.rgb(255, 255, 255));
        mTextView3.setTextColor(Color.rgb(255, 255, 255));
        mCreateServiceRightTips.setText(Html.fromHtml(getString(R.string.create_service_right_tips)));
    }

    /**
     * Reads the type and id from the intent, sets up the texts, title and background for the type,
     * and enters edit mode when the id is nonzero.
     */
    private void initData() {

        mServiceType = getIntent().getIntExtra(EXTRA_SERVICE_TYPE, 0);
        mServiceId = getIntent().getLongExtra(EXTRA_SERVICE_ID, 0);

        // Feature listings have no remarks entry, so its row is hidden; prepareEditData also skips
        // loading remarks for type 4.
        if (mServiceType == SERVICE_TYPE_FEATURE) {
            mRemarks.setVisibility(View.GONE);
        }

        // A missing type extra reads as 0, which makes the activity finish.
        if (mServiceType == 0) {
            new IllegalArgumentException("incorrect service type!");
            finish();
        }

        // Each known type sets its photo hint, description text, toolbar title and header
        // background; only the feature type also shows the title input and the description row.
        // Other values match no case and leave the layout unchanged.
        switch (mServiceType) {
            case SERVICE_TYPE_PICKUP:
                mPhotoTips.setText(getString(R.string.service_photo_car_tips));
                mServiceContentTv.setText(getString(R.string.pick_up_service_tips));
                mToolbar.setTitle(R.string.pickup_title);
                mServerBg.setBackgroundResource(R.drawable.service_bg_pickup);
                break;

            case SERVICE_TYPE_CHARTER:
                mPhotoTips.setText(getString(R.string.service_photo_car_tips));
                mServiceContentTv.setText(getString(R.string.charter_service_tips));
                mToolbar.setTitle(R.string.charter_title);
                mServerBg.setBackgroundResource(R.drawable.service_bg_charter);
                break;

            case SERVICE_TYPE_HIKING:
                mPhotoTips.setText(getString(R.string.service_photo_trip_tips));
                mServiceContentTv.setText(getString(R.string.hiking_service_tips));
                mToolbar.setTitle(R.string.hiking_title);
                mServerBg.setBackgroundResource(R.drawable.service_bg_hiking);
                break;

            case SERVICE_TYPE_FEATURE:
                mFeatureTitle.setVisibility(View.VISIBLE);
                mFeatureTitle.clearFocus();
                mDesLayout.setVisibility(View.VISIBLE);
                mPhotoTips.setText(getString(R.string.service_photo_trip_tips));
                mServiceContentTv.setText(getString(R.string.feature_service_tips));
                mToolbar.setTitle(R.string.feature_title);
                mServerBg.setBackgroundResource(R.drawable.service_bg_feature);
                break;
        }

        // Runs after the switch, so the toolbar title chosen above is the one the action bar
        // shows.
        setSupportActionBar(mToolbar);

        // A nonzero id marks edit mode and starts the server load at once, which depends on mHttp
        // being set by inject.
        if(mServiceId != 0L){
            mIsEdite = true;
            prepareEditData();
        }

    }

    /**
     *  绑定数据
     */
    private void bindingData(){

        // Runs through mHandler after the edit data has loaded, and skips all work if the activity
        // is already finishing, for example after an error toast. It dismisses the progress dialog
        // shown by prepareEditData and fills the title and photo slots.
        if(!isFinishing()){

            mProgressDialog.dismiss();
            mFeatureTitle.setText(mServiceTitle);
            // The server returns image paths that are loaded with this prefix put in front of
            // them, while the slot fields keep the path without it.
            String prefix = Const.DOWNLOAD_URL;

            float widthDP=84;
            // With COMPLEX_UNIT_DIP, applyDimension scales the value by the screen density, so
            // widthPX is 84dp expressed in pixels.
            int widthPX= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDP, getResources().getDisplayMetrics());

            // Applied only after a bitmap is ready, so a loaded photo fills its slot; delPhoto
            // later restores a centered wrap-content layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Each slot with a path is loaded as a center-cropped square of widthPX pixels. The
            // listener returns false, so Glide still puts the image into the ImageView.
            if(!EUtils.isEmpty(mPhotoUrl1)){
                Glide.with(this).load(prefix + mPhotoUrl1).asBitmap().transform(new CenterCrop(this)).override(widthPX, widthPX)
                        .listener(new RequestListener<String,Bitmap>(){
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mPhoto1.setLayoutParams(params);
                                return false;
                            }
                        })
                        .into(mPhoto1);
            }

            if(!EUtils.isEmpty(mPhotoUrl2)){
                Glide.with(this).load(prefix + mPhotoUrl2).asBitmap().transform(new CenterCrop(this)).override(widthPX, widthPX)
                        .listener(new RequestListener<String,Bitmap>(){
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mPhoto2.setLayoutParams(params);
                                return false;
                            }
                        })
                        .into(mPhoto2);
            }

            if(!EUtils.isEmpty(mPhotoUrl3)){
                Glide.with(this).load(prefix + mPhotoUrl3).asBitmap().transform(new CenterCrop(this)).override(widthPX, widthPX)
                        .listener(new RequestListener<String,Bitmap>(){
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mPhoto3.setLayoutParams(params);
                                return false;
                            }
                        })
                        .into(mPhoto3);
            }
        }
    }

    /**
     * 编辑模式 数据前加载
     */
    private void prepareEditData() {

        // Shows a progress dialog and posts the service id to GET_SERVICE_INFO. The response
        // either fills the form fields and asks mHandler to bind them, or ends the screen with a
        // toast. The dialog is created once and reused.
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }

        mProgressDialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mServiceId);
        mHttp.postGoRequest(GET_SERVICE_INFO, false, params, new IGoRequestListener() {
            // Converts the response to a fastjson object; only "status" equal to 1 counts as
            // success, and any other value shows an error toast and finishes.
            @Override
            public void onResponse(JSONObject response) {

                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                if (object.getIntValue("status") == 1) {

                    // Only the first element of the "item" array is read.
                    com.alibaba.fastjson.JSONObject serviceObj = object.getJSONArray("item").getJSONObject(0);

                    // The server's type replaces the one from the intent for the rest of the flow,
                    // including the field checks below and the "type" parameter sent on submit.
                    mServiceType = serviceObj.getIntValue("type");
                    // A whole price is kept without decimals, e.g. 99 stays "99"; 99.9 stays "99.9".
                    float price = serviceObj.getFloatValue("price");
                    mServiceCost = price == (int) price ? String.valueOf((int) price) : String.valueOf(price);
                    mServiceDes = serviceObj.getString("serviceContent");
                    String images = serviceObj.getString("images");
                    // A listing still waiting for review cannot be edited: a toast is shown, the
                    // dialog dismissed and the screen closed on the UI thread.
                    mServiceStatus = serviceObj.getIntValue("status");

                    if(mServiceStatus == SERVICE_STATUS_WAIT_CHECK){  //待审核的 不可编辑

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EUtils.Toast("服务待审核中，暂时无法编辑。");
                                mProgressDialog.dismiss();
                                finish();
                            }
                        });

                    } else {

                        // "images" is a comma-separated list; the first three entries fill slots 1
                        // to 3 and any further entries are ignored. For example, "a.jpg,b.jpg"
                        // sets slot 1 to a.jpg and slot 2 to b.jpg and leaves slot 3 unset, while
                        // a value with no comma goes to the cover slot as a whole.
                        if (images.contains(",")) {
                            String[] arr = images.split(",");
                            for (int i = 0; i < arr.length; i++) {
                                String url = arr[i];
                                if (i == 0) {
                                    mPhotoUrl1 = url;
                                }
                                if (i == 1) {
                                    mPhotoUrl2 = url;
                                }
                                if (i == 2) {
                                    mPhotoUrl3 = url;
                                }
                            }
                        } else {
                            mPhotoUrl1 = images;
                        }

                        // Each fee object becomes a Fee with only its id and name, added to
                        // mSelectFeeList; getParams_2 later sends just the ids.
                        JSONArray feeArr = serviceObj.getJSONArray("fees");
                        for (int i = 0; i < feeArr.size(); i++) {
                            com.alibaba.fastjson.JSONObject feeObj = feeArr.getJSONObject(i);
                            Fee fee = new Fee(feeObj.getIntValue("id"), feeObj.getString("name"));
                            mSelectFeeList.add(fee);
                        }

                        //接机、包车
                        if (mServiceType == 1 || mServiceType == 2) {
                            // Pickup and charter listings read their car fields from "serviceCar";
                            // timesLong arrives as a number and is kept as its decimal string, so
                            // a value of 8 becomes "8".
                            com.alibaba.fastjson.JSONObject carObj = serviceObj.getJSONObject("serviceCar");
                            mCarBrand = carObj.getString("brand");
                            mCarSeat = carObj.getIntValue("seats");
                            mDriverAge = carObj.getIntValue("driverAge");
                            mServiceTime = String.valueOf(carObj.getLongValue("timesLong"));
                        }

                        //旅游和特色
                        if (mServiceType == 4 || mServiceType == 3) {
                            // Hiking and feature listings read the people count and time from
                            // "servicePick"; feature listings also load their title and content.
                            com.alibaba.fastjson.JSONObject pickObj = serviceObj.getJSONObject("servicePick");
                            mServiceNum = pickObj.getIntValue("mostPeople");
                            mServiceTime = String.valueOf(pickObj.getLongValue("timesLong"));

                            if (mServiceType == 4) {
                                mServiceTitle = serviceObj.getString("title");
                                mServiceDes = serviceObj.getString("serviceContent");
                            }
                        }

                        // Remarks exist only for non-feature types, so both remark fields are
                        // filled only for those.
                        if(mServiceType != 4){
                            mDescription = serviceObj.getString("description");
                            remarks = mDescription;
                        }

                        // Binding goes through mHandler so that it runs on the handler's thread
                        // and not inside this callback.
                        mHandler.sendEmptyMessage(WHAT_BINDING_DATA);
                    }

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EUtils.Toast("数据格式出错！");
                            mProgressDialog.dismiss();
                            finish();
                        }
                    });
                }
            }
            // A network failure shows a toast, dismisses the progress dialog and closes the
            // screen, so edit mode never opens with an empty form.
            @Override
            public void onError(JSONObject response, String info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EUtils.Toast("网络出错！");
                        mProgressDialog.dismiss();
                        finish();
                    }
                });
            }
        });


    }

    /**
     * Looks up each module by name and casts it to its interface; any exception is only printed,
     * which leaves that field and the ones after it null.
     */
    private void inject() {
        try {
            mBgWorker = (IBgWorker) ServiceImpl.getModule("BgWorker");
            mHttp = (IGoHttp) ServiceImpl.getModule("GoHttp");
            mFileTransfer = (IGoFileTransfer) ServiceImpl.getModule("GoFileTransfer");
            mCurrentUser = (IUserInfo) ServiceImpl.getModule("UserInfo");
            mWebView = (IGoWebView) ServiceImpl.getModule("GoWebView");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every clickable view to onClick, which tells them apart by identity.
     */
    private void setListener() {
        mPhoto1.setOnClickListener(this);
        mPhoto2.setOnClickListener(this);
        mPhoto3.setOnClickListener(this);
        mPhotoDel1.setOnClickListener(this);
        mPhotoDel2.setOnClickListener(this);
        mPhotoDel3.setOnClickListener(this);
        mDetailLayout.setOnClickListener(this);
        mCostLayout.setOnClickListener(this);
        mDesLayout.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mCreateServiceRightTips.setOnClickListener(this);
        mRemarks.setOnClickListener(this);
    }

    /**
     * back操作
     */
    private void beforeFinish() {
        // With no photo in any slot the screen closes at once; otherwise a confirmation dialog
        // appears, and its positive button (positive) deletes the slot files and finishes.
        if (EUtils.isEmpty(mPhotoUrl1) && EUtils.isEmpty(mPhotoUrl2) && EUtils.isEmpty(mPhotoUrl3)) {
            finish();
        } else {
            showDialog();
            mDialog.showTips("是否退出编辑！", true);
        }
    }

    /**
     * Creates the dialog lazily with this activity as its callback and reuses it until
     * dismissDialog drops the reference.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, this);
        }
        mDialog.show();
    }

    /**
     * Drops the reference after dismissing, so the next showDialog builds a new dialog; this is
     * why the callbacks check mDialog for null before they use it.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * 上传照片
     */
    private void uploadFile() {

        // Checks the input in a fixed order: cover photo, then (feature type only) the title and
        // description, then the service time, then the price. The first failure gets a red dashed
        // border, a toast and an early return. After that it splits the slots into local files to
        // upload and server paths to keep, and starts the uploads or submits directly.
        if (!EUtils.isEmpty(mPhotoUrl1)) {

            // The cover is present, so its border returns to white even if an earlier attempt
            // marked it red.
            EUtils.setBackground(mPhotoLayout1, R.drawable.white_dashed_border);

            if (mServiceType == SERVICE_TYPE_FEATURE) {

                mServiceTitle = mFeatureTitle.getText().toString();
                if (EUtils.isEmpty(mServiceTitle)) {
                    EUtils.Toast("请输入服务标题");
                    return;
                }

                if (EUtils.isEmpty(mServiceDes)) {
                    EUtils.setBackground(mDesLayout, R.drawable.red_dashed_border);
                    EUtils.Toast("请输入服务内容描述");
                    return;
                } else {
                    EUtils.setBackgroundDrawble(mDesLayout, null);
                }

            } else {
                // Other types send the fixed description text that initData set for the type as
                // "content".
                mServiceDes = mServiceContentTv.getText().toString();
            }

            if (EUtils.isEmpty(mServiceTime)) {
                EUtils.setBackground(mDetailLayout, R.drawable.red_dashed_border);
                EUtils.Toast("请设置服务明细");
                return;
            } else {
                EUtils.setBackgroundDrawble(mDetailLayout, null);

                if (EUtils.isEmpty(mServiceCost)) {
                    EUtils.setBackground(mCostLayout, R.drawable.red_dashed_border);
                    EUtils.Toast("请设置服务费用");
                    return;
                } else {

                    EUtils.setBackgroundDrawble(mCostLayout, null);
                    showDialog();

                    List<String> photoList = new ArrayList<String>();
                    // The map is cleared on each attempt so that results from a failed attempt are
                    // not reused. A server path maps to itself; for example, slot 1 "x/1.jpg" from
                    // the server and a local slot 2 give the map {x/1.jpg to x/1.jpg} and an
                    // upload list holding only slot 2.
                    mSuccessPhotoUrlMap.clear();
                    if (checkIsLoacalImg(mPhotoUrl1)) {
                        photoList.add(mPhotoUrl1);
                    } else {
                        mSuccessPhotoUrlMap.put(mPhotoUrl1, mPhotoUrl1);
                    }

                    if (!EUtils.isEmpty(mPhotoUrl2)) {
                        if (checkIsLoacalImg(mPhotoUrl2)) {
                            photoList.add(mPhotoUrl2);
                        } else {
                            mSuccessPhotoUrlMap.put(mPhotoUrl2, mPhotoUrl2);
                        }
                    }

                    if (!EUtils.isEmpty(mPhotoUrl3)) {
                        if (checkIsLoacalImg(mPhotoUrl3)) {
                            photoList.add(mPhotoUrl3);
                        } else {
                            mSuccessPhotoUrlMap.put(mPhotoUrl3, mPhotoUrl3);
                        }
                    }

                    // Both tracking lists start empty, so the listener counts only this round's
                    // uploads.
                    mUploadFile.clear();
                    mErrorUploadFile.clear();

                    if (photoList.size() > 0) {

                        for (int i = 0; i < photoList.size(); i++) {
                            // The local path is passed as the file and again as the key argument;
                            // the listener's callbacks use that key to update mUploadFile and
                            // mSuccessPhotoUrlMap. The numeric arguments are passed through
                            // unchanged.
                            mFileTransfer.uploadFile(photoList.get(i), 3502, 3514, photoList.get(i), mUploadPhotoListener);
                            mUploadFile.add(photoList.get(i));
                        }

                    } else {
                        // When every slot already holds a server path, nothing is uploaded and the
                        // form is posted at once.
                        submit();
                    }
                }
            }
        } else {
            EUtils.Toast("请选择封面图片");
            EUtils.setBackground(mPhotoLayout1, R.drawable.red_dashed_border);
        }
    }

    /**
     * 是否本地图片
     */
    private boolean checkIsLoacalImg(String url){
        // A plain substring test for LOCAL_IMG_FLG; uploadFile calls it only for slots it has
        // already found non-empty.
        return url.contains(LOCAL_IMG_FLG);
    }

    /**
     * 提交数据
     */
    private void submit() {

        // Posts the form built by getParams_2. Status 1 clears the stored "remarks" preference,
        // logs an analytics event, shows a success message, deletes the slot files and finishes
        // after 2.5 seconds. Any other status, or a network error, keeps the screen open.
        HashMap<String, Object> params = getParams_2();

        mHttp.postGoRequest(CREATE_SERVICE_URL, false, params, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                if (object.getIntValue("status") == 1) {

                    PreferencesUtils.putString(mContext, "remarks", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            //提交成功
                            MobclickAgent.onEvent(mContext, Um_Event.ACS04040101);
                            // The dialog may have been dismissed during the uploads, so it is
                            // recreated before its animated message is used.
                            if(mDialog == null){
                                showDialog();
                            }

                            // An edit of a listing whose status is SERVICE_STATUS_PUBLISH_SUCCESS
                            // gets a fixed message; new listings and edits in any other status get
                            // the string resource.
                            if (mIsEdite) {

                                if(mServiceStatus == SERVICE_STATUS_PUBLISH_SUCCESS){ //已上架
                                    mDialog.showTipsAnim("发布成功!");
                                } else {
                                    mDialog.showTipsAnim(mContext.getResources().getString(R.string.service_submit_success_tips));
                                }

                            } else {
                                mDialog.showTipsAnim(mContext.getResources().getString(R.string.service_submit_success_tips));
                            }

                            // Deletion is posted to mHandler; delTempFile removes only paths that
                            // exist as files, so server paths are passed over.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    delAllFile();
                                }
                            });

                            // The delay leaves the animated message on screen before the activity
                            // closes.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2500L);
                        }
                    });

                } else {
                    // Any status other than 1 dismisses the dialog and shows the same fixed toast,
                    // whatever reason the server gave.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            EUtils.Toast("此帐号是非导游用户！");
                        }
                    });
                }
            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the dialog again if it was dismissed while the request was running.
                        if(mDialog == null){
                            showDialog();
                        }
                        mDialog.showTipsAnim("网络错误，请重试。");
                    }
                });
            }
        });
    }

    /**
     * Builds the request body from the form fields. Fee ids and image paths are each joined with
     * commas after the trailing comma is cut off; for example, fee ids 5 and 9 build "5,9," and
     * are sent as "5,9", and an empty fee list sends "".
     */
    private HashMap<String, Object> getParams_2() {

        /**
         * 服务费用
         */

        StringBuilder builder = new StringBuilder();
        // Each iteration reads mSelectFeeList, so a null list here would throw before the request
        // is built.
        for (Fee item : mSelectFeeList) {
            builder.append(item.getId() + ",");
        }
        String feedIds = "";
        if (builder.toString().contains(",")) {
            feedIds = builder.substring(0, builder.lastIndexOf(","));
        }

        /**
         * 照片列表
         */
        String images = "";
        Set<Map.Entry<String, String>> set = mSuccessPhotoUrlMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        Map.Entry<String, String> mEntry;

        // The builder is reused for the image list, so its fee text must be cleared first.
        builder.setLength(0);

        // Image values are joined the same way, in slot order, so the cover photo comes first.
        for (String slotUrl : new String[]{mPhotoUrl1, mPhotoUrl2, mPhotoUrl3}) {
            // A slot counts only if it is non-empty and has an entry in the map, which can be its
            // own server path or the result of an upload. For example, slot 1 "a" kept as a and
            // slot 2 uploaded as "s2" give "a,s2".
            if (!EUtils.isEmpty(slotUrl) && mSuccessPhotoUrlMap.containsKey(slotUrl)) {
                builder.append(mSuccessPhotoUrlMap.get(slotUrl) + ",");
            }
        }

        if (builder.toString().contains(",")) {
            images = builder.substring(0, builder.lastIndexOf(","));
        }

        /**
         * 其他参数
         */
        HashMap<String, Object> params = new HashMap<>();
        // Sent as 0 for a new listing and as the loaded id in edit mode; all type-specific fields
        // go out for every type, keeping their defaults where they do not apply.
        params.put("id", mServiceId);
        params.put("title", mServiceTitle); //标题
        params.put("price", mServiceCost);
        params.put("feeIds", feedIds);
        params.put("type", mServiceType);
        params.put("content", mServiceDes);
        params.put("timesLong", mServiceTime);
        params.put("mostPeople", mServiceNum);
        params.put("brand", mCarBrand);
        params.put("seats", mCarSeat);
        params.put("driverAge", mDriverAge);
        params.put("baggage", 0);   //行李
        params.put("insurance", 1); //保险
        params.put("images", images);
        // The token and user id come from the user module under these keys, for the user who is
        // signed in.
        params.put("token", mCurrentUser.getUserInfoString("_current_token"));
        params.put("userId", mCurrentUser.getUserInfoString("_id"));
        // Sent from remarks, which stays empty for feature listings unless the remarks screen
        // returned text.
        params.put("description", remarks);

        return params;
    }

    /**
     * Receives upload results keyed by local path. A success records the server path and a failure
     * records the key; in both cases the key leaves the pending list. Whichever callback empties
     * that list ends the round. The lists are a synchronized Vector and a ConcurrentHashMap.
     */
    private FileResponseListener<Object, Integer> mUploadPhotoListener = new FileResponseListener<Object, Integer>() {
        @Override
        public void onSuccess(Object key, Object result) {

            // Maps the local path to the returned server path; getParams_2 later finds it by the
            // slot path, which equals the key.
            mSuccessPhotoUrlMap.put(key.toString(), result.toString());
            mUploadFile.remove(key);

            // The last upload to finish decides: the form is posted only if no upload failed. For
            // example, if upload a fails first and b then succeeds, the pending list is empty,
            // errors hold [a], and the user sees the failure message with no submit.
            if (mUploadFile.size() == 0) {
                if (mErrorUploadFile.size() > 0) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mDialog == null){
                                showDialog();
                            }
                            mDialog.showTipsAnim("有图片上传失败,请重试。");
                        }
                    });

                } else {
                    submit();
                }
            }
        }

        @Override
        public void onProgress(Object key, Integer progress) {
        }

        @Override
        public void onError(Object key, RequestError error) {

            // Records the failure before the pending check below, so a success that finishes later
            // also sees it and does not submit.
            mErrorUploadFile.add(key.toString());
            mUploadFile.remove(key);

            // If this failure is the last pending upload, the retry message is shown here;
            // otherwise the last callback to finish shows it.
            if(mUploadFile.size() == 0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mDialog == null){
                            showDialog();
                        }
                        mDialog.showTipsAnim("有图片上传失败,请重试。");
                    }
                });
            }
        }

    };

    /**
     * 选择图片
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Forwards the result to doNext, which acts only on request code 1, the code choose uses.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * A first result granted for code 1 goes on to the photo picker; a denial, an empty result or
     * any other request code shows the same toast.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPhoto();
            } else {
                Toast.makeText(mContext, "请授权后使用此功能", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "请授权后使用此功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE with request code 1 when it is missing, and continues in
     * onRequestPermissionsResult; if it is already granted, the picker opens at once.
     */
    public void choose() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            selectPhoto();
        }
    }

    /**
     * Opens the picker only for an empty slot; clicking a slot that already holds a photo does
     * nothing, so the photo must be deleted first. The pick itself goes to mBgWorker.
     */
    private void selectPhoto() {
        /**
         * 选择照片(有就不能点)
         */
        switch (mCurrSelectPhoto) {
            // A slot value outside 1 to 3 matches no case and goes on to the picker.
            case PHOTO_TAG_1:
                if (!EUtils.isEmpty(mPhotoUrl1)) {
                    return;
                }
                break;
            case PHOTO_TAG_2:
                if (!EUtils.isEmpty(mPhotoUrl2)) {
                    return;
                }
                break;
            case PHOTO_TAG_3:
                if (!EUtils.isEmpty(mPhotoUrl3)) {
                    return;
                }
                break;
        }

        mBgWorker.pickPhoneImage(this, true, true, 1);
    }

    /**
     * Stores the cropped path in the current slot, loads it as a center-cropped widthPX square,
     * and clears the placeholder background and the slot border. If mCurrSelectPhoto is not 1 to
     * 3, nothing is stored.
     */
    private void setPhoto(String url) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        float widthDP=84;
        int widthPX= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDP, getResources().getDisplayMetrics());

        switch (mCurrSelectPhoto) {

            case PHOTO_TAG_1:
                mPhotoUrl1 = url;
                // Removes the plus placeholder that delPhoto sets as the view background, so it
                // does not show behind the photo.
                mPhoto1.setBackgroundDrawable(null);
                Glide.with(this).load(mPhotoUrl1).asBitmap().transform(new CenterCrop(this)).override(widthPX, widthPX)
                        .listener(new RequestListener<String,Bitmap>(){
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mPhoto1.setLayoutParams(params);
                                return false;
                            }
                        })
                        .into(mPhoto1);
                // A transparent border replaces the white or red dashed one while the slot holds a
                // photo.
                EUtils.setBackground(mPhotoLayout1, android.R.color.transparent);
                break;

            case PHOTO_TAG_2:
                mPhotoUrl2 = url;
                mPhoto2.setBackgroundDrawable(null);
                Glide.with(this).load(mPhotoUrl2).asBitmap().transform(new CenterCrop(this)).override(widthPX, widthPX)
                        .listener(new RequestListener<String,Bitmap>(){
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mPhoto2.setLayoutParams(params);
                                return false;
                            }
                        })
                        .into(mPhoto2);
                EUtils.setBackground(mPhotoLayout2, android.R.color.transparent);
                break;

            case PHOTO_TAG_3:
                mPhotoUrl3 = url;
                mPhoto3.setBackgroundDrawable(null);
                Glide.with(this).load(mPhotoUrl3).asBitmap().transform(new CenterCrop(this)).override(widthPX, widthPX)
                        .listener(new RequestListener<String,Bitmap>(){
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mPhoto3.setLayoutParams(params);
                                return false;
                            }
                        })
                        .into(mPhoto3);
                EUtils.setBackground(mPhotoLayout3, android.R.color.transparent);
                break;
        }

    }

    /**
     * 删除照片
     */
    private void delPhoto(int flag) {

        // Puts a slot back to its empty look: a centered wrap-content view with no image, the plus
        // icon as background and a white dashed border. The file deletion and the clearing of the
        // path are posted to mHandler and run later.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        switch (flag) {
            case PHOTO_TAG_1:
                mPhoto1.setLayoutParams(params);
                mPhoto1.setImageResource(0);
                // View.setBackground exists from API 16; older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    mPhoto1.setBackground(getResources().getDrawable(R.drawable.ic_photo_plus));
                } else {
                    mPhoto1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_plus));
                }
                EUtils.setBackground(mPhotoLayout1, R.drawable.white_dashed_border);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes the file only if the path exists as one; a server path or a null
                        // slot (new File(null) throws, and the exception is caught) is just reset
                        // to "".
                        delTempFile(mPhotoUrl1);
                        mPhotoUrl1 = "";
                    }
                });

                break;

            case PHOTO_TAG_2:
                mPhoto2.setLayoutParams(params);
                mPhoto2.setImageResource(0);
                if (Build.VERSION.SDK_INT >= 16) {
                    mPhoto2.setBackground(getResources().getDrawable(R.drawable.ic_photo_plus));
                } else {
                    mPhoto2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_plus));
                }
                EUtils.setBackground(mPhotoLayout2, R.drawable.white_dashed_border);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delTempFile(mPhotoUrl2);
                        mPhotoUrl2 = "";
                    }
                });

                break;

            case PHOTO_TAG_3:

                mPhoto3.setLayoutParams(params);
                mPhoto3.setImageResource(0);
                if (Build.VERSION.SDK_INT >= 16) {
                    mPhoto3.setBackground(getResources().getDrawable(R.drawable.ic_photo_plus));
                } else {
                    mPhoto3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_plus));
                }
                EUtils.setBackground(mPhotoLayout3, R.drawable.white_dashed_border);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delTempFile(mPhotoUrl3);
                        mPhotoUrl3 = "";
                    }
                });

                break;
        }
    }

    /**
     * Deletes each path in turn; any exception, including one from a null list, is ignored.
     */
    private void delTempFile(List<String> list) {
        try {
            for (String path : list) {
                delTempFile(path);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the file only when it exists; all exceptions, including the one from a null path,
     * are ignored.
     */
    private void delTempFile(String url) {
        try {
            File file = new File(url);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gathers the non-empty slot paths and hands them to delTempFile; server paths in the list are
     * passed over because no such local file exists.
     */
    private void delAllFile() {

        List<String> list = new ArrayList<>();

        if (!EUtils.isEmpty(mPhotoUrl1)) {
            list.add(mPhotoUrl1);
        }
        if (!EUtils.isEmpty(mPhotoUrl2)) {
            list.add(mPhotoUrl2);
        }

        if (!EUtils.isEmpty(mPhotoUrl3)) {
            list.add(mPhotoUrl3);
        }

        delTempFile(list);
    }


    /**
     * 处理返回的参数
     */
    private void handleServiceDetail(Intent data){
        // Int extras that are missing become 0, not the field defaults of 1, and missing strings
        // become null.
        mServiceTime = data.getStringExtra(EXTRA_SERVICE_DETAIL_SERVICE_TIME);
        mCarBrand = data.getStringExtra(EXTRA_SERVICE_DETAIL_CAR_BRAND);
        mCarSeat = data.getIntExtra(EXTRA_SERVICE_DETAIL_CAR_SEAT, 0);
        mDriverAge = data.getIntExtra(EXTRA_SERVICE_DETAIL_DRIVER_AGE, 0);
        mServiceNum = data.getIntExtra(EXTRA_SERVICE_DETAIL_SERVICE_NUM, 0);
    }

    /**
     * 处理返回费用
     */
    private void handleServiceCost(Intent data){
        // Replaces both the fee list and the price with what the cost screen returned; the list is
        // the one sent back, not the one passed in.
        mSelectFeeList = data.getParcelableArrayListExtra(EXTRA_SERVICE_COST_LIST);
        mServiceCost = data.getStringExtra(EXTRA_SERVICE_COST);
    }

    /**
     * 处理服务描述
     */
    private void handleServiceDes(Intent data){
        // Replaces the feature description; for non-feature types uploadFile later overwrites
        // mServiceDes with the type's fixed text.
        mServiceDes = data.getStringExtra(EXTRA_SERVICE_FEATURE_DES);
    }

    /**
     * Tells the clicked view apart by identity. Photo clicks record the slot before choose so that
     * the pick and crop know which slot to fill. Rows that open child screens pass the current
     * values so those screens open filled in.
     */
    @Override
    public void onClick(View v) {

        if (v == mSubmit) {
             uploadFile();
        } else if (v == mPhoto1) {
            mCurrSelectPhoto = 1;
            choose();
        } else if (v == mPhoto2) {
            mCurrSelectPhoto = 2;
            choose();
        } else if (v == mPhoto3) {
            mCurrSelectPhoto = 3;
            choose();
        } else if (v == mPhotoDel1) {
            delPhoto(1);
        } else if (v == mPhotoDel2) {
            delPhoto(2);
        } else if (v == mPhotoDel3) {
            delPhoto(3);
        } else if (v == mDetailLayout){
            // Sends the type and all detail values; the result comes back in handleServiceDetail
            // under the same extra keys.
            Intent intent = new Intent(this,ServiceDetailActivity.class);
            intent.putExtra(ServiceDetailActivity.EXTRA_SERVICE_TYPE, mServiceType);
            intent.putExtra(EXTRA_SERVICE_DETAIL_SERVICE_TIME, mServiceTime);
            intent.putExtra(EXTRA_SERVICE_DETAIL_CAR_BRAND, mCarBrand);
            intent.putExtra(EXTRA_SERVICE_DETAIL_CAR_SEAT, mCarSeat);
            intent.putExtra(EXTRA_SERVICE_DETAIL_DRIVER_AGE, mDriverAge);
            intent.putExtra(EXTRA_SERVICE_DETAIL_SERVICE_NUM, mServiceNum);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        } else if(v == mCostLayout){
            Intent intent = new Intent(this, ServiceCostActivity.class);
            // Passes the current fee selection and price so the cost screen opens with them.
            intent.putParcelableArrayListExtra(EXTRA_SERVICE_COST_LIST, mSelectFeeList);
            intent.putExtra(EXTRA_SERVICE_COST,mServiceCost);
            startActivityForResult(intent, REQUEST_CODE_COST);
        } else if(v == mDesLayout){
            Intent intent = new Intent(this, ServiceFeatureDesActivity.class);
            intent.putExtra(EXTRA_SERVICE_FEATURE_DES,mServiceDes);
            startActivityForResult(intent, REQUEST_CODE_DES_CONTENT);
        } else if(v == mCreateServiceRightTips){
           // Opens the fixed agreement address through the web view module.
           mWebView.showPage(this, USER_RIGHT_ADDR);
        } else if (v == mRemarks) {
            Intent intent = new Intent(this, RemarksActivity.class);
            intent.putExtra("edit_remarks", mDescription);
            startActivityForResult(intent, ADD_REMARKS_REQ_CODE);
        }
    }

    /**
     * Choosing negative in the exit dialog keeps the screen open; dismiss handles closing the
     * dialog.
     */
    @Override
    public void negative() {

    }

    /**
     * Confirms leaving from the dialog shown by beforeFinish: slot file deletion is posted to
     * mHandler and finish() is called right after.
     */
    @Override
    public void positive() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                delAllFile();
            }
        });
        finish();
    }

    /**
     * Called by Dialog when it closes; drops the reference so later code recreates it.
     */
    @Override
    public void dismiss() {
        dismissDialog();
    }


}

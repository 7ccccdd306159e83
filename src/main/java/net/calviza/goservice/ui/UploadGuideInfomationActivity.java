/*
 * Lets a user build a profile: up to three photos plus a car photo, a set of labels picked from a
 * server-supplied grid, and car details, all sent to the server on submit. A photo tap records the
 * slot in mCurrSelectPhoto, asks for storage permission if needed, opens a picker, then a crop
 * screen, and setPhoto finally fills that slot. On submit, uploadFile checks the cover photo and
 * the labels, uploads every local photo through the file-transfer module and waits for each
 * callback. submit then posts the profile, built by getParams_2 from mSuccessPhotoUrlMap and
 * mSelectFeeList. Network callbacks hand work back through mHandler or runOnUiThread before they
 * touch views.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.IGoFileTransfer;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.user.IUserInfo;
import net.calviza.goservice.R;
import net.calviza.goservice.bean.Fee;
import net.calviza.goservice.moduleImpl.ServiceImpl;
import net.calviza.goservice.utils.EUtils;
import net.calviza.goservice.widget.ClickWheel;
import net.calviza.goservice.widget.Dialog;
import net.calviza.goservice.widget.RecyclerOnItemClickListener;
import net.calviza.goservice.widget.clip.ClipActivity;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the photo slots and submit button, as the dialog's callback
 * through positive, negative and dismiss, and as the item-click listener for the label grid.
 */
public class UploadGuideInfomationActivity extends BaseActivity implements View.OnClickListener, Dialog.ClickCallbak, RecyclerOnItemClickListener {
    /**
     * Slot tags stored in mCurrSelectPhoto and passed to delPhoto; setPhoto, selectPhoto and
     * delPhoto switch on these values to pick the matching ImageView and URL field.
     */
    public static final int PHOTO_TAG_1 = 1;
    public static final int PHOTO_TAG_2 = 2;
    public static final int PHOTO_TAG_3 = 3;
    public static final int PHOTO_TAG_CAR = 4;
    /**
     * Message code that makes mHandler refresh the label grid; it differs from WHAT_BINDING_DATA
     * (1), so the two cases in handleMessage don't collide.
     */
    private static final int WHAT_UPDATE = 1688;

    private ProgressDialog mProgressDialog;


    private FrameLayout rlCar;
    private Toolbar mToolbar;
    private ClickWheel mCwCarSeat;
    private EditText mCarBrand;
    private RecyclerView mRecycler;

    /**
     * Created once in initData and bound to mRecycler; it reads mFeeList and mSelectFeeList
     * directly rather than holding copies.
     */
    private FeedAdapter mAdapter;

    /**
     * Labels the user has picked, a subset of mFeeList; onItemClick caps it and getParams_2 turns
     * it into the labelIds parameter.
     */
    private ArrayList<Fee> mSelectFeeList = new ArrayList<>();


    private Button mSubmit;

    private Dialog mDialog;

    private IGoFileTransfer mFileTransfer;
    /**
     * Message code handled by mHandler to run bindingData on the UI thread.
     */
    public static final int WHAT_BINDING_DATA = 1;

    private IBgWorker mBgWorker;
    private ImageView mPhoto1;
    private ImageView mPhoto2;
    private ImageView mPhoto3;
    private ImageView mPhotoCar;
    /**
     * Slot chosen by the last photo tap; it has to survive the round trip through the picker and
     * crop activities, because setPhoto reads it only when the crop result arrives.
     */
    private int mCurrSelectPhoto;
    private View mPhotoDel1;
    private View mPhotoDel2;
    private View mPhotoDel3;
    private View mPhotoDelCar;
    private IGoHttp mHttp;
    private String mCurrentFileName;
    private IUserInfo mCurrentUser;
    /**
     * Each slot's image: a local cropped path after setPhoto, or a path relative to
     * Const.DOWNLOAD_URL when bindingData shows it. delPhoto sets it to an empty string, and it
     * starts as null.
     */
    private String mPhotoUrl1;
    private String mPhotoUrl2;
    private String mPhotoUrl3;
    private String mPhotoUrlCar;
    private View mPhotoLayout1;
    private View mPhotoLayout2;
    private View mPhotoLayout3;
    private View mPhotoLayoutCar;
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;

    private IGoBinder mGoBinder;


    /**
     * The order matters: initView must run before setListener, which attaches to the found views,
     * and inject must run before initData, whose getServerFeed uses mHttp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_upload_guide_infos);

        initView();
        setListener();
        inject();
        initData();

    }

    /**
     * Returns true without adding any items here, so the menu is shown only with what the toolbar
     * already has.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void initData() {
        // Labels are laid out four to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRecycler.setLayoutManager(gridLayoutManager);
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        // The null check keeps a second call from replacing the adapter that is already bound.
        if (mAdapter == null) {
            mAdapter = new FeedAdapter(this);
            mRecycler.setAdapter(mAdapter);
        }

        // Fetches the label list; the grid stays empty until handleJsonFeed posts WHAT_UPDATE.
        getServerFeed();

    }

    /**
     * Endpoint that returns every label the user can choose from.
     */
    private String url = Const.HOST_URL_BASE + "guide/getAllLabels";

    private void getServerFeed() {
        mHttp.postGoRequest(url, true, null, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                handleJsonFeed(response);
            }

            // The last response is parsed on error too, so a usable body still fills the grid; a
            // null one makes handleJsonFeed throw, and its catch logs it.
            @Override
            public void onError(JSONObject lastResponse, String info) {
                handleJsonFeed(lastResponse);
            }
        });
    }


    private List<Fee> mFeeList = new ArrayList<>();

    /**
     * Rebuilds mFeeList from a response whose "item" field is an array whose first element is
     * itself an array of {id, name} objects, for example item =
     * [[{"id":3,"name":"a"},{"id":7,"name":"b"}]] gives two Fee entries.
     */
    private void handleJsonFeed(JSONObject response) {
        try {
            // The org.json response is round-tripped through its string form so fastjson's typed
            // getters can be used.
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
            // Only status 1 is treated as success; any other status leaves mFeeList and the grid
            // unchanged.
            if (jsonObject.getIntValue("status") == 1) {
                JSONArray feeArr = jsonObject.getJSONArray("item").getJSONArray(0);
                // The list is replaced under its own lock because this callback may run off the UI
                // thread while the adapter reads the same list.
                synchronized (mFeeList) {
                    mFeeList.clear();
                    for (int i = 0; i < feeArr.size(); ++i) {
                        int id = feeArr.getJSONObject(i).getInteger("id");
                        String name = feeArr.getJSONObject(i).getString("name");
                        Fee fee = new Fee(id, name);
                        mFeeList.add(fee);
                    }
                    // The adapter is notified through mHandler instead of directly, so
                    // notifyDataSetChanged runs on the thread that created the handler, the UI
                    // thread.
                    mHandler.sendEmptyMessage(WHAT_UPDATE);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every photo, delete and submit view routes to onClick, which tells them apart by identity.
     */
    private void setListener() {
        mPhoto1.setOnClickListener(this);
        mPhoto2.setOnClickListener(this);
        mPhoto3.setOnClickListener(this);
        mPhotoCar.setOnClickListener(this);

        mPhotoDel1.setOnClickListener(this);
        mPhotoDel2.setOnClickListener(this);
        mPhotoDel3.setOnClickListener(this);
        mPhotoDelCar.setOnClickListener(this);

        mSubmit.setOnClickListener(this);
    }

    /**
     * Modules are looked up by name; if one lookup throws, those after it in this block are
     * skipped and stay null.
     */
    private void inject() {
        try {
            mBgWorker = (IBgWorker) ServiceImpl.getModule("BgWorker");
            mHttp = (IGoHttp) ServiceImpl.getModule("GoHttp");
            mFileTransfer = (IGoFileTransfer) ServiceImpl.getModule("GoFileTransfer");
            mCurrentUser = (IUserInfo) ServiceImpl.getModule("UserInfo");
            mGoBinder = (IGoBinder) ServiceImpl.getModule("GoBinder");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mPhotoDel1 = findViewById(R.id.iv_photo_del1);
        mPhotoDel2 = findViewById(R.id.iv_photo_del2);
        mPhotoDel3 = findViewById(R.id.iv_photo_del3);
        mPhotoDelCar = findViewById(R.id.iv_photo_del1_car);
        mPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
        mPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
        mPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);
        mPhotoCar = (ImageView) findViewById(R.id.iv_photo_1_car);


        mPhotoLayout1 = findViewById(R.id.rl_photo_layout_1);
        mPhotoLayout2 = findViewById(R.id.rl_photo_layout_2);
        mPhotoLayout3 = findViewById(R.id.rl_photo_layout_3);
        mPhotoLayoutCar = findViewById(R.id.rl_photo_layout_1_car);

        mTextView1 = (TextView) findViewById(R.id.tv_1);
        mTextView2 = (TextView) findViewById(R.id.tv_2);
        mTextView3 = (TextView) findViewById(R.id.tv_3);


        mCwCarSeat = (ClickWheel) findViewById(R.id.cw_car_seat);
        // The seat wheel starts at zero; its count is sent as carSeats.
        mCwCarSeat.setMin(0);
        mCwCarSeat.setCount(0);
        mCarBrand = (EditText) findViewById(R.id.et_car_brand);
        mSubmit = (Button) findViewById(R.id.bt_submit);


        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);

        rlCar = (FrameLayout) findViewById(R.id.rl_car_brand);
        // The car brand section is hidden from the start, yet its fields are still read by
        // getParams_2.
        rlCar.setVisibility(View.GONE);


        mToolbar.setTitle("主页编辑");//设置主标题

        setSupportActionBar(mToolbar);

        // The toolbar's submit action goes through the same uploadFile validation as the submit
        // button.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.action_submit) {
                    uploadFile();
                }

                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * Built as a field on the activity, so it binds to the UI thread's looper and every message
     * and posted runnable runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_BINDING_DATA:
                    bindingData();
                    break;
                // Redraws every label cell, so selection colors and newly loaded labels both
                // appear.
                case WHAT_UPDATE:
                    mAdapter.notifyDataSetChanged();
                default:
                    break;
            }
        }
    };


    /**
     * A photo tap sets mCurrSelectPhoto before choose so the later crop result lands in that slot;
     * a delete tap clears its slot at once with no picker.
     */
    @Override
    public void onClick(View v) {
        if (v == mSubmit) {
            uploadFile();
        } else if (v == mPhoto1) {
            mCurrSelectPhoto = PHOTO_TAG_1;
            choose();
        } else if (v == mPhoto2) {
            mCurrSelectPhoto = PHOTO_TAG_2;
            choose();
        } else if (v == mPhoto3) {
            mCurrSelectPhoto = PHOTO_TAG_3;
            choose();
        } else if (v == mPhotoCar) {
            mCurrSelectPhoto = PHOTO_TAG_CAR;
            choose();
        } else if (v == mPhotoDel1) {
            delPhoto(PHOTO_TAG_1);
        } else if (v == mPhotoDel2) {
            delPhoto(PHOTO_TAG_2);
        } else if (v == mPhotoDel3) {
            delPhoto(PHOTO_TAG_3);
        } else if (v == mPhotoDelCar) {
            delPhoto(PHOTO_TAG_CAR);
        }
    }

    /**
     * Path fragment that marks an image as a local file; checkIsLoacalImg uses it to decide which
     * photos still need uploading.
     */
    private static final String LOCAL_IMG_FLG = "/TaldeVel/microMsg";

    /**
     * Request code for ClipActivity, matched in onActivityResult to route the cropped result to
     * setPhoto.
     */
    private int REQUEST_CROP_REQ_CODE = 32;

    /**
     * Request code 2 is handled as the picker's result and REQUEST_CROP_REQ_CODE as the crop
     * result; anything else, or a cancelled result, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 2 && resultCode == RESULT_OK) {
                // 获取选择结果
                List<String> mList = data.getStringArrayListExtra("select_result");
                if (mList != null && !mList.isEmpty()) {
                    // Only the first selected path is used, and it is kept in mCurrentFileName
                    // because crop reads it from there.
                    mCurrentFileName = mList.get(0);
                    crop(Uri.fromFile(new File(mCurrentFileName)));
                }
            } else if (requestCode == REQUEST_CROP_REQ_CODE && resultCode == RESULT_OK) {
                try {
                    // The slot shows the clipped file, and mCurrSelectPhoto decides which slot
                    // receives it.
                    setPhoto(data.getData().getPath());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ClipActivity gets the file path as the "extra_key_pic_path" extra, taken from
     * mCurrentFileName, and its result comes back under REQUEST_CROP_REQ_CODE.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent(mContext, ClipActivity.class);
        intent.putExtra("extra_key_pic_path", mCurrentFileName);
        startActivityForResult(intent, REQUEST_CROP_REQ_CODE);
    }

    /**
     * Stores the cropped path in the slot named by mCurrSelectPhoto and shows it center-cropped;
     * for any other tag value nothing happens.
     */
    private void setPhoto(String url) {

        // Shared by all four listeners: once a bitmap is ready, the ImageView grows to fill its
        // slot layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With the PX unit, applyDimension returns the value unchanged, so widthPX is 84 and each
        // thumbnail is decoded at 84 by 84 pixels.
        int widthPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 84, getResources().getDisplayMetrics());

        switch (mCurrSelectPhoto) {
            case PHOTO_TAG_1:
                mPhotoUrl1 = url;
                // The plus-icon background from delPhoto is removed so it doesn't show behind the
                // loaded image.
                mPhoto1.setBackgroundDrawable(null);

                Glide.with(this).load(mPhotoUrl1).asBitmap()
                        .transform(new CenterCrop(this))
                        .override(widthPX, widthPX)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false keeps Glide's default handling, so a failed load
                                // is left to Glide's normal error behavior.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mPhoto1.setLayoutParams(params);
                                // Returning false lets Glide still put the bitmap into the
                                // ImageView after the layout change.
                                return false;
                            }
                        })
                        .into(mPhoto1);

                // The slot's dashed placeholder border is replaced by a transparent background
                // once it holds a photo.
                EUtils.setBackground(mPhotoLayout1, android.R.color.transparent);
                break;

            case PHOTO_TAG_2:
                mPhotoUrl2 = url;
                mPhoto2.setBackgroundDrawable(null);

                Glide.with(this).load(mPhotoUrl2).asBitmap()
                        .transform(new CenterCrop(this))
                        .override(widthPX, widthPX)
                        .listener(new RequestListener<String, Bitmap>() {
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

                Glide.with(this).load(mPhotoUrl3).asBitmap()
                        .transform(new CenterCrop(this))
                        .override(widthPX, widthPX)
                        .listener(new RequestListener<String, Bitmap>() {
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


            // The car slot works like the others, but its URL is never added to the images sent by
            // getParams_2.
            case PHOTO_TAG_CAR:
                mPhotoUrlCar = url;
                mPhotoCar.setBackgroundDrawable(null);

                Glide.with(this).load(mPhotoUrlCar).asBitmap()
                        .transform(new CenterCrop(this))
                        .override(widthPX, widthPX)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                mPhotoCar.setLayoutParams(params);
                                return false;
                            }
                        })
                        .into(mPhotoCar);
                EUtils.setBackground(mPhotoLayoutCar, android.R.color.transparent);
                break;
        }


    }

    /**
     * Shows photos 1 to 3 from the server by prefixing each stored path with Const.DOWNLOAD_URL;
     * the car slot isn't loaded here.
     */
    private void bindingData() {
        // Skips the work when the activity is closing, so no images are loaded into views that are
        // going away.
        if (isFinishing())
            return;
        mProgressDialog.dismiss();


        String prefix = Const.DOWNLOAD_URL;
        int widthPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 84, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Empty or null slots are skipped and keep their placeholder.
        if (!EUtils.isEmpty(mPhotoUrl1)) {

            Glide.with(this).load(prefix + mPhotoUrl1).asBitmap()
                    .transform(new CenterCrop(this))
                    .override(widthPX, widthPX)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            mPhoto1.setLayoutParams(params);
                            return false;
                        }
                    }).into(mPhoto1);
        }
        if (!EUtils.isEmpty(mPhotoUrl2)) {

            Glide.with(this).load(prefix + mPhotoUrl2).asBitmap()
                    .transform(new CenterCrop(this))
                    .override(widthPX, widthPX)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            mPhoto2.setLayoutParams(params);
                            return false;
                        }
                    }).into(mPhoto2);
        }
        if (!EUtils.isEmpty(mPhotoUrl3)) {
            Glide.with(this).load(prefix + mPhotoUrl3).asBitmap()
                    .transform(new CenterCrop(this))
                    .override(widthPX, widthPX)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            mPhoto3.setLayoutParams(params);
                            return false;
                        }
                    }).into(mPhoto3);
        }


    }

    /**
     * Puts a slot back to its empty state: a centered, wrap-content ImageView showing the plus
     * icon inside a white dashed border, then deletes the slot's file and clears its URL.
     */
    private void delPhoto(int flag) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centering undoes the MATCH_PARENT params that setPhoto and bindingData apply.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        switch (flag) {
            case PHOTO_TAG_1:

                mPhoto1.setLayoutParams(params);
                // Resource id 0 clears the image Glide set, so only the plus background shows.
                mPhoto1.setImageResource(0);
                // setBackground exists from API 16 on, so older devices use setBackgroundDrawable
                // instead.
                if (Build.VERSION.SDK_INT >= 16)
                    mPhoto1.setBackground(getResources().getDrawable(R.drawable.ic_photo_plus));
                else
                    mPhoto1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_plus));

                EUtils.setBackground(mPhotoLayout1, R.drawable.white_dashed_border);


                // The file deletion and URL reset are posted to run after this click returns, and
                // both happen in the same runnable, so the path is deleted before it is cleared.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delTempFile(mPhotoUrl1);
                        mPhotoUrl1 = "";
                    }
                });

                break;

            case PHOTO_TAG_2:

                mPhoto2.setLayoutParams(params);
                mPhoto2.setImageResource(0);
                if (Build.VERSION.SDK_INT >= 16)
                    mPhoto2.setBackground(getResources().getDrawable(R.drawable.ic_photo_plus));
                else
                    mPhoto2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_plus));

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
                if (Build.VERSION.SDK_INT >= 16)
                    mPhoto3.setBackground(getResources().getDrawable(R.drawable.ic_photo_plus));
                else
                    mPhoto3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_plus));

                EUtils.setBackground(mPhotoLayout3, R.drawable.white_dashed_border);


                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delTempFile(mPhotoUrl3);
                        mPhotoUrl3 = "";
                    }
                });

                break;


            case PHOTO_TAG_CAR:
                mPhotoCar.setLayoutParams(params);
                mPhotoCar.setImageResource(0);
                if (Build.VERSION.SDK_INT >= 16)
                    mPhotoCar.setBackground(getResources().getDrawable(R.drawable.ic_photo_plus));
                else
                    mPhotoCar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_plus));

                EUtils.setBackground(mPhotoLayoutCar, R.drawable.white_dashed_border);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delTempFile(mPhotoUrlCar);
                        mPhotoUrlCar = "";
                    }
                });

                break;
        }

    }

    /**
     * Deletes each path in turn; an exception ends the loop, so later paths in the list are not
     * deleted.
     */
    private void delTempFile(List<String> list) {
        try {
            for (String str : list) {
                delTempFile(str);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the file only when it exists, so a server path that has no local file is a no-op; a
     * null path throws inside the try and is ignored.
     */
    private void delTempFile(String url) {
        try {
            File file = new File(url);
            if (file.exists())
                file.delete();
        } catch (Exception e) {
        }
    }


    /**
     * The cover photo is required, and it is marked with a red border when missing. At least one
     * label is also required. Each photo goes into mSuccessPhotoUrlMap in slot order, mapped to
     * itself; a local one is queued for upload and its URL replaces the value when it arrives.
     * When nothing needs uploading, the profile is submitted at once.
     */
    private void uploadFile() {

        // A missing cover marks slot 1 red; a valid one resets it to white, so the red border
        // clears on the next attempt.
        if (EUtils.isEmpty(mPhotoUrl1)) {
            EUtils.Toast("请选择封面图片");
            EUtils.setBackground(mPhotoLayout1, R.drawable.red_dashed_border);
        } else {
            EUtils.setBackground(mPhotoLayout1, R.drawable.white_dashed_border);
            // No upload starts until at least one label is picked.
            if (mSelectFeeList.size() <= 0) {
                EUtils.Toast("至少选择一个标签");
            } else {
                // The progress dialog opens before any upload, and the listener and submit
                // callbacks reuse it for their tips.
                showDialog();
                List<String> photoList = new ArrayList<>();
                mSuccessPhotoUrlMap.clear();

                // The cover goes in first, so its entry leads the map's iteration order and the
                // images string.
                mSuccessPhotoUrlMap.put(mPhotoUrl1, mPhotoUrl1);
                // Only local files are uploaded; a server path keeps itself as its map value and
                // is sent as it is.
                if (checkIsLoacalImg(mPhotoUrl1)) {
                    photoList.add(mPhotoUrl1);
                }

                if (!EUtils.isEmpty(mPhotoUrl2)) {
                    mSuccessPhotoUrlMap.put(mPhotoUrl2, mPhotoUrl2);
                    if (checkIsLoacalImg(mPhotoUrl2)) {
                        photoList.add(mPhotoUrl2);
                    }
                }
                if (!EUtils.isEmpty(mPhotoUrl3)) {
                    mSuccessPhotoUrlMap.put(mPhotoUrl3, mPhotoUrl3);
                    if (checkIsLoacalImg(mPhotoUrl3)) {
                        photoList.add(mPhotoUrl3);
                    }
                }

                // The photo map and the pending and failed sets are reset for each attempt, so only
                // this round's photos are sent and its uploads decide whether submit() runs.
                mUploadFile.clear();
                mErrorUploadFile.clear();

                // Example: slot 1 local, slot 2 a server path and slot 3 local give three map
                // entries and two uploads, and submit runs only after both succeed.
                if (photoList.size() > 0) {
                    for (int i = 0; i < photoList.size(); ++i) {
                        // Each upload is also recorded in mUploadFile, and the listener removes it
                        // by key and uses the same key for the map, so the key must be the local
                        // path.
                        mFileTransfer.uploadFile(photoList.get(i), 3502, 3514, photoList.get(i), mUploadPhotoListener);
                        mUploadFile.add(photoList.get(i));
                    }
                } else {
                    // With no local photos there is nothing to wait for, so the profile is posted
                    // at once.
                    submit();
                }


            }
        }

    }


    /**
     * Paths whose upload failed in the current attempt; any entry blocks submit once all uploads
     * finish.
     */
    private Vector<String> mErrorUploadFile = new Vector<>();
    /**
     * Paths still waiting for a callback; the callback that empties it decides between submit and
     * the failure tip.
     */
    private Vector<String> mUploadFile = new Vector<>();
    /**
     * Maps each photo path to the value to send, in insertion order; it is synchronized because
     * upload callbacks may write to it from other threads.
     */
    private Map<String, String> mSuccessPhotoUrlMap = Collections.synchronizedMap(new LinkedHashMap<String, String>());


    private FileResponseListener<Object, Integer> mUploadPhotoListener = new FileResponseListener<Object, Integer>() {
        // Records the uploaded URL and, when this was the last pending upload, either submits or
        // shows the failure tip.
        @Override
        public void onSuccess(Object key, Object result) {
            //记录成功返回的url
            mSuccessPhotoUrlMap.put(key.toString(), result.toString());
            mUploadFile.remove(key);

            if (mUploadFile.size() == 0) {
                // Even one failure stops submission, and the user is asked to retry.
                if (mErrorUploadFile.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog == null) {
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
        public void onProgress(Object key, Integer integer) {

        }

        // A failure is recorded, and the tip appears only once the last pending upload has
        // reported, success or failure.
        @Override
        public void onError(Object key, RequestError error) {
            mErrorUploadFile.add(key.toString());
            mUploadFile.remove(key);
            if (mUploadFile.size() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog == null) {
                            showDialog();
                        }
                        mDialog.showTipsAnim("有图片上传失败,请重试。");
                    }
                });


            }

        }
    };

    /**
     * Reuses the existing dialog when there is one, so later calls show the same instance.
     */
    private void showDialog() {

        if (mDialog == null) {
            mDialog = new Dialog(this, this);
        }
        mDialog.show();
    }

    /**
     * mDialog is cleared so that the next showDialog builds a new one.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }


    /**
     * Builds the submit parameters: labelIds and images are comma-joined lists with the trailing
     * comma removed, and the token and user id come from the user-info module.
     */
    private HashMap<String, Object> getParams_2() {
        StringBuilder builder = new StringBuilder();
        for (Fee item : mSelectFeeList) {
            // Example: labels with ids 3 and 7 build "3,7,", and cutting at the last comma gives
            // "3,7".
            builder.append(item.getId() + ",");
        }
        String feedIds = "";
        // With no labels there is no comma, and labelIds stays an empty string.
        if (builder.toString().contains(",")) {
            feedIds = builder.substring(0, builder.lastIndexOf(","));
        }

        String images = "";
        // The images are joined in the map's iteration order, which is the slot order uploadFile
        // filled it in (an upload's URL replaces its path in place), so the cover comes first.
        Iterator<Map.Entry<String, String>> iterator = mSuccessPhotoUrlMap.entrySet().iterator();

        // The builder is reused for the images, so it must be emptied first.
        builder.setLength(0);

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Values are sent, not keys, so uploaded photos go out as their server URLs and server
            // photos as their stored paths.
            builder.append(entry.getValue() + ",");
        }
        if (builder.toString().contains(",")) {
            images = builder.substring(0, builder.lastIndexOf(","));
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("images", images);
        Debuger.logD("images", images);
        params.put("carImages", "");
        params.put("token", mCurrentUser.getUserInfoString("_current_token"));
        params.put("userId", mCurrentUser.getUserInfoString("_id"));
        params.put("labelIds", feedIds);
        params.put("carBrand", mCarBrand.getText());
        // The seat count comes straight from the wheel, which initView starts at zero.
        params.put("carSeats", mCwCarSeat.getCount());
        return params;
    }


    /**
     * Posts the profile. On status 1 it shows a tip, deletes the local photo files, then signals
     * GoRoute_syncing and closes after 2.5 seconds; on any other status it closes the dialog and
     * shows a toast; on a network error it shows a retry tip.
     */
    private void submit() {
        HashMap<String, Object> params = getParams_2();

        mHttp.postGoRequest(Const.HOST_URL_BASE + "guide/updateGuideInfo", false, params, new IGoRequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                // Any status other than 1 is treated as a rejection of the account, not as a retry
                // case.
                if (jsonObject.getIntValue("status") == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog == null) {
                                showDialog();
                            }
                            mDialog.showTipsAnim("submit successed!");

                            // Local files are deleted once the upload has succeeded; the mPhotoUrl
                            // fields still hold the local paths, because only the map values were
                            // replaced.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    delAllFile();
                                }
                            });
                            // The 2500 ms delay leaves the success tip on screen before the route
                            // event is sent and the activity closes.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mGoBinder.postSimpleEvent("GoRoute_syncing");
                                    finish();
                                }
                            }, 2500);

                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            EUtils.Toast("此帐号是非导游用户！");
                        }
                    });

                }
            }

            // The dialog stays open with a tip, and the photo fields are untouched, so submitting
            // again runs the whole upload and submit sequence once more.
            @Override
            public void onError(JSONObject lastResponse, String info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog == null) {
                            showDialog();
                        }
                        mDialog.showTipsAnim("网络错误，请重试。");
                    }
                });
            }
        });
    }


    /**
     * Uses a plain substring test, so any path containing LOCAL_IMG_FLG counts as local.
     */
    private boolean checkIsLoacalImg(String url) {
        return url.contains(LOCAL_IMG_FLG);
    }

    public void choose() {
        // When storage permission is not yet granted, this call only requests it; the picker opens
        // once it is granted (onRequestPermissionsResult).
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onRequestPermissionsResult checks before opening the
            // picker.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);

        } else {
            selectPhoto();
        }
    }

    /**
     * Opens the picker only when request 1 returned with its first result granted; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectPhoto();
        }
    }

    /**
     * Opens the picker only for an empty slot, so a filled photo has to be deleted before it can
     * be replaced.
     */
    private void selectPhoto() {

        // No case covers PHOTO_TAG_CAR, so the car slot always reaches the picker.
        switch (mCurrSelectPhoto) {
            case PHOTO_TAG_1:
                if (!EUtils.isEmpty(mPhotoUrl1))
                    return;
                break;
            case PHOTO_TAG_2:
                if (!EUtils.isEmpty(mPhotoUrl2))
                    return;

                break;
            case PHOTO_TAG_3:
                if (!EUtils.isEmpty(mPhotoUrl3))
                    return;

                break;
        }
        mBgWorker.pickPhoneImage(this, true, true, 1);

    }


    /**
     * Does nothing, so the user stays on the screen.
     */
    @Override
    public void negative() {

    }

    /**
     * Deletes the local photo files after this callback returns and closes the activity at once.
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
     * Collects only slots 1 to 3, so the car photo's file is not included.
     */
    private void delAllFile() {
        List<String> list = new ArrayList<>();
        if (!EUtils.isEmpty(mPhotoUrl1)) {
            list.add(mPhotoUrl1);
        }
        if (!EUtils.isEmpty(mPhotoUrl2))
            list.add(mPhotoUrl2);
        if (!EUtils.isEmpty(mPhotoUrl3))
            list.add(mPhotoUrl3);

        delTempFile(list);

    }

    /**
     * The dialog closing also clears mDialog, so the next showDialog creates a fresh one.
     */
    @Override
    public void dismiss() {
        dismissDialog();
    }

    /**
     * Toggles the tapped label: a selected one is removed, an unselected one is added only while
     * at most three are selected, so up to four can be chosen; a fifth tap with four already
     * selected is ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        Fee fee = mFeeList.get(position);
        // contains and remove rely on Fee equality to match the tapped label with one already
        // selected.
        if (mSelectFeeList.contains(fee)) {
            mSelectFeeList.remove(fee);
        } else {
            if (mSelectFeeList.size() > 3)
                return;
            mSelectFeeList.add(fee);
        }
        // Goes through mHandler so the grid refresh runs with the other WHAT_UPDATE refreshes.
        mHandler.sendEmptyMessage(WHAT_UPDATE);
    }

    /**
     * Inner class that reads the activity's mFeeList and mSelectFeeList, so it always shows the
     * current lists and their selection state.
     */
    class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

        private RecyclerOnItemClickListener mListener;


        public FeedAdapter(RecyclerOnItemClickListener listener) {

            mListener = listener;

        }

        @Override
        public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with no parent, so the item layout's own root layout parameters
            // aren't applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_feed_item, null);


            return new FeedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FeedViewHolder holder, int position) {

            // Position indexes straight into mFeeList, so the list has to match the count the
            // adapter last reported.
            Fee fee = mFeeList.get(position);
            holder.name.setText(fee.getName());
            // Selected labels get the blue text color and the selected state; the rest get grey,
            // and both branches are needed because recycled views keep their old state.
            if (mSelectFeeList.contains(fee)) {
                holder.name.setTextColor(Color.rgb(120, 204, 227));
                holder.name.setSelected(true);
            } else {
                holder.name.setTextColor(Color.rgb(196, 203, 209));
                holder.name.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return mFeeList.size();
        }

        /**
         * Holds the label's TextView and sends every tap on the cell to the activity's
         * onItemClick.
         */
        class FeedViewHolder extends RecyclerView.ViewHolder {
            TextView name;


            public FeedViewHolder(final View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // getAdapterPosition gives the cell's current position, so a tap hits
                            // the right label after the grid is refreshed.
                            mListener.onItemClick(itemView, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }


}

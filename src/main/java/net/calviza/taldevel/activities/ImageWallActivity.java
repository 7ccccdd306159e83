/*
 * Shows, in a staggered grid, the images saved for one conversation, chosen by the opposite id and
 * session type given in the intent. initData shows a progress dialog and starts a background
 * thread. That thread filters the image-wall directory by file name and parses each name into an
 * ImageWall, looking up the sender's nick and icon in MemberInfoDao. It also builds a parallel
 * ImageZoom list, sorts mList and posts WHAT_SCAN_IMG_FINISHED. The handler then sets the adapter
 * and closes the dialog. Tapping an item passes both lists through StaticTemporaryData to
 * ImageWallGalleryActivity. While the grid scrolls, a label shows the date of the first visible
 * image and fades in and out.
 */
package net.calviza.taldevel.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevia.StaggeredGrid.StaggeredGridView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.adapter.ImageWallAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.ImageWall;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;

/**
 * 图片墙
 */

public class ImageWallActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String EXTRA_OPPOSITE_ID = "extra_opposite_id";
    public static final String EXTRA_SESSION_TYPE = "extra_session_type";
    private StaggeredGridView mGridView;

    View mBack;
    TextView mTitle;
    View mSetting;
    RelativeLayout mHeadLaout;

    View imageWallWindow;
    TextView imageWallTimeLine;
    /**
     * initAnimation fills both sets; the slide-in set fades alpha from 0 to 1 and the slide-out
     * set from 1 to 0, each over 500 ms.
     */
    AnimationSet animationSlideInSet = new AnimationSet(true);
    AnimationSet animationSlideOutSet = new AnimationSet(true);

    private GoProgressDialog mProgressDialog;

    /**
     * Filled on the worker thread; the grid reads it only after the finished message reaches the
     * handler.
     */
    private ArrayList<ImageWall> mList = new ArrayList<ImageWall>();
    private ArrayList<ImageZoom> allPhoto = new ArrayList<ImageZoom>();
    private ImageWallAdapter mAdapter;

    private static final int WHAT_SCAN_IMG_FINISHED = 0x0110;
    private static final int WHAT_COMPRESS_IMG_FINISHED = 0x0111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_wall);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mBack = findViewById(R.id.headLeftImage);
        mTitle = (TextView) findViewById(R.id.headCenter);
        mSetting = findViewById(R.id.headRightImage);
        mGridView = (StaggeredGridView) findViewById(R.id.grid_view);
        mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
        imageWallWindow = findViewById(R.id.popupwindow);
        imageWallTimeLine = (TextView) findViewById(R.id.image_wall_time_line);

        mTitle.setText(R.string.image_wall);
        mSetting.setVisibility(View.GONE);

        float scaleHeight = Tools.getScaleHeight(this);
        // The header height is a base of 150 scaled by the screen factor; a factor of 0.5 gives a
        // height of 75.
        int titleHeight = (int) (150 * scaleHeight);
        // The header gets LinearLayout params with full width and the scaled height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mHeadLaout.setLayoutParams(params);
    }

    private void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
    }

    private void initAnimation() {
        AlphaAnimation alphaRut = new AlphaAnimation(1, 0);
        alphaRut.setDuration(500);
        animationSlideOutSet.addAnimation(alphaRut);

        AlphaAnimation alphaScale = new AlphaAnimation(0, 1);
        alphaScale.setDuration(500);
        animationSlideInSet.addAnimation(alphaScale);
    }

    private void initData() {
        // The fades must exist before any scroll event starts them.
        initAnimation();

        final String oppositeId = getIntent().getStringExtra(EXTRA_OPPOSITE_ID);
        // A missing session type defaults to 0 and is compared against the third part of every
        // file name.
        final int sessionType = getIntent().getIntExtra(EXTRA_SESSION_TYPE, 0);
        String loading = ValuesUtil.getString(R.string.loading);
        // Any earlier dialog is cancelled first, so showDialog creates a fresh one.
        closeDialog();
        showDialog(loading);

        new BaseThread(new Runnable() {
            @Override
            public void run() {
                File file = FileUtil.createFileDir("/TaldeVel/imagewall");

                // File names: <id>_<id>_<sessionType>_<direction>_<time>.<ext>; group chats (1303) use "<groupId>#<userId>" as the first part
                File[] files = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // A name with too few parts or a non-numeric third part throws; the
                        // exception is logged here and the file is rejected. For example, with
                        // session type 7 and opposite id "abc", the file "abc_def_7_x_55.jpg" is
                        // accepted.
                        boolean accept = false;
                        try {
                            String str[] = filename.split("_");
                            if(Integer.parseInt(str[2]) != sessionType) {
                                return accept;
                            }

                            // For this session type, only the text before "#" in the first part is
                            // compared with the opposite id.
                            if(Integer.parseInt(str[2]) == 1303) {
                                String name[] = str[0].split("#");
                                if (oppositeId.equals(name[0])) {
                                    accept = true;
                                }
                            } else {
                                if(oppositeId.equals(str[0])) {
                                    accept = true;
                                }
                            }
                        } catch (Exception e) {
                            Debuger.logD(TAG, e.getMessage());
                        }

                        return accept;
                    }
                });

                // listFiles returns null when the directory cannot be listed, and the loop then
                // adds nothing.
                for(int i = 0; files != null && i < files.length; i++) {
                    try {
                        ImageZoom info = new ImageZoom();
                        info.setLocalImageUrl(files[i].getAbsolutePath());
                        allPhoto.add(info);

                        String str[] = files[i].getName().split("_");
                        String time = str[4];
                        // The time is the fifth part up to its last dot, so "..._12345.jpg" gives
                        // 12345. A part with no dot makes lastIndexOf return -1 and subSequence
                        // throw, so that file is logged and gets no ImageWall entry.
                        long date = Long.parseLong(time.subSequence(0, time.lastIndexOf(".")).toString());

                        ImageWall imageWall = new ImageWall();
                        if(Integer.parseInt(str[2]) == 1303){

                            // The part after "#" is the member looked up for the nick and icon.
                            String userInfo[] = str[0].split("#");

                            imageWall.setGroupId(userInfo[0]);
                            imageWall.setUserId(userInfo[1]);

                            MemberInfoTable table = MemberInfoDao.getInstance().query(userInfo[1], 0);
                            if(table != null) {
                                imageWall.setUserNick(table.getName());
                                imageWall.setUserIcon(table.getIcon());
                            }
                        }else{
                            String uuId;
                            // When the fourth part equals "0x10", the second id is looked up;
                            // otherwise the first id is used.
                            if("0x10".equals(str[3])) {
                                uuId = str[1];
                            } else {
                                uuId = str[0];
                            }

                            MemberInfoTable table =  MemberInfoDao.getInstance().query(uuId, 0);
                            // If no member row is found, the nick and icon stay unset.
                            if(table != null) {
                                imageWall.setUserNick(table.getName());
                                imageWall.setUserIcon(table.getIcon());
                            }
                        }
                        imageWall.setType(0);
                        imageWall.setImgTime(date);
                        imageWall.setSessionType(sessionType);

                        imageWall.setImgUrl(files[i].getAbsolutePath());
                        mList.add(imageWall);
                    } catch (Exception e) {
                        Debuger.logD(TAG, e.getMessage());
                    }
                }

                // Sorting uses ImageWall's own ordering and finishes before the message is sent,
                // so the grid only ever sees the final order.
                Collections.sort(mList);
                mHandler.sendEmptyMessage(WHAT_SCAN_IMG_FINISHED);
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread and can touch the views.
     */
    private Handler mHandler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case WHAT_SCAN_IMG_FINISHED:

                    // An existing adapter is kept and only re-attached.
                    if (mAdapter == null) {
                        mAdapter = new ImageWallAdapter(context, mList);
                    }

                    mGridView.setAdapter(mAdapter);
                    closeDialog();

                    break;
                default:
                    break;
            }
        }
    };

    private String getUid(){
        return String.valueOf(CurrentUserInfos.getInstance(context).getId());
    }

    private void closeDialog() {
        // Cancelling and clearing the dialog together lets the next showDialog call build a new
        // one.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    private void showDialog(String tip) {
        // An existing dialog is reused, and only its text is replaced.
        if (mProgressDialog == null) {
            mProgressDialog = new GoProgressDialog(ImageWallActivity.this, false, false);
        }

        mProgressDialog.setProgressText(tip);
        mProgressDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(ImageWallActivity.this, ImageWallGalleryActivity.class);
        // Both lists go through the StaticTemporaryData singleton, and the intent carries only the
        // starting item.
        StaticTemporaryData.getInstance().setAllPhotoData(allPhoto);
        StaticTemporaryData.getInstance().setImageWallData(mList);
        // The clicked item's id, cast to int, is sent as PHOTO_BEGIN.
        intent.putExtra("PHOTO_BEGIN", (int) id);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // When idle, the time label fades out and the popup is hidden. Any scrolling state
        // fades it back in.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            imageWallTimeLine.startAnimation(animationSlideOutSet);
            imageWallWindow.setVisibility(View.GONE);
        } else {
            imageWallTimeLine.startAnimation(animationSlideInSet);
            imageWallWindow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView adapterView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipping this when nothing is visible avoids indexing into an empty list.
        if (visibleItemCount != 0) {
            // The first visible position is used directly as an index into mList, and the label
            // shows that image's time in the YYYY_MM_DD_CN style.
            String time = DateUtil.toString(mList.get(firstVisibleItem).getImgTime(), DateStyle.YYYY_MM_DD_CN);
            imageWallTimeLine.setText(time);
        }
    }
}

/*
 * Builds a home-screen page whose title bar switches between a normal panel and a search panel,
 * and whose content area pairs a two-tab banner (GoTab) with a PageListTabContent holding the
 * "active" and "note" lists. The base page calls onCreateTitleView and onCreateContentView to
 * build the views, then onViewCreated, which selects tab 1 and registers the refresh receiver that
 * onDestroy later unregisters. A tab change restarts a shrinking-circle animation over the
 * content, shows the matching list and sets the home bubble function: 3 for tab 0, 1 for any other
 * tab. A search takes the trimmed keyword, appends it to a URL chosen by the current tab and opens
 * that URL in the browser page.
 */
package net.calviza.taldevel.widget.gohome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.VoiceActivity;
import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.UIHelper;

/**
 * Page Declare: 年轻在自的应用切换条，即首页逛一逛页面
 */
public class GoBarPage extends HomePage implements View.OnClickListener,
        TextView.OnEditorActionListener, CurrentUserInfos.OnUserInfosChangedListener,
        GoTab.onTabChangedListener {
    // /////////////////////////////////////////////////////////////
    // static fileds
    // /////////////////////////////////////////////////////////////
    public static final String TAG = "GoBarPage";
    /**
     * Title bar states. The field starts at UNKNOW, so the first
     * changeTitleState(TITLE_STATE_NORMAL) call passes its same-state early return.
     */
    public static final int TITLE_STATE_UNKNOW = 0;
    public static final int TITLE_STATE_NORMAL = 1;
    public static final int TITLE_STATE_SEARCHING = 2;
    // /////////////////////////////////////////////////////////////
    // user defined broadcast
    // /////////////////////////////////////////////////////////////
    public static final String ACTION_REFRESH_PAGE = "net.calviza.taldevel.widget.gohome.GoBarPage.REFRESH_PAGE";

    // /////////////////////////////////////////////////////////////
    // widgets
    // /////////////////////////////////////////////////////////////
    private PageListTabContent mTabContent = null;
    private TextView mHeadCenter = null;
    private TitleIcon mBack = null;
    private TitleIcon mRegister = null;
    private EditText mSearchEt = null;
    private TitleIcon mHeadSearch = null;
    private NotifyIcon mTool = null;
    private InputMethodManager mImm = null;
    private Button mSearchBt = null;
    private CurrentUserInfos mUserInfos = null;
    private TitleIcon mToolIcon = null;
    private NotifyIcon mMsgIcon = null;
    private AnimLayer mAnimLayer = null;
    private GoTab mGoTab = null;
    private View mSplit = null;

    private int mClickedColor = Color.WHITE;
    /**
     * Holds the visible title panel. Only changeTitleState writes it, and the back key and mBack
     * read it to choose between leaving search and scrolling away.
     */
    private int mCurrentTitleState = TITLE_STATE_UNKNOW;
    private boolean mFirstLoadWebPage = true;
    private FrameLayout mTitleRoot = null;
    private LinearLayout mNormalPanel = null;
    private View mSearchPanel = null;
    private UIAdaptInfo mAdaptInfo = null;
    private GoHome mHome = null;
    private Handler mHandler = null;
    /**
     * Set only after registerReceiver succeeds in onViewCreated. onDestroy checks it because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean mReceiverRegistered = false;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // Comparing from the constant side gives false for a null action instead of throwing.
            if (ACTION_REFRESH_PAGE.equals(action)) {
                // mHandler was created in the constructor, so the runnable is queued on the looper
                // of the thread that built the page.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

        }
    };

    // /////////////////////////////////////////////////////////////
    // private classes ( anim layer )
    // /////////////////////////////////////////////////////////////
    /**
     * 改变GoBar页状态的动画层
     */
    class AnimLayer extends View {
        /**
         * While STATE_ACTIVE, each onDraw shrinks the circle and calls invalidate to get the next
         * frame. STATE_DONE ends the loop until active or activeDef is called again.
         */
        public static final int STATE_ACTIVE = 0;
        public static final int STATE_DONE = 1;
        private int mState = STATE_DONE;
        private int mStep = 0;
        private int mMax = -1;
        private Paint paint = null;
        private int mX = 0;
        private int mY = 0;

        /**
         * The cached default center and radius for activeDef. A value of -1 or any other
         * non-positive value means they must be computed from the current size.
         */
        int mDefAnimX = -1;
        int mDefAnimY = -1;
        int mDefAnimStep = -1;

        /**
         * 构造函数
         * 
         * @param context
         */
        public AnimLayer(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
            paint = new Paint();
            paint.setColor(Color.RED);
            // Alpha 0 lasts only until onDraw calls setColor, because setColor replaces the alpha
            // too. The circle drawn with Color.rgb is therefore opaque.
            paint.setAlpha(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        /**
         * 激活动画
         * 
         * @param x
         *            动画中心点坐标x
         * @param y
         *            动画中心点坐标y
         * @param step
         *            动画能达到的最大半径
         */
        public void active(int x, int y, int step) {
            // Starts the animation from a given center. The circle begins at radius step and
            // shrinks frame by frame in onDraw, so step is the largest radius shown.
            mX = x;
            mY = y;
            mStep = step;
            mState = STATE_ACTIVE;
            invalidate();
        }

        /**
         * 从默认坐标激活动画
         */
        public void activeDef() {
            mState = STATE_ACTIVE;
            // Recomputes when any cached value is non-positive. For example, before layout the
            // size is 0 and mDefAnimX comes out negative, so the values are computed again on the
            // next call instead of being kept.
            if (mDefAnimX <= 0 || mDefAnimY <= 0 || mDefAnimStep <= 0) {
                // The center sits 152 by 135 scaled units in from the bottom-right corner. With a
                // 720x1100 view and scale 1, that gives center (568, 965).
                mDefAnimX = getWidth()
                        - (int) (152 * BackgroundWorker.sScaleWidth);
                mDefAnimY = getHeight()
                        - (int) (135 * BackgroundWorker.sScaleHeight);
                // The radius is the view's diagonal, e.g. sqrt(720*720 + 1100*1100) = 1314 after
                // the int cast. The first circle therefore covers the whole view from any center
                // inside it.
                mDefAnimStep = (int) Math.sqrt((getWidth() * getWidth())
                        + (getHeight() * getHeight()));
            }
            mX = mDefAnimX;
            mY = mDefAnimY;
            mStep = mDefAnimStep;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (mState == STATE_ACTIVE) {
                // A non-positive step stops at once and draws nothing.
                if (mStep <= 0) {
                    mState = STATE_DONE;
                    setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Removes 16% of the radius, truncated to int. From 1314 this gives 1104, then
                    // 928, then 780, and so on. Once below 7 the decrement would be 0, but the
                    // check below ends the loop as soon as the radius drops under 10.
                    mStep -= (int) (mStep * 0.16);
                    if (mStep < 10) {
                        mState = STATE_DONE;
                        setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        paint.setColor(Color.TRANSPARENT);
                        // A rect drawn in a transparent color paints nothing visible over the
                        // layer; only the circle below shows.
                        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                        paint.setColor(Color.rgb(0, 179, 239));
                        canvas.drawCircle(mX,  mY, mStep, paint);
                        // Asks for another draw, so the shrink goes on one step per frame until
                        // the stop condition.
                        invalidate();
                    }
                }
            }
        }
    }

    /**
     * Constructor
     */
    public GoBarPage(Activity context, GoHome home, String name) {
        // The page registers itself with the user-info singleton, so onChange and
        // onUserLoginCompleted are called on it when that data changes.
        super(context, home, name);
        mImm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mUserInfos = CurrentUserInfos.getInstance(context);
        mUserInfos.registerOnUserInfosChangedListener(this);
        mAdaptInfo = home.getAdaptInfo();
        mHome = home;
        // A Handler with no arguments binds to the Looper of the current thread, the one running
        // this constructor.
        mHandler = new Handler();
    }

    /**
     * 创建工作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    /**
     * 回收工作
     */
    @Override
    protected void recycle() {
    }

    /**
     * 改变GoBar页状态
     * 
     * @param state
     *            状态（normal:正常，可浏览走一走则为正常状态，search:搜索状态)
     */
    private void changeTitleState(final int state) {
        // A repeat request does nothing, so focus and keyboard calls are not sent twice. Any state
        // other than NORMAL or SEARCHING is ignored.
        if (mCurrentTitleState == state) {
            return;
        }
        if (state == TITLE_STATE_NORMAL) {
            mSearchPanel.setVisibility(View.GONE);
            mNormalPanel.setVisibility(View.VISIBLE);
            mCurrentTitleState = TITLE_STATE_NORMAL;
            // Clears focus before hiding the keyboard, so the search field does not keep input
            // after it is hidden.
            mSearchEt.clearFocus();
            mImm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
        } else if (state == TITLE_STATE_SEARCHING) {
            mNormalPanel.setVisibility(View.GONE);
            mSearchPanel.setVisibility(View.VISIBLE);
            // The field gets focus before showSoftInput, because the input method opens for a
            // focused view.
            mSearchEt.requestFocus();
            mImm.showSoftInput(mSearchEt, 0);
            mCurrentTitleState = TITLE_STATE_SEARCHING;
        }
    }

    /**
     * 初始化标题的视图控件
     */
    @Override
    protected View onCreateTitleView(ViewGroup container, LayoutInflater inflater) {
        // The FrameLayout stacks both panels in the same space; changeTitleState makes only one of
        // them visible.
        mTitleRoot = new FrameLayout(getContext());
        // create search title view
        mSearchPanel = inflater.inflate(R.layout.gobar_search, null, false);
        FrameLayout.LayoutParams paramsSearch = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsSearch.gravity = Gravity.CENTER;
        mSearchPanel.setLayoutParams(paramsSearch);
        mBack = (TitleIcon) mSearchPanel.findViewById(R.id.gobar_back);
        mSearchEt = (EditText) mSearchPanel.findViewById(R.id.gobar_search_et);
        mSearchBt = (Button) mSearchPanel.findViewById(R.id.bt_confirm);
        mBack.setIcon(R.drawable.home_back_normal, R.drawable.home_back_pressed);
        mTitleRoot.addView(mSearchPanel);
        mBack.setOnClickListener(this);
        mSearchEt.setOnEditorActionListener(this);
        mSearchBt.setOnClickListener(this);
        // Starts hidden; changeTitleState at the end of this method fixes the visible panel.
        mSearchPanel.setVisibility(View.GONE);

        // create normal title view
        mNormalPanel = new LinearLayout(getContext());
        FrameLayout.LayoutParams paramsNoraml = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsNoraml.gravity = Gravity.CENTER;
        mNormalPanel.setOrientation(LinearLayout.HORIZONTAL);
        mNormalPanel.setBackgroundColor(Color.rgb(0, 179, 239));
        mNormalPanel.setLayoutParams(paramsNoraml);
        mToolIcon = new TitleIcon(getContext());
        // Sizes are design units scaled by mAdaptInfo. With a width scale of 1.5, the 80-unit icon
        // is 120 px wide.
        LinearLayout.LayoutParams paramsTool = new LinearLayout.LayoutParams(
                (int) (80 * mAdaptInfo.mScaleWidth),
                (int) (80 * mAdaptInfo.mScaleHeight));
        paramsTool.gravity = Gravity.CENTER_VERTICAL;
        paramsTool.leftMargin = (int) (30 * mAdaptInfo.mScaleWidth);
        mToolIcon.setIcon(R.drawable.home_toolbox_normal,
                R.drawable.home_toolbox_pressed);
        mToolIcon.setLayoutParams(paramsTool);
        mNormalPanel.addView(mToolIcon);
        mToolIcon.setOnClickListener(this);

        // Spacers keep the title centered. The left side takes 30 margin + 80 icon + 190 spacer =
        // 300 units, and the right takes 185 spacer + 85 icon + 30 margin = 300 units. The two
        // weight-1 views then split the remaining space equally around the title.
        View headLeftDummySpot = new View(getContext());
        headLeftDummySpot
                .setLayoutParams(new LinearLayout.LayoutParams(
                        (int) (190 * mAdaptInfo.mScaleWidth), 2));
        mNormalPanel.addView(headLeftDummySpot);
        View headSplit = new View(getContext());
        LayoutParams split_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                1);
        split_params.weight = 1;
        headSplit.setLayoutParams(split_params);
        mNormalPanel.addView(headSplit);
        mHeadCenter = new TextView(getContext());
        LinearLayout.LayoutParams paramsHead = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsHead.gravity = Gravity.CENTER_VERTICAL;
        mHeadCenter.setLayoutParams(paramsHead);
        mHeadCenter.setGravity(Gravity.CENTER);
        mHeadCenter.setTextColor(Color.WHITE);
        mHeadCenter.setTextSize(20);
        mHeadCenter.setSingleLine(true);
        mHeadCenter.setEllipsize(TextUtils.TruncateAt.END);
        mHeadCenter.setText(R.string.wonderful_recommendation);
        mNormalPanel.addView(mHeadCenter);
        View headRightDummySpot = new View(getContext());
        LayoutParams params_right_dummy_head = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, 1);
        params_right_dummy_head.weight = 1;
        headRightDummySpot.setLayoutParams(params_right_dummy_head);
        mNormalPanel.addView(headRightDummySpot);
        View headRightDummyEnd = new View(getContext());
        headRightDummyEnd.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (185 * mAdaptInfo.mScaleWidth), 2));
        mNormalPanel.addView(headRightDummyEnd);

        mHeadSearch = new TitleIcon(getContext());
        LinearLayout.LayoutParams params_right_head = new LinearLayout.LayoutParams(
                (int) (85 * mAdaptInfo.mScaleWidth),
                (int) (85 * mAdaptInfo.mScaleHeight));
        params_right_head.gravity = Gravity.CENTER_VERTICAL;
        params_right_head.rightMargin = (int) (30 * mAdaptInfo.mScaleWidth);
        mHeadSearch.setIcon(R.drawable.home_search_normal,
                R.drawable.home_search_pressed);
        mHeadSearch.setLayoutParams(params_right_head);
        mNormalPanel.addView(mHeadSearch);
        mHeadSearch.setOnClickListener(this);
        mTitleRoot.addView(mNormalPanel);
        // Must run last, because it uses mSearchEt and both panels. Since the state is still
        // UNKNOW, the normal panel is shown.
        changeTitleState(TITLE_STATE_NORMAL);
        return mTitleRoot;
    }

    /**
     * 初始化视图控件
     */
    @Override
    protected View onCreateContentView(ViewGroup container,
            LayoutInflater inflater) {
        // The vertical stack holds a 140-unit banner with the tabs, a 1-px divider, and a weighted
        // content area that fills the remaining height.
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bannerPanel = new FrameLayout(getContext());
        LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (140 * mAdaptInfo.mScaleHeight));
        bannerPanel.setLayoutParams(paramsRoot);
        ll.addView(bannerPanel);

        // Index 0 is the note tab and index 1 the go-now tab. onTabChanged, checkPageShow and
        // getCurrentSearchUrl all rely on index 0 meaning note.
        ArrayList<String> tabDatas = new ArrayList<String>();
        tabDatas.add(0, getContext().getString(R.string.gobar_note));
        tabDatas.add(1, getContext().getString(R.string.gobar_gonow));
        mGoTab = new GoTab(getContext(), tabDatas, 1);
        FrameLayout.LayoutParams paramsTab = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsTab.gravity = Gravity.CENTER;
        mGoTab.setLayoutParams(paramsTab);
        bannerPanel.addView(mGoTab);
        mGoTab.setOnTabChangedListener(this);
        //设置Tab分隔线
        mSplit = new View(getContext());
        mSplit.setBackgroundColor(Color.rgb(0xc9, 0xcb, 0xcf));
        LinearLayout.LayoutParams params_split = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        mSplit.setLayoutParams(params_split);
        ll.addView(mSplit);
        // content panel
        FrameLayout contentPannel = new FrameLayout(getContext());
        LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsContent.weight = 1;
        contentPannel.setLayoutParams(paramsContent);
        ll.addView(contentPannel);
        // The tags "active" and "note" are the keys later passed to showTab, so they must match
        // the strings in onTabChanged. "active" is passed as the initial tag.
        ArrayList<PageListBase> pageLists = new ArrayList<PageListBase>();
        pageLists.add(new ActivityPageList(getContext(), "active"));
        pageLists.add(new NotePageList(getContext(), "note"));
        mTabContent = new PageListTabContent(getContext(),
                mHome, pageLists, "active");
        FrameLayout.LayoutParams params_content = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params_content.gravity = Gravity.CENTER;
        mTabContent.setLayoutParams(params_content);
        contentPannel.addView(mTabContent);
        mTabContent.setTag(this);
        //添加动画层
        mAnimLayer = new AnimLayer(getContext());
        FrameLayout.LayoutParams paramsAnim = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsAnim.gravity = Gravity.CENTER;
        mAnimLayer.setLayoutParams(paramsAnim);
        // Added after mTabContent, so in the FrameLayout the animation layer draws above the list.
        contentPannel.addView(mAnimLayer);
        return ll;
    }

    /**
     * Show rainbow-progressbar
     */
    public void showRainbowProgressBar() {
        // mGoTab exists only after onCreateContentView, so calls made before then are ignored.
        if (mGoTab != null) {
            mGoTab.showProgress();
        }
    }

    /**
     * Hide rainbow-progressbar
     */
    public void hideRainbowProgressBar() {
        if (mGoTab != null) {
            mGoTab.hideProgress();
        }
    }

    /**
     * 视图创建完成后所做的工作
     */
    @Override
    protected void onViewCreated() {
        // Selects the go-now tab, then registers the receiver. Every registration here must be
        // paired with the unregister in onDestroy.
        mGoTab.setTab(1);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_PAGE);
        getContext().registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }

    /**
     * 测试手机屏幕
     */
    private void showDpi() {
        // Reads the real display metrics from the hosting activity and shows them in a toast.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕分辨率宽度
        int height = dm.heightPixels; // 屏幕分辨率高度
        float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDpi = dm.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
        ToastUtil.makeText("width=" + width + " height" + height + " density="
                + density + " densityDpi=" + densityDpi);
    }

    /**
     * 显示本页的进行的工作
     */
    @Override
    protected void onPageShow() {
        super.onPageShow();
        // The tab-dependent bubble is set only once the base page reports it is prepared. The main
        // bubble's auto visibility is turned on either way.
        if (isPrepared()) {
            checkPageShow();
        }
        mHome.getMainPanel().setMainBubbleAutoVisible(true);
    }

    /**
     * recheck this page
     */
    private void checkPageShow() {
        // Uses the same mapping as onTabChanged: note tab gives 3, anything else gives 1. A null
        // mGoTab also gives 1.
        if (mGoTab != null && mGoTab.getmCurrentIndex() == 0) {
            mHome.setHomeBubbleFunction(3);
        } else {
            mHome.setHomeBubbleFunction(1);
        }
    }

    /**
     * 隐藏本页是完成的工作
     */
    @Override
    protected void onPageHide() {
        super.onPageHide();
        if (mTabContent != null) {
            mTabContent.onHide();
        }
    }

    /**
     * 重写返回键，Tab键按钮被按下的响应函数
     */
    @Override
    protected boolean onKeyUp(View v, int keyCode, KeyEvent event) {
        // The back key leaves search mode first and otherwise scrolls the main panel to the
        // previous page. All other keys return false so other handlers can act on them.
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentTitleState == TITLE_STATE_SEARCHING) {
                changeTitleState(TITLE_STATE_NORMAL);
            } else {
                mHome.getMainPanel().scrollToPrevPage();
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * 响应函数
     */
    @Override
    public void onClick(View v) {
        // Views are matched by identity. mBack behaves like the back key in onKeyUp.
        if (v == mBack) {
            if (mCurrentTitleState == TITLE_STATE_SEARCHING) {
                changeTitleState(TITLE_STATE_NORMAL);
            } else {
                mHome.getMainPanel().scrollToPrevPage();
            }
        } else if (v == mHeadSearch) {
            changeTitleState(TITLE_STATE_SEARCHING);
        } else if (v == mSearchBt) {
            doSearch();
        } else if (v == mToolIcon) {
            mHome.getMainPanel().scrollToPrevPage();
        } else if (v == mMsgIcon) {
            mHome.getMainPanel().scrollToPrevPage();
        } else if (v == mRegister) {
            if (mUserInfos.getId() > 0) {
                UIHelper.gotoLogin(getContext());
            } else {
                UIHelper.gotoRegisterActivity(getContext());
            }
        }
    }

    /**
     * 销毁步骤
     */
    @Override
    protected void onDestroy() {
        // The flag is cleared after unregistering, so a second onDestroy call does not unregister
        // again.
        if (mReceiverRegistered) {
            getContext().unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * 开始步骤
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 停止步骤
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 暂停步骤
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 继续步骤
     */
    @Override
    protected void onResume() {
        // Shows the list and refreshes the bubble before super.onResume. Unlike onPageShow,
        // checkPageShow runs here without the isPrepared check.
        mHome.getMainPanel().setMainBubbleAutoVisible(true);
        if (mTabContent != null) {
            mTabContent.onShow();
        }
        checkPageShow();
        super.onResume();
    }

    /**
     * 获取当前搜索地址
     * 
     * @return 地址
     */
    private String getCurrentSearchUrl() {
        // The note tab uses the note search URL. Any other index, or no tab yet, uses the go-now
        // URL.
        if (mGoTab != null && mGoTab.getmCurrentIndex() == 0) {
            return Const.GO_BAR_NOTE_SEARCH_URL;
        }
        return Const.GO_BAR_GO_NOW_SEARCH_URL;
    }

    /**
     * 搜索请求
     */
    private void doSearch() {
        // The text is trimmed, so input made only of spaces counts as empty and nothing happens.
        String key_word = mSearchEt.getText().toString().trim();
        if (!key_word.equals("")) {
            String url = null;
            // A keyword starting with "govoice" opens VoiceActivity instead of a search. The text
            // stays in the field and the search panel stays open.
            if (key_word.startsWith("govoice")) {
                Intent intent = new Intent(getContext(), VoiceActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
                String defUrl = getCurrentSearchUrl();
                // Uri.encode percent-escapes the keyword, so "red shoes" becomes
                // "?keyword=red%20shoes".
                url = defUrl + "?keyword=" + Uri.encode(key_word);
                // 搜索后清空搜索栏中的文字
                UIHelper.showGoBrowserPage(getContext(), url);
                // Clearing the text and returning to the normal title means the next search starts
                // empty.
                mSearchEt.setText("");
                changeTitleState(TITLE_STATE_NORMAL);
            }
        }
    }

    /**
     * 除UserInfo发生变化时调用。
     */
    @Override
    public void onChange() {
    }

    /**
     * 用户登录操作完成后调用。
     */
    @Override
    public void onUserLoginCompleted() {
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for every action, so the editor's default handling of non-search actions is
        // consumed as well.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            doSearch();
        }
        return true;
    }

    @Override
    public void onTabChanged(int index, String tag) {
        // Both branches restart the animation from its default center. They then show the list
        // whose tag matches the tab, and set the bubble the same way checkPageShow does.
        if (index == 0) {
            mAnimLayer.activeDef();
            mTabContent.showTab("note");
            mHome.setHomeBubbleFunction(3);
        } else {
            mAnimLayer.activeDef();
            mTabContent.showTab("active");
            mHome.setHomeBubbleFunction(1);
        }
    }
}

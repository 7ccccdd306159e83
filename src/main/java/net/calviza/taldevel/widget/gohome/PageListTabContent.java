/*
 * Hosts several page lists side by side in one pull-to-refresh container and shows one of them at
 * a time. The constructor builds a TabHostContent that wraps each PageListBase in a PageListStub.
 * onLayout places the stubs one view-width apart by tab name, and showTab scrolls the container to
 * the matching offset and moves the shown state from the old list to the new one. Pull gestures
 * and readiness checks go to whichever list is current, held in mCurrShowingPageList. The default
 * tab is shown only after the first layout, through a runnable posted from onLayout.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyledor.PullToRefreshBase;

import java.util.ArrayList;

import net.calviza.taldevel.R;

/**
 * Intro: [Tab]标签内容
 */
public class PageListTabContent extends PullToRefreshBase<FrameLayout> implements
        PullToRefreshBase.OnRefreshListener2<FrameLayout> {

    /**
     * Tab names that onLayout and showTab map to horizontal slots 0, 1 and 2. A list whose
     * getTab() returns any other value gets a zero-size layout and is never shown.
     */
    public static final String TAB_NOTE = "note";
    public static final String TAB_ACTIVE = "active";
    public static final String TAB_DATE = "date";

    private Context mContext = null;
    private GoHome mHome = null;
    /**
     * Stays true until TabHostContent finishes its first onLayout. showTab ignores calls until
     * then, because the slot offsets depend on a measured width.
     */
    private boolean mIsFirstLayout = true;
    private ArrayList<PageListBase> mTabList = new ArrayList<PageListBase>();
    private String mDefTab = null;

    /**
     * The list that receives pull, progress, onShow and onHide calls. It is null until the first
     * successful showTab, so every forwarder checks it first.
     */
    private PageListBase mCurrShowingPageList = null;

    private UIAdaptInfo mAdaptInfo = null;

    /**
     * Name of the tab last passed to a successful showTab, used to skip repeated requests for the
     * same tab.
     */
    private String mCurrentTab = null;// 当前标签

    public PageListTabContent(Context context, GoHome home, ArrayList<PageListBase> tabList,
            String defTab) {
        super(context);
        mContext = context;
        mHome = home;
        mTabList = tabList;
        mDefTab = defTab;
        mAdaptInfo = mHome.getAdaptInfo();
        // The cast holds because createRefreshableView returns a TabHostContent. init runs here,
        // after mTabList and mContext are assigned, because assignments in this constructor take
        // effect only after super returns.
        TabHostContent tabHostContent = (TabHostContent) this.mRefreshableView;
        tabHostContent.init();

        // BOTH enables pulling from the top (onPullDownToRefresh) and from the bottom
        // (onPullUpToRefresh).
        setMode(Mode.BOTH);
        setOnRefreshListener(this);

        // Header and footer share the same light gray background.
        setHeaderLayoutBgColor(Color.rgb(221, 223, 227));
        setFooterLayoutBgColor(Color.rgb(221, 223, 227));
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new TabHostContent(context);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // With no current list neither pull direction is allowed, so gestures made before the
        // default tab is shown do nothing.
        return mCurrShowingPageList == null ? false : mCurrShowingPageList.isReadyForPullEnd();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mCurrShowingPageList == null ? false : mCurrShowingPageList.isReadyForPullStart();
    }

    /**
     * 通过标签获得当前标签的stub类
     */
    private PageListBase findPageListByTab(String tab) {
        // Returns the first list whose tab equals the name, or null for a null or unknown name.
        if (tab != null) {
            for (PageListBase stub : this.mTabList) {
                if (tab.equals(stub.getTab())) {
                    return stub;
                }
            }
        }

        return null;
    }

    /**
     * 显示指定的Tab
     */
    public void showTab(String tab) {
        // 首次布局完成前不处理
        if (this.mIsFirstLayout || this.mRefreshableView == null) {
            return;
        }
        // 如果当前就是这个标签，不显示
        if (tab.equals(this.mCurrentTab)) {
            return;
        }

        // An unknown tab leaves the current list, the scroll position and mCurrentTab unchanged.
        PageListBase pageList = this.findPageListByTab(tab);
        if (pageList == null) {
            return;
        }
        // Each branch scrolls to the slot onLayout gave that tab, then hands the shown state over
        // and records the tab. For example, with a 720-pixel-wide view the active tab sits at x
        // 720 and the date tab at x 1440.
        if (TAB_NOTE.equals(pageList.getTab())) {
            this.mRefreshableView.scrollTo(0, 0);
            this.switchShowingPageList(this.mCurrShowingPageList, pageList);
            this.mCurrentTab = tab;
        }
        else if (TAB_ACTIVE.equals(pageList.getTab())) {
            this.mRefreshableView.scrollTo(getWidth(), 0);
            this.switchShowingPageList(this.mCurrShowingPageList, pageList);
            this.mCurrentTab = tab;
        }
        else if (TAB_DATE.equals(pageList.getTab())) {
            this.mRefreshableView.scrollTo(getWidth() * 2, 0);
            this.switchShowingPageList(this.mCurrShowingPageList, pageList);
            this.mCurrentTab = tab;
        }
    }

    /**
     * Tab换页，void：
     */
    private void switchShowingPageList(PageListBase theOld, PageListBase theNew) {
        // The old list is hidden before the new one is shown. A null new list leaves
        // mCurrShowingPageList as it was.
        if (theOld != null) {
            theOld.onHide();
        }
        if (theNew != null) {
            theNew.onShow();
            this.mCurrShowingPageList = theNew;
        }
    }

    /**
     * 当GoBar的主页面显示时
     */
    void onShow() {
        // Passes the host page's visibility to the current list only. The other lists keep their
        // last state.
        if (this.mCurrShowingPageList != null) {
            this.mCurrShowingPageList.onShow();
        }
    }

    /**
     * 当GoBar的主页面隐藏时
     */
    void onHide() {
        if (this.mCurrShowingPageList != null) {
            this.mCurrShowingPageList.onHide();
        }
    }

    /**
     * Requires this view's tag to be a GoBarPage. Any other tag throws ClassCastException, and a
     * null tag throws NullPointerException.
     */
    public void showRainbowProgressBar() {
        ((GoBarPage) this.getTag()).showRainbowProgressBar();
    }

    public void hideRainbowProgressBar() {
        ((GoBarPage) this.getTag()).hideRainbowProgressBar();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // / COMMAND RESPONSE
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 下推刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
        // A pull-down refresh from the top is handed to the current list.
        if (this.mCurrShowingPageList != null) {
            this.mCurrShowingPageList.onPullDownRefresh();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
        // Pull-up loading at the bottom is handed to the current list.
        if (this.mCurrShowingPageList != null) {
            this.mCurrShowingPageList.onPullUpLoad();
        }
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        // The list's own progress is shown only while the current list is ready for a pull from
        // the top, so a pull from the bottom does not trigger it.
        if (this.mCurrShowingPageList != null && isReadyForPullStart()) {
            this.mCurrShowingPageList.showProgress();
        }

    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        if (this.mCurrShowingPageList != null && isReadyForPullStart()) {
            this.mCurrShowingPageList.showProgress();
        }

    }

    @Override
    protected void onReleaseToRefresh() {
        super.onReleaseToRefresh();
        if (this.mCurrShowingPageList != null && isReadyForPullStart()) {
            this.mCurrShowingPageList.showProgress();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Hides the list's progress when the gesture resets, under the same top-of-list condition
        // used to show it.
        if (this.mCurrShowingPageList != null && isReadyForPullStart()) {
            this.mCurrShowingPageList.hideProgress();
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // / Tab组装类
    // //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 标签内容组装类
     */
    class TabHostContent extends FrameLayout {

        public TabHostContent(Context context) {
            super(context);
        }

        /**
         * 动态填充Tab项
         */
        public void init() {
            // Adds one full-size PageListStub per list, in list order. The order does not matter,
            // because onLayout positions children by tab name rather than by index.
            if (PageListTabContent.this.mTabList != null) {
                for (PageListBase stub : PageListTabContent.this.mTabList) {
                    PageListStub pgStub = new PageListStub(PageListTabContent.this.mContext, stub);
                    FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    l.gravity = Gravity.TOP;
                    pgStub.setLayoutParams(l);
                    this.addView(pgStub);
                }
            }
        }

        /**
         * The given bounds are ignored. Each stub is laid out in its tab's slot using this view's
         * own width and height; for example, a width of 720 gives note 0 to 720, active 720 to
         * 1440 and date 1440 to 2160.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            /**
             * <PRE>
             * note    active  date
             * |       |       |
             * 0       W      2W      3W
             * </PRE>
             */
            int childNum = this.getChildCount();
            for (int i = 0; i < childNum; i++) {
                View child = this.getChildAt(i);
                // Only PageListStub children are positioned here. Any other child keeps its
                // earlier bounds.
                if (child instanceof PageListStub) {
                    PageListBase stub = ((PageListStub) child).getPageList();
                    if (TAB_NOTE.equals(stub.getTab())) {
                        child.layout(0, 0, this.getWidth(), this.getHeight());
                    } else if (TAB_ACTIVE.equals(stub.getTab())) {
                        child.layout(this.getWidth(), 0, this.getWidth() * 2, this.getHeight());
                    } else if (TAB_DATE.equals(stub.getTab())) {
                        child.layout(this.getWidth() * 2, 0, this.getWidth() * 3, this.getHeight());
                    } else {
                        // A stub with an unknown tab gets an empty rectangle, so it takes no
                        // space.
                        child.layout(0, 0, 0, 0);
                    }
                }
            }

            // The default tab is posted rather than shown directly, because showTab returns early
            // while mIsFirstLayout is true. The flag is cleared on the next line, before the
            // posted runnable gets its turn on the view's message queue.
            if (PageListTabContent.this.mIsFirstLayout) {
                // 首次布局后延时切换到默认标签
                post(new Runnable() {

                    @Override
                    public void run() {
                        PageListTabContent.this.showTab(PageListTabContent.this.mDefTab);
                    }
                });
            }
            PageListTabContent.this.mIsFirstLayout = false;
        }

        public PageListTabContent getPageListTabContent() {
            return PageListTabContent.this;
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // / PageList阶层类
    // //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 列表阶层类
     */
    class PageListStub extends FrameLayout implements View.OnClickListener {

        /**
         * States of the reveal animation: while active, draw paints the overlay each frame; when
         * done, it draws nothing extra.
         */
        public static final int STATE_ACTIVE = 0;
        public static final int STATE_DONE = 1;

        private FrameLayout mAdStub;
        private PageListBase mPageList;
        private ImageView mBlank;

        /**
         * mStep is the current hole radius. mMax is the view's diagonal, where the animation ends,
         * and is computed lazily once the view has a size. mX and mY are the hole's center.
         */
        private int mState = STATE_DONE;
        private int mStep = 0;
        private int mMax = -1;
        private Paint mPaint = new Paint();
        private int mX = 0;
        private int mY = 0;

        /**
         * Flags for saveLayerAlpha, so the overlay and the hole cut into it are composited in a
         * separate layer. Because of this, the cut does not clear the child content drawn
         * underneath.
         */
        private static final int LAYER_FLAGS = Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG;

        public PageListStub(Context context, PageListBase pageList) {
            super(context);
            // Builds a vertical panel: an ad slot on top that wraps its content, and below it a
            // weighted frame that takes the remaining height and holds the page list. The blank
            // image is added after the panel, so it is drawn centered on top of it.
            LinearLayout pannel = new LinearLayout(context);
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            l.gravity = Gravity.CENTER;
            pannel.setLayoutParams(l);
            this.addView(pannel);
            pannel.setOrientation(LinearLayout.VERTICAL);

            // ////////////////////////////////////////////////
            // / ALL COMPONENTS
            // ////////////////////////////////////////////////
            // 广告
            this.mAdStub = new FrameLayout(context);
            LinearLayout.LayoutParams bottomPara = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.mAdStub.setLayoutParams(bottomPara);
            pannel.addView(this.mAdStub);

            FrameLayout subStub = new FrameLayout(context);
            LinearLayout.LayoutParams topPara = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            topPara.weight = 1;
            subStub.setLayoutParams(topPara);
            pannel.addView(subStub);

            // 内容列表
            FrameLayout.LayoutParams pLayoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            pLayoutParams.gravity = Gravity.TOP;
            pageList.setLayoutParams(pLayoutParams);
            subStub.addView(pageList);
            this.mPageList = pageList;
            this.mPageList.setTag(this.mPageList);

            // 白板
            this.mBlank = new ImageView(context);
            FrameLayout.LayoutParams blankpl = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            blankpl.gravity = Gravity.CENTER;
            this.mBlank.setLayoutParams(blankpl);
            mBlank.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mBlank.setImageResource(R.drawable.wg_blank);
            mBlank.setVisibility(View.GONE);
            this.addView(this.mBlank);
            // Tapping the blank image asks the list to reload through onBlankClickRefresh.
            this.mBlank.setOnClickListener(this);
        }

        public void showProgress() {
        }

        public void hideProgress() {
        }

        public PageListBase getPageList() {
            return this.mPageList;
        }

        /**
         * 空白内容显示，void：
         */
        public void showBlank() {
            // Swaps the visibility of the list and the blank image; hideBlank reverses the swap.
            this.mPageList.setVisibility(View.GONE);
            this.mBlank.setVisibility(View.VISIBLE);
        }

        /**
         * 空白内容隐藏，void：
         */
        public void hideBlank() {
            this.mPageList.setVisibility(View.VISIBLE);
            this.mBlank.setVisibility(View.GONE);
        }

        /**
         * 显示广告
         */
        public void showAd(AdView ad) {
            // Adds the ad view to the slot without removing earlier ones. removeAd empties the
            // slot.
            this.mAdStub.addView(ad);
        }

        /**
         * 移除广告
         */
        public void removeAd() {
            this.mAdStub.removeAllViews();
        }

        @Override
        public void onClick(View v) {
            this.mPageList.onBlankClickRefresh();
        }

        /**
         * Starts the reveal: it paints a white background, records the circle's center and
         * starting radius, and invalidates so draw runs. A step of 0 or less makes the first frame
         * start at radius 6.
         */
        public void active(int x, int y, int step) {
            this.setBackgroundColor(Color.WHITE);
            this.mX = x;
            this.mY = y;
            this.mStep = step;
            this.mState = STATE_ACTIVE;
            this.invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // mMax stays at -1 or 0 until the view has a nonzero size, so it is recomputed on each
            // draw until then. For example, a 300 by 400 view gives 500.
            if (this.mMax <= 0) {
                this.mMax = (int) Math.sqrt(this.getWidth() * this.getWidth() + this.getHeight()
                        * this.getHeight());
            }
            if (this.mState == STATE_ACTIVE) {
                // The radius grows by about 18 percent per frame, and by at least 1 pixel: 6, 7,
                // 8, up to 12, then 14, so the hole speeds up as it widens.
                if (this.mStep <= 0) {
                    this.mStep = 6;
                } else {
                    this.mStep += Math.max(1, (int) (this.mStep * 0.18));
                }
                // Once the radius passes the diagonal, the whole view is uncovered. The animation
                // then stops and the white background is removed.
                if (this.mStep > this.mMax) {
                    this.mState = STATE_DONE;
                    this.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Fills the layer with blue, then draws a circle with SRC_OUT and a
                    // transparent paint, which clears that circle from the layer. After restore,
                    // the content shows through a hole that grows each frame.
                    canvas.saveLayerAlpha(0, 0, this.getWidth(), this.getHeight(), 255, LAYER_FLAGS);

                    this.mPaint.setStyle(Paint.Style.FILL);
                    this.mPaint.setColor(Color.rgb(0, 179, 239));
                    this.mPaint.setAntiAlias(true);
                    this.mPaint.setXfermode(null);
                    this.mPaint.setAlpha(255);
                    canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), this.mPaint);

                    this.mPaint.setStyle(Paint.Style.FILL);
                    this.mPaint.setColor(Color.TRANSPARENT);
                    this.mPaint.setAntiAlias(true);
                    this.mPaint.setAlpha(0);
                    this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                    canvas.drawCircle(this.mX, this.mY, this.mStep, this.mPaint);

                    canvas.restore();
                    // Invalidating from draw schedules the next frame, and this repeats until the
                    // radius passes mMax.
                    this.invalidate();
                }
            }

        }

    }
}

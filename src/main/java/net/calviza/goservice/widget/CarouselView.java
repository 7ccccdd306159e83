/*
 * Shows a horizontally paged banner of remote images with a row of indicator dots, and moves
 * forward one page every few seconds while there is more than one image. setData drives
 * everything: it rebuilds the dots from the image list and creates a fresh adapter. That adapter
 * loads each image with Glide from Const.DOWNLOAD_URL plus the list entry. setData then returns to
 * page zero and schedules auto-play. A Handler message loop moves the pager forward, touch events
 * pause and resume that loop, and attaching to or detaching from the window restarts or cancels
 * it. Page changes animate over a fixed one-second scroller and a fade-and-shrink page
 * transformer.
 */
package net.calviza.goservice.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.calviza.core.consts.Const;
import net.calviza.goservice.R;

public class CarouselView extends FrameLayout {

    public static String TAG = CarouselView.class.getSimpleName();
    private LoopViewPager viewPager;
    private LinearLayout pointLayout;
    private ImageView mImg;
    /**
     * Side length in pixels of each indicator dot, recomputed by initPoint as 20 scaled by
     * getScale().
     */
    public int pointSize;
    /**
     * Dots in image order; drawPoint relies on dot i here matching page i.
     */
    private ArrayList<View> pointViews = new ArrayList<>();
    private BannerPagerAdapter mAdapter;
    private Context mContext;
    private List<String> mImages;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private static final int WHAT_AUTO_PLAY = 1000;
    /**
     * Delay in milliseconds between automatic page advances, also used to reschedule after each
     * advance.
     */
    private int mAutoPlayInterval = 3000;
    /**
     * Set by setData to true only when more than one image is present; it gates auto-play, touch
     * pausing and dot redraws.
     */
    private boolean mAutoPlayAble = true;
    /**
     * Reference screen size in pixels against which getScale measures the real screen.
     */
    public static final float PIX_DEFAULT_SREEN_WIDTH = 1080;
    public static final float PIX_DEFAULT_SREEN_HEIGHT = 1920;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Dots are redrawn only in multi-image mode; with one image the single dot keeps the
            // state set by initData.
            if (mAutoPlayAble) {
                drawPoint(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Each WHAT_AUTO_PLAY message advances the pager by one page and posts the next message, so
     * one pending message keeps the loop running until stopAutoPlay removes it.
     */
    private Handler mAutoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            mAutoPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, mAutoPlayInterval);
        }
    };

    public CarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Screen size is read once here and used by getScale for dot sizing; nothing else updates
        // these fields later.
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        mScreenWidth = outMetrics.widthPixels;
        init();

    }

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        // In the layout editor nothing is inflated, so viewPager and pointLayout stay null.
        if (isInEditMode()) {
            return;
        }
        View root = LayoutInflater.from(mContext).inflate(R.layout.widget_carousel, null);
        pointLayout = (LinearLayout) root.findViewById(R.id.item_point_layout);
        viewPager = (LoopViewPager) root.findViewById(R.id.item_viewpager);
        addView(root);
    }

    /**
     * The adapter is only created here, so the pager shows nothing until this runs. A null list
     * throws NullPointerException at size(), and an empty list yields no dots and no auto-play.
     */
    public void setData(List<String> list) {
        mImages = list;
        pointViews.clear();
        if (mImages.size() > 1) {
            mAutoPlayAble = true;
        } else {
            mAutoPlayAble = false;
        }
        initPoint();
        initData();

    }

    private void initViewPager() {


    }

    private void initPoint() {
        // Example: a 720x1280 screen gives getScale() of about 0.667, so each dot is (int) 13.3 =
        // 13 px square.
        pointSize = (int) (getScale() * 20);
        // Old dots are removed so that repeated setData calls don't stack up rows.
        pointLayout.removeAllViews();
        pointViews = new ArrayList<>();
        for (int i = 0; i < mImages.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(R.drawable.p2));
            int left = (int) (getScale() * 20);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    left, left);
            // Fixed 10 px gaps, not scaled with the screen.
            layout.leftMargin = 10;
            layout.rightMargin = 10;
            layout.width = pointSize;
            layout.height = pointSize;
            pointLayout.addView(imageView, layout);
            pointViews.add(imageView);
        }
    }

    private void initData() {
        mAdapter = new BannerPagerAdapter();
        viewPager.setBoundaryCaching(true);
        viewPager.setAdapter(mAdapter);
        // Removing before adding keeps a single listener registered when setData is called again.
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setCurrentItem(0);
        drawPoint(0);
        // Auto-play starts right away; startAutoPlay clears any pending message first.
        startAutoPlay();

        try {
            Field mField;
            // Swaps ViewPager's private scroller, through reflection, for one that always scrolls
            // over 1000 ms. If the field lookup or assignment fails, the stack trace is printed
            // and the default scroller stays.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            PageChangeDurationScroller mScroller = new PageChangeDurationScroller(mContext, 1000);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setPageTransformer(true, new FadePageTransformer());
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses auto-play while a finger is down and restarts the full interval on release or
        // cancel, so the page does not jump in the middle of a drag. The event is always passed on
        // to normal dispatch.
        if (mAutoPlayAble) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    startAutoPlay();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gives the dot whose index equals pos the p1 drawable and resets every other dot to p2.
     */
    private void drawPoint(int pos) {
        for (int i = 0; i < pointViews.size(); i++) {
            if (i == pos) {
                pointViews.get(i).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.p1));
            } else {
                pointViews.get(i).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.p2));
            }
        }
    }

    private void startAutoPlay() {
        // Clearing first keeps at most one message pending, so repeated calls restart the
        // countdown instead of speeding up the loop.
        mAutoPlayHandler.removeMessages(WHAT_AUTO_PLAY);
        if (mAutoPlayAble) {
            mAutoPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, mAutoPlayInterval);
        }
    }

    private void stopAutoPlay() {
        mAutoPlayHandler.removeMessages(WHAT_AUTO_PLAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes after re-attach only once data has been set; startAutoPlay still checks
        // mAutoPlayAble.
        if (mImages != null) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending advance so the handler stops moving the pager once the view leaves
        // the window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /**
     * Takes the smaller of the width and height ratios so dots fit both dimensions; for example,
     * 1080x2340 gives min(1.0, 1.219) = 1.0.
     */
    public float getScale() {
        float scaleX = mScreenWidth / PIX_DEFAULT_SREEN_WIDTH;
        float scaleY = mScreenHeight / PIX_DEFAULT_SREEN_HEIGHT;
        return scaleX < scaleY ? scaleX : scaleY;
    }

    class BannerPagerAdapter extends PagerAdapter {
        public BannerPagerAdapter() {
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is the match.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // The modulo maps any position onto the image list; with 3 images, position 4 loads
            // image 1.
            int realPostion = position % mImages.size();
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_imageview, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(Const.DOWNLOAD_URL + mImages.get(realPostion)).into(imageView);
            container.addView(view);
            return view;
        }
    }

    /**
     * Splits each page's offset into off-screen, left and right cases for subclasses. An offset of
     * 0 is the centred page and -1 or 1 is one page width away.
     */
    public abstract class AdPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position < -1) { // 屏幕左侧不可见部分
                handleInvisible(page, position);
            } else if (position <= 0) { // 当前显示界面与上一个显示界面
                handleLeftPage(page, position);
            } else if (position <= 1) { // 当前显示界面与下一个显示界面
                handleRightPage(page, position);
            } else { // 屏幕右侧不可见部分
                handleInvisible(page, position);
            }
        }

        public abstract void handleInvisible(View page, float position);

        /**
         * position∈[-1,0]
         */
        public abstract void handleLeftPage(View page, float position);

        /**
         * position∈(0,1]
         */
        public abstract void handleRightPage(View page, float position);
    }

    class FadePageTransformer extends AdPageTransformer {
        /**
         * Pages shrink no lower than 85% scale and fade no lower than 50% opacity as they move
         * away from the centre.
         */
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;
        private static final float ROTATION = 180.0f;

        @Override
        public void handleInvisible(View page, float position) {
            // Pages more than one width away are fully transparent.
            page.setAlpha(0.0f);
        }

        @Override
        public void handleLeftPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            // 控制缩放
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Example: position -0.1 on a 1000x500 page gives scale 0.9, yMargin 25 and xMargin
            // 50. That makes translationX 50 - 12.5 = 37.5 and alpha 0.5 + (0.05 / 0.15) * 0.5 ≈
            // 0.667. At position 0 the page is unscaled, unshifted and opaque.
            float yMargin = pageHeight * (1 - scaleFactor) / 2;
            float xMargin = pageWidth * (1 - scaleFactor) / 2;

            // 控制位移
            if (position < 0) { // 当前页向左滑动
                page.setTranslationX(xMargin - yMargin / 2);
            } else { // 当前页向右滑动
                page.setTranslationX(-xMargin + yMargin / 2);
            }
            // Scale the page down (between MIN_SCALE and 1)
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // 控制透明度
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }

        @Override
        public void handleRightPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            // 控制缩放
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float yMargin = pageHeight * (1 - scaleFactor) / 2;
            // Uses the same formulas as handleLeftPage; for example, position 0.5 hits the 0.85
            // scale floor and gives alpha 0.5.
            float xMargin = pageWidth * (1 - scaleFactor) / 2;

            // 控制位移
            if (position < 0) { // 当前页向左滑动
                page.setTranslationX(xMargin - yMargin / 2);
            } else { // 当前页向右滑动
                page.setTranslationX(-xMargin + yMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // 控制透明度
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }

    // 定义ViewPager 切换时间
    class PageChangeDurationScroller extends Scroller {
        private int mDuration = 1000;

        public PageChangeDurationScroller(Context context, int duration) {
            super(context);
            this.mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration ViewPager passes in is ignored in favour of mDuration, so every page
            // change takes the same time.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

    }

}

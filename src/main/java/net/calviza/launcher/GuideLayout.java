/*
 * Builds a launcher panel with a title bar of three icons and a scrolling list of the user's own
 * services, framed by an optional guide card on top and an add card at the bottom. Its views are
 * built once, on the first layout pass, and each resume asks the service module for the list. Its
 * callbacks post the result to the UI thread, where it is sorted, cached and pushed into the
 * adapter. Taps open web, service, chat and order screens through modules looked up by name, and
 * most log an analytics event. Deleting a service runs through a confirmation dialog, a progress
 * dialog and a fresh list request on success.
 */
package net.calviza.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calviza.core.chat.IChat;
import net.calviza.core.consts.Um_Event;
import net.calviza.core.goservice.IGoService;
import net.calviza.core.goservice.IServiceCallback;
import net.calviza.core.goservice.IServiceSimpleCallback;
import net.calviza.core.goservice.bean.ServiceInfoBean;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.guide.IGuide;
import net.calviza.core.order.IOrder;
import net.calviza.core.user.IUserInfo;
import net.calviza.goservice.widget.Dialog;
import net.calviza.launcher.baseViews.BaseFrameLayout;
import net.calviza.launcher.baseViews.NotifyImageIcon;
import net.calviza.launcher.launcherArch.LauncherView;
import net.calviza.launcher.launcherArch.MainPannel;

/**
 * Acts as the list callback (results as a List) and as the simple callback used by deletion
 * (no-argument success and error), so both request kinds report back to this object.
 */
public class GuideLayout extends MainPannel implements IServiceCallback,IServiceSimpleCallback{
    
    /**
     * Name of the shared preferences file that holds only the guide card's dismissed marker.
     */
    private static final String PREF_NAME = "guide";
    /**
     * Key under which the long marker for the guide card is stored; 0 is read when it was never
     * written.
     */
    private static final String PREF_KEY_NB = "igiore_newbee";
    /**
     * Status codes compared against ServiceInfoBean.getStatus() when binding; only the wait-check
     * and publish-success values get their own branch, and every other value takes the not-passed
     * look.
     */
    private static final int SERVICE_STATUS_WAIT_CHECK = 0;
    private static final int SERVICE_STATUS_PUBLISH_SUCCESS = 1;
    private static final int SERVICE_STATUS_SOLD_OUT = 2;
    private static final int SERVICE_STATUS_NOT_PASS = 3;

    /**
     * Title bar icons, created in createTitleView and compared by identity in onClick to route
     * taps.
     */
    private NotifyImageIcon mSlidBar = null;
    private NotifyImageIcon mOrder = null;
    private NotifyImageIcon mMessage = null;
    /**
     * Module handles resolved once in the constructor from string keys; a key that resolves to
     * another type fails at the cast.
     */
    private IGuide mGuide = null;
    private IGoSocket mSocket = null;
    private IGoWebView mGoWebView = null;
    private IGoService mGoService = null;
    private IUserInfo mUser = null;
    private IOrder mGoOrder;

    /**
     * Built in createContentView during the first layout; updateRecyclerView uses mAdapter, so it
     * expects that layout to have run.
     */
    private RecyclerView mRecyclerView = null;
    private MyAdapter mAdapter = null;
    private Context mContext = null;
    /**
     * Guards onLayout so the title and content views are added once, not on every layout pass.
     */
    private boolean mFirstLayout = true;
    /**
     * Progress dialog shown while a delete request runs; null means none is showing, which
     * deleteService uses to avoid stacking a second one.
     */
    private GoProgressDialog mDialog = null;
    /**
     * Confirmation dialog for deletion; it is set back to null when dismissed, so the next delete
     * builds a new one.
     */
    private Dialog mTipDialog;
    /**
     * Created on first layout; onInteractiveAble and shotView toggle its visibility and so rely on
     * that layout having happened.
     */
    private View mTitle = null;
    private View mContent = null;
    private SharedPreferences mPref = null;
    
    /**
     * Last sorted list received, reused by updateRecyclerView(null) to redraw without a new
     * request, as after the guide card is dismissed.
     */
    private List<ServiceInfoBean> mCurrServices = new ArrayList<ServiceInfoBean>();
    
    /**
     * Sets the same color for the panel background and the launcher skin, then resolves each
     * module by its registered name and opens the preferences file.
     */
    public GuideLayout(Context context) {
        super(context);
        mContext = context;
        setBackgroundColor(Color.rgb(119, 204, 225));
        LauncherView.sImpl.setSkinColor(Color.rgb(119, 204, 225));
        mGuide = (IGuide)LauncherImpl.getModule("Guide");
        mSocket = (IGoSocket)LauncherImpl.getModule("GoRoute");
        mGoWebView = (IGoWebView)LauncherImpl.getModule("GoWebView");
        mGoService = (IGoService)LauncherImpl.getModule("GoService");
        mUser = (IUserInfo)LauncherImpl.getModule("UserInfo");
        mGoOrder = (IOrder)LauncherImpl.getModule("Order");
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Runs inside the first onLayout, where getHeight() already holds the real height. The content
     * gets the height left under the title and a top margin equal to the title height; if
     * getValueScaleH(210) gave 315 on a 1920 high panel, the content would be 1605 high starting
     * at y 315.
     */
    private void onFirstLayout() {
        mTitle = createTitleView(getContext());
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 
                mAdapteInfo.getValueScaleH(210));
        fParams.gravity = Gravity.TOP;
        mTitle.setLayoutParams(fParams);
        mLayout.addView(mTitle);
        
        mContent = createContentView(getContext());
        FrameLayout.LayoutParams fParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 
                getHeight() - mAdapteInfo.getValueScaleH(210));
        fParams1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        fParams1.topMargin = mAdapteInfo.getValueScaleH(210);
        mContent.setLayoutParams(fParams1);
        mLayout.addView(mContent);
    }
    
    /**
     * Child views are added before super.onLayout, so the first pass already positions them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
       if (mFirstLayout) {
          onFirstLayout();
          mFirstLayout = false;
       }
       super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The side bar icon is 83 scaled units square and sits 17 lower than the 100 unit icons, so
     * all three bottoms line up at 40 plus 100. The order icon's right margin is one message icon
     * width plus 60, which leaves a 30 unit gap left of the message icon, itself 30 from the edge.
     */
    private View createTitleView(Context context) {
        BaseFrameLayout pannel = new BaseFrameLayout(context);
        mSlidBar = new NotifyImageIcon(context, "slidbar");
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                (int)(mAdapteInfo.mMaxScale * 83), (int)(mAdapteInfo.mMaxScale * 83));
        fParams.gravity = Gravity.TOP | Gravity.LEFT;
        fParams.topMargin = (int) (mAdapteInfo.mScaleHeight * 40) + (int)(mAdapteInfo.mMaxScale * 17);
        fParams.leftMargin = (int) (mAdapteInfo.mScaleHeight * 30);
        mSlidBar.setImageResource(R.mipmap.slidbar);
        mSlidBar.setLayoutParams(fParams);
        pannel.addView(mSlidBar);
        mSlidBar.mark();
        mSlidBar.setOnClickListener(this);
        
        mMessage = new NotifyImageIcon(context, "chat");
        FrameLayout.LayoutParams fParams1 = new FrameLayout.LayoutParams(
                (int)(mAdapteInfo.mMaxScale * 100), (int)(mAdapteInfo.mMaxScale * 100));
        fParams1.gravity = Gravity.TOP | Gravity.RIGHT;
        fParams1.topMargin = (int)(mAdapteInfo.mScaleHeight * 40);
        fParams1.rightMargin = (int)(mAdapteInfo.mScaleHeight * 30);
        mMessage.setImageResource(R.mipmap.message);
        mMessage.setLayoutParams(fParams1);
        pannel.addView(mMessage);
        mMessage.setNotify(16);
        mMessage.setOnClickListener(this);
        
        mOrder = new NotifyImageIcon(context, "order");
        FrameLayout.LayoutParams fParams2 = new FrameLayout.LayoutParams(
                (int)(mAdapteInfo.mMaxScale * 100), (int)(mAdapteInfo.mMaxScale * 100));
        fParams2.gravity = Gravity.TOP | Gravity.RIGHT;
        fParams2.topMargin = (int)(mAdapteInfo.mScaleHeight * 40);
        fParams2.rightMargin = (int)(mAdapteInfo.mMaxScale * 100) + (int)(mAdapteInfo.mScaleHeight * 60);
        mOrder.setImageResource(R.mipmap.order_title_nor);
        mOrder.setLayoutParams(fParams2);
        pannel.addView(mOrder);
        mOrder.clearNotify();
        mOrder.setOnClickListener(this);
        return pannel;
    }
    
    /**
     * The adapter starts with no services, so until the first list arrives it shows only the guide
     * card (if not dismissed) and the add card.
     */
    private View createContentView(Context context) {
        BaseFrameLayout pannel = new BaseFrameLayout(context);
        
        mRecyclerView = new RecyclerView(context);
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fParams.gravity = Gravity.TOP;
        mRecyclerView.setLayoutParams(fParams);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        
        mAdapter = new MyAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        pannel.addView(mRecyclerView);
        return pannel;
    }
    
    /**
     * Fills the list with two fixed sample beans, one with status 0 and one with status 1, and
     * shows them through the normal update path.
     */
    private void doTest() {
        ArrayList<ServiceInfoBean> beans = new ArrayList<ServiceInfoBean>();
        ServiceInfoBean b = new ServiceInfoBean();
        b.setTitle("超好玩的东莞一日游1");
        b.setPrice(364.9f);
        b.setStatus(0);
        beans.add(b);
        
        b = new ServiceInfoBean();
        b.setTitle("超好玩的东莞一日游2");
        b.setPrice(45445.6f);
        b.setStatus(1);
        beans.add(b);
        
        updateRecyclerView(beans);
    }
    
    /**
     * A null argument redraws from the cached mCurrServices. Otherwise the given list is sorted in
     * place by ServiceInfoBean's own ordering, kept as the new cache and handed to the adapter,
     * which copies its items.
     */
    private void updateRecyclerView(List<ServiceInfoBean> beans) {
        if (beans == null) {
            mAdapter.updateServiceList(mCurrServices);
        } else {
            Collections.sort(beans);
            mCurrServices = beans;
            mAdapter.updateServiceList(beans);
        }
    }

    /**
     * Row layout: with the guide shown, row 0 is the guide card, rows 1 to n are services and row
     * n+1 is the add card; without it, rows 0 to n-1 are services and row n is the add card. For 3
     * services that is 5 rows or 4 rows.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> {
        /**
         * Row kinds returned by getItemViewType and stored in each Holder so binding and clicks
         * know which views exist.
         */
        private static final int VIEW_TYPE_TOP = 1;
        private static final int VIEW_TYPE_NORMAL = 2;
        private static final int VIEW_TYPE_BOTTOM = 3;
        
        /**
         * The adapter's own copy of the services; the lists passed in are copied, not kept.
         */
        private List<ServiceInfoBean> mServiceList = new ArrayList<ServiceInfoBean>();
        private boolean mShowNB = true;
        /**
         * Total row count: services plus the add card, plus one more when the guide card is shown.
         */
        private int mItemSize = 0;
        
        /**
         * A null list leaves the copy empty, giving 1 or 2 rows depending on whether the guide
         * card is shown.
         */
        MyAdapter(List<ServiceInfoBean> list) {
            if (list != null) {
                mServiceList.clear();
                mServiceList.addAll(list);
            }
            
            mShowNB = showNewBee();
            if (mShowNB) {
                mItemSize = mServiceList.size() + 2;
            } else {
                mItemSize = mServiceList.size() + 1;
            }
        }
        
        /**
         * Re-reads the guide preference each time, so a dismissal takes effect on the next update,
         * even one that passes null to keep the current services. It then recounts rows and
         * redraws the whole list.
         */
        public void updateServiceList(List<ServiceInfoBean> list) {
            if (list != null) {
                mServiceList.clear();
                mServiceList.addAll(list);
            }
            mShowNB = showNewBee();
            if (mShowNB) {
                mItemSize = mServiceList.size() + 2;
            } else {
                mItemSize = mServiceList.size() + 1;
            }
            notifyDataSetChanged();
        }
        
        /**
         * Builds a fixed card, 286 scaled units high with 25 side and 12 vertical margins, inside
         * a plain root frame, then fills it according to the row kind. Only the views of that kind
         * are stored in the Holder; the rest stay null.
         */
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Holder holder = null;
            BaseFrameLayout root = new BaseFrameLayout(getContext());
            // Guide card: a centred title and a close icon in the top right corner, stored as misc
            // so prepare and onClick can attach and recognise it.
            if (viewType == VIEW_TYPE_TOP) {
                BaseFrameLayout pannel = new BaseFrameLayout(getContext());
                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 
                        mAdapteInfo.getValueScaleH(286));
                fParams.gravity = Gravity.CENTER;
                fParams.leftMargin = mAdapteInfo.getValueScaleW(25);
                fParams.rightMargin = mAdapteInfo.getValueScaleW(25);
                fParams.topMargin = mAdapteInfo.getValueScaleH(12);
                fParams.bottomMargin = mAdapteInfo.getValueScaleH(12);
                pannel.setLayoutParams(fParams);
                pannel.setBackgroundResource(R.mipmap.newbee_bg);
                root.addView(pannel);
                
                TextView title = new TextView(getContext());
                FrameLayout.LayoutParams fParams1 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, 
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                fParams1.gravity = Gravity.CENTER;
                title.setGravity(Gravity.CENTER);
                title.setText("新手指南");
                title.setTextSize(26);
                title.setTextColor(Color.WHITE);
                title.setLayoutParams(fParams1);
                pannel.addView(title);
                
                ImageView kill = new ImageView(getContext());
                FrameLayout.LayoutParams fParams2 = new FrameLayout.LayoutParams(
                mAdapteInfo.getValueScaleMax(72),
                mAdapteInfo.getValueScaleMax(72));
                fParams2.gravity = Gravity.RIGHT | Gravity.TOP;
                kill.setImageResource(R.mipmap.kill);
                fParams2.topMargin = mAdapteInfo.getValueScaleH(6);
                fParams2.rightMargin = mAdapteInfo.getValueScaleW(6);
                kill.setLayoutParams(fParams2);
                kill.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pannel.addView(kill);
                
                holder = new Holder(root);
                holder.root = root;
                holder.misc = kill;
                holder.pannel = pannel;
                holder.title = title;
            } else if (viewType == VIEW_TYPE_BOTTOM) {
                BaseFrameLayout pannel = new BaseFrameLayout(getContext());
                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 
                        mAdapteInfo.getValueScaleH(286));
                fParams.gravity = Gravity.CENTER;
                fParams.leftMargin = mAdapteInfo.getValueScaleW(25);
                fParams.rightMargin = mAdapteInfo.getValueScaleW(25);
                fParams.topMargin = mAdapteInfo.getValueScaleH(12);
                fParams.bottomMargin = mAdapteInfo.getValueScaleH(12);
                pannel.setLayoutParams(fParams);
                pannel.setBackgroundResource(R.mipmap.puls_bg);
                root.addView(pannel);
                
                ImageView plus = new ImageView(getContext());
                FrameLayout.LayoutParams fParams1 = new FrameLayout.LayoutParams(
                mAdapteInfo.getValueScaleW(160),
                mAdapteInfo.getValueScaleH(160));
                fParams1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                fParams1.topMargin = mAdapteInfo.getValueScaleH(22);
                plus.setImageResource(R.mipmap.plus);
                plus.setLayoutParams(fParams1);
                plus.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pannel.addView(plus);
                
                TextView title = new TextView(getContext());
                FrameLayout.LayoutParams fParams2 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, 
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                fParams2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                fParams2.bottomMargin = mAdapteInfo.getValueScaleH(12);
                title.setGravity(Gravity.CENTER);
                title.setText("为旅行者发布更多有趣的服务");
                title.setTextSize(16);
                title.setTextColor(Color.argb(230, 255, 255, 255));
                title.setLayoutParams(fParams2);
                pannel.addView(title);
                
                holder = new Holder(root);
                holder.root = root;
                holder.misc = plus;
                holder.pannel = pannel;
                holder.title = title;
            } else {
                BaseFrameLayout pannel = new BaseFrameLayout(getContext());
                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 
                        mAdapteInfo.getValueScaleH(286));
                fParams.gravity = Gravity.CENTER;
                fParams.leftMargin = mAdapteInfo.getValueScaleW(25);
                fParams.rightMargin = mAdapteInfo.getValueScaleW(25);
                fParams.topMargin = mAdapteInfo.getValueScaleH(12);
                fParams.bottomMargin = mAdapteInfo.getValueScaleH(12);
                pannel.setLayoutParams(fParams);
                pannel.setBackgroundResource(R.mipmap.ser_peding_bg);
                root.addView(pannel);
                
                ImageView icon = new ImageView(getContext());
                FrameLayout.LayoutParams fParams1 = new FrameLayout.LayoutParams(
                mAdapteInfo.getValueScaleW(235),
                mAdapteInfo.getValueScaleH(235));
                fParams1.gravity = Gravity.LEFT | Gravity.TOP;
                fParams1.leftMargin = mAdapteInfo.getValueScaleW(25);
                fParams1.topMargin = mAdapteInfo.getValueScaleH(25);
                icon.setImageResource(R.mipmap.rainbow_wheel7);
                icon.setLayoutParams(fParams1);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pannel.addView(icon);
                
                TextView name = new TextView(getContext());
                FrameLayout.LayoutParams fParams2 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, 
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                fParams2.gravity = Gravity.LEFT | Gravity.TOP;
                fParams2.leftMargin = mAdapteInfo.getValueScaleW(270);
                fParams2.rightMargin = mAdapteInfo.getValueScaleW(26);
                fParams2.topMargin = mAdapteInfo.getValueScaleH(30);
                name.setGravity(Gravity.LEFT);
                name.setText("服务名称");
                name.setSingleLine(true);
                name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                name.setTextSize(14);
                name.setTextColor(Color.rgb(119, 204, 225));
                name.setLayoutParams(fParams2);
                pannel.addView(name);
                
                TextView price = new TextView(getContext());
                FrameLayout.LayoutParams fParams3 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, 
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                fParams3.gravity = Gravity.LEFT | Gravity.TOP;
                fParams3.leftMargin = mAdapteInfo.getValueScaleW(270);
                fParams3.topMargin = mAdapteInfo.getValueScaleH(98);
                price.setGravity(Gravity.LEFT);
                price.setText("服务价格");
                price.setTextSize(13);
                price.setTextColor(Color.rgb(153, 153, 153));
                price.setLayoutParams(fParams3);
                pannel.addView(price);
                
                Button edit = new Button(getContext());
                FrameLayout.LayoutParams fParams4 = new FrameLayout.LayoutParams(
                        mAdapteInfo.getValueScaleW(218),
                        mAdapteInfo.getValueScaleH(100));
                fParams4.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                fParams4.rightMargin = mAdapteInfo.getValueScaleW(268);
                fParams4.bottomMargin = mAdapteInfo.getValueScaleH(30);
                edit.setGravity(Gravity.CENTER);
                edit.setText("编辑");
                edit.setTextSize(12);
                edit.setTextColor(Color.rgb(119, 204, 225));
                edit.setLayoutParams(fParams4);
                edit.setBackgroundResource(R.drawable.guide_bt_bg);
                pannel.addView(edit);
                
                Button del = new Button(getContext());
                FrameLayout.LayoutParams fParams5 = new FrameLayout.LayoutParams(
                        mAdapteInfo.getValueScaleW(218),
                        mAdapteInfo.getValueScaleH(100));
                fParams5.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                fParams5.rightMargin = mAdapteInfo.getValueScaleW(38);
                fParams5.bottomMargin = mAdapteInfo.getValueScaleH(30);
                del.setGravity(Gravity.CENTER);
                del.setText("删除");
                del.setTextSize(12);
                del.setTextColor(Color.rgb(119, 204, 225));
                del.setLayoutParams(fParams5);
                del.setBackgroundResource(R.drawable.guide_bt_bg);
                pannel.addView(del);
                
                holder = new Holder(root);
                holder.root = root;
                holder.icon = icon;
                holder.pannel = pannel;
                holder.name = name;
                holder.price = price;
                holder.edit = edit;
                holder.delete = del;
            }
            // The type must be set before prepare, which picks listeners from it.
            holder.viewType = viewType;
            holder.prepare();
            return holder;
        }

        /**
         * Position 0 is the guide card only while it is shown; the last position is always the add
         * card; everything else is a service. With no services and no guide the single row is
         * position 0 and, as mItemSize - 1 is also 0, it becomes the add card.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 && mShowNB ? VIEW_TYPE_TOP :
                   position == mItemSize - 1 ? VIEW_TYPE_BOTTOM : VIEW_TYPE_NORMAL;
        }

        /**
         * Only service rows carry data; guide and add cards are static and need no binding.
         */
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            if (holder.viewType == VIEW_TYPE_NORMAL) {
                ServiceInfoBean bean = null;
                // With the guide card in row 0 every service sits one row lower, so position 3
                // maps to list index 2.
                if (mShowNB) {
                    bean = mServiceList.get(position - 1);
                } else {
                    bean = mServiceList.get(position);
                }
                holder.name.setText(bean.getTitle());
                holder.price.setText("￥" + bean.getPrice());
                // Sets background and button visibility on every bind because holders are
                // recycled; skipping a branch would leave the previous row's look.
                if (bean.getStatus() == SERVICE_STATUS_PUBLISH_SUCCESS) {
                    holder.pannel.setBackgroundResource(R.mipmap.ser_done_bg);
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.delete.setVisibility(View.VISIBLE);
                } else if (bean.getStatus() == SERVICE_STATUS_WAIT_CHECK) {
                    holder.pannel.setBackgroundResource(R.mipmap.ser_peding_bg);
                    holder.edit.setVisibility(View.GONE);
                    holder.delete.setVisibility(View.GONE);
                } else {
                    holder.pannel.setBackgroundResource(R.mipmap.ser_not_pass_bg);
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.delete.setVisibility(View.VISIBLE);
                }
                // Loads through Glide using the socket module's download URL as prefix, with the
                // wheel image as placeholder and on error, cached on disk, and cropped to fill the
                // icon.
                if (bean.getImages() != null && !bean.getImages().equals("")) {
                    // Only the first of the comma separated images is shown
                    String url = bean.getImages().split(",")[0];
                    Glide.with(LauncherImpl.getContext()).load(mSocket.getDownloadURL() + url)
                    .placeholder(R.mipmap.rainbow_wheel7)
                    .error(R.mipmap.rainbow_wheel7)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CenterCrop(getContext()))
                    .into(holder.icon);
                } else {
                    // Cancels any pending load from a recycled row before showing the default
                    // image, so an old picture cannot land on this row later.
                    Glide.clear(holder.icon);
                    holder.icon.setImageResource(R.mipmap.rainbow_wheel7);
                }
                // Kept so click handlers know which service the row shows.
                holder.bean = bean;
            }
        }

        /**
         * Returns the count worked out in the constructor or the last update, not the list size.
         */
        @Override
        public int getItemCount() {
            return mItemSize;
        }

        /**
         * Holds one card's views and its own clicks; which fields are set depends on viewType.
         */
        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            BaseFrameLayout root;
            BaseFrameLayout pannel;
            ImageView misc;
            ImageView icon;
            TextView title;
            TextView name;
            TextView price;
            Button edit;
            Button delete;
            
            /**
             * Set only for service rows, during binding; guide and add rows leave it null.
             */
            ServiceInfoBean bean;
            int viewType;
            
            public Holder(View itemView) {
                super(itemView);
            }
            
            /**
             * Every card gets a tap listener on its panel; the guide and add cards also on their
             * misc icon, service cards on edit and delete. Only views that exist for the type are
             * touched.
             */
            public void prepare() {
                pannel.setOnClickListener(this);
                if (viewType == VIEW_TYPE_TOP) {
                    misc.setOnClickListener(this);
                } else if (viewType == VIEW_TYPE_BOTTOM) {
                    misc.setOnClickListener(this);
                } else if (viewType == VIEW_TYPE_NORMAL) {
                    edit.setOnClickListener(this);
                    delete.setOnClickListener(this);
                }
            }

            /**
             * Routes by view identity first, then by row kind. The guide panel opens a help page
             * in the web view module, the add panel and plus icon start service creation, and a
             * service panel opens its detail with the current user's _id.
             */
            @Override
            public void onClick(View v) {
                if (v == pannel) {
                    if (viewType == VIEW_TYPE_TOP) {
                        mGoWebView.showPage(LauncherView.sImpl.getAttachedActivity(), "http://static.launcher.example/themes/v0501/guide-help.html");
                        MobclickAgent.onEvent(getContext(), Um_Event.AC0401);
                    } else if (viewType == VIEW_TYPE_BOTTOM) {
                        MobclickAgent.onEvent(getContext(), Um_Event.AC0404);
                        mGoService.createService(LauncherView.sImpl.getAttachedActivity());
                    } else if (viewType == VIEW_TYPE_NORMAL) {
                        mGoService.serviceDetail(LauncherView.sImpl.getAttachedActivity(), bean.getId(), mUser.getUserInfoLong("_id"), null, null);
                    }
                } else if (v == misc) {
                    if (viewType == VIEW_TYPE_TOP) {
                        iginoreNewBee();
                        updateRecyclerView(null);
                        MobclickAgent.onEvent(getContext(), Um_Event.AC0402);
                    } else if (viewType == VIEW_TYPE_BOTTOM) {
                        mGoService.createService(LauncherView.sImpl.getAttachedActivity());
                    }
                } else if (v == edit) {
                    mGoService.editService(LauncherView.sImpl.getAttachedActivity(), bean.getId(), bean.getServiceType());
                } else if (v == delete) {
                    showDialog(bean);
                    mTipDialog.showTips(
                            getResources().getString(
                            R.string.dialog_content_delete_service), true);
                }
            }
        }
    }
    
    // The guide card is shown until it has been dismissed at version 3019
    private boolean showNewBee() {
        // Returns true while the stored value is below 3019; a value never written reads as 0, so
        // new installs show the card.
        long no = mPref.getLong(PREF_KEY_NB, 0);
        return 3019L > no;
    }
    
    /**
     * commit writes synchronously, so a following showNewBee already sees the new value.
     */
    private void iginoreNewBee() {
        mPref.edit().putLong(PREF_KEY_NB, 3019L).commit();
    }
    
    /**
     * Asks for the current user's services; the answer arrives in success(List) or error(List).
     */
    private void requestUpdateServiceList() {
        mGoService.getServiceList(mUser.getUserInfoLong("_id"), this);
    }
    
    /**
     * Refreshes the list each time the panel resumes, so edits made in other screens show up on
     * return.
     */
    @Override
    public void onResueme() {
        super.onResueme();
        requestUpdateServiceList();
    }
    
    /**
     * Lets the base panel handle the click first, then routes title icon taps: the side bar opens
     * the sub panel, the message icon opens chat sessions, and the order icon opens the user's
     * orders.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mSlidBar) {
            MobclickAgent.onEvent(getContext(), Um_Event.AC0405);
            LauncherView.sImpl.showSub();
        } else if (v == mMessage) {
            // The chat module is looked up at tap time; any exception from the lookup, the cast or
            // the call is printed and the tap does nothing.
            try {
                ((IChat)LauncherImpl.getModule("Chat")).
                showSession(LauncherView.sImpl.getAttachedActivity());
                MobclickAgent.onEvent(getContext(), Um_Event.AC0403);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == mOrder) {
                mGoOrder.startAllUserOrderAty(
                LauncherView.sImpl.getAttachedActivity(), 
                mUser.getUserInfoLong("_id"));
        }
    }

    /**
     * Shows the title bar again when the panel becomes interactive; shotView hid it.
     */
    @Override
    public void onInteractiveAble() {
        super.onInteractiveAble();
        mTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the title bar before the base class takes its snapshot, so the snapshot leaves it out.
     */
    @Override
    protected void shotView() {
        mTitle.setVisibility(View.GONE);
        super.shotView();
    }
    
    /**
     * Returns true for every touch so touches that reach the panel do not pass to views under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
       return true;
    }

    /**
     * Posted to the view's message queue so the adapter changes on the UI thread; a null list
     * leaves the current rows as they are.
     */
    @Override
    public void success(final List serviceList) {
        post(new Runnable() {

           @Override
            public void run() {
            if (serviceList != null)
                    updateRecyclerView((List<ServiceInfoBean>) serviceList);
            }
        });
    }

    /**
     * Shows a network failure toast and still uses any list the callback supplies, so a fallback
     * list can be shown.
     */
    @Override
    public void error(final List serviceList) {
        post(new Runnable() {
           
            @Override
            public void run() {
                Toast.makeText(getContext(), "貌似网络不好，连不到服务器", Toast.LENGTH_SHORT).show();
                if (serviceList != null)
                    updateRecyclerView((List<ServiceInfoBean>) serviceList);
            }
        });
    }

    /**
     * Deletion succeeded: toast, close the progress dialog and request the list again so the
     * deleted card disappears.
     */
    @Override
    public void success() {
    showToast("删除成功");
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        requestUpdateServiceList();
    }

    /**
     * Deletion failed: toast and close the progress dialog; the list is not requested again.
     */
    @Override
    public void error() {
    showToast("删除失败");
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    /**
     * Sends the request before showing progress, and shows the progress dialog only if none is
     * open.
     */
    private void deleteService(ServiceInfoBean bean) {
        mGoService.delService(bean.getId(), this);
        if (mDialog == null) {
            mDialog = new GoProgressDialog(LauncherView.sImpl.getAttachedActivity());
            mDialog.setProgressText("删除中...");
            mDialog.show();
        }
    }
    
    /**
     * The callbacks capture the bean of the first call that builds the dialog; positive deletes
     * that bean, and dismiss clears mTipDialog.
     */
    private void showDialog(final ServiceInfoBean bean) {
        if (mTipDialog == null)
            mTipDialog = new Dialog(mContext, new Dialog.ClickCallbak() {
                
                @Override
                public void positive() {
                    deleteService(bean);
                }
                
                @Override
                public void negative() {
                }
                
                @Override
                public void dismiss() {
                    dismissDialog();
                }
            });
        mTipDialog.show();
    }
    
    /**
     * Sets the field to null even when it was already null, so the next showDialog always builds a
     * new dialog.
     */
    private void dismissDialog() {
        if (mTipDialog != null) {
            mTipDialog.dismiss();
        }
        mTipDialog = null;
    }
    
    /**
     * Posts the toast so it is created on the UI thread whatever thread the caller is on.
     */
    private void showToast(final String msg) {
        post(new Runnable() {
           
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows a list of partners fetched through PostPartner, backed by a local PartnerDao cache. The
 * first onShow attaches the adapter and calls initData, which creates a PostPartner bound to
 * mHandler and fills the list from the first cached page. Results for the initial load, pull-up
 * loading and pull-down refresh arrive as messages on mHandler. Successful responses replace or
 * extend mList and are written to the database on a background thread, while failures fall back to
 * cached pages. onPullDownRefresh and onPullUpLoad use mPost, so they depend on initData having
 * run first.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.adapter.PartnerAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.Partner;
import net.calviza.taldevel.dao.PartnerDao;
import net.calviza.taldevel.request.PostPartner;
import net.calviza.taldevel.response.Advert;
import net.calviza.taldevel.response.ResPartner;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.NetworkUtil;
import net.calviza.taldevel.utils.UIHelper;

/**
 * Intro: 找搭档页面
 * 
 */
public class PartnerPageList extends PageListBase implements AdapterView.OnItemClickListener {

    /**
     * Page size used both to query the cache and to work out cached page numbers.
     */
    public static final int PAGE_SIZE = 10;// 个数

    private Context mContext;
    private PartnerAdapter mAdapter;
    private List<Partner> mList;
    private PostPartner mPost;
    /**
     * Tells the first onShow, which attaches the adapter, apart from later ones.
     */
    private boolean mIsFirstShow = true;
    private PartnerDao mDao;

    public PartnerPageList(Context context, String tab) {
        super(context, tab);
        this.mList = new ArrayList<Partner>();
        this.mContext = context;
        this.setDividerHeight(0);
        this.setSelector(android.R.color.transparent);
        this.setCacheColorHint(android.R.color.transparent);
        // The adapter holds this same mList instance, so every change to mList is followed by
        // notifyDataSetChanged.
        this.mAdapter = new PartnerAdapter(this.mContext, this.mList);
        this.mDao = PartnerDao.getInstance();
        this.setOnItemClickListener(this);
    }

    /**
     * 初始化数据，void：
     */
    public void initData() {
        this.hideBlank();
        this.showProgress();
        // Each call to initData replaces any earlier PostPartner with a new one, for example after
        // a tap on the blank view.
        this.mPost = new PostPartner(this.mHandler);
        // Cached rows, if any, are shown at once and hide the progress. Otherwise the progress
        // stays until the initial-load message hides it.
        this.initCacheData();
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (this.mIsFirstShow) {
            this.setAdapter(this.mAdapter);
            this.initData();
        } else {
            this.mAdapter.notifyDataSetChanged();
            // A later show with an empty list reloads as if it were the first show.
            if (this.mList.size() < 1) {
                this.initData();
            }
        }
        this.mIsFirstShow = false;
    }

    @Override
    protected void onHide() {
        super.onHide();

    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        this.mPost.refresh();
    }

    @Override
    protected void onPullUpLoad() {
        super.onPullUpLoad();
        if (this.mList == null || this.mList.isEmpty()) {
            return;
        }
        // Paging is keyed on the last partner's group id, which must parse as a long, or
        // Long.parseLong throws NumberFormatException.
        Partner partner = this.mList.get(this.mList.size() - 1);
        long groupId = Long.parseLong(partner.getGroupId());
        this.mPost.load(groupId);
    }

    @Override
    protected void onBlankClickRefresh() {
        this.initData();
    }

    /**
     * The handler is created on the thread that builds the view, so its messages are handled
     * there. A code of 1 from mPost counts as success.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 初始加载
            if (msg.what == PostPartner.INIT_WHAT) {
                PartnerPageList.this.hideProgress();
                if (PartnerPageList.this.mPost.getCode() == 1) {
                    ResPartner response = PartnerPageList.this.mPost.getResult();
                    if (response != null) {
                        List<Partner> list = PostPartner.getPartnerList(response.getBody());
                        if (list != null && !list.isEmpty()) {
                            // On the initial load, a non-empty result replaces the list, including
                            // any cached rows added by initData, and rewrites the cache as a first
                            // page. An empty result clears the list and shows the blank view.
                            PartnerPageList.this.mList.clear();
                            PartnerPageList.this.mList.addAll(list);
                            PartnerPageList.this.mAdapter.notifyDataSetChanged();
                            PartnerPageList.this.hideBlank();
                            PartnerPageList.this.cacheTable(list, true);// 1.首次网络加载
                        } else {
                            PartnerPageList.this.mList.clear();
                            PartnerPageList.this.mAdapter.notifyDataSetChanged();
                            PartnerPageList.this.showBlank();
                        }
                        PartnerPageList.this.showAdvert(response.getAdvert());
                    }
                } else {
                    // On failure the list is cleared and refilled from cached page 0, which shows
                    // the blank view if the cache is empty too.
                    PartnerPageList.this.mList.clear();
                    PartnerPageList.this.setCacheData(0, true);
                }
            }
            // 上拉加载
            else if (msg.what == PostPartner.LOAD_WHAT) {
                if (PartnerPageList.this.mPost.getCode() == 1) {
                    ResPartner response = PartnerPageList.this.mPost.getResult();
                    if (response != null) {
                        List<Partner> list = PostPartner.getPartnerList(response.getBody());
                        if (list != null && !list.isEmpty()) {
                            // Pull-up results are appended to the list, and also to the cache,
                            // since isFirst is false.
                            PartnerPageList.this.mList.addAll(list);
                            PartnerPageList.this.mAdapter.notifyDataSetChanged();
                            PartnerPageList.this.cacheTable(list, false);// 2.上拉加载，做的追加操作
                        }
                        PartnerPageList.this.showAdvert(response.getAdvert());
                    }
                } else {
                    // With no network, a list whose size is a multiple of PAGE_SIZE asks the cache
                    // for page size / PAGE_SIZE + 1. For example, 20 rows gives page 3, while a
                    // size such as 23 asks for nothing.
                    boolean ret = NetworkUtil.checkNetwork(PartnerPageList.this.mContext);
                    if (!ret) {
                        int listsize = PartnerPageList.this.mList.size();
                        if (listsize > 0 && listsize % PAGE_SIZE == 0) {
                            int page = listsize / PAGE_SIZE + 1;
                            PartnerPageList.this.setCacheData(page, false);
                        }
                    }
                }
                // Ends the pull-up gesture whatever the outcome.
                PartnerPageList.this.setLoadCompleted();
            }
            // 下拉刷新
            else if (msg.what == PostPartner.REFRESH_WHAT) {
                if (PartnerPageList.this.mPost.getCode() == 1) {
                    ResPartner response = PartnerPageList.this.mPost.getResult();
                    if (response != null) {
                        List<Partner> list = PostPartner.getPartnerList(response.getBody());
                        if (list != null && !list.isEmpty()) {
                            PartnerPageList.this.mList.clear();
                            PartnerPageList.this.mList.addAll(list);
                            PartnerPageList.this.mAdapter.notifyDataSetChanged();
                            PartnerPageList.this.cacheTable(list, true);// 3.下拉刷新
                        }
                        PartnerPageList.this.showAdvert(response.getAdvert());
                    }
                } else {
                    boolean ret = NetworkUtil.checkNetwork(PartnerPageList.this.mContext);
                    // A failed refresh falls back to the cache only when there is no network;
                    // otherwise the current rows stay.
                    if (!ret) {
                        PartnerPageList.this.mList.clear();
                        PartnerPageList.this.setCacheData(0, true);
                    }
                }
                PartnerPageList.this.setRefreshCompleted();
            }
        }

    };

    /** 缓存数据至DB */
    public void cacheTable(final List<Partner> list, final boolean isFirst) {
        // The database write runs on its own thread, so the UI thread does not wait for it.
        BaseThread bt = new BaseThread(new Runnable() {

            @Override
            public void run() {
                PartnerPageList.this.mDao.insertList(list, isFirst);
            }
        });
        bt.start();
    }

    /** 获取初始化缓存列表数据 */
    public void initCacheData() {
        List<Partner> list = this.mDao.queryList(0, PAGE_SIZE, true);
        if (list != null && !list.isEmpty()) {
            this.hideProgress();
            this.hideBlank();
            this.mList.addAll(list);
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据页码获取数据 对列表进行简单分页处理
     */
    public void setCacheData(int currPage, boolean isFirst) {
        // Non-empty rows are appended to mList. An empty result shows the blank view only for a
        // first page, so a further page with no rows leaves the list as it is.
        List<Partner> list = this.mDao.queryList(currPage, PAGE_SIZE, isFirst);
        if (list != null && !list.isEmpty()) {
            this.hideBlank();
            this.mList.addAll(list);
            this.mAdapter.notifyDataSetChanged();
        } else {
            if (isFirst) {
                this.showBlank();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted by one, so position 1 maps to the first partner. The detail
        // page opens with the partner's group id as a query parameter.
        Partner partner = this.mList.get(position - 1);
        String url = Const.GO_BAR_URL + "partner-detail?groupId=" + partner.getGroupId();
        UIHelper.showGoBrowserPage(mContext, url);
    }

    public void showAdvert(List<Advert> advert) {
        // Each non-null advert is serialized to JSON and passed to showAd right after removeAds. A
        // null or empty list only removes the ads.
        if (advert != null && !advert.isEmpty()) {
            for (Advert ai : advert) {
                if (ai != null) {
                    String info = JSONObject.toJSONString(ai);
                    this.removeAds();
                    this.showAd(info);
                }
            }
        } else {
            this.removeAds();
        }
    }
}

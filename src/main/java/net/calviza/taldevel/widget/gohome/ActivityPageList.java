/*
 * Shows a paged list of activities that is fetched from the server, cached in a local table, and
 * falls back to that table when a request fails. Showing the page, pulling down, pulling up and
 * tapping the blank view all call execute with a time cursor and an action code. The response
 * callback parses the body, position and advert sections, writes them through ActivityJsonDao,
 * then posts the results as messages. mHandler applies list results to the shared adapter, and
 * mAdHandler applies advert results. imgsGC is a separate static pass that deletes cached cover
 * images no stored row refers to.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.ActivityAdapter;
import net.calviza.taldevel.bean.Activity;
import net.calviza.taldevel.business.ActivityBusiness;
import net.calviza.taldevel.dao.ActivityJsonDao;
import net.calviza.taldevel.db.ActivityJsonTable;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class ActivityPageList extends PageListBase {
    private ActivityAdapter mAdapter = null;
    private Context mContext = null;
    /**
     * Endpoint for every request from this list; execute adds the time, type and pageSize
     * parameters to it.
     */
    private String mUrl = Const.GO_BAR_URL + "active-index?ajax=1";
    /**
     * Only onLoadLocal reads this, as the page number for the offline query; pull-down resets it
     * to 1 and each pull-up adds 1, whether or not the request succeeds.
     */
    private long currentPage = 1;
    /**
     * Makes only the first onShow start a network load; later shows just redraw what the adapter
     * already holds.
     */
    private boolean mIsFirstShow = true;

    /**
     * These values equal WHAT_INIT, WHAT_REFRESH and WHAT_LOAD; handleError builds its refresh
     * message with the action as its what code, so the two sets must stay equal.
     */
    public final static int ACTION_INIT = 1;
    public final static int ACTION_REFRESH = 2;
    public final static int ACTION_LOAD = 3;

    /**
     * Value for the request's type parameter; every call in this class passes NEXT_PAGE_FLAG.
     */
    public final static int LAST_PAGE_FLAG = 0;
    public final static int NEXT_PAGE_FLAG = 1;

    public final static int WHAT_INIT = 1;
    public final static int WHAT_REFRESH = 2;
    public final static int WHAT_LOAD = 3;
    public final static int WHAT_AD = 4;

    public ActivityPageList(Context context, String tabHost) {
        super(context, tabHost);
        setDividerHeight(0);
        setDivider(getResources().getDrawable(R.drawable.transparent));
        setSelector(R.drawable.transparent);
        mContext = context;

        mAdapter = new ActivityAdapter(mContext);
        setAdapter(mAdapter);
    }

	@Override
	protected void onShow() {
		super.onShow();
        // The first load asks for 5 items with time 0, so no cursor is sent.
        if (mIsFirstShow) {
            showProgress();
            execute(0, NEXT_PAGE_FLAG, 5, ACTION_INIT);
        } else {
            mAdapter.notifyDataSetChanged();
        }

		mIsFirstShow = false;
	}

	@Override
	protected void onHide() {
		super.onHide();
	}

    /**
     * Created with the no-argument Handler constructor, so it runs on the thread that built this
     * view; network and database results are posted here so that adapter and view changes happen
     * on that thread.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            List<Activity> list = (List<Activity>)msg.obj;
            switch (msg.what){
                case WHAT_INIT:
                    if (list == null || list.size() == 0) {
                        ToastUtil.makeText("没有更多数据");
                    } else {
                        mAdapter.setData(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // The blank view depends on the adapter's data, not on this message, so an
                    // empty result keeps any rows already shown.
                    if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                        showBlank();
                    } else {
                        hideBlank();
                    }
                    hideProgress();
                    break;
                case WHAT_REFRESH:
                    if (list == null || list.size() == 0) {
                        ToastUtil.makeText("没有更多数据");
                    } else {
                        mAdapter.setData(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    hideProgress();
                    setRefreshCompleted();
                    if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                        showBlank();
                    } else {
                        hideBlank();
                    }
                    break;
                // Loading appends to the list instead of replacing it, and never shows or hides
                // the blank view.
                case WHAT_LOAD:
                    if (list == null || list.size() == 0) {
                        ToastUtil.makeText("没有更多数据");
                    } else {
                        mAdapter.addData(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    setLoadCompleted();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes the parsed advert section from every successful response, for any action.
     */
    public Handler mAdHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            List<ActivityJsonTable> list = (List<ActivityJsonTable>) msg.obj;
            switch (msg.what){
                case WHAT_AD:
                    handleAd(list);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Refresh always asks for the newest 5 items with time 0; resetting the page also restarts
        // offline paging at page 1.
        currentPage = 1;
        onRefresh();
    }

    @Override
    protected void onPullUpLoad() {
        super.onPullUpLoad();
        currentPage += 1;
        onLoadNet();
    }

    @Override
    protected void onBlankClickRefresh() {
        super.onBlankClickRefresh();
        showProgress();
        onRefresh();
    }

    private void onRefresh() {
        execute(0, NEXT_PAGE_FLAG, 5, ACTION_REFRESH);
    }

    /**
     * Pages by cursor: the create time of the adapter's last item is sent as time. An empty
     * adapter or a null last item sends 0, which asks for the first page again.
     */
    private void onLoadNet() {
        int size = mAdapter.getCount();
        if (size == 0) {
            execute(0, NEXT_PAGE_FLAG, 5, ACTION_LOAD);
        } else {
            Object obj = mAdapter.getItem(size-1);
            if (obj != null) {
                Activity Activity = (Activity) obj;
                long time = Activity.getCreateTime();
                execute(time, NEXT_PAGE_FLAG, 5, ACTION_LOAD);
            } else {
                execute(0, NEXT_PAGE_FLAG, 5, ACTION_LOAD);
            }

        }
    }

    /**
     * Offline fallback that reads page currentPage, 5 rows at a time, from the local table and
     * posts it with the given what code, as a network result would be.
     */
    private void onLoadLocal(int what) {
        List<Activity> list = ActivityJsonDao.getInstance().queryList(currentPage, 5);
        Message msg = mHandler.obtainMessage(what, list);
        mHandler.sendMessage(msg);
    }

    /**
     * The anonymous request's callbacks keep time and action, so each response is handled
     * according to the call that started it.
     */
    public void execute(final long time, final int type, final int pageSize, final int action) {
        GoJsonRequest mRequest = new GoJsonRequest(mUrl) {

            @Override
            protected void onJsonResponse(JSONObject response) {
                List<ActivityJsonTable> bodyList = ActivityBusiness.getInstance().parse(response, "body");
                List<ActivityJsonTable> positionList = ActivityBusiness.getInstance().parse(response, "position");

                // Adverts are posted before the list is handled, so they update even when the body
                // section is empty.
                List<ActivityJsonTable> adList = ActivityBusiness.getInstance().parse(response, "advert");
                Message msg = mAdHandler.obtainMessage(WHAT_AD, adList);
                mAdHandler.sendMessage(msg);

                handleResponse(bodyList, positionList, action, time);
            }

            @Override
            protected void onJsonError(GoRequestError err) {
                handleError(err, action);
            }

        };

        mRequest.addParam("time", time);
        mRequest.addParam("type", type);
        mRequest.addParam("pageSize", pageSize);
        mRequest.perform();
    }

    /**
     * Stores the parsed rows, turns them into Activity beans and posts them to mHandler. An empty
     * or null body still posts a message, with a null list, so progress and refresh state are
     * always ended.
     */
    private void handleResponse(List<ActivityJsonTable> bodyList, List<ActivityJsonTable> positionList, int action, long time) {
        List<Activity> mList = null;
        switch (action) {
            case ACTION_INIT:
                if (bodyList != null && !bodyList.isEmpty()) {
                    // Initial load does the most cache work: it also stores the position rows, and
                    // it calls delOldData, which refresh does not.
                    ActivityJsonDao.getInstance().update(3);
                    ActivityJsonDao.getInstance().delOldData(bodyList);
                    ActivityJsonDao.getInstance().insertBatch(bodyList);
                    ActivityJsonDao.getInstance().insertBatch(positionList);
                    ActivityJsonDao.getInstance().delOverData();
                    mList = ActivityBusiness.getInstance().parse(bodyList);
                }
                if (mList != null) {
                    // Sorting depends on Activity's natural order; init and refresh sort, and load
                    // does not.
                    Collections.sort(mList);
                }
                Message initMsg = mHandler.obtainMessage(WHAT_INIT, mList);
                mHandler.sendMessage(initMsg);
                break;
            case ACTION_LOAD:
                // Load only replaces rows that match the new body and adds them; it does not call
                // update(3) or delOverData.
                if (bodyList != null && !bodyList.isEmpty()) {
                    ActivityJsonDao.getInstance().delOldData(bodyList);
                    ActivityJsonDao.getInstance().insertBatch(bodyList);
                    mList = ActivityBusiness.getInstance().parse(bodyList);
                }
                Message loadMsg = mHandler.obtainMessage(WHAT_LOAD, mList);
                mHandler.sendMessage(loadMsg);
                break;
            case ACTION_REFRESH:
                if (bodyList != null && !bodyList.isEmpty()) {
                    ActivityJsonDao.getInstance().update(3);
                    ActivityJsonDao.getInstance().insertBatch(bodyList);
                    ActivityJsonDao.getInstance().delOverData();
                    mList = ActivityBusiness.getInstance().parse(bodyList);
                }
                if (mList != null) {
                    Collections.sort(mList);
                }
                Message refreshMsg = mHandler.obtainMessage(WHAT_REFRESH, mList);
                mHandler.sendMessage(refreshMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Each advert row's data is handed to showAd in turn; an empty or missing advert section
     * removes the ads already shown.
     */
    private void handleAd(List<ActivityJsonTable> adList){
        if (adList != null && !adList.isEmpty()) {
            for (ActivityJsonTable item : adList) {
                showAd(item.getData());
            }
        } else {
            removeAds();
        }
    }

    /**
     * Init and load fail over to the local table. Refresh posts an empty list, which triggers the
     * toast, ends the refresh state and keeps the current rows. Any other action posts nothing.
     */
    private void handleError(GoRequestError err, int action) {
        Message msg = mHandler.obtainMessage(action);
        switch (action) {
            case ACTION_INIT:
                onLoadLocal(WHAT_INIT);
                break;
            case ACTION_LOAD:
                onLoadLocal(WHAT_LOAD);
                break;
            case ACTION_REFRESH:
                msg.obj = new ArrayList<Activity>();
                mHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 清除不再使用的图片缓存
     * @param context
     */
    public static void imgsGC(Context context) {
        // Builds the set of names that are still in use by hashing each stored row's trimmed cover
        // URL with MD5, the same form the cache files are named by.
        List<ActivityJsonTable> datas = ActivityJsonDao.getInstance().query();
        // With no stored rows the method returns before touching the directory, so no files are
        // deleted.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        String fileName;
        final List<String> imagesList = new ArrayList<String>();
        for (ActivityJsonTable data : datas) {
            fileName = data.getCoverUrl();
            if (!Tools.isEmpty(fileName)) {
                //将其全部转换为MD5的格式，和缓存文件格式保持一直
                fileName = MD5Util.getMD5(fileName.trim());
                imagesList.add(fileName);
            }
        }

        File imageDir = FileUtil.createFileDir("/TaldeVel/gobarActivity");
        File[] deleteFiles = imageDir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                //只取出名称不在imagesList中的pathname元素
                return pathname.isFile() && !imagesList.contains(pathname.getName());
            }
        });
        //删除过期的缓存文件
        if (deleteFiles != null && deleteFiles.length > 0) {
            int l = deleteFiles.length;
            // Each delete's boolean result is ignored, so a file that cannot be removed is simply
            // left behind.
            for (int i = l - 1; i >= 0; --i) {
                File f = deleteFiles[i];
                f.delete();
            }
        }
    }

}

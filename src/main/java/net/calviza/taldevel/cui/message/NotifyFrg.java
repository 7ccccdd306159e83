/*
 * Shows the notification message list (request type 2) in a RecyclerView wrapped by a
 * pull-to-refresh RefreshLayout. NotifyVM fetches each page and calls back setData, showEmptyView
 * or showErrorView. A refresh requests the first page with id 0, and load-more passes the id of
 * the last shown item as the cursor. The noMore flag links setData to the load-more delegate. A
 * PushMessage event or first visibility starts a refresh.
 */
package net.calviza.taldevel.cui.message;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DateUtils;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.varyview.CustomerElement;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.user.net.request.MessageRequest;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@Deprecated
public class NotifyFrg extends BaseFragment<INotify, NotifyVM> implements INotify {

    /**
     * 纯文本
     */
    public static final int PURE_TEXT = 2301;
    /**
     * 链接文本
     */
    public static final int LINK_TEXT = 2302;
    /**
     * 文字，图片
     */
    public static final int PURE_TEXT_IMG = 2303;
    /**
     * 链接文本，图
     */
    public static final int LINK_TEXT_IMG = 2304;


    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;

    /**
     * Created in initView with no data. A refresh replaces its items, a load-more appends to them,
     * and its last item supplies the paging cursor.
     */
    BaseQuickAdapter<MessageRequest.Res> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.item_rv_normal;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new BaseQuickAdapter<MessageRequest.Res>(R.layout.item_notify, null) {
            @Override
            protected void convert(BaseViewHolder helper, MessageRequest.Res item) {
                fillItem(helper, item);
            }

            // A row shows moreLayout only for link types with a non-empty linkUrl, and img only
            // for image types with a non-empty iconUrl. For example, type 2304 with both URLs
            // shows both, while type 2301 shows neither.
            protected void fillItem(BaseViewHolder holder, MessageRequest.Res data) {
                holder.setText(R.id.timestamp, com.hyphenate.util.DateUtils.getTimestampString(new Date(data.msgTime)))
                        .setText(R.id.title, data.title)
                        .setText(R.id.articleTime, DateUtils.getDateByLongVal(mContext, data.createAt))
                        .setText(R.id.content, data.msg)
                        .setVisible(R.id.moreLayout, (data.type == LINK_TEXT || data.type == LINK_TEXT_IMG) && !TextUtils.isEmpty(data.linkUrl))
                        .setVisible(R.id.img, (data.type == PURE_TEXT_IMG || data.type == LINK_TEXT_IMG) && !TextUtils.isEmpty(data.iconUrl));
                ImageUtil.loadImg((ImageView) holder.getView(R.id.img), data.iconUrl, ImageType.RemoteUrl, R.mipmap.ic_banner_holder);
            }
        };
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageRequest.Res item = adapter.getItem(position);
                // Only link types with a non-empty URL navigate, matching the rows that show
                // moreLayout.
                if (item.type == LINK_TEXT || item.type == LINK_TEXT_IMG) {
                    if (!TextUtils.isEmpty(item.linkUrl)) {
                        SpecialTopicActivity.startAty(mContext, false, item.linkUrl, SpecialTopicActivity.LOAD_TYPE1);
                    }
                }
            }
        });
        rv.setAdapter(adapter);
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                // Type 2 with last id 0 and loadMore false requests the first page, which replaces
                // the list in setData.
                getViewModel().getMessageList(2, 0, false);
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Once noMore is set, this returns false without a request. Otherwise the last
                // item's id is the cursor: with items ending at id 57, the call is
                // getMessageList(2, 57, true).
                if (!noMore) {
                    MessageRequest.Res lastItem = adapter.getItem(adapter.getItemCount() - 1);
                    getViewModel().getMessageList(2, lastItem.id, true);
                    return true;
                }
                return false;
            }
        });

    }

    public Activity getAty() {
        return getActivity();
    }

    @Nullable
    @Override
    public Class<NotifyVM> getViewModelClass() {
        return NotifyVM.class;
    }

    /**
     * Set true when a load-more page comes back empty and reset by any refresh, so paging stops at
     * the end of the list.
     */
    boolean noMore;

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    public boolean showErrorView(String error) {
        // Both spinners stop whichever request failed. The error view appears only while the list
        // is empty, so a failed load-more keeps the existing rows visible.
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
        return adapter.getItemCount() == 0 && super.showErrorView(error);
    }

    @Override
    public void setData(List<MessageRequest.Res> list, boolean loadMore) {
        // A refresh replaces all items and re-enables paging. A load-more appends and turns paging
        // off when its page is empty; for example, a load-more returning 0 items sets noMore.
        if (!loadMore) {
            adapter.setNewData(list);
            rlLayout.endRefreshing();
            noMore = false;
        } else {
            adapter.addData(list);
            rlLayout.endLoadingMore();
            noMore = list.size() == 0;
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // The first refresh runs when the user first sees the fragment, not when its view is
        // created.
        rlLayout.beginRefreshing();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    /**
     * Bus events tagged PushMessage are delivered on the main thread and reload the first page.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PushMessage")
    public void onReveiverPushMessage(String type) {
        rlLayout.beginRefreshing();

    }

    @Override
    protected CustomerElement onVaryViewElement() {
        return CustomerElement.createCustomerElement(null,
                0, "暂未有新消息", 0);
    }

    @Override
    public void showEmptyView() {
        // Ends both refresh states so that no spinner keeps running after an empty result.
        super.showEmptyView();
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

}

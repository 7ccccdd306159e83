/*
 * Shows the system message list (request type 1) in a pull-to-refresh RecyclerView, fed by
 * NotifyVM through the INotify callbacks. Rows show a timestamp and text, and order notices link
 * to the account's order list. Paging, the noMore flag, empty and error handling, and
 * push-triggered refresh follow the same sequence as in NotifyFrg.
 */
package net.calviza.taldevel.cui.message;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.varyview.CustomerElement;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.user.net.request.MessageRequest;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@Deprecated
public class SystemFrg extends BaseFragment<INotify, NotifyVM> implements INotify {

    /**
     * 订单通知
     */
    public static final int ORDER = 2224;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;

    /**
     * Starts empty. setData replaces or appends its items, and its last item's id drives
     * load-more.
     */
    BaseQuickAdapter<MessageRequest.Res> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.item_rv_normal;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new BaseQuickAdapter<MessageRequest.Res>(R.layout.item_system, null) {
            @Override
            protected void convert(BaseViewHolder helper, MessageRequest.Res item) {
                fillItem(helper, item);
            }

            // moreLayout is visible only for type 2224 (ORDER), which is also the only case where
            // a click opens the order list.
            protected void fillItem(BaseViewHolder holder, MessageRequest.Res data) {
                holder.setText(R.id.timestamp, DateUtils.getTimestampString(new Date(data.msgTime)))
                        .setText(R.id.content, data.msg)
                        .setVisible(R.id.moreLayout, data.type == ORDER);
            }
        };
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageRequest.Res result = adapter.getItem(position);
                if (result.type == ORDER) {
                    AccountMgr.INSTANCE.jumpOrderList(mContext, false);
                }
            }
        });
        rv.setAdapter(adapter);
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                // Type 1 from id 0 requests the system feed's first page, which replaces the
                // current items.
                getViewModel().getMessageList(1, 0, false);
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Once an empty page has set noMore, no request is made and false is returned.
                // Otherwise the last item's id is sent; for example, last id 120 gives
                // getMessageList(1, 120, true).
                if (!noMore) {
                    MessageRequest.Res lastItem = adapter.getItem(adapter.getItemCount() - 1);
                    getViewModel().getMessageList(1, lastItem.id, true);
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
     * Cleared on every refresh and set when a load-more returns no rows.
     */
    boolean noMore;

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    public boolean showErrorView(String error) {
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
        // An error replaces the list only while it has no rows. With rows showing, only the
        // spinners stop.
        return adapter.getItemCount() == 0 && super.showErrorView(error);
    }

    @Override
    public void setData(List<MessageRequest.Res> list, boolean loadMore) {
        if (!loadMore) {
            adapter.setNewData(list);
            rlLayout.endRefreshing();
            noMore = false;
        } else {
            adapter.addData(list);
            rlLayout.endLoadingMore();
            // For example, an appended page of 0 items sets noMore, so later pull-ups stop
            // requesting.
            noMore = list.size() == 0;
        }
    }

    @Override
    protected void onFirstUserVisible() {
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

    @Subscriber(mode = ThreadMode.MAIN, tag = "PushMessage")
    public void onReveiverPushMessage(String type) {
        // A PushMessage event on the main thread restarts the first-page refresh, as in NotifyFrg.
        rlLayout.beginRefreshing();

    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Ends both refresh states so that no spinner keeps running after an empty result.
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    @Override
    protected CustomerElement onVaryViewElement() {
        return CustomerElement.createCustomerElement(null,
                0, "暂未有新消息", 0);
    }


}

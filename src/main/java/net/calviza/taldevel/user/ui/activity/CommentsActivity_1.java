/*
 * The same guide comment list built on AbsCommonRefreshActivity, which provides rv and calls these
 * hooks for refresh and load-more. This class creates the CommentAdapter and its dividers, and
 * forwards list updates to the adapter. It passes the guide id to CommentsAtyVM_1 for each
 * request.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.common.frame.IView;
import com.common.widget.recyclerdivider.HorizontalDividerItemDecoration;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cui.refresh.base.activity.AbsCommonRefreshActivity;
import net.calviza.taldevel.user.model.CommentBean;
import net.calviza.taldevel.user.ui.adapter.CommentAdapter;
import net.calviza.taldevel.user.viewmodel.CommentsAtyVM_1;

public class CommentsActivity_1 extends AbsCommonRefreshActivity<CommentsActivity_1, CommentsAtyVM_1, CommentBean> implements IView {

    public static final String GUIDEID = "guideId";

    private CommentAdapter adapter;

    private long guideId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Must be stored as a Long under GUIDEID, because a missing value fails on unboxing.
        guideId = (long) extras.get(GUIDEID);
    }

    @Override
    protected int getLoadItemCount() {
        // A fixed count of 10 reported to the base class.
        return 10;
    }

    @Override
    public Class<CommentsAtyVM_1> getViewModelClass() {
        return CommentsAtyVM_1.class;
    }



    @Override
    protected void setNewData(List<CommentBean> newData) {
        adapter.setNewData(newData);
    }

    @Override
    protected void addData(List<CommentBean> loadMoreData) {
        adapter.addData(loadMoreData);
    }

    @Override
    protected void initViewForImpl(Bundle savedInstanceState) {
        adapter = new CommentAdapter(mContext, null);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .paintProvider(adapter)
                .marginProvider(adapter)
                .build());
    }


    @Override
    public int getViewType() {
        // Asks the base class for both pull-to-refresh and load-more behaviour.
        return REFRESH_LOADMORE;
    }

    @Override
    public void onRefreshOrInit() {
        // Refresh and first load use getCommentsSizeCreate with false, unlike load-more below.
        getViewModel().getCommentsSizeCreate(guideId,false);
    }

    @Override
    public void onLoadMore() {
        // Load-more calls getCommentsSize with true, and the results reach addData.
        getViewModel().getCommentsSize(guideId,true);
    }
}

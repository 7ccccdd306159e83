/*
 * Shows a list of hotels for a search keyword that can be refreshed and paged. Tapping a child
 * view of a row opens that hotel's detail screen. The keyword comes from the HotSearch bus event
 * and is kept in searchKeyword for refresh, retry and load-more requests to the view model. Pages
 * return through setNewData or loadMoreData. The empty and error handlers stop both spinners, and
 * the base status view shows a custom message.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.varyview.CustomerElement;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.user.model.HotelListDetailBean;
import net.calviza.taldevel.user.ui.activity.HotelDetailAty;
import net.calviza.taldevel.user.ui.adapter.HotelHotelListAdapter;
import net.calviza.taldevel.user.viewmodel.HotelListFrgVM;

import org.simple.eventbus.Subscriber;

public class HotelListFrg extends BaseFragment<HotelListFrg, HotelListFrgVM> implements IView {
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    HotelHotelListAdapter adapter;
    /**
     * Stays null until the first HotSearch event, and refreshes made before that pass null.
     */
    String searchKeyword;

    @Override
    protected void initView(Bundle savedInstanceState) {
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                getViewModel().getNewDataForNet(searchKeyword);
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Load-more starts only while the view model's canLoad is true. Otherwise false is
                // returned and no request is made.
                if (getViewModel().canLoad) {
                    getViewModel().getCommentsSize(searchKeyword);
                    return true;
                }
                return false;
            }
        });

        adapter = new HotelHotelListAdapter();
        rv.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped view's id is not checked, so any child click in a row opens the
                // detail screen. The callback's own adapter is used, with the item cast to
                // HotelListDetailBean, and mContext must be a BaseActivity for the cast to hold.
                HotelDetailAty.startAty((BaseActivity) mContext, ((HotelListDetailBean) (adapter.getItem(position))).id);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_frg_hotellist;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Nullable
    @Override
    public Class<HotelListFrgVM> getViewModelClass() {
        return HotelListFrgVM.class;
    }

    public void loadMoreData(List<HotelListDetailBean> list) {
        adapter.addData(list);
        rlLayout.endLoadingMore();
    }

    public void setNewData(List<HotelListDetailBean> list) {
        adapter.setNewData(list);
        rlLayout.endRefreshing();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getViewModel().getNewDataForNet(searchKeyword);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    @Override
    public boolean showErrorView(int code, String content) {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        // The error view appears only over an empty list. When rows are already shown, false is
        // returned after the spinners stop, and the loaded rows stay visible.
        return adapter.getData().size() == 0 && super.showErrorView(code, content);
    }

    public void stopLoadOrRefresh() {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Subscriber(tag = "HotSearch")
    public void BusFinish(String s) {
        // Saves the keyword for later pages and then asks for its first page.
        searchKeyword = s;
        getViewModel().getNewDataForNet(s);

    }


    @Override
    protected CustomerElement onVaryViewElement() {
        return CustomerElement.createCustomerElement(null, 0, "正在筹备中 , 酒店即将上线", 0);
    }
}

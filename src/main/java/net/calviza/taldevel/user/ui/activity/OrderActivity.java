/*
 * Lists the user's orders in pages of 10, with pull-to-refresh and load-more. The title shows the
 * order type taken from the extras. Taps on buttons inside each row are passed to the view model
 * along with that row's order bean. A refresh starts from cursor "0". Load-more passes the
 * updateAt value of the last loaded order as its cursor. An event-bus post tagged
 * "UserOrderUpdate" triggers a refresh. Closing the screen can also open the home page.
 */
package net.calviza.taldevel.user.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.varyview.CustomerElement;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cui.refresh.base.activity.AbsCommonRefreshActivity;
import net.calviza.taldevel.cutils.push.PushDBUtil;
import net.calviza.taldevel.user.model.UserOrderBean;
import net.calviza.taldevel.user.net.request.UserOrderRequest;
import net.calviza.taldevel.user.ui.adapter.UserOrderAdapter;
import net.calviza.taldevel.user.viewmodel.OrderAtyVM;

import org.simple.eventbus.Subscriber;

@Deprecated
public class OrderActivity extends AbsCommonRefreshActivity<OrderActivity, OrderAtyVM, UserOrderBean> implements IView {
    UserOrderAdapter adapter;
    public Integer type;
    private boolean backToHome = false;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Both extras default when absent: false means no return to the home page, and -1 becomes
        // the type used for the title.
        backToHome = extras.getBoolean("back_home", false);
        type = extras.getInt("type", -1);
        mTitleBar.getTitleCtv().getPaint().setTypeface(Typeface.DEFAULT);
        // Turning off single-line mode lets the two-part title wrap instead of being cut off.
        mTitleBar.getTitleCtv().setSingleLine(false);
        mTitleBar.getTitleCtv().setLineSpacing(3f, 1f);
        mTitleBar.getTitleCtv().setGravity(Gravity.CENTER);
        // The title is "我的订单" followed by the type in parentheses. The first set of spans covers
        // indices 0 to 4, the four characters of "我的订单". The second set runs from 4 to the end, so
        // it includes both parentheses.
        String typeTitle = "(" + UserOrderRequest.getStringwithOrderType(type) + ")";
        SpannableString ss = new SpannableString("我的订单" + typeTitle);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c1)), 0, "我的订单".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                    //设置第一段文字的颜色
        ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.s2), false), 0, "我的订单".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置第一段文字的大小
        ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, "我的订单".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);          //设置第一段文字的样式

        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8)), "我的订单".length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                     //设置第二段文字的颜色
        ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.s5), false), "我的订单".length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置第二段文字的大小
        ss.setSpan(new StyleSpan(Typeface.NORMAL), "我的订单".length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleBar.setTitleText(ss);
    }

    @Override
    protected void initViewForImpl(Bundle savedInstanceState) {
        // The adapter starts with no data. Rows arrive through setNewData and addData.
        adapter = new UserOrderAdapter(mContext, null);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mShowDetail:
                        // The position indexes straight into the adapter's data list. Both
                        // mShowDetail and mHintDetail call showOrHint on the same order.
                        getViewModel().showOrHint(OrderActivity.this.adapter.getData().get(position));
                        break;
                    case R.id.mEvaluate:
                        // An analytics event is logged before opening the evaluation screen.
                        MobclickAgent.onEvent(mContext, "ac030201");
                        getViewModel().goEvaluateAty(OrderActivity.this.adapter.getData().get(position));
                        break;
                    case R.id.mPay:
                        getViewModel().goPay(OrderActivity.this.adapter.getData().get(position));
                        break;
                    case R.id.mCancel:
                        getViewModel().ServiceCancelDialog(OrderActivity.this.adapter.getData().get(position));
                        break;
                    case R.id.mHeadImage:
                        getViewModel().ChartWithGuide(OrderActivity.this.adapter.getData().get(position).guideId);
                        break;
                    case R.id.mUnsubscribe:
                        getViewModel().goUnSubscribeAty(OrderActivity.this.adapter.getData().get(position));
                        break;
                    case R.id.mHintDetail:
                        getViewModel().showOrHint(OrderActivity.this.adapter.getData().get(position));
                        break;
                }

            }
        });
        rv.setAdapter(adapter);
        // Opening the list resets the stored order-message state.
        PushDBUtil.X.resetOrderMessage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_order;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    public Class<OrderAtyVM> getViewModelClass() {
        return OrderAtyVM.class;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Any post with this tag reloads the first page, and the string payload is ignored. Delivery
     * depends on isBusAvailable returning true.
     */
    @Subscriber(tag = "UserOrderUpdate")
    public void refreshData(String eventInfo) {
        onRefreshOrInit();
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The activity is finished first. The home page is started only when the "back_home" extra
        // was true.
        if (backToHome) {
            AccountMgr.INSTANCE.startHomePage(this);
        }
    }

    @Override
    protected CustomerElement onVaryViewElement() {
        return CustomerElement.createCustomerElement(null, 0, "赶紧去预定更多好玩的玩法吧！", R.mipmap.ic_order_noorder);
    }

    @Override
    protected int getLoadItemCount() {
        // Page size shared by the first load and by every load-more request.
        return 10;
    }

    @Override
    protected void setNewData(List<UserOrderBean> netData) {
        adapter.setNewData(netData);
    }

    @Override
    protected void addData(List<UserOrderBean> netData) {
        adapter.addData(netData);
    }

    @Override
    public int getViewType() {
        return REFRESH_LOADMORE;
    }

    @Override
    public void onRefreshOrInit() {
        // Cursor "0" asks for the first page. The false flag marks this as a refresh, while
        // load-more passes true.
        getViewModel().refreshDate("0", getLoadItemCount(), false);
    }

    @Override
    public void onLoadMore() {
        // The last loaded order supplies the cursor for the next page.
        UserOrderBean lastBean = adapter.getItem(adapter.getItemCount() - 1);
        getViewModel().refreshDate(lastBean.updateAt, getLoadItemCount(), true);
    }

}

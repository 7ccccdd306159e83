/*
 * Adapter that shows a user's orders in a RecyclerView, with a different row layout and holder
 * class for each order state. getItemViewType turns each bean's status (and, for status 5, its
 * mcomment flag) into one of nine view-type constants, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then fills the fields shared through BaseAllUserOrderHolder,
 * so every holder class must expose them. The status-to-type mapping and the type-to-layout switch
 * must be changed together, or rows get the wrong layout. Data arrives through setData or AddData,
 * and resetData edits one bean in place before a full refresh.
 */
package net.calviza.order.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.calviza.order.R;
import net.calviza.order.ui.bean.NeedUserOrderBean;
import net.calviza.order.ui.holder.AllUserOrderHolder1;
import net.calviza.order.ui.holder.AllUserOrderHolder2;
import net.calviza.order.ui.holder.AllUserOrderHolder3;
import net.calviza.order.ui.holder.AllUserOrderHolder4;
import net.calviza.order.ui.holder.AllUserOrderHolder5;
import net.calviza.order.ui.holder.AllUserOrderHolder6;
import net.calviza.order.ui.holder.AllUserOrderHolder7;
import net.calviza.order.ui.holder.AllUserOrderHolder8;
import net.calviza.order.ui.holder.AllUserOrderHolder9;
import net.calviza.order.ui.holder.BaseAllUserOrderHolder;
import com.common.util.DateUtils;
import com.hadlink.rvhelpperlib.utils.DensityUtils;
import com.common.util.GlideCircleTransform;

public class AllUserOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating rows, for Glide loads and for dp-to-pixel conversion, so it must be set
     * before any row is bound.
     */
    private Context mContext;
    /**
     * Starts as an empty list so getItemCount works before setData is called; it must never become
     * null, since getItemCount calls size() on it without a check.
     */
    private List<NeedUserOrderBean> lists = new ArrayList<>();

    /**
     * status=1；已付款
     */
    private static final int PAYNOSHOW = 0;
    /**
     * status=0；待付款
     */
    private static final int NOPAY = 1;
    /**
     * status=2；已付款
     */
    private static final int PAY = 2;
    /**
     * status=3；正在退款
     */
    private static final int REFUNDING = 3;
    /**
     * status=4；已经退款
     */
    private static final int REFUND = 4;
    /**
     * status=7；退款失败
     */
    private static final int REFUNDERROR = 5;
    /**
     * status=6；交易关闭
     */
    private static final int CLOSE = 6;
    /**
     * 未评价
     */
    private static final int NOCOMMENT = 7;
    /**
     * 已评价
     */
    private static final int COMMENT = 8;
    public AllUserOrderAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later AddData calls also grow
     * the caller's list.
     */
    public void setData(List<NeedUserOrderBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is current, which after setData is the caller's own list.
     */
    public void AddData(List<NeedUserOrderBean> lists) {
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Setting status to 1 makes getItemViewType return PAYNOSHOW, so the refresh rebuilds that row
     * with the paid-no-service layout; an out-of-range position throws.
     */
    public void resetData(int postion) {
        lists.get(postion).status = 1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or missing list yields -1, which onCreateViewHolder handles through its default
        // branch.
        if (lists == null || lists.size() <= 0) {
            return -1;
        }

        NeedUserOrderBean bean = lists.get(position);
        switch (bean.status) {
            case 0:
                return NOPAY;
            case 1:
                return PAYNOSHOW;
            case 2:
                return PAY;
            case 3:
                return REFUNDING;
            case 4:
                return REFUND;
            case 5://交易成功，按评价状态区分
                // An mcomment of 1 means not yet reviewed; any other value, including 0, is
                // treated as reviewed.
                if (bean.mcomment == 1) {
                    return NOCOMMENT;
                } else {
                    return COMMENT;
                }
            case 6:
                return CLOSE;
            case 7:
                return REFUNDERROR;
            // Unknown statuses fall through to -1, which onCreateViewHolder treats like an unpaid
            // order.
            default:
                return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case PAYNOSHOW:
                holder = new AllUserOrderHolder9(View.inflate(mContext, R.layout.item_order_item_paynoservice, null));
                break;
            // -1 and any unlisted type share this branch, so they get the unpaid layout and
            // AllUserOrderHolder1.
            case NOPAY:
            default:
                holder = new AllUserOrderHolder1(View.inflate(mContext, R.layout.item_order_item, null));
                break;
            case PAY:
                holder = new AllUserOrderHolder2(View.inflate(mContext, R.layout.item_order_item_pay, null));
                break;
            case REFUNDING:
                holder = new AllUserOrderHolder3(View.inflate(mContext, R.layout.item_order_item_refunding, null));
                break;
            case REFUND:
                holder = new AllUserOrderHolder4(View.inflate(mContext, R.layout.item_order_item_refund, null));
                break;
            case REFUNDERROR:
                holder = new AllUserOrderHolder5(View.inflate(mContext, R.layout.item_order_item_refunderror, null));
                break;
            case CLOSE:
                holder = new AllUserOrderHolder6(View.inflate(mContext, R.layout.item_order_item_cancel, null));
                break;
            case NOCOMMENT:
                holder = new AllUserOrderHolder7(View.inflate(mContext, R.layout.item_order_item_noevaluate, null));
                break;
            case COMMENT:
                holder = new AllUserOrderHolder8(View.inflate(mContext, R.layout.item_order_item_evaluate, null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder class is cast back to the shared base type so the same binding code serves
        // all nine layouts.
        BaseAllUserOrderHolder h = null;
        NeedUserOrderBean bean = lists.get(position);
        if (holder instanceof AllUserOrderHolder1) {
            h = (AllUserOrderHolder1) holder;
        }else if (holder instanceof AllUserOrderHolder2) {
            h = (AllUserOrderHolder2) holder;
        }else if (holder instanceof AllUserOrderHolder3) {
            h = (AllUserOrderHolder3) holder;
        }else if (holder instanceof AllUserOrderHolder4) {
            h = (AllUserOrderHolder4) holder;
        }else if (holder instanceof AllUserOrderHolder5) {
            h = (AllUserOrderHolder5) holder;
        }else if (holder instanceof AllUserOrderHolder6) {
            h = (AllUserOrderHolder6) holder;
        }else if (holder instanceof AllUserOrderHolder7) {
            h = (AllUserOrderHolder7) holder;
        }else if (holder instanceof AllUserOrderHolder8) {
            h = (AllUserOrderHolder8) holder;
        }else if (holder instanceof AllUserOrderHolder9) {
            h = (AllUserOrderHolder9) holder;
        }
        h.bean = bean;
        h.position = position;
        // Refunding, refunded and refund-failed orders (statuses 3, 4 and 7) show an empty amount;
        // all others show the discounted price with a currency suffix.
        if (bean.status == 3 || bean.status == 4 || bean.status == 7) {
            h.mMoney.setText("");
        } else {
            h.mMoney.setText(bean.discountPrice + "元人民币");
        }
        h.mCreateAt.setText(DateUtils.getDateByLongWithFormat(bean.createAt, "yyyy.MM.dd HH:mm"));
        h.mContent.setText(bean.mcontent);
        String time;
        // An endTime of 0 marks a single-day order, so only the start date is shown; otherwise the
        // start date with year is joined by a dash to the end date with month and day only.
        if (bean.endTime == 0) {
            time = DateUtils.getDateByLongWithFormat(bean.startTime, "yyyy年MM月dd日");
        } else {
            time = DateUtils.getDateByLongWithFormat(bean.startTime, "yyyy年MM月dd日") + "-" + DateUtils.getDateByLongWithFormat(bean.endTime, "MM月dd日");
        }
        h.mStartEndTime.setText(time);
        // The same date text is kept on the holder along with the displayed copy.
        h.mTitleTime = time;
        h.mName.setText(bean.guideName);
        h.mOrderNumber.setText(bean.orderId);
        h.mOrderPrice.setText(bean.price + "元 x" + bean.number);

        // The service label is both shown and stored on the holder, like the date text.
        String serviceName = getServiceString(bean.serviceType, bean);
        h.mOrderService.setText(serviceName);
        h.mServiceName = serviceName;

        h.mOrderAllPrice.setText(bean.discountPrice + "");
        //处理优惠卷显示
        ViewGroup.LayoutParams layoutParams = h.mOrderBg.getLayoutParams();
        // With no coupon (price 0 or below) the coupon rows are hidden and the background is 270dp
        // tall; a coupon of 15 instead shows "-15元" and the background grows to 320dp, converted
        // to pixels through dip2px.
        if (bean.couponprice <= 0) {
            h.mOrderCouponText.setVisibility(View.GONE);
            h.mOrderCoupon.setVisibility(View.GONE);
            layoutParams.height = DensityUtils.dip2px(mContext,270);
        } else {
            h.mOrderCoupon.setText("-" + bean.couponprice + "元");
            h.mOrderCouponText.setVisibility(View.VISIBLE);
            h.mOrderCoupon.setVisibility(View.VISIBLE);
            layoutParams.height = DensityUtils.dip2px(mContext,320);
        }
        // The edited params are set back so the view requests a new layout with the new height.
        h.mOrderBg.setLayoutParams(layoutParams);
        //加载图片
        Glide.with(mContext).load(bean.guideAvatar).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext)).error(R.mipmap.ic_order_round_default).into(h.mHeadImage);

        // isDetail shows the two hint views and hides the show-detail view; otherwise the reverse,
        // so a recycled row never keeps the previous bean's state.
        if (bean.isDetail) {
            h.mHintDetail.setVisibility(View.VISIBLE);
            h.mHintDetai2.setVisibility(View.VISIBLE);
            h.mShowDetail.setVisibility(View.GONE);
        } else {
            h.mHintDetail.setVisibility(View.GONE);
            h.mHintDetai2.setVisibility(View.GONE);
            h.mShowDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps an order status to its label: statuses 1 and 2 share the paid label, and any value
     * outside 0 to 7 gets the undefined-state label.
     */
    public String getStateString(int state) {
        String s;
        switch (state) {
            case 0:
                s = "待付款:";
                break;
            case 1:
            case 2:
                s = "已付款:";
                break;
            case 3:
                s = "正在退款";
                break;
            case 4:
                s = "已退款";
                break;
            case 5:
                s = "交易成功:";
                break;
            case 6:
                s = "已取消:";
                break;
            case 7:
                s = "退款失败";
                break;
            default:
                s = "未定义状态:";
                break;
        }
        return s;
    }

    /**
     * Maps the service type to a label; type 1 is further split by childType, while types 2, 3 and
     * 4 have fixed labels and any other type gets the undefined-state label.
     */
    public String getServiceString(int state ,NeedUserOrderBean bean) {
        String s;
        switch (state) {
            case 1:
                // childType 10, 11 and 12 pick the three transfer labels; for example childType 11
                // gives the second, and any other value gives the undefined-data label.
                s = bean.childType == 10 ? "接机" : bean.childType == 11 ? "送机" : bean.childType == 12 ? "接送机" : "未定义数据";
                break;
            case 2:
                s = "一日包车";
                break;
            case 3:
                s = "一日陪游";
                break;
            case 4:
                s = "特色玩法";
                break;
            default:
                s = "未定义状态:";
                break;
        }
        return s;
    }

    @Override
    public int getItemCount() {
        // Counts the current list directly, so it reflects AddData and setData as soon as they
        // return.
        return lists.size();
    }
}

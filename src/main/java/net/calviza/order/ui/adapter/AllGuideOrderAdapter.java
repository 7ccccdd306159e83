/*
 * Shows the guide's order list in a RecyclerView. getItemViewType turns each bean's status, and
 * for status 5 its mcomment flag, into one of nine view-type codes. onCreateViewHolder inflates
 * the layout and holder class for that code. onBindViewHolder finds the concrete holder to set its
 * mIsCheckOut view, then fills the fields shared through BaseAllUserOrderHolder. Rows live in
 * lists, which setData replaces and AddData extends, each followed by a full notifyDataSetChanged.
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
import net.calviza.order.ui.holder.AllGuideOrderHolder1;
import net.calviza.order.ui.holder.AllGuideOrderHolder2;
import net.calviza.order.ui.holder.AllGuideOrderHolder3;
import net.calviza.order.ui.holder.AllGuideOrderHolder4;
import net.calviza.order.ui.holder.AllGuideOrderHolder5;
import net.calviza.order.ui.holder.AllGuideOrderHolder6;
import net.calviza.order.ui.holder.AllGuideOrderHolder7;
import net.calviza.order.ui.holder.AllGuideOrderHolder8;
import net.calviza.order.ui.holder.AllGuideOrderHolder9;
import net.calviza.order.ui.holder.BaseAllUserOrderHolder;
import com.common.util.DateUtils;
import com.hadlink.rvhelpperlib.utils.DensityUtils;
import com.common.util.GlideCircleTransform;

public class AllGuideOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * These are view-type codes, not order statuses: getItemViewType maps status 0 to NOPAY (1)
     * and status 1 to PAYNOSHOW (0).
     */
    private static final int PAYNOSHOW = 0;
    private static final int NOPAY = 1;
    private static final int PAY = 2;
    private static final int REFUNDING = 3;
    private static final int REFUND = 4;
    private static final int REFUNDERROR = 5;
    private static final int CLOSE = 6;
    private static final int NOCOMMENT = 7;
    private static final int COMMENT = 8;
    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before any setData call.
     */
    private List<NeedUserOrderBean> lists = new ArrayList<>();

    public AllGuideOrderAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself, so a later AddData appends into that same list.
     */
    public void setData(List<NeedUserOrderBean> data)
    {
        lists = data;
        notifyDataSetChanged();
    }


    /**
     * Appends to the current list and redraws every row, not only the new range.
     */
    public void AddData(List<NeedUserOrderBean> data)
    {
        lists.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // An empty or null list, or a status outside 0 to 7, yields -1. onCreateViewHolder gives
        // -1 the default layout.
        if (lists != null && lists.size() > 0)
        {
            NeedUserOrderBean bean = lists.get(position);
            switch (bean.status)
            {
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
                case 5:
                    // Status 5 splits on mcomment: 1 gives NOCOMMENT, and any other value gives
                    // COMMENT.
                    if (bean.mcomment == 1)
                    {
                        return NOCOMMENT;
                    } else
                    {
                        return COMMENT;
                    }
                case 6:
                    return CLOSE;
                case 7:
                    return REFUNDERROR;
            }
        }
        return -1;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        RecyclerView.ViewHolder holder = null;
        // Holder classes do not follow the code order: REFUND uses AllGuideOrderHolder4,
        // REFUNDERROR uses AllGuideOrderHolder5 and PAYNOSHOW uses AllGuideOrderHolder9.
        switch (viewType)
        {
            case PAY:
                holder = new AllGuideOrderHolder2(View.inflate(mContext, R.layout.item_order_guide_pay, null));
                break;
            // NOPAY shares the default branch, so every type without its own case gets the plain
            // guide layout and AllGuideOrderHolder1, and holder is never returned null.
            case NOPAY:
            default:
                holder = new AllGuideOrderHolder1(View.inflate(mContext, R.layout.item_order_guide, null));
                break;
            case REFUNDING://正在退款

                holder = new AllGuideOrderHolder3(View.inflate(mContext, R.layout.item_order_guide_refunding, null));
                break;
            case REFUNDERROR://退款失败
                holder = new AllGuideOrderHolder5(View.inflate(mContext, R.layout.item_order_guide_refunderror, null));
                break;

            case REFUND://已退款
                holder = new AllGuideOrderHolder4(View.inflate(mContext, R.layout.item_order_guide_refund, null));

                break;
            case CLOSE: //已取消
                holder = new AllGuideOrderHolder6(View.inflate(mContext, R.layout.item_order_guide_cancel, null));
                break;
            case PAYNOSHOW://已付款 但是让客人跑  线下服务
                holder = new AllGuideOrderHolder9(View.inflate(mContext, R.layout.item_order_guide_paynoservice, null));
                break;

            case COMMENT://已经评论
                holder = new AllGuideOrderHolder8(View.inflate(mContext, R.layout.item_order_guide_evaluate, null));
                break;
            case NOCOMMENT:
                holder = new AllGuideOrderHolder7(View.inflate(mContext, R.layout.item_order_guide_noevaluate, null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BaseAllUserOrderHolder h = null;
        NeedUserOrderBean bean = lists.get(position);
        // mIsCheckOut is read through each concrete holder class. checkout 1 shows it and any
        // other value hides it; both are set because recycled holders keep the visibility of their
        // previous row.
        if (holder instanceof AllGuideOrderHolder1)
        {
            h = (AllGuideOrderHolder1) holder;
            if (bean.checkout == 1)
            {
                ((AllGuideOrderHolder1) holder).mIsCheckOut.setVisibility(View.VISIBLE);
            } else
            {
                ((AllGuideOrderHolder1) holder).mIsCheckOut.setVisibility(View.GONE);
            }
        } else if (holder instanceof AllGuideOrderHolder2)
        {
            h = (AllGuideOrderHolder2) holder;
            if (bean.checkout == 1)
            {
                ((AllGuideOrderHolder2) holder).mIsCheckOut.setVisibility(View.VISIBLE);
            } else
            {
                ((AllGuideOrderHolder2) holder).mIsCheckOut.setVisibility(View.GONE);
            }
        } else if (holder instanceof AllGuideOrderHolder3)
        {
            h = (AllGuideOrderHolder3) holder;
            if (bean.checkout == 1)
            {
                ((AllGuideOrderHolder3) holder).mIsCheckOut.setVisibility(View.VISIBLE);
            } else
            {
                ((AllGuideOrderHolder3) holder).mIsCheckOut.setVisibility(View.GONE);
            }
        } else if (holder instanceof AllGuideOrderHolder4)
        {
            h = (AllGuideOrderHolder4) holder;
            if (bean.checkout == 1)
            {
                ((AllGuideOrderHolder4) holder).mIsCheckOut.setVisibility(View.VISIBLE);
            } else
            {
                ((AllGuideOrderHolder4) holder).mIsCheckOut.setVisibility(View.GONE);
            }
        } else if (holder instanceof AllGuideOrderHolder5)
        {
            h = (AllGuideOrderHolder5) holder;
            if (bean.checkout == 1)
            {
                ((AllGuideOrderHolder5) holder).mIsCheckOut.setVisibility(View.VISIBLE);
            } else
            {
                ((AllGuideOrderHolder5) holder).mIsCheckOut.setVisibility(View.GONE);
            }
        } else if (holder instanceof AllGuideOrderHolder6)
        {
            h = (AllGuideOrderHolder6) holder;
            if (bean.checkout == 1)
            {
                ((AllGuideOrderHolder6) holder).mIsCheckOut.setVisibility(View.VISIBLE);
            } else
            {
                ((AllGuideOrderHolder6) holder).mIsCheckOut.setVisibility(View.GONE);
            }
        } else if (holder instanceof AllGuideOrderHolder7)
        {
            h = (AllGuideOrderHolder7) holder;
            if (bean.checkout == 1)
            {
                ((AllGuideOrderHolder7) holder).mIsCheckOut.setVisibility(View.VISIBLE);
            } else
            {
                ((AllGuideOrderHolder7) holder).mIsCheckOut.setVisibility(View.GONE);
            }
        } else if (holder instanceof AllGuideOrderHolder8)
        {
            h = (AllGuideOrderHolder8) holder;
            if (bean.checkout == 1)
            {
                ((AllGuideOrderHolder8) holder).mIsCheckOut.setVisibility(View.VISIBLE);
            } else
            {
                ((AllGuideOrderHolder8) holder).mIsCheckOut.setVisibility(View.GONE);
            }
        } else if (holder instanceof AllGuideOrderHolder9)
        {
            h = (AllGuideOrderHolder9) holder;
            if (bean.checkout == 1)
            {
                ((AllGuideOrderHolder9) holder).mIsCheckOut.setVisibility(View.VISIBLE);
            } else
            {
                ((AllGuideOrderHolder9) holder).mIsCheckOut.setVisibility(View.GONE);
            }
        }
        // onCreateViewHolder builds only these nine holder classes, so one branch above has set h.
        h.bean = bean;
        // The holder keeps the bean and position of the row it now shows; a rebind overwrites
        // both.
        h.position = position;
        // Statuses 3, 4 and 7, the REFUNDING, REFUND and REFUNDERROR rows, get empty money text.
        // The rest show discountPrice, so 300 becomes "300元人民币". The empty text is set explicitly
        // for recycled holders.
        if (bean.status != 3 && bean.status != 4 && bean.status != 7)
        {
            h.mMoney.setText(bean.discountPrice + "元人民币");
        } else
        {
            h.mMoney.setText("");
        }
        h.mCreateAt.setText(DateUtils.getDateByLongWithFormat(bean.createAt, "yyyy.MM.dd HH:mm"));
        h.mContent.setText(bean.mcontent);
        String time;
        // An endTime of 0 shows only the start date as yyyy年MM月dd日. Otherwise the end date follows
        // a "-" in MM月dd日 form, without a year.
        if (bean.endTime == 0)
        {
            time = DateUtils.getDateByLongWithFormat(bean.startTime, "yyyy年MM月dd日");
        } else
        {
            time = DateUtils.getDateByLongWithFormat(bean.startTime, "yyyy年MM月dd日") + "-"+ DateUtils.getDateByLongWithFormat(bean.endTime, "MM月dd日");
        }
        h.mStartEndTime.setText(time);
        // The same text is also kept in mTitleTime, just as serviceName is kept in mServiceName
        // below.
        h.mTitleTime = time;
        h.mName.setText(bean.guideName);
        h.mOrderNumber.setText(bean.orderId);
        // Unit price and count: price 150 and number 2 show "150元 x2". The total below is
        // discountPrice, not price times number.
        h.mOrderPrice.setText(bean.price + "元 x" + bean.number);
        String serviceName = getServiceString(bean.serviceType, bean);
        h.mOrderService.setText(serviceName);

        h.mServiceName = serviceName;
        h.mOrderAllPrice.setText("" + bean.discountPrice);
        // Every bind hides the coupon views and fixes the background height at 270dp, converted to
        // pixels for the device density.
        ViewGroup.LayoutParams layoutParams5 = h.mOrderBg.getLayoutParams();
        h.mOrderCouponText.setVisibility(View.GONE);
        h.mOrderCoupon.setVisibility(View.GONE);
        layoutParams5.height = DensityUtils.dip2px(mContext, 270);
        h.mOrderBg.setLayoutParams(layoutParams5);
        // Glide loads the avatar cropped to a circle, caches both the source and the transformed
        // image on disk, and shows the default round icon if loading fails.
        Glide.with(mContext)
                .load(bean.guideAvatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(mContext))
                .error(R.mipmap.ic_order_round_default).into(h.mHeadImage);

        // The expanded state comes from isDetail on the bean, so it follows the order rather than
        // the recycled view. True shows both hint views and hides mShowDetail; false does the
        // reverse.
        if (bean.isDetail)
        {
            h.mHintDetail.setVisibility(View.VISIBLE);
            h.mHintDetai2.setVisibility(View.VISIBLE);
            h.mShowDetail.setVisibility(View.GONE);
        } else
        {
            h.mHintDetail.setVisibility(View.GONE);
            h.mHintDetai2.setVisibility(View.GONE);
            h.mShowDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a raw order status, not a view-type code, to a label. Statuses 1 and 2 share one label,
     * and values outside 0 to 7 get the default label.
     */
    public String getStateString(int state)
    {
        switch (state)
        {
            case 0:
                return "待付款:";
            case 1:
            case 2:
                return "已付款:";
            case 3:
                return "正在退款";
            case 4:
                return "已退款";
            case 5:
                return "交易成功:";
            case 6:
                return "已取消:";
            case 7:
                return "退款失败";
            default:
                return "未定义状态:";
        }
    }

    /**
     * serviceType 1 is split further by childType 10, 11 or 12, with one fallback text for other
     * childType values. Types 2 to 4 have fixed labels, and any other type gets the default. For
     * example, serviceType 1 with childType 11 returns "送机".
     */
    public String getServiceString(int state, NeedUserOrderBean bean)
    {
        switch (state)
        {
            case 1:
                if (bean.childType == 10)
                {
                    return "接机";
                } else if (bean.childType == 11)
                {
                    return "送机";
                } else if (bean.childType == 12)
                {
                    return "接送机";
                }
                return "未定义数据";
            case 2:
                return "一日包车";
            case 3:
                return "一日陪游";
            case 4:
                return "特色玩法";
        }
        return "未定义状态:";
    }

    @Override
    public int getItemCount()
    {
        // Counts the current list, so it follows setData and AddData.
        return lists.size();
    }
}

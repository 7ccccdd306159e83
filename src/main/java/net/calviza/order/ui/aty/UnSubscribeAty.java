/*
 * Shows one paid order and lets the user submit a refund-style unsubscribe request for it. The
 * caller launches it through startAty, which packs the order details into intent extras. onCreate
 * looks up the chat and event modules, binds the widgets and click listeners, fills the views from
 * those extras and then asks the server for the refund amount. Submit opens a confirmation dialog.
 * Only after the user confirms does it send the order id, reason, user id and token. On status 1
 * it shows a closing dialog and posts a "change2pay" event; every other outcome shows a toast.
 */
package net.calviza.order.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import net.calviza.core.chat.IChat;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.bean.RefundMoneyBean;
import net.calviza.core.order.bean.UserRefundBean;
import net.calviza.order.R;
import net.calviza.order.classimpl.OrderImpl;
import net.calviza.order.ui.base.BaseAty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;
import com.common.util.GlideCircleTransform;

public class UnSubscribeAty extends BaseAty implements View.OnClickListener
{
    /**
     * Intent extra keys shared by startAty (writer) and initFixedData (reader); any other code
     * that launches this screen must use the same keys and value types.
     */
    public static final String GUIDEHEADURL = "guideHeadUrl";
    public static final String GUIDENAME = "guideName";
    public static final String GUIDETITLE = "guideTitle";
    public static final String TIME = "time";
    public static final String PRICE = "price";
    public static final String NUMBER = "number";
    public static final String SERVICENAME = "serviceName";
    public static final String NEWORDERID = "neworderid";
    public static final String COUPONMONEY = "couponMoney";
    public static final String DISCOUNTPRICE = "discountPrice";

    /**
     * Both modules are fetched in onCreate and stay null if the lookup throws.
     */
    private IGoBinder mGoBinder = null;
    private IChat ichat = null;

    /**
     * Read only when the user confirms the request, after trimming surrounding whitespace.
     */
    public EditText mReason;
    public TextView mRefundMoney;

    /**
     * price, couponMoney and discountPrice go in as double extras and number as an int extra,
     * which matches the getDoubleExtra/getIntExtra reads; a value stored under another type would
     * be read back as the 0.0 or 0 default.
     */
    public static void startAty(Context context, String guideHeadUrl, String guideName, String
            guideTitle, String time, double price, int number, String serviceName, String
            neworderid, double couponMoney, double discountPrice)
    {
        Intent intent = new Intent(context, UnSubscribeAty.class);
        intent.putExtra(GUIDEHEADURL, guideHeadUrl);
        intent.putExtra(GUIDENAME, guideName);
        intent.putExtra(GUIDETITLE, guideTitle);
        intent.putExtra(TIME, time);
        intent.putExtra(PRICE, price);
        intent.putExtra(NUMBER, number);
        intent.putExtra(SERVICENAME, serviceName);
        intent.putExtra(NEWORDERID, neworderid);
        intent.putExtra(COUPONMONEY, couponMoney);
        intent.putExtra(DISCOUNTPRICE, discountPrice);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_unsubscribe);

        // A failed lookup is only logged; because mGoBinder is assigned first, an exception there
        // leaves ichat null as well.
        try
        {
            mGoBinder = (IGoBinder) OrderImpl.getModule("GoBinder");
            ichat = (IChat) OrderImpl.getModule("Chat");

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // initWidget must run before initData, since the refund callback started from initData
        // writes into mRefundMoney.
        initWidget();
        initWidgetListenerAndOther();
        initData();
    }

    private void initData()
    {
        initFixedData();
    }

    private void initFixedData()
    {
        // Loads the head image URL with full disk caching and a circular crop, falling back to a
        // default round image if loading fails.
        Glide.with(mContext).load(getIntent().getStringExtra(GUIDEHEADURL)).diskCacheStrategy
                (DiskCacheStrategy.ALL).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).error(R.mipmap.ic_order_round_default).into((ImageView) findViewById(R.id.mHeadImage));
        ((TextView) findViewById(R.id.mName)).setText(getIntent().getStringExtra(GUIDENAME));
        ((TextView) findViewById(R.id.mTitle)).setText(getIntent().getStringExtra(GUIDETITLE));
        ((TextView) findViewById(R.id.mStartEndTime)).setText(getIntent().getStringExtra(TIME));
        ((TextView) findViewById(R.id.mOrderNumber)).setText(getIntent().getStringExtra
                (NEWORDERID));
        ((TextView) findViewById(R.id.mOrderPrice)).setText(getIntent().getDoubleExtra(PRICE, 0.0
        ) + "x" + getIntent().getIntExtra(NUMBER, 0));
        ((TextView) findViewById(R.id.mOrderService)).setText(getIntent().getStringExtra
                (SERVICENAME));
        ((TextView) findViewById(R.id.mOrderCoupon)).setText("" + getIntent().getDoubleExtra
                (COUPONMONEY, 0.0));
        ((TextView) findViewById(R.id.mOrderAllPrice)).setText("" + getIntent().getDoubleExtra
                (DISCOUNTPRICE, 0.0));
        // The network request starts only after all the static fields are filled from the extras.
        initRefundMoney();
    }

    private void initRefundMoney()
    {
        // The user id is parsed from the "_id" user-info string into a Long and sent together with
        // the "_current_token" string.
        iorder.RefundMoneyInfo(getIntent().getStringExtra(NEWORDERID), Long.valueOf
                (mUser.getUserInfoString("_id")), mUser.getUserInfoString
                ("_current_token"), new INetCallback<RefundMoneyBean>()
        {
            @Override
            public void success(RefundMoneyBean bean)
            {
                // Only status 1 counts as success, and only the first item's disOrderPrice is
                // shown, with the yuan sign appended, e.g. 80.5 becomes "80.5元"; a null bean and
                // any other status get the same toast.
                if (bean != null && bean.status == 1)
                {
                    mRefundMoney.setText(bean.item.get(0).disOrderPrice + "元");
                } else
                {
                    Toast.makeText(mContext, "数据获取出错", Toast.LENGTH_SHORT).show();
                }
            }

            // Transport failures get a separate toast from a bad response.
            @Override
            public void Error(RefundMoneyBean bean)
            {
                Toast.makeText(mContext, "请求网络出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * All three buttons share this activity as their listener; onClick tells them apart by view
     * id.
     */
    private void initWidgetListenerAndOther()
    {
        findViewById(R.id.mBack).setOnClickListener(this);
        findViewById(R.id.mSubmit).setOnClickListener(this);
        findViewById(R.id.mChart).setOnClickListener(this);
    }

    private void initWidget()
    {
        mReason = (EditText) findViewById(R.id.mReason);
        mRefundMoney = (TextView) findViewById(R.id.mRefundMoney);
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == R.id.mSubmit)
        {
            unSubscribe();
        } else if (i == R.id.mBack)
        {
            finish();
        } else if (i == R.id.mChart)
        {
            // The chat button hands the current context to the chat module's advise call.
            ichat.advise(mContext);
        }
    }

    /**
     * Nothing is sent until the positive button is pressed; the dialog is dismissed before the
     * request so it cannot be confirmed twice from the same dialog.
     */
    private void unSubscribe()
    {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setMessage("退订已付款订单,可能需要扣除一定的金额哦").setTitle("提示").setPositiveButton("是",
                new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                materialDialog.dismiss();
                // The reason is trimmed, so a blank entry is sent as an empty string.
                iorder.UserRefundInfoInfo(getIntent().getStringExtra(NEWORDERID), mReason.getText()
                        .toString().trim(), Long.valueOf(mUser.getUserInfoString("_id"))
                        , mUser.getUserInfoString("_current_token"), new INetCallback
                        <UserRefundBean>()
                {
                    @Override
                    public void success(UserRefundBean bean)
                    {
                        // On success the closing dialog is shown first and then a fresh GoEvent
                        // with what "change2pay" and arg1 1 is posted through mGoBinder.
                        if (bean != null && bean.status == 1)
                        {
                            showDialog();
                            GoEvent event = new GoEvent();
                            event.arg1 = 1L;
                            event.what = "change2pay";
                            mGoBinder.postEvent(event);
                        } else
                        {
                            Toast.makeText(mContext, "退订失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network error shows the same failure toast as a non-1 status, so the user
                    // sees no difference between the two.
                    @Override
                    public void Error(UserRefundBean bean)
                    {
                        Toast.makeText(mContext, "退订失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setNegativeButton("否", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    /**
     * The activity finishes only when the user taps the dialog's single button, not when the
     * request succeeds.
     */
    public void showDialog()
    {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setMessage("退订申请成功,后台审核中").setTitle("提示").setPositiveButton("知道了", new
                View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                materialDialog.dismiss();
                finish();
            }
        });
        materialDialog.show();
    }
}

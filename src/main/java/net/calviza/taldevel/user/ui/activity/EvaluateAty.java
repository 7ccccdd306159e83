/*
 * Lets a user rate and review an order with a selectable tab row in mTag, a text box and one photo
 * slot shown in a four-column grid. User and order ids, the display name and the avatar URL come
 * from the extras. Sumbit sends the photo path, ids, trimmed text and the selected tab count to
 * EvaluateAtyVM.upFileDate. The photo picker and share dialog are kept in fields so
 * onActivityResult can forward results to them, and Share builds a coupon share dialog that
 * finishes the screen once sharing succeeds.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.util.ImagePickerUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.ToastUtils;
import com.common.widget.TabLayout;
import com.lzy.imagepicker.bean.ImageItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.share.IShareInterface;
import net.calviza.taldevel.cui.share.ShareBean;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.user.model.EvaluateBean;
import net.calviza.taldevel.user.ui.adapter.EvaluateAdapter;
import net.calviza.taldevel.user.viewmodel.EvaluateAtyVM;

public class EvaluateAty extends BaseActivity<EvaluateAty, EvaluateAtyVM> implements IView
{
    @BindView(R.id.mTag)
    TabLayout mTag;
    @BindView(R.id.mEdit)
    EditText mEdit;
    @BindView(R.id.mRecyclerview)
    RecyclerView mrecyclerview;

    /**
     * Holds the single bean added in initView. The picker result and the clear button both edit
     * index 0, so there is only one photo slot.
     */
    private List<EvaluateBean> evaluateList = new ArrayList<>();

    private EvaluateAdapter adapter;

    /**
     * Keys the calling screen must use for the extras read in getBundleExtras.
     */
    public static final String  USERID     = "userId";
    public static final String  ORDERID    = "orderid";
    public static final String  NAME       = "name";
    public static final String  COMUSER    = "comUser";
    public static final String  HEADIMAGEURL    = "headImageUrl";
    private             long    userId;
    private             String  orderId;
    private             String name;
    private             long comUserId;
    private             String headImageUrl;

    private ImagePickerUtil imagePicker;
    @BindView(R.id.mName)    TextView  mName;
    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;


    @Override
    protected void getBundleExtras(@NonNull Bundle extras)
    {
        // The long casts unbox, so userId and comUser must be present as Long values; an absent or
        // differently typed extra throws here.
        userId = (long) extras.get(USERID);
        orderId = (String) extras.get(ORDERID);
        name = (String) extras.get(NAME);
        comUserId = (long) extras.get(COMUSER);
        headImageUrl = (String) extras.get(HEADIMAGEURL);
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        mName.setText(name);
        ImageUtil.loadRoundImg(mHeadImage, headImageUrl, ImageType.RemoteUrl,R.drawable.ease_default_avatar);

        // Makes the tabs a cumulative rating. Choosing position 2 clears every tab and then
        // selects children 0, 1 and 2, so three tabs end up selected.
        mTag.setOnSelectedIndexChangedListener(new TabLayout.OnSelectedIndexChangedListener()
        {
            @Override
            public void onSelectedIndexChanged(View view, int position)
            {
                mTag.resetSelect();

                for (int i = 0; i <= position; i++)
                {
                    View child = mTag.getChildAt(i);
                    child.setSelected(true);
                }
            }
        });
        // Clicks the last child so the rating starts at its highest value, provided that click
        // reaches the listener above.
        mTag.getChildAt(mTag.getChildCount() - 1).performClick();

        mrecyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter starts with no data; the placeholder bean added below is its only item.
        adapter = new EvaluateAdapter(mContext, null);
        mrecyclerview.setAdapter(adapter);

        // An NIMG bean with an empty URL renders the empty slot. Sumbit sends that empty URL if no
        // photo is picked.
        evaluateList.add(new EvaluateBean("", EvaluateBean.NIMG));
        adapter.addData(evaluateList);

        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                switch (view.getId())
                {
                    case R.id.mBg:
                        selectImg();
                        break;
                    case R.id.mClear:
                        // Clearing resets index 0 to the empty state whatever position was tapped,
                        // since only one slot exists.
                        EvaluateBean evaluateBean = evaluateList.get(0);
                        evaluateBean.imageUrl = "";
                        evaluateBean.setItemType(EvaluateBean.NIMG);
                        EvaluateAty.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void selectImg()
    {
        // A new picker is created on every tap and kept in the field so onActivityResult can hand
        // it the result.
        imagePicker = new ImagePickerUtil();
        imagePicker.startImagePicker(this, ImagePickerUtil.CorpMode.Square, new ImagePickerUtil.IResult()
        {
            @Override
            public void onResult(@NonNull ArrayList<ImageItem> imageItems)
            {
                // Only the first picked item is used: its path replaces the slot's URL and
                // switches the bean to HIMG.
                String path = imageItems.get(0).path;
                EvaluateBean evaluateBean = evaluateList.get(0);
                evaluateBean.imageUrl = path;
                evaluateBean.setItemType(EvaluateBean.HIMG);
                EvaluateAty.this.adapter.notifyDataSetChanged();
            }
        }, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Each helper receives results only after it has been created; until then the null checks
        // skip it.
        if (imagePicker != null)
            imagePicker.onActivityResult(requestCode, resultCode, data);

        if (shareDialog != null)
            shareDialog.onActivityResult(requestCode, resultCode, data);
    }

    private ShareDialog shareDialog ;
    private String pendingText;

    @Override
    protected int getLayoutId()
    {
        return R.layout.user_aty_evaluate;
    }

    @Override
    protected View getStatusTargetView()
    {
        return null;
    }


    @Override
    public Class<EvaluateAtyVM> getViewModelClass()
    {
        return EvaluateAtyVM.class;
    }


    @OnClick(R.id.mSumbit)
    public void Sumbit(View view)
    {
        // Logs an analytics event before the upload request is made.
        MobclickAgent.onEvent(mContext, "ac03020101");
        EvaluateBean evaluateBean = evaluateList.get(0);
        EvaluateAtyVM evaluateAtyVM = getViewModel();
        // The image argument is either the picked path or the empty placeholder URL, and the
        // review text is trimmed before it is sent.
        evaluateAtyVM.upFileDate(evaluateBean.imageUrl, userId, orderId, comUserId, mEdit.getText().toString().trim(), mTag.getSelectCount());

    }

    /**
     * An empty or null couponCode only shows a toast. Otherwise the share link is the coupon base
     * from Cons followed by the code, and the dialog finishes this screen when sharing reports
     * success.
     */
    public void Share(String couponCode)
    {
        if (TextUtils.isEmpty(couponCode))
        {
            ToastUtils.showToast(mContext,"优惠码暂未获取到,无法分享");


        }else
        {

            ShareBean shareBean = new ShareBean();
            shareBean.title = "点击领取100元出行包";
            shareBean.content = "游四方APP为你提供日韩出境自由行贴身周全服务,出行更轻松";
            shareBean.ImageUrl = "http://static1.example/coupon/share1.png";
            shareBean.HttpUrl = Cons.HttpUrl.getUserCoupon() + couponCode;
            shareBean.ishareinterface = new IShareInterface()
            {


                @Override
                public void success(String platformType)
                {
                        finish();
                }
            };
            // Stored in the field so onActivityResult can pass activity results to the dialog.
            shareDialog = new ShareDialog(mContext, shareBean);
        }


    }
}

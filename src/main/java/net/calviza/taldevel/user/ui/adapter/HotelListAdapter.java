/*
 * Binds one HotelListDetailBean per row into item_hotellist_one: text fields, the price after a
 * yuan sign, a remote cover image, and service logos added to mService at bind time. A tap on
 * mMainContent reaches the item-child click listener.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.HotelListDetailBean;
import net.calviza.taldevel.user.model.HotelServiceBean;

public class HotelListAdapter extends BaseQuickAdapter<HotelListDetailBean> {

    public HotelListAdapter(Context context) {
        // Data starts empty and is set later.
        super(R.layout.item_hotellist_one, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotelListDetailBean hotelOfferBean) {
        helper.setText(R.id.mTitle, hotelOfferBean.title)
                .setText(R.id.mContent, hotelOfferBean.content)
                .setOnClickListener(R.id.mMainContent, new OnItemChildClickListener())
                .setText(R.id.mMoney, "¥ "+hotelOfferBean.price);

        ImageUtil.loadImg((ImageView) helper.getView(R.id.mImage), hotelOfferBean.imageUrl, ImageType.RemoteUrl);

        //添加服务
        LinearLayout mLayout = helper.getView(R.id.mService);
        // Clears icons left by the previous bean bound to this recycled row; without this, icons
        // would pile up.
        mLayout.removeAllViews();
        // Each service adds a 12dp by 12dp FIT_XY icon with 2dp left and right margins. An empty
        // list leaves mService empty, and a null list throws.
        for (HotelServiceBean service : hotelOfferBean.hotelServiceBeens) {
            ImageView mImage = new ImageView(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 12), DensityUtil.dip2px(mContext, 12));
            linearParams.setMargins(DensityUtil.dip2px(mContext, 2), 0, DensityUtil.dip2px(mContext, 2), 0);
            mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mImage.setLayoutParams(linearParams);
            ImageUtil.loadImg(mImage, service.loge, ImageType.RemoteUrl);
            mLayout.addView(mImage);
        }

    }

}

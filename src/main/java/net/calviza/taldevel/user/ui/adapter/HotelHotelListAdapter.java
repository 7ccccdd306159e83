/*
 * Builds a hotel list card: title, description, a yuan-prefixed price and a remote cover, plus a
 * row of small service icons created in code from the bean's service list. Taps on mMainContent
 * reach the item-child click listener.
 */
package net.calviza.taldevel.user.ui.adapter;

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

public class HotelHotelListAdapter extends BaseQuickAdapter<HotelListDetailBean> {

    public HotelHotelListAdapter() {
        super(R.layout.item_hotellist_one, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotelListDetailBean hotelOfferBean) {
        helper.setText(R.id.mTitle, hotelOfferBean.title)
                .setText(R.id.mContent, hotelOfferBean.content)
                .setOnClickListener(R.id.mMainContent, new OnItemChildClickListener())
                .setText(R.id.mMoney, "¥ " + hotelOfferBean.price);

        ImageUtil.loadImg((ImageView) helper.getView(R.id.mImage), hotelOfferBean.imageUrl, ImageType.RemoteUrl);

        //添加服务
        LinearLayout mLayout = helper.getView(R.id.mService);
        // Rows are recycled, so old icons are cleared first; otherwise each bind would append
        // more.
        mLayout.removeAllViews();
        // Adds one 12dp square icon per service with 2dp side margins, so three services give
        // three icons. hotelServiceBeens must not be null, or the loop throws.
        for (HotelServiceBean service : hotelOfferBean.hotelServiceBeens) {
            ImageView mImage = new ImageView(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 12), DensityUtil.dip2px(mContext, 12));
            linearParams.setMargins(DensityUtil.dip2px(mContext, 2), 0, DensityUtil.dip2px(mContext, 2), 0);
            // FIT_XY stretches each logo to fill the square.
            mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mImage.setLayoutParams(linearParams);
            ImageUtil.loadImg(mImage, service.loge, ImageType.RemoteUrl);
            mLayout.addView(mImage);
        }

    }
}

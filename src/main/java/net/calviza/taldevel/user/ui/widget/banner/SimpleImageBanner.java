/*
 * Image carousel over BannerItem data. Each page loads the item's imgUrl with its loadType and a
 * placeholder, and the title view shows the selected item's title.
 */
package net.calviza.taldevel.user.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.common.util.ImageUtil;
import com.common.widget.banner.widget.Banner.BaseIndicatorBanner;

import net.calviza.taldevel.R;

public class SimpleImageBanner extends BaseIndicatorBanner<BannerItem, SimpleImageBanner> {

    public SimpleImageBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onTitleSlect(TextView tv, int position) {
        tv.setText(mDatas.get(position).title);
    }

    @Override
    public View onCreateItemView(int position) {
        // isCornerIV picks one of two layouts, so both must contain a view with id iv.
        View inflate = View.inflate(mContext, isCornerIV ? R.layout.view_round_image : R.layout.adapter_simple_image, null);
        ImageView iv = ButterKnife.findById(inflate, R.id.iv);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BannerItem item = mDatas.get(position);
        // The holder drawable is the placeholder; loadType is passed on from the item unchanged
        // and is 1 unless the caller sets it.
        ImageUtil.loadImg(iv, item.imgUrl, item.loadType, R.mipmap.ic_banner_holder);
        return inflate;
    }

}

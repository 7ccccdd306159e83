/*
 * Fills a themed-stay card from a HotelSearchSpecial: text fields, a formatted price, view and
 * like counts, a label icon, a remote cover and a round avatar. Taps on mMainLayout go to the
 * item-child click listener.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.HotelSearchSpecial;

//主题民宿
public class HotelCharacteristicAdapter extends BaseQuickAdapter<HotelSearchSpecial> {

    public HotelCharacteristicAdapter() {
        // Starts with no rows; data is supplied later through the base adapter.
        super(R.layout.item_hot_page, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, HotelSearchSpecial res) {
        // Money is placed into the R.string.price2 format, and the counts get + "" so they are
        // passed as text.
        holder.setText(R.id.title, res.title)
                .setText(R.id.name, res.name)
                .setText(R.id.price, String.format(mContext.getResources().getString(R.string.price2), res.money))
                .setText(R.id.eye, res.look + "")
                .setOnClickListener(R.id.mMainLayout, new OnItemChildClickListener())
                .setText(R.id.like, res.like + "");

        ImageView imageView = (ImageView) holder.getView(R.id.label);
        // Only distance 1 shows the label. INVISIBLE keeps its space, and the else branch resets a
        // recycled row.
        if (res.distance == 1) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        ImageUtil.loadImg((ImageView) holder.getView(R.id.img), res.imageUrl, ImageType.RemoteUrl);
        ImageUtil.loadRoundImg((ImageView) holder.getView(R.id.head), res.headUrl, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
    }
}

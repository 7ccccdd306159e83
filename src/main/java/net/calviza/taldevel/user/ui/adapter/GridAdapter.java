/*
 * Binds each service-type entry into an item_image_text cell: the name goes into the text view and
 * the logo is loaded from a remote URL into the image view. Item clicks are not set here; the code
 * that creates the adapter wires them.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.net.request.HomePageResponse;

public class GridAdapter extends BaseQuickAdapter<HomePageResponse.ServiceSTypeBean> {

    public GridAdapter(Context context, List<HomePageResponse.ServiceSTypeBean> data) {
        super(R.layout.item_image_text, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final HomePageResponse.ServiceSTypeBean res) {
        holder.setText(R.id.tv, res.name);
        // 加载网络图片
        ImageUtil.loadImg((ImageView) holder.getView(R.id.iv), res.logo, ImageType.RemoteUrl);
    }
}

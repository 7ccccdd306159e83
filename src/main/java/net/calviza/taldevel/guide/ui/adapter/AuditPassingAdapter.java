/*
 * Lists services with title, price and a remote image, where only the main row area reports taps
 * as item child clicks.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.ServiceCarBean;

public class AuditPassingAdapter extends BaseQuickAdapter<ServiceCarBean> {
    public AuditPassingAdapter(Context context) {
        super(R.layout.item_guide_servicepassing, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceCarBean item) {
        // Unlike the other service lists, this one wires no edit or delete taps.
        helper.setText(R.id.mTitle,item.title)
                .setText(R.id.mMoney,""+item.price)
        .setOnClickListener(R.id.mMainContent,new OnItemChildClickListener());
        ImageUtil.loadImg((ImageView) helper.getView(R.id.mImage),item.image,ImageType.RemoteUrl);

    }
}

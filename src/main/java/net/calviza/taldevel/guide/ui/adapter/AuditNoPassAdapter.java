/*
 * Lists services with title, price and a remote image. Taps on delete, edit or the main row area
 * are each reported as an item child click, so the handler can tell them apart by view id.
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

public class AuditNoPassAdapter extends BaseQuickAdapter<ServiceCarBean> {
    public AuditNoPassAdapter(Context context) {
        super(R.layout.item_guide_servicenopass, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceCarBean item) {
        // Adding the price to an empty string turns it into text, whatever its numeric type.
        helper.setText(R.id.mTitle,item.title)
                .setText(R.id.mMoney,""+item.price)
                .setOnClickListener(R.id.mDelete,new OnItemChildClickListener())
                .setOnClickListener(R.id.mEdit,new OnItemChildClickListener())
                .setOnClickListener(R.id.mMainContent,new OnItemChildClickListener());
        // The image field is always loaded as a remote URL.
        ImageUtil.loadImg((ImageView) helper.getView(R.id.mImage),item.image,ImageType.RemoteUrl);
    }
}

/*
 * Lists services in two row kinds. A head row carries clear and background buttons. A normal row
 * carries title, price, image, a discount badge, and edit, delete and main area taps. Each row's
 * view type picks both the layout registered in the constructor and the branch in convert, and
 * every tap is reported as an item child click.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.ServiceCarBean;

public class AuditPassAdapter extends BaseMultiItemQuickAdapter<ServiceCarBean> {
    public AuditPassAdapter(Context context, List<ServiceCarBean> data) {
        super(data);
        // 1: head item, 0: normal item
        addItemType(ServiceCarBean.head,R.layout.item_guide_servicepasshead);
        addItemType(ServiceCarBean.nohead,R.layout.item_guide_servicepass);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceCarBean item) {
        // A view type other than head or nohead falls through with nothing bound.
        switch (helper.getItemViewType()){
            case ServiceCarBean.head:
                helper.setOnClickListener(R.id.mClear,new OnItemChildClickListener());
                helper.setOnClickListener(R.id.mBg,new OnItemChildClickListener());
                break;
            case ServiceCarBean.nohead:
                helper.setText(R.id.mTitle,item.title)
                        .setText(R.id.mMoney,""+item.price)
                        .setOnClickListener(R.id.mEdit,new OnItemChildClickListener())
                        .setOnClickListener(R.id.mDelete,new OnItemChildClickListener())
                        .setOnClickListener(R.id.mMainContent,new OnItemChildClickListener());
                ImageUtil.loadImg((ImageView) helper.getView(R.id.mImage),item.image,ImageType.RemoteUrl);
                ImageView mDiscount = helper.getView(R.id.mDiscount);
                // Every branch sets the badge's visibility because rows are recycled. For example,
                // a row that showed discountType 2 and is rebound to an item with discountType 0
                // must hide the old badge. INVISIBLE keeps the badge's space in the layout.
                if (item.discountType == 1){
                    mDiscount.setBackgroundResource(R.mipmap.ic_dispaly_1);
                    mDiscount.setVisibility(View.VISIBLE);
                }else if (item.discountType == 2){
                    mDiscount.setBackgroundResource(R.mipmap.ic_dispaly_2);
                    mDiscount.setVisibility(View.VISIBLE);
                }else {
                    mDiscount.setVisibility(View.INVISIBLE);
                }

                break;
        }
    }
}

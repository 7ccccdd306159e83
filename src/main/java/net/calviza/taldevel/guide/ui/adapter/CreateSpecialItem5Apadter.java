/*
 * Shows route cities as tags, using the same layout and binding as the other route city adapter.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.RouteCityBean;

public class CreateSpecialItem5Apadter extends BaseQuickAdapter<RouteCityBean> {
    public CreateSpecialItem5Apadter(Context context) {
        super(R.layout.item_guide_newflag, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RouteCityBean item) {
        helper.setText(R.id.mText,item.name)
                .setOnClickListener(R.id.mText,new OnItemChildClickListener());
        // Selection comes only from item.check and is set on each bind, so reused rows match their
        // current item.
        helper.getView(R.id.mText).setSelected(item.check);
    }
}

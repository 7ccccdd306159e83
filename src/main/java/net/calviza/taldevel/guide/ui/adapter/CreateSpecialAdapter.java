/*
 * Shows special service types as selectable text rows on the create-service item background
 * layout, reporting taps as item child clicks.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.SpecialTypeBean;

public class CreateSpecialAdapter extends BaseQuickAdapter<SpecialTypeBean> {
    public CreateSpecialAdapter(Context context) {
        super(R.layout.item_createservice_itembg, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialTypeBean item) {
        helper.setText(R.id.mText,item.name)
        .setOnClickListener(R.id.mText,new OnItemChildClickListener());
        // Binding selection from item.check each time keeps a recycled row from showing another
        // item's choice.
        helper.getView(R.id.mText).setSelected(item.check);
    }
}

/*
 * Shows airport options as selectable tags, with each tap on a tag reported as an item child
 * click.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.AirportItem2Bean;

public class CreateAirportItem2Adapter extends BaseQuickAdapter<AirportItem2Bean> {
    public CreateAirportItem2Adapter(Context context) {
        super(R.layout.item_guide_flag, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AirportItem2Bean item) {
        helper.setText(R.id.mText,item.name)
                .setOnClickListener(R.id.mText,new OnItemChildClickListener());
        // Selection is set from item.check on every bind, so a recycled tag never keeps the
        // previous item's state. Changing check has a visible effect only after the row is bound
        // again.
        helper.getView(R.id.mText).setSelected(item.check);
    }
}

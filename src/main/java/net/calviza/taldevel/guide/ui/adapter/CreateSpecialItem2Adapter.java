/*
 * Shows second-level special items as tags on the shared flag layout. Taps are reported as item
 * child clicks, and selection is taken from check.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.SpecialItem2Bean;

public class CreateSpecialItem2Adapter extends BaseQuickAdapter<SpecialItem2Bean> {
    public CreateSpecialItem2Adapter(Context context) {
        super(R.layout.item_guide_flag, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialItem2Bean item) {
        helper.setText(R.id.mText,item.name)
                .setOnClickListener(R.id.mText,new OnItemChildClickListener());
        // Each rebind resets selection from item.check, so the adapter holds no selection state of
        // its own.
        helper.getView(R.id.mText).setSelected(item.check);
    }
}

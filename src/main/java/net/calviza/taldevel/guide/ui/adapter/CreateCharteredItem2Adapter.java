/*
 * Shows chartered-service options as tags on the shared flag layout. A tag tap is an item child
 * click, and the tag's selected state mirrors the item's check flag.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.CharteredItem2Bean;

public class CreateCharteredItem2Adapter extends BaseQuickAdapter<CharteredItem2Bean> {
    public CreateCharteredItem2Adapter(Context context) {
        super(R.layout.item_guide_flag, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CharteredItem2Bean item) {
        helper.setText(R.id.mText,item.name)
                .setOnClickListener(R.id.mText,new OnItemChildClickListener());
        // The selected state is applied anew on each bind so recycled views never show a stale
        // choice; a change to item.check shows only once the row is rebound.
        helper.getView(R.id.mText).setSelected(item.check);
    }
}

/*
 * Binds each GuideEditBean to a single text row. The name is shown, and the row is drawn selected
 * when the item's check flag is set. Taps on the text are reported to the adapter as child clicks.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.GuideEditBean;

public class GuideEditItemAdapter extends BaseQuickAdapter<GuideEditBean> {

	public GuideEditItemAdapter(Context context) {
		super(R.layout.item_guide_flag, null);
	}

	@Override
	protected void convert(BaseViewHolder holder, GuideEditBean item) {
		holder.setText(R.id.mText, item.name)
			  .setOnClickListener(R.id.mText, new OnItemChildClickListener());
		holder.getView(R.id.mText).setSelected(item.check);
	}
}

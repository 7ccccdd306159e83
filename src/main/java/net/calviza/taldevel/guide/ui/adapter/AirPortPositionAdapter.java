/*
 * Shows airport names as a list of single text rows, and reports a tap on a row's text as an item
 * child click.
 */
package net.calviza.taldevel.guide.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.guide.model.AirportStringBean;

public class AirPortPositionAdapter extends BaseQuickAdapter<AirportStringBean> {
    public AirPortPositionAdapter(Context context) {
        super(R.layout.item_airport_text,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AirportStringBean item) {
        // Each bind gives mText a new child click listener, which reports the tap as an item child
        // click for that row.
        helper.setText(R.id.mText,item.name)
        .setOnClickListener(R.id.mText,new OnItemChildClickListener());

    }
}

/*
 * A single-layout list adapter that inflates item_hot_page for each row, starts with null data,
 * and binds nothing in convert.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;

public class ServiceListAdapter extends BaseQuickAdapter {
    public ServiceListAdapter(Context context) {
        super(R.layout.item_hot_page, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
    }
}

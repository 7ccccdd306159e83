/*
 * Shows city search results in two row kinds, chosen by each bean's item type. Type 1 rows show
 * the city name and report taps, while type 2 rows use item_hotelcitysearch_text2 as is.
 */
package net.calviza.taldevel.user.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.HotelSearchBean;

public class HotelCitySearchAdapter extends BaseMultiItemQuickAdapter<HotelSearchBean> {


    public HotelCitySearchAdapter(List<HotelSearchBean> data) {
        super(data);
        addItemType(1, R.layout.item_hotelcitysearch_text1);
        addItemType(2, R.layout.item_hotelcitysearch_text2);
    }

    @Override
    protected void convert(BaseViewHolder holder, HotelSearchBean hotelBean) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.mTitle, hotelBean.cityname)
                        .setOnClickListener(R.id.mTitle, new OnItemChildClickListener());
                break;
            // Nothing is bound here, so this row shows only what its layout XML defines.
            case 2:
                break;
        }
    }
}

/*
 * Fetches the country and city list once and renders each country as a row, with its cities as
 * tappable tags in a flow layout. Tapping a tag passes the row's country and the chosen city to
 * the view. For that, the view must be a CustomerTargetAty. Failures are handed to the view's
 * error display.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.common.widget.FlowLayout;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cui.refresh.base.IRefreshView;
import net.calviza.taldevel.cui.refresh.vm.AbsSingleRefreshVM;
import net.calviza.taldevel.user.net.request.CountryCityListRequest;
import net.calviza.taldevel.user.ui.activity.CustomerTargetAty;

import ricky.oknet.utils.Cons;

public class CustomerLineListVM extends AbsSingleRefreshVM<IRefreshView, CountryCityListRequest.Res> {

    public void requestCityList(BaseActivity activity) {
        ApiUtils.getUserApi().getCityList(new CountryCityListRequest.Req()).bind(getView()).execute(new JsonCallback<List<List<CountryCityListRequest.Res>>>() {
            @Override
            public void onSuccess(boolean b, @NonNull List<List<CountryCityListRequest.Res>> o) {
                showCityList(b, o);
            }

            public void showCityList(boolean b, @NonNull List<List<CountryCityListRequest.Res>> o) {
                // Only the first inner list is shown, always with the refresh flag false. An empty
                // list leaves the view's current data as it was.
                List<CountryCityListRequest.Res> list = o.get(0);
                if (list.size() > 0) {
                    getView().setData(list, false);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String o) {
                return getView().showErrorView(errorCode, o);
            }
        });
    }

    @Override
    public void onConvert(BaseViewHolder holder, final CountryCityListRequest.Res item) {
        // Hides the divider on the last row only. With 5 items, positions 0 to 3 show it and
        // position 4 does not.
        holder.setVisible(R.id.line, holder.getAdapterPosition() != getAdapter().getItemCount() - 1);
        holder.setText(R.id.name, item.country);
        FlowLayout flowLayout = holder.getView(R.id.fl);
        // Rows are recycled, so the tags of the country previously bound to this holder are
        // cleared first. Without this, tags from several countries would pile up in one row.
        flowLayout.removeAllViews();
        for (final CountryCityListRequest.Res.CitysBean city : item.citys) {
            View view = View.inflate(holder.getConvertView().getContext(), R.layout.item_tv, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(city.name);
            // The listener captures this row's item and city, so each tag reports its own pair.
            // The cast needs the view to be a CustomerTargetAty.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CustomerTargetAty) getView()).onCityClick(item.country, city);
                }
            });
            flowLayout.addView(view);
        }
        // Called once, after every tag of the row has been added.
        flowLayout.relayoutToAlign();
    }
}

/*
 * Shows cities from JapanFrgVM as checkable items in a RecyclerView and returns the chosen ones to
 * the host activity when JapanClose is posted. Tapping an item's text flips its check, posts to
 * KoreaRefresh and re-arms isCanErgodic. A JapanRefresh post while the flag is armed unchecks
 * every item and disarms it, so the click listener and refresh share that flag as their only
 * state.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.guide.model.RouteCityBean;
import net.calviza.taldevel.guide.ui.adapter.CreateSpecialItem5Apadter;
import net.calviza.taldevel.guide.viewmodel.JapanFrgVM;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JapanFrg extends BaseFragment<JapanFrg, JapanFrgVM> {

    @BindView(R.id.rv)
    RecyclerView rv;
    CreateSpecialItem5Apadter cityAdapter;
    /**
     * Starts true, so the first JapanRefresh clears checks even before any tap.
     */
    public boolean isCanErgodic = true;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_japan;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        cityAdapter = new CreateSpecialItem5Apadter(mContext);
        rv.setAdapter(cityAdapter);
        cityAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mText:
                        // Flips the tapped city's check in place, then redraws the whole list.
                        cityAdapter.getItem(position).check = !cityAdapter.getItem(position).check;
                        cityAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post("update", "KoreaRefresh");
                        isCanErgodic = true;//卡 说明可以遍历了
                        break;
                    default:
                        break;
                }
            }
        });
        // Requests the cities only after cityAdapter exists, since setNewDate writes into it.
        getViewModel().getAllCity();
    }

    @Nullable
    @Override
    public Class<JapanFrgVM> getViewModelClass() {
        return JapanFrgVM.class;
    }

    public void setNewDate(List<RouteCityBean> reSetTimeStr) {
        // A null list is ignored and the current rows stay.
        if (reSetTimeStr != null){
            cityAdapter.setNewData(reSetTimeStr);
        }
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    /**
     * The message text is ignored; any JapanClose post ends the host activity.
     */
    @Subscriber(tag = "JapanClose")
    public void close(String m) {
        Intent intent = new Intent();
        // The chosen cities go back under the "reSetTimeStr" extra with RESULT_OK. The host must
        // be a BaseActivity or the cast fails.
        intent.putExtra("reSetTimeStr", getViewModel().getAllChoise(cityAdapter));
        ((BaseActivity) mContext).setResult(BaseActivity.RESULT_OK, intent);
        ((BaseActivity) mContext).finish();
    }

    @Subscriber(tag = "JapanRefresh")
    public void refresh(String m) {
        // Example: after a tap, a JapanRefresh clears all checks and sets the flag false, and a
        // second JapanRefresh before another tap does nothing.
        if (isCanErgodic) {
            isCanErgodic = false;//不卡 说明只可能是清除的逻辑
            for (int i = 0; i < cityAdapter.getItemCount(); i++) {
                cityAdapter.getItem(i).check = false;
            }
            cityAdapter.notifyDataSetChanged();
        }
    }
}

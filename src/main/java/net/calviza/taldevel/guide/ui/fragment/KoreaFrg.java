/*
 * Shows a checkable list of RouteCityBean cities and coordinates with sibling screens over
 * EventBus. Tapping an item's mText flips its check flag, redraws the list and posts the
 * "JapanRefresh" tag. A "KoreaRefresh" event clears every check, but only if a tap happened since
 * the last clear, guarded by isCanErgodic. A "KoreaClose" event puts the view model's summary of
 * the checked items into the activity result and finishes the host activity.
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
import net.calviza.taldevel.guide.ui.adapter.CreateSpecialItem52Apadter;
import net.calviza.taldevel.guide.viewmodel.KoreaFrgVM;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class KoreaFrg extends BaseFragment<KoreaFrg,KoreaFrgVM>  {
    @BindView(R.id.rv)
    RecyclerView rv;

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    /**
     * Created in initView; setNewDate and both event handlers dereference it, so they need
     * initView to have run first.
     */
    CreateSpecialItem52Apadter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.frg_korea;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new CreateSpecialItem52Apadter(mContext);
        rv.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.mText:
                        // Toggles the tapped item's flag in place, and the full notify that
                        // follows redraws every row.
                        KoreaFrg.this.adapter.getItem(position).check = !KoreaFrg.this.adapter.getItem(position).check;
                        KoreaFrg.this.adapter.notifyDataSetChanged();
                        // Posts the payload "update" under the tag "JapanRefresh", so only
                        // subscribers registered for that tag receive it.
                        EventBus.getDefault().post("update","JapanRefresh");
                        // Re-arms the flag so the next KoreaRefresh event clears the checks again.
                        isCanErgodic = true;
                        break;
                }
            }
        });
        getViewModel().getAllCity();
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Nullable
    @Override
    public Class<KoreaFrgVM> getViewModelClass() {
        return KoreaFrgVM.class;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    public void setNewDate(List<RouteCityBean> data){
        // A null list is ignored and the current rows stay; an empty list replaces them.
        if(data!=null) {
            adapter.setNewData(data);
        }
    }
    @Subscriber(tag = "KoreaClose")
    public void close(String s){
        Intent intent = new Intent();
        // The adapter goes to the view model, which builds the "reSetTimeStr" extra from the
        // checked items; the cast throws if the host is not a BaseActivity.
        intent.putExtra("reSetTimeStr",getViewModel().getAllChoise(adapter));
        ((BaseActivity)mContext).setResult(BaseActivity.RESULT_OK, intent);
        ((BaseActivity)mContext).finish();
    }
    /**
     * Starts true, so the first KoreaRefresh clears the checks even before any tap.
     */
    public boolean isCanErgodic = true;
    @Subscriber(tag = "KoreaRefresh")
    public void refresh(String s){
        // Example: tap, which sets the flag true; KoreaRefresh clears all checks and sets it
        // false; a second KoreaRefresh with no tap in between does nothing.
        if(isCanErgodic) {
            isCanErgodic = false;
            for (int i = 0; i < adapter.getItemCount(); i++){
                adapter.getItem(i).check = false;
            }
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Second step of the form. It loads the shared bean from Hawk, shows its price, and hands the view
 * model both the bean's comma-separated fee ids and a list taken from the intent extra "flags".
 * Fee items are shown in a list, and tapping an item's text toggles its check flag. On save it
 * checks the price, rebuilds the fee id string from the checked items, stores the bean under the
 * same key and finishes. setNewDate replaces the list contents when it is given non-null data.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.CharteredItem2Bean;
import net.calviza.taldevel.guide.model.CreateCharteredBean;
import net.calviza.taldevel.guide.ui.adapter.CreateCharteredItem2Adapter;
import net.calviza.taldevel.guide.viewmodel.CreateCharteredItem2AtyVM;

public class CreateCharteredItem2Aty extends BaseActivity<CreateCharteredItem2Aty, CreateCharteredItem2AtyVM> implements IView {
    @BindView(R.id.mPrice)
    EditText               mPrice;
    @BindView(R.id.rv)
    RecyclerView           rv;
    CreateCharteredItem2Adapter adapter;
    CreateCharteredBean charteredBean;
    List<CharteredItem2Bean> flags;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        charteredBean = Hawk.get("createcharterebean");
        // Assumes a bean is already stored under the key; its feeIds go to the view model before
        // the list is set up.
        getViewModel().setFeesStr(charteredBean.feeIds);
        flags= (List<CharteredItem2Bean>) getIntent().getSerializableExtra("flags");
        if (charteredBean.price != 0) {
            mPrice.setText(charteredBean.price+"");
        }

        adapter = new CreateCharteredItem2Adapter(mContext);
        rv.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.mText:
                        // Flips the tapped item's check flag and redraws the whole list. save
                        // later reads these flags to build feeIds.
                        adapter.getItem(i).check=!adapter.getItem(i).check;
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        // setNewDate dereferences adapter, so any list data must arrive after this point, once the
        // adapter exists and is attached.
        getViewModel().setFlag(flags);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createchartereditem2;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateCharteredItem2AtyVM> getViewModelClass() {
        return CreateCharteredItem2AtyVM.class;
    }

    @OnClick({R.id.mBack1, R.id.mSave})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBack1:
                getViewModel().showFinishDialog();
                break;
            case R.id.mSave:
                save();
                break;
        }

    }

    public void save() {
        // An empty price becomes 0. Zero is accepted as no price; any other value must be at least
        // 200, so 150 is rejected while 200 and 0 pass.
        int price = Integer.valueOf( TextUtils.isEmpty(mPrice.getText().toString().trim())?"0":mPrice.getText().toString().trim());
        if(price!=0&&price<200){
            ToastUtils.showToast(mContext,"价格最低不能低于200元");
            return;
        }
        charteredBean.price=price;
        int count=adapter.getItemCount();

        // feeIds is rebuilt from scratch. Each checked item appends a comma and its id, so checked
        // ids 3 and 7 give ",3,7", and the leading comma is cut below to leave "3,7". With nothing
        // checked the string stays empty.
        charteredBean.feeIds="";
        for(int i=0;i<count;i++) {
            if(adapter.getItem(i).check){
                charteredBean.feeIds= charteredBean.feeIds+","+adapter.getItem(i).id;
            }
        }
        if(!TextUtils.isEmpty(charteredBean.feeIds)&&charteredBean.feeIds.startsWith(",")){
            charteredBean.feeIds=charteredBean.feeIds.substring(1,charteredBean.feeIds.length());
        }

        Hawk.put("createcharterebean",charteredBean);
        finish();
    }

    /**
     * Null data is ignored, and the current list stays as it is.
     */
    public void setNewDate(List<CharteredItem2Bean> data) {
        if (data != null) {
            adapter.setNewData(data);

        }
    }

    /**
     * Same back handling as the first step: super is skipped for back, and the view model's finish
     * dialog is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getViewModel().showFinishDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Edits the price and surcharge-fee choice of an airport draft shared with other screens through
 * Hawk under "createairportbean". initView reads the draft, gives its stored fee ids and the
 * intent's "flags" list to the view model, and shows any saved price. setNewDate loads a fee list
 * into the adapter. Tapping a row's text toggles its check flag. save checks the price, rebuilds
 * the comma-separated fee ids from the checked rows, writes the draft back and closes. Back, from
 * the button or the hardware key, shows the view model's finish dialog instead of closing.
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
import net.calviza.taldevel.guide.model.AirportItem2Bean;
import net.calviza.taldevel.guide.model.CreateAirportBean;
import net.calviza.taldevel.guide.ui.adapter.CreateAirportItem2Adapter;
import net.calviza.taldevel.guide.viewmodel.CreateAirportItem2AtyVM;

public class CreateAirportItem2Aty extends BaseActivity<CreateAirportItem2Aty, CreateAirportItem2AtyVM> implements IView {

    @BindView(R.id.mPrice)
    EditText mPrice;
    @BindView(R.id.rv)
    RecyclerView rv;

    CreateAirportItem2Adapter itemAdapter;
    CreateAirportBean airportBean;

    @Override
    protected void getBundleExtras(@NonNull Bundle args) {

    }

    /**
     * Read with an unchecked cast, so the sender must put a serializable List of AirportItem2Bean
     * under "flags".
     */
    List<AirportItem2Bean> flagItems;

    @Override
    protected void initView(Bundle savedInstanceState) {

        airportBean = Hawk.get("createairportbean");
        getViewModel().setFeesStr(airportBean.feeIds);

        flagItems = (List<AirportItem2Bean>) getIntent().getSerializableExtra("flags");

        // A price of 0 means no price has been set, so the box is left empty.
        if(airportBean.price != 0){
            mPrice.setText(""+airportBean.price+"");
        }

        itemAdapter = new CreateAirportItem2Adapter(mContext);
        rv.setAdapter(itemAdapter);
        itemAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()){
                    case R.id.mText:
                        // Flips only this row's flag. notifyDataSetChanged then redraws the whole
                        // list so the new check state shows.
                        itemAdapter.getItem(position).check = ! itemAdapter.getItem(position).check;
                        itemAdapter.notifyDataSetChanged();
                        break;
                }

            }
        });

        getViewModel().setFlag(flagItems);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createairportitem2;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateAirportItem2AtyVM> getViewModelClass() {
        return CreateAirportItem2AtyVM.class;
    }


    public void save(){

        // Empty or blank input counts as 0.
        int price = Integer.valueOf(TextUtils.isEmpty(mPrice.getText().toString().trim())?"0":mPrice.getText().toString().trim());

        // A price of 0 skips the minimum check, so a draft can be saved with no price. Any other
        // value below 200 shows a toast and returns without changing the draft: 150 is rejected,
        // 200 is accepted.
        if(price != 0){
            if(price < 200){
                ToastUtils.showToast(mContext,"价格最低不能低于200元");
                return;
            }
        }

        airportBean.price = price;

        //fee附加费id字段
        int count = itemAdapter.getItemCount();
        // The id string is rebuilt from scratch. Each checked row appends "," plus its id, so
        // checked ids 3 and 7 give ",3,7", and the leading comma is stripped below to give "3,7".
        // With no rows checked the string stays "".
        airportBean.feeIds = "";
        for(int i=0;i<count;i++){
            if(itemAdapter.getItem(i).check){
                airportBean.feeIds = airportBean.feeIds+","+itemAdapter.getItem(i).id;
            }
        }
        if(!TextUtils.isEmpty(airportBean.feeIds)&&airportBean.feeIds.startsWith(",")){
            airportBean.feeIds = airportBean.feeIds.substring(1,airportBean.feeIds.length());
        }


        // The whole draft is written back under the same key, so the other screens that read it
        // see the new price and fees.
        Hawk.put("createairportbean",airportBean);
        finish();

    }

    public void setNewDate(List<AirportItem2Bean> feeList) {
        // A null list leaves the adapter's current rows unchanged.
        if (null == feeList)
            return;
        itemAdapter.setNewData(feeList);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is not called and false is returned, so the default
        // back handling is bypassed and the finish dialog appears instead.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            b =false;
            getViewModel().showFinishDialog();
        }else {
            b =  super.onKeyDown(keyCode, event);
        }
        return b;
    }

}

/*
 * First step of a vehicle details form. It loads a shared CreateCharteredBean from Hawk under the
 * key "createcharterebean" and fills the brand, model, car number, service-hours and three counter
 * views from it. On save it validates the input, writes the values back into the same bean and
 * stores it under the same key before finishing. The counters change only through the view model's
 * add and delete methods. Back, from either the toolbar button or the hardware key, shows the view
 * model's finish dialog instead of closing the screen directly.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.RegularUtils;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.io.UnsupportedEncodingException;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.CreateCharteredBean;
import net.calviza.taldevel.guide.viewmodel.CreateCharteredItem1AtyVM;

public class CreateCharteredItem1Aty extends BaseActivity<CreateCharteredItem1Aty, CreateCharteredItem1AtyVM> implements IView {
    @BindView(R.id.mCarBrandEdit)
    EditText      mCarBrandEdit;
    @BindView(R.id.mCarBrandEdit2)
    EditText      mCarBrandEdit2;
    @BindView(R.id.mCarNumberEdit)
    EditText      mCarNumberEdit;
    @BindView(R.id.mServiceTimeEdit)
    EditText      mServiceTimeEdit;
    @BindView(R.id.mSeatNumber)
    TextView      mSeatNumber;
    @BindView(R.id.mDriverAgeNumber)
    TextView      mDriverAgeNumber;
    @BindView(R.id.mLuggageNumber)
    TextView      mLuggageNumber;
    /**
     * Loaded in initView and changed in save. The same instance is written back, so fields this
     * screen does not touch keep whatever values other steps stored in it.
     */
    CreateCharteredBean charteredBean;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Assumes a bean was stored under this key before this screen opened, since it is
        // dereferenced on the next line.
        charteredBean = Hawk.get("createcharterebean");
        if (!TextUtils.isEmpty(charteredBean.brand)) {
            mCarBrandEdit.setText(charteredBean.brand+"");
        }
        if (!TextUtils.isEmpty(charteredBean.model)) {
            mCarBrandEdit2.setText(charteredBean.model+"");
        }
        if (!TextUtils.isEmpty(charteredBean.carnum)) {
            mCarNumberEdit.setText(charteredBean.carnum+"");
        }
        // Zero counts as unset for the numeric fields, so a stored 0 leaves the layout's default
        // text in place.
        if (charteredBean.seats != 0) {
            mSeatNumber.setText(charteredBean.seats+"");
        }
        if (charteredBean.driverAge != 0) {
            mDriverAgeNumber.setText(charteredBean.driverAge+"");
        }
        if (charteredBean.baggage != 0) {
            mLuggageNumber.setText(charteredBean.baggage+"");
        }
        if (charteredBean.timesLong != 0) {
            mServiceTimeEdit.setText(charteredBean.timesLong+"");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createchartereditem1;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateCharteredItem1AtyVM> getViewModelClass() {
        return CreateCharteredItem1AtyVM.class;
    }

    /**
     * One handler serves all eight buttons and dispatches on view id. Each add/delete pair passes
     * its own counter view to the view model, which changes that view's text.
     */
    @OnClick({R.id.mBack1, R.id.mSave, R.id.mAddSeat, R.id.mAddDriverAge, R.id.mAddLuggage, R.id.mDeleteSeat, R.id.mDeleteDriverAge, R.id.mDeleteLuggage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBack1:
                getViewModel().showFinishDialog();
                break;
            case R.id.mSave:
                save();
                break;
            case R.id.mAddSeat:
                getViewModel().addPersonText(mSeatNumber);
                break;
            case R.id.mDeleteSeat:
                getViewModel().deletePersonText(mSeatNumber);
                break;
            case R.id.mAddDriverAge:
                getViewModel().addPersonText(mDriverAgeNumber);
                break;
            case R.id.mDeleteDriverAge:
                getViewModel().deletePersonText(mDriverAgeNumber);
                break;
            case R.id.mAddLuggage:
                getViewModel().addPersonText(mLuggageNumber);
                break;
            case R.id.mDeleteLuggage:
                getViewModel().deletePersonText(mLuggageNumber);
                break;
        }
    }

    /**
     * Checks run in order: brand, then model, then service hours. The first failure shows a toast
     * and returns, and nothing is stored.
     */
    public void save() {
        String brand = mCarBrandEdit.getText().toString().trim();
        String model = mCarBrandEdit2.getText().toString().trim();
        if (!checkDate(brand))
            return;
        if (!checkDate(model))
            return;
        String carnum = mCarNumberEdit.getText().toString().trim();
        String timesLong = mServiceTimeEdit.getText().toString().trim();

        // Empty hours are allowed. Otherwise the value must be at most 24, so "24" passes and "25"
        // is rejected.
        if(!TextUtils.isEmpty(timesLong)&&Integer.valueOf(timesLong)>24){
            ToastUtils.showToast(mContext,"请输入一天的时间");
            return ;
        }
        charteredBean.brand = brand;
        charteredBean.model = model;
        charteredBean.carnum = carnum;
        // Unlike hours, the counters are parsed with no empty check, so each counter view must
        // already show an integer when save runs.
        charteredBean.seats = Integer.valueOf(mSeatNumber.getText().toString().trim());
        charteredBean.driverAge = Integer.valueOf(mDriverAgeNumber.getText().toString().trim());
        charteredBean.baggage = Integer.valueOf(mLuggageNumber.getText().toString().trim());
        // Empty hours are stored as 0, which matches initView treating 0 as unset.
        charteredBean.timesLong =TextUtils.isEmpty(timesLong)?0: Integer.valueOf(timesLong);
        Hawk.put("createcharterebean", charteredBean);
        finish();
    }

    /**
     * Empty input always passes. Length is measured in GBK bytes, where a Chinese character takes
     * two bytes and an ASCII character one. The limit of 16 therefore allows 8 Chinese characters
     * or 16 letters and digits; "abc" is 3 bytes and passes. The text must then satisfy
     * RegularUtils.isStringOrNumber. If GBK is unsupported, the count stays 0 and only that second
     * check applies.
     */
    public boolean checkDate(String str) {
        int count = 0;
        try {
            count = str.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(str) && count > 16) {
            ToastUtils.showToast(mContext, "请输入8个汉字内的长度或英文");
            return false;
        }
        if (!TextUtils.isEmpty(str) && !RegularUtils.isStringOrNumber(str)) {
            ToastUtils.showToast(mContext, "请不要输入特殊文字");
            return false;
        }
        return true;
    }

    /**
     * Back is handled here without calling super, so the default back handling never starts and
     * the view model's finish dialog is shown instead. Any other key goes to the superclass.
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

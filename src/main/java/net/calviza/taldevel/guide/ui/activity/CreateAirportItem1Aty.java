/*
 * Vehicle form for the airport service being built. It edits brand, model, plate, airport and
 * three counters on the CreateAirportBean shared through Hawk under "createairportbean". initView
 * reads that bean and fills only fields that are non-empty or non-zero. save checks brand and
 * model, copies every field back, writes the bean to Hawk and finishes. The counters change
 * through the view model's add and delete calls, the airport text is set through setAirportTest,
 * and both the back button and the back key open the view model's finish dialog instead of closing
 * the screen directly.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.RegularUtils;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.AirportStringBean;
import net.calviza.taldevel.guide.model.CreateAirportBean;
import net.calviza.taldevel.guide.viewmodel.CreateAirportItem1AtyVM;

public class CreateAirportItem1Aty extends BaseActivity<CreateAirportItem1Aty, CreateAirportItem1AtyVM> implements IView {

    @BindView(R.id.mCarBrandEdit)
    EditText mCarBrandEdit;
    @BindView(R.id.mCarBrandEdit2)
    EditText mCarBrandEdit2;
    @BindView(R.id.mCarNumberEdit)
    EditText mCarNumberEdit;
    @BindView(R.id.mSeatNumber)
    TextView mSeatNumber;
    @BindView(R.id.mDriverAgeNumber)
    TextView mDriverAgeNumber;
    @BindView(R.id.mLuggageNumber)
    TextView mLuggageNumber;
    @BindView(R.id.mAirport)
    TextView mAirport;
    /**
     * Read from Hawk in initView. Edits are copied into it and written back only when save passes
     * its checks.
     */
    CreateAirportBean airportBean;
    /**
     * Null when the launching intent carries no "Airport" extra; the airport click checks for
     * this.
     */
    List<AirportStringBean> airportList;
    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createairportitem1;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Unchecked cast of the serialized extra. A missing extra gives null rather than an error.
        airportList = (List<AirportStringBean>) getIntent().getSerializableExtra("Airport");
        // Expects a bean already stored under this key, as CreateAirPortAty does in create mode. A
        // null here fails at the first field read below.
        airportBean = Hawk.get("createairportbean");
        // Empty strings and zero counts count as unset, so the layout's own text stays in place.
        // For example, seats = 0 leaves mSeatNumber showing whatever the layout gives it.
        if (!TextUtils.isEmpty(airportBean.brand)) {
            mCarBrandEdit.setText(airportBean.brand + "");
        }
        if (!TextUtils.isEmpty(airportBean.model)) {
            mCarBrandEdit2.setText(airportBean.model + "");
        }
        if (!TextUtils.isEmpty(airportBean.carnum)) {
            mCarNumberEdit.setText(airportBean.carnum + "");
        }
        if (!TextUtils.isEmpty(airportBean.airport)) {
            mAirport.setText(airportBean.airport);
        }
        if (airportBean.seats != 0) {
            mSeatNumber.setText(airportBean.seats + "");
        }
        if (airportBean.driverAge != 0) {
            mDriverAgeNumber.setText(airportBean.driverAge + "");
        }
        if (airportBean.baggage != 0) {
            mLuggageNumber.setText(airportBean.baggage + "");
        }
    }

    @Override
    public Class<CreateAirportItem1AtyVM> getViewModelClass() {
        return CreateAirportItem1AtyVM.class;
    }

    /**
     * Brand and model must both pass checkDate. Because && stops at the first false, a failing
     * brand shows one toast and model is not checked. The bean and Hawk stay unchanged, and the
     * screen stays open.
     */
    public void save() {
        String brand = mCarBrandEdit.getText().toString().trim();
        String model = mCarBrandEdit2.getText().toString().trim();
        if((checkDate(brand))&&(checkDate(model))){
            String number = mCarNumberEdit.getText().toString().trim();
            String airposition = mAirport.getText().toString().trim();
            airportBean.brand = brand;
            airportBean.model = model;
            airportBean.carnum = number;
            airportBean.airport = airposition;
            // Integer.valueOf needs each counter view to hold integer text, whether it was set by
            // initView, the view model or the layout. Non-numeric text throws
            // NumberFormatException before the bean is saved.
            airportBean.seats = Integer.valueOf(mSeatNumber.getText().toString().trim());
            airportBean.driverAge = Integer.valueOf(mDriverAgeNumber.getText().toString().trim());
            airportBean.baggage = Integer.valueOf(mLuggageNumber.getText().toString().trim());
            // Writing under the same key is how these edits reach whatever reads the key next.
            // finish runs only after the write.
            Hawk.put("createairportbean", airportBean);
            finish();
        }

    }

    /**
     * Length is counted in GBK bytes, where a Chinese character takes two bytes and ASCII takes
     * one. The 16-byte limit therefore allows 8 Chinese characters or 16 letters: "abc123" is 6
     * bytes and passes, while 9 Chinese characters make 18 and fail. Empty input always returns
     * true. If GBK is unsupported, cnt stays 0 and only the RegularUtils.isStringOrNumber check
     * applies. Each failure shows a toast and returns false.
     */
    public  boolean checkDate(String str) {
        boolean result = false;
        int cnt = 0;
        try {
            cnt = str.getBytes("gbk").length;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(str)&&cnt > 16) {
           ToastUtils.showToast(mContext,"请输入8个汉字内的长度或英文");
        } else if(!TextUtils.isEmpty(str)&&!RegularUtils.isStringOrNumber(str)){
            ToastUtils.showToast(mContext,"请不要输入特殊文字");
        }else{
            result = true;
        }
        return  result;
    }



    @OnClick({R.id.mBack1, R.id.mSave, R.id.mAddSeat, R.id.mDeleteSeat, R.id.mAddDriverAge, R.id.mDeleteDriverAge
            , R.id.mAddLuggage, R.id.mDeleteLuggage, R.id.mAirPosion})
    public void onClick(View v) {
        // Every bound click from the binder arrives here, and the view id picks the branch.
        switch (v.getId()) {
            case R.id.mBack1:
                // Back does not close the screen itself; the view model's dialog handles it, the
                // same as the back key below.
                getViewModel().showFinishDialog();
                break;
            case R.id.mSave:
                save();
                break;
            case R.id.mAddSeat:
                // One add/delete pair serves all three counters, and the TextView passed in is the
                // one that changes. save later parses these texts.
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
            case R.id.mAirPosion:
                // airportList comes only from the launching intent, so when it is null a toast is
                // shown instead of the dialog.
                if(airportList==null){
                    Toast.makeText(mContext,"接送机场获取数据失败,请退出后在进入",Toast.LENGTH_SHORT).show();
                }else{
                    getViewModel().showDialog(airportList);
                }
                break;

        }
    }
    /**
     * Sets the airport text that save later reads back from mAirport into the bean.
     */
    public void setAirportTest(String test){
       mAirport.setText(test);
    }
    @Override
    protected View getStatusTargetView() {
        return null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the finish dialog and skips super.onKeyDown, so the activity's
        // default back handling does not start here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            getViewModel().showFinishDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

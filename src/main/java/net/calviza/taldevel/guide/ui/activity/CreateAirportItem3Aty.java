/*
 * Edits the free-text description of the airport draft kept in Hawk under "createairportbean", the
 * same draft the price and fee screen uses. initView loads the draft and shows any saved
 * description. save copies the trimmed text into the draft, writes it back and closes. Back, from
 * the button or the hardware key, shows the view model's finish dialog instead of closing
 * directly.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.orhanobut.hawk.Hawk;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.CreateAirportBean;
import net.calviza.taldevel.guide.viewmodel.CreateCAirportItem3AtyVM;

public class CreateAirportItem3Aty extends BaseActivity<CreateAirportItem3Aty, CreateCAirportItem3AtyVM> implements IView {


    @BindView(R.id.mCcontent)
    EditText mCcontent;

    CreateAirportBean airportBean;
    @Override
    protected void getBundleExtras(@NonNull Bundle args) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        airportBean = Hawk.get("createairportbean");
        // TextUtils.isEmpty is true for both null and "", so either leaves the box empty.
        if(!TextUtils.isEmpty(airportBean.description)) {
            mCcontent.setText("" + airportBean.description + "");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createairportitem3;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateCAirportItem3AtyVM> getViewModelClass() {
        return CreateCAirportItem3AtyVM.class;
    }


    public void save(){
        // Trimming means whitespace-only input is stored as "".
        airportBean.description = mCcontent.getText().toString().trim();
        // The whole draft object is stored again, so fields set by other screens are kept next to
        // the new description.
        Hawk.put("createairportbean",airportBean);
        finish();
    }

    @OnClick({ R.id.mBack1, R.id.mSave })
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
        // For the back key, super.onKeyDown is skipped and false is returned, so the finish dialog
        // replaces the default closing.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            b =false;
            getViewModel().showFinishDialog();
        }else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

}

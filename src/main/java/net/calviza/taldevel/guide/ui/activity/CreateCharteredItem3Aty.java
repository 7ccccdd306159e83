/*
 * Third step of the form. It shows the shared bean's description, and save stores the trimmed text
 * back into that bean under the same Hawk key before finishing. Back, from the button or the
 * hardware key, shows the view model's finish dialog rather than closing the screen.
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
import net.calviza.taldevel.guide.model.CreateCharteredBean;
import net.calviza.taldevel.guide.viewmodel.CreateCharteredItem3AtyVM;

public class CreateCharteredItem3Aty extends BaseActivity<CreateCharteredItem3Aty, CreateCharteredItem3AtyVM> implements IView {
    @BindView(R.id.mCcontent)
    EditText      mCcontent;
    CreateCharteredBean charteredBean;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Assumes the bean is already stored. An empty or null description leaves the field as the
        // layout defines it.
        charteredBean = Hawk.get("createcharterebean");
        if (!TextUtils.isEmpty(charteredBean.description)) {
            mCcontent.setText(""+charteredBean.description);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createchartereditem3;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateCharteredItem3AtyVM> getViewModelClass() {
        return CreateCharteredItem3AtyVM.class;
    }

    public void save() {
        // No validation runs here, so an empty field stores an empty description and overwrites
        // any earlier text.
        charteredBean.description=mCcontent.getText().toString().trim();
        Hawk.put("createcharterebean",charteredBean);
        finish();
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

    /**
     * Skips super for back so the default back handling never starts; every other key passes
     * through to the superclass.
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

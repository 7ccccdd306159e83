/*
 * Edits the description text of the shared CreateSpecialBean draft stored in Hawk under
 * "createspecialbean". initView shows any saved description, and save stores the trimmed text back
 * under the same key and closes. Back, by button or key, goes to the ViewModel's finish dialog, so
 * text reaches the store only through save.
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
import com.common.util.SystemTool;
import com.orhanobut.hawk.Hawk;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.CreateSpecialBean;
import net.calviza.taldevel.guide.viewmodel.CreateSpecialItem3AtyVM;

public class CreateSpecialItem3Aty extends BaseActivity<CreateSpecialItem3Aty, CreateSpecialItem3AtyVM> implements IView {

    @BindView(R.id.mCcontent)
    EditText mCcontent;
    CreateSpecialBean createSpecialBean;
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        createSpecialBean = Hawk.get("createspecialbean");
        // A null or empty description leaves the field untouched.
        if(!TextUtils.isEmpty(createSpecialBean.description)){
            mCcontent.setText(createSpecialBean.description+"");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createspecialitem3;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateSpecialItem3AtyVM> getViewModelClass() {
        return CreateSpecialItem3AtyVM.class;
    }
    public void save(){
        SystemTool.hideKeyboardSafe(mContext);
        // Nothing is checked here: a blank field stores an empty string, replacing any earlier
        // description.
        createSpecialBean.description=mCcontent.getText().toString().trim();
        Hawk.put("createspecialbean",createSpecialBean);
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
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean response = true;
        switch (keyCode) {
            // The back key opens the ViewModel's dialog and skips super.onKeyDown, so the
            // activity's default back handling does not run from this method.
            case KeyEvent.KEYCODE_BACK:
                getViewModel().showFinishDialog();
                response = false;
                break;
            default:
                response = super.onKeyDown(keyCode, event);
                break;
        }
        return response;
    }
}

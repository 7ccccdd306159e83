/*
 * Edits two fields of a shared CreateSpecialBean draft kept in Hawk under the key
 * "createspecialbean": the maximum number of people and the service time. initView reads the draft
 * and fills the widgets. The add and remove buttons hand the people TextView to the ViewModel to
 * change. save parses the widgets, writes the draft back under the same key and closes the screen,
 * while back, by button or key, goes to the ViewModel's finish dialog, so edits reach the store
 * only through save.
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
import com.common.util.SystemTool;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.CreateSpecialBean;
import net.calviza.taldevel.guide.viewmodel.CreateSpecialItem1AtyVM;

public class CreateSpecialItem1Aty extends BaseActivity<CreateSpecialItem1Aty,CreateSpecialItem1AtyVM> implements IView{

    @BindView(R.id.mServiceTimeEdit)
    EditText mServiceTimeEdit;
    @BindView(R.id.mPersonNumber)
    TextView mPersonNumber;
    CreateSpecialBean createSpecialBean;
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        createSpecialBean = Hawk.get("createspecialbean");
        // Zero is treated as unset, so a zero value leaves the widget as it is.
        if (createSpecialBean.mostPeople!=0) {
            mPersonNumber.setText(createSpecialBean.mostPeople+"");
        }
        if (createSpecialBean.timesLong!=0) {
            mServiceTimeEdit.setText(createSpecialBean.timesLong+"");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createspecialitem1;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateSpecialItem1AtyVM> getViewModelClass() {
        return CreateSpecialItem1AtyVM.class;
    }

    public void save(){
        SystemTool.hideKeyboardSafe(mContext);
        // The count comes from the TextView that the ViewModel's add and remove handlers update.
        createSpecialBean.mostPeople=Integer.valueOf(mPersonNumber.getText().toString().trim());
        String mTime=mServiceTimeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(mTime)){
            // Hours above 24 are rejected before anything is stored: "25" shows a toast and
            // returns, "8" passes. An empty field skips the check and is saved as 0 below.
            if (Integer.valueOf(mTime)>24){
                ToastUtils.showToast(mContext,"请输入一天的时间");
                return;
            }
        }
        createSpecialBean.timesLong=TextUtils.isEmpty(mTime)?0:Integer.valueOf(mTime);
        // The whole bean is written back under the same key, so fields it holds for the other
        // steps are kept unchanged.
        Hawk.put("createspecialbean",createSpecialBean);
        finish();
    }

    @OnClick({R.id.mSave, R.id.mAddmPersonNumber, R.id.mDeletemPersonNumber, R.id.mBack1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBack1:
                getViewModel().showFinishDialog();
                break;
            case R.id.mSave:
                save();
                break;
            case R.id.mAddmPersonNumber:
                getViewModel().addPersonText(mPersonNumber);
                break;
            case R.id.mDeletemPersonNumber:
                getViewModel().deletePersonText(mPersonNumber);
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean response = true;
        switch (keyCode) {
            // The back key opens the ViewModel's dialog and bypasses super.onKeyDown, so the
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

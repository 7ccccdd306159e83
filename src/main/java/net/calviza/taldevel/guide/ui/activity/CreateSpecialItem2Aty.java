/*
 * Edits the price and the chosen fee items of the shared CreateSpecialBean draft stored in Hawk
 * under "createspecialbean". initView loads the draft and passes its stored fee ids and the
 * "flags" list from the intent to the ViewModel. It also sets up an adapter whose rows toggle a
 * check flag when their mText child is tapped, and setNewDate fills that adapter with rows. save
 * checks the price, joins the ids of the checked rows into a comma-separated string, writes the
 * draft back under the same key and closes the screen.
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
import com.common.util.SystemTool;
import com.common.util.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.CreateSpecialBean;
import net.calviza.taldevel.guide.model.SpecialItem2Bean;
import net.calviza.taldevel.guide.ui.adapter.CreateSpecialItem2Adapter;
import net.calviza.taldevel.guide.viewmodel.CreateSpecialItem2AtyVM;

public class CreateSpecialItem2Aty extends BaseActivity<CreateSpecialItem2Aty,CreateSpecialItem2AtyVM> implements IView{

    @BindView(R.id.rv)
    RecyclerView rv;
    CreateSpecialItem2Adapter adapter;
    @BindView(R.id.mPrice)
    EditText mPrice;
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }
    CreateSpecialBean createSpecialBean;
    List<SpecialItem2Bean> flags;
    @Override
    protected void initView(Bundle savedInstanceState) {
        createSpecialBean = Hawk.get("createspecialbean");
        getViewModel().setFeesStr(createSpecialBean.feeIds);
        flags = (List<SpecialItem2Bean>) getIntent().getSerializableExtra("flags");
        if (createSpecialBean.price!=0) {
            mPrice.setText(createSpecialBean.price+"");
        }
        // setNewDate dereferences this adapter, so the adapter has to exist before anything can
        // call it.
        adapter = new CreateSpecialItem2Adapter(mContext);
        rv.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.mText:

                        // Flips the row's check flag in place and redraws the whole list; save
                        // later reads these flags straight from the adapter.
                        CreateSpecialItem2Aty.this.adapter.getItem(position).check = !CreateSpecialItem2Aty.this.adapter.getItem(position).check;

                        CreateSpecialItem2Aty.this.adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
        getViewModel().setFlag(flags);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createspecialitem2;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateSpecialItem2AtyVM> getViewModelClass() {
        return CreateSpecialItem2AtyVM.class;
    }

    public void save(){
        SystemTool.hideKeyboardSafe(mContext);
        String trim = mPrice.getText().toString().trim();
        // An empty field is taken as 0.
        int price =Integer.valueOf(TextUtils.isEmpty(trim)?"0":mPrice.getText().toString().trim());
        // Zero skips the check, while 1 to 199 is rejected: 150 shows a toast and returns without
        // saving, and 200 or 0 is stored.
        if (price!=0) {
            if (price < 200) {
                ToastUtils.showToast(mContext,"价格最低不能低于200元");
                return;
            }
        }
        createSpecialBean.price=price;
        int itemCount = adapter.getItemCount();
        // feeIds is rebuilt from scratch, walking the adapter's rows in order and adding a comma
        // before each checked id. Checked ids 3 and 7 give ",3,7", which the step below trims to
        // "3,7"; with none checked it stays empty.
        createSpecialBean.feeIds="";
        for (int i = 0; i < itemCount; i++) {
            if (adapter.getItem(i).check){
                createSpecialBean.feeIds=createSpecialBean.feeIds+","+adapter.getItem(i).id;
            }
        }
        if (!TextUtils.isEmpty(createSpecialBean.feeIds)){
            if (createSpecialBean.feeIds.startsWith(",")) {
                createSpecialBean.feeIds = createSpecialBean.feeIds.substring(1, createSpecialBean.feeIds.length());
            }
        }
        Hawk.put("createspecialbean",createSpecialBean);
        finish();
    }

    /**
     * A null list is ignored and the current rows stay; a non-null list replaces them.
     */
    public void setNewDate(List<SpecialItem2Bean> fees) {
        if (fees!=null){
            this.adapter.setNewData(fees);
        }
    }

    @OnClick({R.id.mSave, R.id.mBack1})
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
            // The back key opens the ViewModel's dialog and skips super.onKeyDown, so the default
            // back handling does not run from here.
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

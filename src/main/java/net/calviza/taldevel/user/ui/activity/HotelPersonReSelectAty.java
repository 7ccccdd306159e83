/*
 * Lets the user change the adult and child counts of an earlier hotel guest selection. initView
 * reads a HotelPersonBean from Hawk storage, shows its counts, and hands the child-option
 * containers and the bean to HotelPersonReSelectAtyVM. The plus and minus images change the counts
 * through the view model, and the OK button passes the bean with the parsed counts to CheckData.
 * setSelfResult returns a bean to the caller and closes the screen.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.orhanobut.hawk.Hawk;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.HotelPersonBean;
import net.calviza.taldevel.user.viewmodel.HotelPersonReSelectAtyVM;

/**
 * 重新 选择酒店的关于客人的信息
 */
public class HotelPersonReSelectAty extends BaseActivity<HotelPersonReSelectAty, HotelPersonReSelectAtyVM> implements IView {
    @BindView(R.id.mRule)
    TextView mRule;
    @BindView(R.id.mAddChild)
    LinearLayout mAddChild;//添加子选项的总布局
    @BindView(R.id.mChildLayout)
    FrameLayout mChildLayout;//需要动态添加的布局，填充在此布局当中。




    @BindView(R.id.mChildrenPersonNumber)
    TextView mChildrenPersonNumber;//小孩数量


    @BindView(R.id.mAdultPersonNumber)
    TextView mAdultPersonNumber;//成人数量
    /**
     * Loaded in initView and shared with the view model both at setup and when OK is pressed.
     */
    HotelPersonBean personBean;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_hotelpersonreselect;
    }

    @Override
    public Class<HotelPersonReSelectAtyVM> getViewModelClass() {
        return HotelPersonReSelectAtyVM.class;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A bean must be stored under this key before the screen opens.
        personBean = Hawk.get("HotelPersonDetail");
        // A stored adult count of 0 is shown as 1. For example, mAuthPerson 0 displays "1" and 2
        // displays "2". The child count is shown unchanged.
        mAdultPersonNumber.setText(personBean.mAuthPerson==0?"1":String.valueOf(personBean.mAuthPerson));
        mChildrenPersonNumber.setText(String.valueOf(personBean.mChild));
        getViewModel().initWidge(mAddChild, mChildLayout,personBean);
        // The notice begins with a red asterisk rendered from HTML markup.
        mRule.setText(Html.fromHtml("<font color=\"#ff4242\"> * </font>每间房间最多携带3名儿童,筛选结果仅供参考,具体儿童政策请以酒店规定为准"));
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @OnClick({R.id.mChildrenAddImage,R.id.mChildrenDeleteImage,R.id.mAdultAddImage,R.id.mAdultDeleteImage, R.id.mOk})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mOk:
                // Both counts are read back from the displayed text, so that text must stay a
                // plain integer; otherwise Integer.valueOf throws NumberFormatException.
                getViewModel().CheckData(personBean, Integer.valueOf(mChildrenPersonNumber.getText().toString().trim())
                        , Integer.valueOf(mAdultPersonNumber.getText().toString().trim()));
                break;
            case R.id.mChildrenAddImage:
                getViewModel().addChild(mChildrenPersonNumber, 5);
                break;
            case R.id.mChildrenDeleteImage:
                getViewModel().deleteChild(mChildrenPersonNumber);
                break;
            case R.id.mAdultAddImage:
                getViewModel().addText(mAdultPersonNumber, 20);
                break;
            case R.id.mAdultDeleteImage:
                getViewModel().deleteText(mAdultPersonNumber);
                break;
        }
    }

    /**
     * Puts the bean in the result under "reSetPerson", the key a caller must read, sets RESULT_OK
     * and finishes. This putExtra overload needs the bean to be Parcelable or Serializable.
     */
    public void setSelfResult(HotelPersonBean personBean) {
        Intent intent = new Intent();
        intent.putExtra("reSetPerson", personBean);
        setResult(RESULT_OK,intent);
        finish();

    }


}

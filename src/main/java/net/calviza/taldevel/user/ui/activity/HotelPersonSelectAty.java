/*
 * Lets the user pick room, adult and child counts for a hotel search. initView reads a
 * HotelPersonBean from Hawk storage, shows its counts, and gives the child-option containers and
 * the bean to HotelPersonSelectAtyVM. The plus and minus images change each count through the view
 * model, and the OK button sends the bean with all three parsed counts to CheckData. setSelfResult
 * returns a bean to the caller and closes the screen.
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
import net.calviza.taldevel.user.viewmodel.HotelPersonSelectAtyVM;

/**
 * 酒店的:选择 酒店的关于客人的信息
 */
public class HotelPersonSelectAty extends BaseActivity<HotelPersonSelectAty, HotelPersonSelectAtyVM> implements IView {
    @BindView(R.id.mRule)
    TextView mRule;
    @BindView(R.id.mAddChild)
    LinearLayout mAddChild;//添加子选项的总布局
    @BindView(R.id.mChildLayout)
    FrameLayout mChildLayout;//需要动态添加的布局，填充在此布局当中。


    @BindView(R.id.mRoomPersonNumber)
    TextView mRoomPersonNumber;//房间数量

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
        return R.layout.user_aty_hotelpersonselect;
    }

    @Override
    public Class<HotelPersonSelectAtyVM> getViewModelClass() {
        return HotelPersonSelectAtyVM.class;

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A HotelPersonBean must be stored under this key beforehand; the cast fails if another
        // type is stored there.
        personBean = (HotelPersonBean) Hawk.get("HotelPersonDetail");
        // Room and adult counts of 0 are shown as 1. For example, mRoom 0 displays "1" and mRoom 3
        // displays "3". The child count is shown unchanged.
        mRoomPersonNumber.setText(personBean.mRoom == 0 ? "1" : String.valueOf(personBean.mRoom));
        mAdultPersonNumber.setText(personBean.mAuthPerson == 0 ? "1" : String.valueOf(personBean.mAuthPerson));
        mChildrenPersonNumber.setText(String.valueOf(personBean.mChild));
        getViewModel().initWidge(mAddChild, mChildLayout, personBean);
        // The notice begins with a red asterisk rendered from HTML markup.
        mRule.setText(Html.fromHtml("<font color=\"#ff4242\"> * </font>每间房间最多携带3名儿童,筛选结果仅供参考,具体儿童政策请以酒店规定为准"));
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @OnClick({R.id.mAdultAddImage, R.id.mAdultDeleteImage, R.id.mRoomAddImage, R.id.mRoomDeleteImage, R.id.mChildrenAddImage,R.id.mChildrenDeleteImage, R.id.mOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mOk:
                // Passes children, rooms and adults in that order, each parsed from its text view.
                // Text that is not an integer makes Integer.valueOf throw NumberFormatException.
                getViewModel().CheckData(personBean,Integer.valueOf(mChildrenPersonNumber.getText().toString().trim())
                        , Integer.valueOf(mRoomPersonNumber.getText().toString().trim()),
                        Integer.valueOf(mAdultPersonNumber.getText().toString().trim()));
                break;
            case R.id.mAdultAddImage:
                getViewModel().addText(mAdultPersonNumber, 20);
                break;
            case R.id.mRoomAddImage:
                // Rooms and adults go through the same addText and deleteText helpers; only the
                // child count uses addChild and deleteChild.
                getViewModel().addText(mRoomPersonNumber, 20);
                break;
            case R.id.mChildrenAddImage:
                getViewModel().addChild(mChildrenPersonNumber, 5);
                break;
            case R.id.mAdultDeleteImage:
                getViewModel().deleteText(mAdultPersonNumber);
                break;
            case R.id.mRoomDeleteImage:
                getViewModel().deleteText(mRoomPersonNumber);
                break;
            case R.id.mChildrenDeleteImage:
                getViewModel().deleteChild(mChildrenPersonNumber);
                break;

        }
    }

    /**
     * Puts the bean in the result under "personDetail", the key a caller must read, sets RESULT_OK
     * and finishes. This putExtra overload needs the bean to be Parcelable or Serializable.
     */
    public void setSelfResult(HotelPersonBean personBean) {
        Intent intent = new Intent();
        intent.putExtra("personDetail", personBean);
        setResult(RESULT_OK,intent);
        finish();

    }



}

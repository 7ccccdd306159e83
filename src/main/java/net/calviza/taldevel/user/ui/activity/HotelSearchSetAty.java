/*
 * Settings screen for a hotel search: city, stay dates, room count and guest counts. initView
 * hands the eight text views to the view model, which fills them. Taps on the city, guest and date
 * rows open picker screens with startActivityForResult. onActivityResult routes each OK result by
 * request code back to the view model, together with the extra key it should read. The query
 * button asks the view model to check the room and adult values. Adult and child counts can also
 * be replaced by an event bus message tagged "ReSetPerson", which is delivered because
 * isBusAvailable returns true.
 */
package net.calviza.taldevel.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.ReSetPersonBean;
import net.calviza.taldevel.user.viewmodel.HotelSearchSetAtyVM;

import org.simple.eventbus.Subscriber;

/**
 * Description:酒店搜索的设置页面
 */

public class HotelSearchSetAty extends BaseActivity<HotelSearchSetAty, HotelSearchSetAtyVM> implements IView {
    @BindView(R.id.mCityName)
    TextView mCityName;//城市名字

    @BindView(R.id.mRoom)
    TextView mRoom;//房间数

    @BindView(R.id.mAuthPerson)
    TextView mAuthPerson;//成人

    @BindView(R.id.mChild)
    TextView mChild;//儿童

    @BindView(R.id.mComeTime)
    TextView mComeTime;//入住日期

    @BindView(R.id.mComeWeek)
    TextView mComeWeek;//星期

    @BindView(R.id.mOutTime)
    TextView mOutTime;//离开日期

    @BindView(R.id.mOutWeek)
    TextView mOutWeek;//星期

    /**
     * These keys name the extras that the view model reads from each returned Intent;
     * onActivityResult passes them along with the data.
     */
    public static final String PERSONDETAIL = "personDetail";//成人儿童
    public static final String CITYBEAN = "cityBean";//城市对象
    public static final String RESETTIME = "reSetTime";//再设置时间
    /**
     * These are the request codes for startActivityForResult. They must stay distinct (1, 4, 3),
     * because onActivityResult chooses its branch by this value alone.
     */
    public static final int cityCode = 1;
    public static final int personDetail = 4;
    public static final int reSetTime = 3;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The view model receives the views themselves and writes into them, so the argument order
        // must match its getInitView parameters.
        getViewModel().getInitView(mCityName, mComeTime, mComeWeek, mOutTime, mOutWeek, mRoom, mAuthPerson, mChild);//初始化页面
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_hotelsearchset;
    }

    @OnClick({R.id.mPerson, R.id.mCity, R.id.mQuery, R.id.mComeLayout, R.id.mOutLayout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mPerson: //入住成人儿童
                startActivityForResult(new Intent(this, HotelPersonSelectAty.class), personDetail);
                break;
            case R.id.mCity://入住城市
                startActivityForResult(new Intent(this, HotelCitySearchAty.class), cityCode);
                break;
            case R.id.mQuery://开始查询酒店
                // Only the room and adult views are passed here; the city and date fields are not
                // handed to checkData.
                getViewModel().checkData(mRoom, mAuthPerson);//查询前对本页面数据进行一次检查
                break;
            case R.id.mComeLayout://入住日期
                // Both date rows open the same calendar with type 1 and the same request code.
                // Both results therefore take the reSetTime branch, and setResetTime receives only
                // the returned Intent.
                Intent intent = new Intent(this, CalendarChoiceAty.class);
                intent.putExtra("type", 1);//表明是返回数据的
                startActivityForResult(intent, reSetTime);
                break;
            case R.id.mOutLayout://结束日期
                Intent intentOut = new Intent(this, CalendarChoiceAty.class);
                intentOut.putExtra("type", 1);//表明是返回数据的
                startActivityForResult(intentOut, reSetTime);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result is ignored, so data is read only when the picker reported RESULT_OK. A
        // request code with no matching case is ignored as well.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case reSetTime://重新设置了时间
                    getViewModel().setResetTime(data, RESETTIME);
                    break;
                case personDetail://返回成人儿童
                    // personChoice gets the three guest views so that it can update them directly.
                    getViewModel().personChoice(data, PERSONDETAIL, mRoom, mAuthPerson, mChild);
                    break;
                case cityCode://返回城市数据
                    getViewModel().setChoiceCity(data, CITYBEAN);
                    break;
            }

        }

    }

    @Override
    public Class<HotelSearchSetAtyVM> getViewModelClass() {
        return HotelSearchSetAtyVM.class;
    }

    /*
     *是否加入EB总线来订阅事件
     */
    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Subscriber(tag = "ReSetPerson")
    public void reSetData(ReSetPersonBean resetPerson) {
        // Concatenating with an empty string makes the argument a String whatever the field type
        // is, so setText shows the value as text.
        mAuthPerson.setText("" + resetPerson.authPerson);
        mChild.setText("" + resetPerson.childPerson);
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }
}

/*
 * Shows the airport pickup/drop-off booking form for the service passed in as a serialized
 * BookBean, and forwards every user action to AirportSBookNewAtyVM. getBundleExtras stores the
 * BookBean, and initView hands it with the form views to the view model, so bookBean must be set
 * before initView runs. Clicks arrive through the single onClick; the travel date comes back from
 * CalendarBookChoiceAty through onActivityResult. The back key and the title bar's left button
 * both go through BookTimeCheckUtils.backkeyboardListener with the price-detail views.
 */
package net.calviza.taldevel.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.DensityUtil;
import com.common.widget.titlebar.BGATitleBar;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.user.model.BookBean;
import net.calviza.taldevel.user.ui.widget.BookTimeCheckUtils;
import net.calviza.taldevel.user.viewmodel.AirportSBookNewAtyVM;

public class AirportSBookNewAty extends BaseActivity<AirportSBookNewAty, AirportSBookNewAtyVM>
        implements IView{
    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mContent)
    TextView mContent;
    @BindView(R.id.mPickPort)
    TextView mPickPort;
    @BindView(R.id.mSendPort)
    TextView mSendPort;
    @BindView(R.id.mYear)
    TextView mYear;
    @BindView(R.id.mMonth)
    TextView mMonth;
    @BindView(R.id.mDay)
    TextView mDay;
    @BindView(R.id.mPersonNumber)
    TextView mPersonNumber;
    @BindView(R.id.mPersonLayout)
    LinearLayout mPersonLayout;
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;
    @BindView(R.id.mPhone)
    EditText mPhone;
    @BindView(R.id.mUrgentPhone)
    EditText mUrgentPhone;
    @BindView(R.id.mEmail)
    EditText mEmail;
    @BindView(R.id.mAllPricePay)
    TextView mAllPricePay;
    @BindView(R.id.mBookTW)
    TextView mBookTW;
    @BindView(R.id.mShadow)
    View mShadow;
    @BindView(R.id.mBlackBg)
    View mBlackBg;
    @BindView(R.id.mBookName)
    TextView mBookName;
    @BindView(R.id.mBookUnitPrice)
    TextView mBookUnitPrice;
    @BindView(R.id.mBookNumber)
    TextView mBookNumber;
    @BindView(R.id.mBookDown)
    ImageView mBookDown;
    @BindView(R.id.mBookUp)
    ImageView mBookUp;
    @BindView(R.id.mPersonPhone)
    View mPersonPhone;
    @BindView(R.id.mLineLayout)
    LinearLayout mLineLayout;

    //Bundle携带过来的数据 需要用到 服务id 图片等
    public BookBean bookBean;
    /**
     * Request code shared by startActivityForResult in onClick and the switch in onActivityResult;
     * both must use this same value of 2.
     */
    public static final int reSetTime=2;//重新设置时间的requestCode

    @Override
    protected int getLayoutId() {
        return R.layout.aty_airportsbooknew;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // getSerializable returns null when the key is absent, which leaves bookBean null for
        // initView and onClick.
        bookBean= (BookBean) extras.getSerializable("BookSerializableBean");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads bookBean.unitPrice directly, so a missing BookSerializableBean extra fails here.
        getViewModel().initDate(bookBean,
                mHeadImage,//头像
                mTitle,//服务名称
                mContent,//显示时间
                mPickPort,//接
                mSendPort,//送 默认就是参数
                mPersonLayout,//显示人数选择器
                bookBean.unitPrice,//单价
                mAllPricePay,//最后结余
                mBookTW,//底部 显示出行人数
                mBookName,//底部 显示名称
                mBookUnitPrice,//底部 显示单价
                mBookNumber,//底部 显示最后的结余
                mPersonPhone,
                mLineLayout);
        // The left title-bar button runs its default action and then the same BookTimeCheckUtils
        // call as the back key in onKeyDown.
        mTitleBar.setDelegate(new BGATitleBar.SimpleDelegate(){
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                BookTimeCheckUtils.backkeyboardListener(mContext, mShadow, mBookDown, mBookUp);
            }
        });
    }

    @Override
    protected View getStatusTargetView() {
        // Returns null, where AllUserCouponAty returns its list view.
        return null;
    }

    @Override
    public Class<AirportSBookNewAtyVM> getViewModelClass() {
        return AirportSBookNewAtyVM.class;
    }

    @OnClick({R.id.mSendPort, R.id.mPickPort, R.id.mTime, R.id.mAddImage, R.id.mDeleteImage, R.id.mBottomBrn, R.id.mBlackBg, R.id.mSubmitPay})
    public void onClick(View v) {
        // Only the ids bound with listeners reach this switch; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.mSendPort: //点击反选
                // The first argument is the clicked view and the other two are always pick then
                // send, so the view model can flip the tapped option against the pair.
                getViewModel().reverseSelection(mSendPort, mPickPort, mSendPort);
                break;
            case R.id.mPickPort://点击反选
                getViewModel().reverseSelection(mPickPort, mPickPort, mSendPort);
                break;
            case R.id.mTime://出行时间
                // type 0 marks the start-of-service date; the chosen date returns through
                // onActivityResult under reSetTime.
                Intent timeIntent=new Intent(this, CalendarBookChoiceAty.class);
                timeIntent.putExtra("type",0);//开始服务时间
                startActivityForResult(timeIntent,reSetTime);
                break;
            case R.id.mAddImage://增加 减少 人数 有个判断
                // Only adding receives bookBean.receptionNumber; deleteNumber gets the count view
                // alone.
                getViewModel().addNumber(mPersonNumber, bookBean.receptionNumber);
                break;
            case R.id.mDeleteImage://增加 减少 人数 有个判断
                getViewModel().deleteNumber(mPersonNumber);
                break;
            // mBlackBg falls through to mBottomBrn, so tapping the dark background makes the same
            // showHint call as the bottom button.
            case R.id.mBlackBg:
            case R.id.mBottomBrn://价格明细布局
                BookTimeCheckUtils.showHint(mShadow, mBookDown, mBookUp);
                break;
            case R.id.mSubmitPay://提交订单
                // When mShadow is showing, the same showHint call as the bottom button is made
                // before the form is checked.
                if (mShadow.getVisibility() == View.VISIBLE) {
                    BookTimeCheckUtils.showHint(mShadow, mBookDown, mBookUp);
                }//获取值验证
                // All validation and submission happen in the view model; the 308 dp offset is
                // converted to pixels for the current device before it is passed.
                getViewModel().CheckDateforSubmit(mScrollView,
                        mPersonLayout,//选项布局
                        DensityUtil.dip2px(WorldApp.getsInstance(), 308),//选项布局Y
                        bookBean.serviceId,//服务id
                        mPickPort,//接的地址
                        mSendPort,//送的地址
                        mPersonNumber,//人数
                        mPhone,//电话
                        mUrgentPhone,///紧急联系人电话
                        mEmail);//邮箱
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed date pick leaves the year, month and day fields as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case reSetTime://重新设置时间
                     getViewModel().reSetTime(data,//获取时间
                             mYear,//年
                             mMonth,//月
                             mDay);//日
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true for the back key, so the event is reported as handled and super.onKeyDown is
        // never called for it.
        boolean flag=true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BookTimeCheckUtils.backkeyboardListener(
                    mContext,
                    mShadow,
                    mBookDown,
                    mBookUp);
        }else{
            // Every other key keeps the default handling.
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}

/*
 * Booking screen that takes a BookBean from the launch extras and passes it, along with most of
 * its bound views, to CharteredSBookNewAtyVM for display and input handling. Every click goes
 * through onClick, which sends counter changes and submission to the view model. The shadow hint
 * is toggled through BookTimeCheckUtils. Choosing a date opens CalendarBookChoiceAty for a result,
 * and an OK result is passed back to the view model. The hardware back key and the title-bar back
 * button both call backkeyboardListener on the shadow views, and the back key is consumed here.
 */
package net.calviza.taldevel.user.ui.activity;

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
import net.calviza.taldevel.user.viewmodel.CharteredSBookNewAtyVM;

public class CharteredSBookNewAty extends BaseActivity<CharteredSBookNewAty, CharteredSBookNewAtyVM> implements IView{
    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mContent)
    TextView mContent;
    @BindView(R.id.mAllPricePay)
    TextView mAllPricePay;
    @BindView(R.id.mBookTW)
    TextView mBookTW;
    @BindView(R.id.mBookName)
    TextView mBookName;
    @BindView(R.id.mBookUnitPrice)
    TextView mBookUnitPrice;
    @BindView(R.id.mBookNumber)
    TextView mBookNumber;
    @BindView(R.id.mTime1)
    View mTime1;
    @BindView(R.id.mTime2)
    View mTime2;
    @BindView(R.id.mPersonNumber)
    TextView mPersonNumber;
    @BindView(R.id.mBookDown)
    ImageView mBookDown;
    @BindView(R.id.mBookUp)
    ImageView mBookUp;
    @BindView(R.id.mShadow)
    View mShadow;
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
    @BindView(R.id.mPersonPhone)
    View mPersonPhone;
    @BindView(R.id.mLineLayout)
    LinearLayout mLineLayout;
    /**
     * Read from the "BookSerializableBean" extra. initView and onClick dereference it, so the
     * screen cannot work without that extra.
     */
    public BookBean bookBean;
    /**
     * Request code that lets onActivityResult recognise the date picker's reply.
     */
    public static final int reSetTime = 2;
    @Override
    protected int getLayoutId() {
        return R.layout.aty_charteredsbooknew;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        bookBean = (BookBean) extras.getSerializable("BookSerializableBean");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The unit price is passed separately from the bean, together with the views the view
        // model fills in, such as the price, name and time fields.
        getViewModel().initDate(bookBean, mHeadImage, mTitle, mContent, mPersonLayout,bookBean.unitPrice,mAllPricePay,mBookTW,
                mBookName,mBookUnitPrice,mBookNumber,mTime1,mTime2,mPersonPhone,mLineLayout);
        mTitleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                // Runs after the default left-button handling, so the shadow and arrow views are
                // updated on that path as well.
                BookTimeCheckUtils.backkeyboardListener(mContext,mShadow,mBookDown,mBookUp);
            }
        });
    }

    @Override
    public Class<CharteredSBookNewAtyVM> getViewModelClass() {
        return CharteredSBookNewAtyVM.class;
    }


    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @OnClick({R.id.mAddImage, R.id.mDeleteImage,R.id.mBottomBrn,R.id.mTime1,R.id.mBlackBg,
            R.id.mTime2,R.id.mSubmitPay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mAddImage:
                // The bean's receptionNumber goes to the view model along with the counter view it
                // updates.
                getViewModel().addNumber(mPersonNumber,bookBean.receptionNumber);
                break;
            case R.id.mDeleteImage:
                getViewModel().deleteNumber(mPersonNumber);
                break;
            case R.id.mBottomBrn:
            case R.id.mBlackBg:
                // mBottomBrn and mBlackBg share one handler, so tapping the button or the
                // background runs the same showHint call.
                BookTimeCheckUtils.showHint(mShadow,mBookDown,mBookUp);
                break;
            case R.id.mTime1:
            case R.id.mTime2:
                // Both time views open the same picker with type 1, so the result does not say
                // which time field was tapped.
                Intent intent = new Intent(this, CalendarBookChoiceAty.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, reSetTime);
                break;
            case R.id.mSubmitPay:
                // If the shadow overlay is visible, showHint runs first, the same call the bottom
                // button and background make, before validation starts.
                if (mShadow.getVisibility() == View.VISIBLE){
                    BookTimeCheckUtils.showHint(mShadow,mBookDown,mBookUp);
                }
                // 366 is a dp amount converted to pixels with the application context. It is
                // passed together with the scroll view and the input fields to the view model's
                // check-and-submit step.
                getViewModel().CheckDateforSubmit(mScrollView,mPersonLayout,  DensityUtil.dip2px(WorldApp.getsInstance(), 366),bookBean.serviceId,
                        mPersonNumber,mPhone,mUrgentPhone,mEmail);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, or any other request code, leaves the chosen time unchanged.
        if (resultCode == RESULT_OK){
            if (requestCode == reSetTime){
                getViewModel().reSetTime(data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            BookTimeCheckUtils.backkeyboardListener(mContext,mShadow,mBookDown,mBookUp);
            // Returning true consumes the back key, so the default back handling is skipped and
            // backkeyboardListener alone decides what happens.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}

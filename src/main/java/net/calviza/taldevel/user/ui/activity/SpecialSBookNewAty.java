/*
 * Shows a booking form for one BookBean received through the launch extras and passes the form's
 * views to SpecialSBookNewVM, which fills and checks them. Tapping the date row opens
 * CalendarBookChoiceAty for a result, and onActivityResult passes the picked date to the view
 * model under request code reSetTime. The plus and minus images change the person count, and
 * submit hands the contact fields to the view model's check. The hardware back key and the title
 * bar's back button both go through BookTimeCheckUtils.backkeyboardListener.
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
import net.calviza.taldevel.user.viewmodel.SpecialSBookNewVM;

public class SpecialSBookNewAty extends BaseActivity<SpecialSBookNewAty, SpecialSBookNewVM> implements IView {


    @BindView(R.id.mHeadImage)
    ImageView mHeadImage;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mContent)
    TextView mContent;
    @BindView(R.id.mPersonLayout)
    LinearLayout mPersonLayout;
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;
    @BindView(R.id.mYear)
    TextView mYear;
    @BindView(R.id.mMonth)
    TextView mMonth;
    @BindView(R.id.mDay)
    TextView mDay;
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
    @BindView(R.id.mPersonNumber)
    TextView mPersonNumber;
    @BindView(R.id.mBookDown)
    ImageView mBookDown;
    @BindView(R.id.mBookUp)
    ImageView mBookUp;
    @BindView(R.id.mShadow)
    View mShadow;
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


    public BookBean bookBean;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_specialsbooknew;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // This extra is required in practice. Without it bookBean is null, and initView fails when
        // it reads bookBean.unitPrice.
        bookBean = (BookBean) extras.getSerializable("BookSerializableBean");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The view model receives every view it fills up front, so this call must come after the
        // views are bound, or it gets nulls.
        getViewModel().initDate(bookBean, mHeadImage, mTitle, mContent, mPersonLayout, bookBean.unitPrice, mAllPricePay, mBookTW, mBookName, mBookUnitPrice, mBookNumber, mPersonPhone, mLineLayout);
        // The left title button first runs its default action, then passes backkeyboardListener
        // the same views that onKeyDown uses for the hardware back key.
        mTitleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                BookTimeCheckUtils.backkeyboardListener(mContext, mShadow, mBookDown, mBookUp);
            }
        });

    }

    @Override
    public Class<SpecialSBookNewVM> getViewModelClass() {
        return SpecialSBookNewVM.class;
    }


    /**
     * Request code for the date picker. onActivityResult acts only on this value.
     */
    public static final int reSetTime = 2;

    @OnClick({R.id.mTime, R.id.mAddImage, R.id.mDeleteImage, R.id.mSubmitPay, R.id.mBottomBrn, R.id.mBlackBg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTime:
                Intent times = new Intent(SpecialSBookNewAty.this, CalendarBookChoiceAty.class);
                // The picker is started with a "type" extra of 0, and its answer comes back
                // through onActivityResult with request code 2.
                times.putExtra("type", 0);
                startActivityForResult(times, reSetTime);
                break;
            case R.id.mDeleteImage:
                getViewModel().deleteNumber(mPersonNumber);
                break;
            case R.id.mAddImage:
                getViewModel().addNumber(mPersonNumber, bookBean.receptionNumber);
                break;
            case R.id.mBottomBrn:
            // mBottomBrn and mBlackBg fall through to one showHint call with mShadow and both
            // arrow images.
            case R.id.mBlackBg:
                BookTimeCheckUtils.showHint(mShadow, mBookDown, mBookUp);
                break;


            case R.id.mSubmitPay: //提交登记
                // If mShadow is still visible when submitting, showHint runs once more with the
                // same views before the form check.
                if (mShadow.getVisibility() == View.VISIBLE) {
                    BookTimeCheckUtils.showHint(mShadow, mBookDown, mBookUp);
                }
                // The value 311 is passed through DensityUtil.dip2px with the application
                // instance. The result goes to the check together with the scroll view, the person
                // layout and the contact fields.
                getViewModel().CheckDateforSubmit(mScrollView, mPersonLayout,
                        DensityUtil.dip2px(WorldApp.getsInstance(), 311),
                        bookBean.serviceId, mPersonNumber, mPhone, mUrgentPhone, mEmail);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled date pick leaves the shown date unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case reSetTime:
                    getViewModel().reSetTime(data, mYear, mMonth, mDay);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so super.onKeyDown is skipped and only
        // backkeyboardListener reacts to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BookTimeCheckUtils.backkeyboardListener(mContext, mShadow, mBookDown, mBookUp);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * View model for an airport pickup and drop-off booking form that also collects traveller details
 * and contact data before submitting. initDate must run first, because it fills the header and
 * price views and stores the book, unit price and view references that the toggle and count
 * methods reuse. reverseSelection toggles a service type and reprices through BookTimeCheckUtils.
 * addNumber and deleteNumber keep the traveller blocks in childLayout in step with the count text.
 * reSetTime records the chosen date in startTime. CheckDateforSubmit validates in order and hands
 * off to submitDate, whose success callback moves on to payment through goPayThenKill.
 */
package net.calviza.taldevel.user.viewmodel;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.DateUtils;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.MathUtil;
import com.common.util.ToastUtils;

import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.user.model.BookBean;
import net.calviza.taldevel.user.model.BookPersonSubmitBean;
import net.calviza.taldevel.user.model.BookPersonSubmitPhoneBean;
import net.calviza.taldevel.user.net.request.UserAirportNewBookRequest;
import net.calviza.taldevel.user.ui.activity.AirportSBookNewAty;
import net.calviza.taldevel.user.ui.widget.BookTimeCheckUtils;

import ricky.oknet.utils.Cons;

public class AirportSBookNewAtyVM extends AbstractViewModel<AirportSBookNewAty> {
    LinearLayout childLayout;
    TextView priceText;
    TextView targetAmountText;
    TextView quantityText;


    /**
     * The product passed on to the payment step. unitPrice is the price for a single service type
     * and is multiplied by 1 or 2 when repricing.
     */
    BookBean book;
    public double unitPrice;
    /**
     * The travel date in epoch milliseconds, written only by reSetTime. Its default of 0 means no
     * date was picked, which CheckDateforSubmit rejects.
     */
    long startTime;

    public void initDate(BookBean book, ImageView banner, TextView title, TextView content, TextView ridingInquiry, TextView offInquiry, LinearLayout childLayout, double unitPrice, TextView priceText,
                         TextView targetAmountText, TextView serviceTypeText, TextView money, TextView quantityText, View phoneImg, LinearLayout targetAmountLayou) {
        ImageUtil.loadRoundImg(banner, book.ImageUrl, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        title.setText(book.title);
        content.setText(book.content);
        // The form starts with only the pickup type selected, so the starting multiplier is 1 and
        // matches the "x 1" quantity text.
        ridingInquiry.setSelected(true);
        priceText.setText("" + MathUtil.doubleTransfer(unitPrice, 2));
        // The converted amount row is shown only in currency style, and the conversion is given
        // the price narrowed to float.
        if (CurrencyUtils.I.isShowCurrencyStyle()) {
            targetAmountLayou.setVisibility(View.VISIBLE);
            targetAmountText.setText("" + CurrencyUtils.I.getTargetAmountFromRMB((float) unitPrice));
        }
        serviceTypeText.setText("接送机");
        money.setText("¥ " + MathUtil.doubleTransfer(unitPrice, 2));
        quantityText.setText("x 1");
        BookTimeCheckUtils.addPhoneListener(phoneImg);
        this.book = book;
        this.childLayout = childLayout;
        this.unitPrice = unitPrice;
        this.priceText = priceText;
        this.targetAmountText = targetAmountText;
        this.quantityText = quantityText;
        // Adds the first traveller block for the starting count of one. Later blocks are added or
        // removed one at a time by addNumber and deleteNumber.
        BookTimeCheckUtils.addChildView(getView(), childLayout);
    }

    /**
     * Refuses any tap that would leave no type selected. For example, with riding selected and off
     * not, tapping riding shows the toast and changes nothing. Otherwise the tapped view flips and
     * the multiplier is recomputed: 2 when both types end up selected, else 1.
     */
    public void reverseSelection(View InquiryText, View ridingText, View offText) {
        if ((InquiryText == ridingText && ridingText.isSelected() && !offText.isSelected()) || (InquiryText == offText && !ridingText.isSelected() && offText.isSelected())) {
            ToastUtils.showToast(WorldApp.getsInstance(), "至少选择一个接送机类型");
        } else {
            InquiryText.setSelected(!InquiryText.isSelected());
            BookTimeCheckUtils.adjustmentMoney(priceText, targetAmountText, quantityText, unitPrice, ridingText.isSelected() && offText.isSelected() ? 2 : 1);
        }
    }

    public void reSetTime(Intent data, TextView mYear, TextView mMonth, TextView mDay) {

        // Reads the picked date as milliseconds from the "DateTime" extra of the result Intent.
        // The year, month and day views only display it, and submission reads startTime.
        startTime = data.getExtras().getLong(
                "DateTime");

        Date currTime = new Date(startTime);

        mYear.setText(DateUtils.dateToStrYear(currTime));
        mMonth.setText(DateUtils.dateToStrMonth(currTime));
        mDay.setText(DateUtils.dateToStrDay(currTime));


    }

    /**
     * The product limit is checked before the hard cap of 99, so with mMaxNum 3 and a count of 3
     * the toast names 3. The count text must parse as an integer, or Integer.valueOf throws
     * NumberFormatException.
     */
    public void addNumber(TextView tvnum, int mMaxNum) {

        Integer num = Integer.valueOf(tvnum.getText().toString());

        if (num >= mMaxNum) {
            ToastUtils.showToast(WorldApp.getsInstance(), "最高位" + num + "人");
        } else if (num >= 99) {
            ToastUtils.showToast(WorldApp.getsInstance(), "最高不能超过99人");
        } else {
            num += 1;
            tvnum.setText(num + "");
            // Each increment adds exactly one traveller block, so block count and number stay
            // equal.
            BookTimeCheckUtils.addChildView(getView(), childLayout);
        }
    }

    /**
     * Keeps at least one traveller. Each decrement removes one block to mirror addNumber.
     */
    public void deleteNumber(TextView tvnum) {
        Integer num = Integer.valueOf(tvnum.getText().toString());

        if (num <= 1) {
            ToastUtils.showToast(WorldApp.getsInstance(), "至少需要1个人");
        } else {
            num -= 1;
            tvnum.setText(num + "");
            BookTimeCheckUtils.deleteChildView(childLayout);
        }
    }

    /**
     * Checks run in a fixed order: date, then each traveller block, then contact fields. The first
     * failure stops submission, and a missing date also scrolls the form to the top.
     */
    public void CheckDateforSubmit(ScrollView mScrollView, LinearLayout childLayout, int block_num, String productID, TextView serviceType, TextView serviceType2, TextView buyCount, EditText phoneNum, EditText mEtEmegercyPhone, EditText emailNum) {
        if (startTime == 0) {
            ToastUtils.showToast(WorldApp.getsInstance(), "请填写出行日期");
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            return;
        }

        List<BookPersonSubmitBean> payInfo = BookTimeCheckUtils.getListFormLayout(mScrollView, childLayout, block_num);
        // A null list means the traveller data did not pass, so nothing is sent.
        if (payInfo == null) {
            return;
        }

        BookPersonSubmitPhoneBean phoneBean = BookTimeCheckUtils.getPhoneBean(mScrollView, phoneNum, mEtEmegercyPhone, emailNum);
        if (phoneBean != null) {
            submitDate(payInfo, phoneBean, productID,
                    serviceType, serviceType2, buyCount);
        }
    }

    /**
     * Builds the request from stored state and the current views. endTime is always 0, and type
     * and times both come from the two service type views.
     */
    public void submitDate(List<BookPersonSubmitBean> payInfo, BookPersonSubmitPhoneBean phoneBean, String productID, final TextView serviceType, final TextView serviceType2, TextView buyCount) {
        UserAirportNewBookRequest.Req request = new UserAirportNewBookRequest.Req();
        request.startTime = startTime;
        request.endTime = 0;
        request.type = BookTimeCheckUtils.getSelectedState(serviceType, serviceType2);
        request.times = BookTimeCheckUtils.getSelectedNumber(serviceType, serviceType2);
        request.userId = AccountMgr.INSTANCE.getAccount().id;
        request.serviceId = productID;
        // The traveller count is read from the text again, so it must still hold a plain integer.
        request.persons = Integer.valueOf(buyCount.getText().toString());
        request.phone = phoneBean.phone;
        request.urgentPhone = phoneBean.urgentPhone;
        request.email = phoneBean.email;
        request.payInfos = payInfo;

        ApiUtils.getUserApi().userAirportNewB(request).bind(getView()).execute(new DialogCallback<List<UserAirportNewBookRequest.Res>>(getView()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull List<UserAirportNewBookRequest.Res> content) {
                handleResult(isFromCache, content);
            }

            public void handleResult(boolean isFromCache, @NonNull List<UserAirportNewBookRequest.Res> content) {
                // Only the first returned item is used, and its id identifies the order for
                // payment. An empty list or a null first item shows an error toast.
                if (content.size() > 0 && content.get(0) != null) {
                    // The service label is 接送机 when both views are selected, 接机 when only
                    // serviceType is selected, and otherwise 送机.
                    BookTimeCheckUtils.goPayThenKill(AirportSBookNewAtyVM.this.getView(), book, content.get(0).id, DateUtils.dateToStrDate2(new Date(startTime)), serviceType.isSelected() && serviceType2.isSelected() ? "接送机" : (serviceType.isSelected() ? "接机" : "送机"), BookTimeCheckUtils.getSelectedNumber(serviceType, serviceType2));
                } else {
                    ToastUtils.showToast(AirportSBookNewAtyVM.this.getView(), "请求数据出现了点错误");
                }


            }

            @Override
            public boolean onFailure(@NonNull Cons.Error error, int code, @NonNull String msg) {
                return false;
            }
        });

    }


}

/*
 * Drives the order form for one special-service product, from filling the header to handing the
 * new order to payment. initDate fills the product header and price rows and stores the container,
 * price views and book; addNumber and deleteNumber then keep the people-count text and the
 * per-traveller rows in step. reSetTime records the chosen departure time in startTime.
 * CheckDateforSubmit checks the date, then the travellers, then the contact fields, in that order,
 * and only if all pass calls submitDate. submitDate posts the order and passes the first returned
 * order id to the payment screen.
 */
package net.calviza.taldevel.user.viewmodel;

import android.content.Intent;
import android.os.Bundle;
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
import net.calviza.taldevel.user.net.request.UserSpecialNewBookRequest;
import net.calviza.taldevel.user.ui.activity.SpecialSBookNewAty;
import net.calviza.taldevel.user.ui.widget.BookTimeCheckUtils;

import ricky.oknet.utils.Cons;

public class SpecialSBookNewVM extends AbstractViewModel<SpecialSBookNewAty> {
    /**
     * Departure time in milliseconds, taken from the picker result in reSetTime. It stays 0 until
     * a date is picked, and CheckDateforSubmit treats 0 as "no date yet". submitDate both sends it
     * and formats it for the payment screen.
     */
    long startTime;//出发时间
    LinearLayout childContainer; //添加容器
    TextView priceView;
    TextView currencyView;
    /**
     * Kept from initDate so the success callback in submitDate can pass the product to the payment
     * screen.
     */
    BookBean book;
    public double unitPrice;


    /**
     * Must run before addNumber or deleteNumber, because both use the childContainer stored here.
     * The count text starts at "x 1", and addChildView is called once at the end, the same call
     * addNumber makes for each added person.
     */
    public void initDate(BookBean book, ImageView icon, TextView productName, TextView price, LinearLayout childContainer, double unitPrice, TextView priceView, TextView currencyView, TextView tourProType, TextView priceChild, TextView peopleCount, View view, LinearLayout bookDescContainer) {
        /**
         * 设置产品属性值
         * */
        ImageUtil.loadRoundImg(icon, book.ImageUrl, ImageType.RemoteUrl, R.drawable.ease_default_avatar);
        productName.setText(book.title);
        price.setText(book.content);
        // Shows unitPrice through MathUtil.doubleTransfer with 2 as its second argument.
        // priceChild below uses the same formatting, with a yuan sign in front.
        priceView.setText(MathUtil.doubleTransfer(unitPrice, 2) + "");

        // The converted-currency row is only made visible and filled when CurrencyUtils enables
        // it. The amount comes from getTargetAmountFromRMB, which is given unitPrice as a float.
        if (CurrencyUtils.I.isShowCurrencyStyle()){
            bookDescContainer.setVisibility(View.VISIBLE);
            currencyView.setText("" + CurrencyUtils.I.getTargetAmountFromRMB((float) unitPrice));
        }

        tourProType.setText("特色服务");

        priceChild.setText("¥ " + MathUtil.doubleTransfer(unitPrice, 2));

        peopleCount.setText("x 1");

        // Attaches the phone-input listener from BookTimeCheckUtils to the passed view.
        BookTimeCheckUtils.addPhoneListener(view);
        this.childContainer = childContainer;
        this.unitPrice = unitPrice;
        this.priceView = priceView;
        this.currencyView = currencyView;
        this.book = book;
        BookTimeCheckUtils.addChildView(getView(), childContainer);
    }

    /**
     * Parses the count text as an integer, so the text must hold only digits. Two caps are checked
     * in order. With maxCount 5 and a count of 5, the first check stops the increment. With
     * maxCount 150 and a count of 99, the fixed limit of 99 stops it. Each successful step adds
     * one traveller row.
     */
    public void addNumber(TextView viewCount, int maxCount) {

        Integer peopleCount = Integer.valueOf(viewCount.getText().toString());
        if (peopleCount >= maxCount) {
            ToastUtils.showToast(WorldApp.getsInstance(), "最高位" + peopleCount + "人");
            return;
        }
        if (peopleCount >= 99) {
            ToastUtils.showToast(WorldApp.getsInstance(), "最高不能超过99人");
            return;
        }
        viewCount.setText((peopleCount + 1) + "");
        BookTimeCheckUtils.addChildView(getView(), childContainer);
    }

    /**
     * Keeps the count at 1 or more. Each decrement removes one traveller row, mirroring addNumber,
     * so the row count follows the number shown.
     */
    public void deleteNumber(TextView viewCount) {

        Integer peopleCount = Integer.valueOf(viewCount.getText().toString());

        if (peopleCount <= 1) {
            ToastUtils.showToast(WorldApp.getsInstance(), "至少需要1个人");
            return;
        }
        viewCount.setText((peopleCount - 1) + "");
        BookTimeCheckUtils.deleteChildView(childContainer);

    }

    /**
     * Reads the picked time from the "DateTime" long in the result Intent's extras. It stores that
     * time in startTime, then splits it into the year, month and day text views.
     */
    public void reSetTime(Intent data, TextView startYear, TextView startMonth, TextView startDay) {

        Bundle bundle = data.getExtras();
        startTime = bundle.getLong("DateTime");

        Date date = new Date(startTime);
        /**
         * 日期控件的属性设置
         * */
        startYear.setText(DateUtils.dateToStrYear(date));
        startMonth.setText(DateUtils.dateToStrMonth(date));
        startDay.setText(DateUtils.dateToStrDay(date));
    }

    /**
     * Stops at the first step that fails. getListFormLayout and getPhoneBean return null when
     * their fields are incomplete, and this method then returns without sending anything.
     * maxPeopleCount is passed on to the traveller check.
     */
    public void CheckDateforSubmit(ScrollView scrollView, LinearLayout container, int maxPeopleCount, String serviceId, TextView viewCount
            , EditText writePhoneView, EditText writeEmergencyPphoneView, EditText writeInforEmail) {


        if (startTime == 0) {
            ToastUtils.showToast(WorldApp.getsInstance(), "请填写出行日期");
            // Scrolls back to the top of the form after the missing-date toast.
            scrollView.fullScroll(ScrollView.FOCUS_UP);//滚动到顶部
            return;
        }
        /**
         * 检查每个游客的信息是否填写完整
         * 返回构造好的参数
         * */
        List<BookPersonSubmitBean> payInfos = BookTimeCheckUtils.getListFormLayout(scrollView, container, maxPeopleCount);
        if (payInfos == null) {
            return;
        }

        /**
         * 联系人信息的检查
         * 返回构造好的参数
         * */
        BookPersonSubmitPhoneBean contactInfo = BookTimeCheckUtils.getPhoneBean(scrollView, writePhoneView, writeEmergencyPphoneView, writeInforEmail);

        if (contactInfo == null) {
            return;
        }
        submitDate(payInfos, contactInfo, serviceId, viewCount);
    }

    /**
     * endTime, type and times are always sent as 0. persons is parsed again from the count text,
     * and userId is taken from the current account at send time.
     */
    public void submitDate(List<BookPersonSubmitBean> payInfos, BookPersonSubmitPhoneBean contactInfo, String serviceId, TextView viewCount) {

        // 构建请求参数
        UserSpecialNewBookRequest.Req req = new UserSpecialNewBookRequest.Req();
        req.startTime = startTime;
        req.endTime = 0;

        req.type = 0;
        req.times = 0;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.serviceId = serviceId;
        req.persons = Integer.valueOf(viewCount.getText().toString());

        req.phone = contactInfo.phone;
        req.urgentPhone = contactInfo.urgentPhone;
        req.email = contactInfo.email;
        req.payInfos = payInfos;
        ApiUtils.getUserApi().userSpecialNewB(req)
                .bind(getView())
                .execute(new DialogCallback(getView()) {
                    @Override
                    public void onSuccess(boolean success, @NonNull Object data) {
                        // The reply is treated as a list, and only its first element is used. An
                        // empty list or a null first element shows an error toast instead.
                        List<UserSpecialNewBookRequest.Res> list = (List<UserSpecialNewBookRequest.Res>) data;
                        if (list.size() > 0 && list.get(0) != null) {

                            /**
                             * 展示支付界面
                             * */
                            BookTimeCheckUtils.goPayThenKill(SpecialSBookNewVM.this.getView(), book, list.get(0).id, DateUtils.dateToStrDate2(new Date(startTime)), "特色服务",1);
                        } else {
                            ToastUtils.showToast(SpecialSBookNewVM.this.getView(), "请求数据出现了点错误");
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error state, int code, @NonNull String error) {
                        return false;
                    }
                });
    }

}

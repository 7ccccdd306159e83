/*
 * Drives a one-day special-service booking screen where the chosen date exists only as text in
 * three year, month and day views. setAllInit must run first. It caches those views and the
 * person-count view, records today's midnight in startMillis, and shows today's date. The date
 * picker, opened by detailWithStart and answered by dateListener, rewrites the three views.
 * requestOrder rebuilds a date from them, rejects days before startMillis and calls
 * userOnedaySBookRequest. If that request returns an order, a dialog lets the user go to payment
 * through the activity or simply close the screen.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.DateUtils;
import com.common.util.ToastUtils;
import com.common.widget.slidedate.SlideDateTimeListener;
import com.common.widget.slidedate.SlideDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.user.net.request.UserSpecialSBookRequest;
import net.calviza.taldevel.user.ui.activity.SpecialSBookAty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import ricky.oknet.utils.Cons;

public class SpecialSBookVM extends AbstractViewModel<SpecialSBookAty> {
    TextView personView;
    TextView yearView, monthView, dayView;
    /**
     * Midnight of the day setAllInit ran. requestOrder uses it as the earliest allowed start.
     */
    long startMillis;


    public void setAllInit(FrameLayout frameLayout, TextView personView) {
        /**
         * 初始化日期控件
         * 针对初始化的时刻
         * */
        Date today = new Date();
        // Appends a midnight time to today's date string so that strToDateLong parses it back as
        // the start of the day. getTitleData's result is handled the same way elsewhere.
        String date = DateUtils.dateToStr(today);
        date = date + " 00:00:00";
        startMillis = DateUtils.strToDateLong(date).getTime(); //传入当下时刻的day零点时刻

        yearView = (TextView) frameLayout.findViewById(R.id.mYear);
        monthView = (TextView) frameLayout.findViewById(R.id.mMonth);
        dayView = (TextView) frameLayout.findViewById(R.id.mDay);
        this.personView = personView;
        setShowTime(yearView, monthView, dayView, new Date(startMillis));
    }

    /**
     * Opens the picker at the date now shown in the three views, or at the current moment if any
     * of them is empty.
     */
    public void detailWithStart() {
        /**
         * 用于点击开始日期
         * */
        String start = getTitleData(yearView, monthView, dayView);

        new SlideDateTimePicker.Builder(getView().getSupportFragmentManager())
                .setListener(dateListener)
                .setInitialDate(TextUtils.isEmpty(start) ? new Date() : DateUtils.strToDateLong(start + " 00:00:00"))
                .build()
                .show();
    }

    /**
     * Returns null if any of the three texts is empty after trimming. Otherwise it joins year,
     * month and day with hyphens, and callers append " 00:00:00" before parsing the result.
     */
    public String getTitleData(TextView mY, TextView mM, TextView mD) {
        String mYString = mY.getText().toString().trim();
        String mMString = mM.getText().toString().trim();
        String mDString = mD.getText().toString().trim();
        if (TextUtils.isEmpty(mYString) || TextUtils.isEmpty(mMString) || TextUtils.isEmpty(mDString)) {
            return null;
        }
        return mYString + "-" + mMString + "-" + mDString;

    }

    /**
     * The yyyy, MM and dd patterns pad the month and day to two digits. The formatters are created
     * on each call and use the device's default locale and time zone.
     */
    public void setShowTime(TextView mY, TextView mM, TextView mD, Date date) {
        SimpleDateFormat YearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat DayFormat = new SimpleDateFormat("dd");
        mY.setText(YearFormat.format(date));
        mM.setText(monthFormat.format(date));
        mD.setText(DayFormat.format(date));
    }

    /**
     * A start equal to startMillis, meaning today, is accepted. Only days earlier than that are
     * rejected.
     */
    public void requestOrder(String serviceId) {
        String startTime = getTitleData(yearView, monthView, dayView);

        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showToast(getView(), "开始时间不能为空");
            return;
        }

        Date reDate = DateUtils.strToDateLong(startTime + " 00:00:00");
        long startReLong = reDate.getTime();
        if (startMillis > startReLong) {
            ToastUtils.showToast(getView(), "请选择今天以后的日期");
            return;
        }
        userOnedaySBookRequest(serviceId);
    }

    /**
     * Rebuilds the start time from the three views rather than taking a value from requestOrder,
     * so any checks depend on going through requestOrder first. endTime, type and times are always
     * sent as 0, and persons is parsed from the person-count text.
     */
    public void userOnedaySBookRequest(String serviceId) { //特殊模式下的一日游的下订单
        String startTime = getTitleData(yearView, monthView, dayView);
        Date reDate = DateUtils.strToDateLong(startTime + " 00:00:00");
        long startReLong = reDate.getTime();
        UserSpecialSBookRequest.Req req = new UserSpecialSBookRequest.Req();
        req.startTime = startReLong;
        req.endTime = 0;

        req.type = 0;
        req.times = 0;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.serviceId = serviceId;
        req.persons = Integer.valueOf(personView.getText().toString());

        ApiUtils.getUserApi().userSpecialSB(req)
                .bind(getView())
                .execute(new DialogCallback(getView()) {

                    @Override
                    public void onSuccess(boolean success, @NonNull Object data) {
                        List<UserSpecialSBookRequest.Res> list = (List<UserSpecialSBookRequest.Res>) data;
                        // Only the first returned order is used. An empty reply leads to no dialog
                        // and no message.
                        if (list.size() > 0 && list.get(0) != null) {
                            showGoDislog(list.get(0).id);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error state, int code, @NonNull String error) {
                        return false;
                    }
                });
    }


    /**
     * Both buttons dismiss the dialog and finish the screen. "Yes" first reformats the shown date
     * into a year-month-day display pattern using Chinese unit characters, parses the person
     * count, and calls requestOk with the date, count, order id and 1.
     */
    public void showGoDislog(String id) {   //给出提示是否需要去付款
        MaterialDialog mDialog = new MaterialDialog(getView());
        mDialog.setMessage("你的订单已经提交,是否需要现在去付款")
                .setTitle("提示")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        //直接跳转到支付界面
                        String startDay = getTitleData(yearView, monthView, dayView);
                        startDay = DateUtils.getDateByLongWithFormat(DateUtils.strToDateLong(startDay + " 00:00:00").getTime(), "yyyy年MM月dd日");
                        Integer persons = Integer.valueOf(personView.getText().toString().trim());
                        getView().requestOk(startDay, persons, id, 1);
                        getView().finish();
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        getView().finish();
                    }
                });
        mDialog.show();
    }

    /**
     * Only the year, month and day of the picked Date are written to the views. The time of day is
     * dropped, and later parsing uses midnight.
     */
    private SlideDateTimeListener dateListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            setShowTime(yearView, monthView, dayView, date);
        }
    };

    /**
     * Increments only while the count is below the limit. With maxPeople 4, a count of 3 becomes
     * 4, and a count of 4 shows the limit toast.
     */
    public void addPersonText(int maxPeople) {
        Integer temp = Integer.valueOf(personView.getText().toString().trim());
        if (temp < maxPeople) {
            personView.setText(String.valueOf(temp + 1));
        } else {
            ToastUtils.showToast(getView(), "最多" + maxPeople + "名游客");
        }
    }


    /**
     * Keeps the count at 1 or more, showing a toast instead of going lower.
     */
    public void deletePersonText() {
        Integer temp = Integer.valueOf(personView.getText().toString().trim());
        if (temp <= 1) {
            ToastUtils.showToast(getView(), "至少选择1人");
        } else {
            personView.setText(String.valueOf(temp - 1));
        }
    }

}

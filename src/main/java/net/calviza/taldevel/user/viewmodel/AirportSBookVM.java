/*
 * View model for a simpler airport booking screen. It keeps the chosen date only as text in three
 * year, month and day views, tracks two service toggles and a traveller count, and requests an
 * order. setAllInit must run first, since every other method reads the views it stores.
 * requestOrder validates in order (date present, a type selected, date not before today), then
 * userOnedaySBookRequest sends the order. On success, showGoDislog asks whether to pay now,
 * reports the result to the activity, and finishes it either way.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import net.calviza.taldevel.user.net.request.UserAirportSBookRequest;
import net.calviza.taldevel.user.ui.activity.AirportSBookAty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import ricky.oknet.utils.Cons;

public class AirportSBookVM extends AbstractViewModel<AirportSBookAty> {
    /**
     * Midnight of the day setAllInit ran, in milliseconds. It serves as the default date and as
     * the earliest date requestOrder accepts.
     */
    long startMillis;
    TextView yearText;
    TextView monthText;
    TextView dayText;
    TextView personCountText;
    TextView pickupText;
    TextView dropoffText;
    /**
     * confirmLayout and hintIcon act as a warning marker: requestOrder enables and shows them when
     * no type is selected, and each toggle clears them again.
     */
    RelativeLayout confirmLayout;
    ImageView hintIcon;

    /**
     * A date picked in the picker is written only into the three text views. All later reads parse
     * it back from their text.
     */
    private SlideDateTimeListener dateTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            AirportSBookVM.this.setShowTime(yearText, monthText, dayText, date);
        }
    };

    public void setAllInit(FrameLayout timeLayout, TextView personCountText, RelativeLayout confirmLayout, TextView pickupText, TextView dropoffText, ImageView hintIcon) {
        // Today's midnight is found by formatting today as a date string, appending " 00:00:00"
        // and parsing it back.
        startMillis = DateUtils.strToDateLong(DateUtils.dateToStr(new Date()) + " 00:00:00")
                .getTime();
        yearText = (TextView) timeLayout.findViewById(R.id.mYear);
        monthText = (TextView) timeLayout.findViewById(R.id.mMonth);
        dayText = (TextView) timeLayout.findViewById(R.id.mDay);
        this.personCountText = personCountText;
        this.pickupText = pickupText;
        this.dropoffText = dropoffText;
        this.confirmLayout = confirmLayout;
        this.hintIcon = hintIcon;
        setShowTime(yearText, monthText, dayText, new Date(startMillis));
        // Starts with only drop-off selected, so the first count pushed to the activity is 1.
        dropoffText.setSelected(true); //初始
        confirmLayout.setEnabled(false);
        getView().setSelectChange(getSelectedNumber());
    }

    /**
     * Unlike a guarded toggle, this allows both types to be cleared. The resulting count of 0 is
     * caught only later by requestOrder.
     */
    public void setsetSelected(View pickupText) {
        confirmLayout.setEnabled(false);
        hintIcon.setVisibility(View.INVISIBLE);
        pickupText.setSelected(!pickupText.isSelected());
        getView().setSelectChange(getSelectedNumber());
    }

    //获得选择的类型数量
    public int getSelectedNumber() {

        // For example, both selected gives 2, either one alone gives 1, and neither gives 0. The
        // same value is sent as request.times.
        return (pickupText.isSelected() && dropoffText.isSelected() ? 2 : (pickupText.isSelected() || dropoffText.isSelected() ? 1 : 0));

    }

    //获得选择的类型
    public int getSelectedState() {
        // Maps the selection to the request type code: both gives 12, pickup alone 11, drop-off
        // alone 10, none 0.
        if (pickupText.isSelected() && dropoffText.isSelected()) {
            return 12;
        } else if (pickupText.isSelected()) {
            return 11;
        } else if (dropoffText.isSelected()) {
            return 10;
        } else {
            return 0;
        }
    }

    public void detailWithStart() {
        String startData = getTitleData(yearText, monthText, dayText);

        // Opens the picker on the currently shown date at midnight, or on the current time if any
        // date field is blank.
        new SlideDateTimePicker.Builder(
                getView().getSupportFragmentManager())
                .setListener(dateTimeListener)
                .setInitialDate(
                        TextUtils.isEmpty(startData) ? new Date() : DateUtils
                                .strToDateLong(startData + " 00:00:00"))
                .build().show();
    }

    public String getTitleData(TextView mYear, TextView mMonth, TextView mDay) {

        String selectYear = mYear.getText().toString().trim();
        String selectMonth = mMonth.getText().toString().trim();
        String selectDay = mDay.getText().toString().trim();
        // Joins trimmed fields as year-month-day with hyphens, the form that strToDateLong parses
        // once " 00:00:00" is appended. Returns null if any field is empty.
        return (TextUtils.isEmpty(selectYear) || TextUtils.isEmpty(selectMonth) || TextUtils.isEmpty(selectDay))
                ? null : selectYear + "-" + selectMonth + "-" + selectDay;
    }

    public void setShowTime(TextView mYeat, TextView mMonth, TextView mDay, Date startDate) {

        // Each part uses its own formatter with the default locale, giving a four-digit year and
        // two-digit month and day.
        mYeat.setText(new SimpleDateFormat("yyyy")
                .format(startDate));

        mMonth.setText(new SimpleDateFormat("MM")
                .format(startDate));

        mDay.setText(new SimpleDateFormat("dd")
                .format(startDate));

    }

    public void requestOrder(String productID) {
        String titleData = getTitleData(yearText, monthText, dayText);
        if (TextUtils.isEmpty(titleData)) {
            ToastUtils.showToast(getView(), "开始时间不能为空");
            return;
        }

        if (getSelectedNumber() == 0) {
            hintIcon.setVisibility(View.VISIBLE);
            confirmLayout.setEnabled(true);
            ToastUtils.showToast(getView(), "请至少选择一个接送机");
            return;
        }

        // Compares midnights, so today itself passes and only earlier days are rejected.
        if (startMillis > DateUtils.strToDateLong(
                titleData + " 00:00:00").getTime()) {
            ToastUtils.showToast(getView(), "请选择今天以后的日期");
            return;
        }

        userOnedaySBookRequest(productID);
    }

    public void userOnedaySBookRequest(String productID) {
        String titleData = getTitleData(yearText, monthText, dayText);
        UserAirportSBookRequest.Req request = new UserAirportSBookRequest.Req();
        // The start time is midnight of the shown date, recomputed from the text rather than
        // stored.
        request.startTime = (DateUtils.strToDateLong(titleData +
                " 00:00:00").getTime());
        request.endTime = 0;
        request.type = getSelectedState();
        request.times = getSelectedNumber();
        request.userId = AccountMgr.INSTANCE.getAccount().id;
        request.serviceId = productID;
        request.persons = Integer.valueOf(personCountText.getText().toString());

        ApiUtils.getUserApi().userAirportSB(request).bind(getView()).execute(new DialogCallback<List<UserAirportSBookRequest.Res>>(getView()) {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull List<UserAirportSBookRequest.Res> content) {
                handleResult(isFromCache, content);
            }

            public void handleResult(boolean isFromCache, @NonNull List<UserAirportSBookRequest.Res> content) {
                // Only the first returned item is used, and its id becomes the order passed to the
                // dialog.
                if (content.size() > 0 && content.get(0) != null) {
                    AirportSBookVM.this.showGoDislog(content.get(0).id);
                } else {
                    ToastUtils.showToast(AirportSBookVM.this.getView(), "请求数据出现了点错误");
                }
            }

            @Override
            public boolean onFailure(@NonNull Cons.Error error, int code, @NonNull String msg) {
                return false;
            }
        });
    }

    /**
     * "是" gives the activity the date formatted as yyyy年MM月dd日, the traveller count, the order id
     * and the selected type count. Both buttons dismiss the dialog and finish the activity.
     */
    public void showGoDislog(final String id) {
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog
                .setMessage("你的订单已经提交,是否需要现在去付款")
                .setTitle("提示")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        getView().requestOk(
                                DateUtils.getDateByLongWithFormat(DateUtils.strToDateLong(
                                        getTitleData(yearText, monthText, dayText) + " 00:00:00").getTime(),
                                        "yyyy年MM月dd日"),
                                Integer.valueOf(personCountText.getText().toString().trim()),
                                id, getSelectedNumber());
                        getView().finish();
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getView().finish();
                    }
                });

        dialog.show();
    }

    /**
     * max is inclusive: with max 5 the count can reach 5, and the next tap shows the toast.
     */
    public void addPersonText(int max) {
        Integer person = Integer.valueOf(personCountText.getText().toString().trim());
        if (person < max) {
            person += 1;
            personCountText.setText(person + "");
        } else {
            ToastUtils.showToast(getView(), "最多" + max + "名游客");
        }


    }

    /**
     * Keeps the count at 1 or more.
     */
    public void deletePersonText() {
        Integer person = Integer.valueOf(personCountText.getText().toString().trim());
        if (person > 1) {
            person -= 1;
            personCountText.setText(person + "");
        } else {
            ToastUtils.showToast(getView(), "至少选择1人");
        }

    }
}

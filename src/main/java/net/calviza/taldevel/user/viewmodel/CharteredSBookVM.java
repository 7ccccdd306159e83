/*
 * Drives a charter booking screen in which start and end dates are chosen with SlideDateTimePicker
 * and shown split into year, month and day TextViews. Those six views are the only date state:
 * every check re-reads them and joins them into yyyy-MM-dd strings. setAllInit must run first,
 * since it records today's midnight, looks up the views and fills the start date with today. Each
 * date change reports the inclusive day count to the activity. requestOrder checks the dates
 * against each other and against today, userOnedaySBookRequest posts the order, and showGoDislog
 * then offers payment, with both answers finishing the activity.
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
import net.calviza.taldevel.user.net.request.UserCharterdSBookRequest;
import net.calviza.taldevel.user.ui.activity.CharteredSBookAty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import ricky.oknet.utils.Cons;

public class CharteredSBookVM extends AbstractViewModel<CharteredSBookAty> {

    /**
     * Empty text in any of these views means that date has not been chosen yet.
     */
    TextView startYearView,startMonthView,startDayView,endYearView,endMonthView,endDayView;

    TextView personCountView;

    /**
     * 今天零点的时间
     */
    long todayMillis;

    /**
     * Today's date is formatted and parsed back with 00:00:00 to drop the time of day. The end
     * views stay empty, so the first setTimeChange report is 0.
     */
    public void setAllInit(FrameLayout startDate, FrameLayout endDate, TextView tv_person_count) {
        todayMillis = DateUtils.strToDateLong(DateUtils.dateToStr(new Date()) + " 00:00:00").getTime();
        startYearView = (TextView) startDate.findViewById(R.id.mYear);
        startMonthView = (TextView) startDate.findViewById(R.id.mMonth);
        startDayView = (TextView) startDate.findViewById(R.id.mDay);
        endYearView = (TextView) endDate.findViewById(R.id.mYear);
        endMonthView = (TextView) endDate.findViewById(R.id.mMonth);
        endDayView = (TextView) endDate.findViewById(R.id.mDay);
        this.personCountView = tv_person_count;
        setShowTime(startYearView, startMonthView, startDayView, new Date(todayMillis));
    }

    /**
     * Writes four-digit year and two-digit month and day, then reports timeDistance to the
     * activity. This runs on every set, including the initial one.
     */
    public void setShowTime(TextView yearView, TextView monthView, TextView dayView, Date date) {
        yearView.setText(new SimpleDateFormat("yyyy").format(date));
        monthView.setText(new SimpleDateFormat("MM").format(date));
        dayView.setText(new SimpleDateFormat("dd").format(date));
        getView().setTimeChange(timeDistance());
    }

    /**
     * Returns 0 when either date is missing or when the end falls before the start. Otherwise the
     * start is read at 00:00:00 and the end at 23:59:59, and one is added: if getDays gives 2
     * between them, the result is 3.
     */
    public int timeDistance() {
        String startDate = getTitleData(startYearView, startMonthView, startDayView);
        String endDate = getTitleData(endYearView, endMonthView, endDayView);
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return 0;
        }
        Date start = DateUtils.strToDateLong(startDate + " 00:00:00");
        Date end = DateUtils.strToDateLong(endDate + " 23:59:59");
        if (((int)DateUtils.getDays(DateUtils.dateToStrLong(end), DateUtils.dateToStrLong(start)) + 1)>=0){
            return (int)DateUtils.getDays(DateUtils.dateToStrLong(end), DateUtils.dateToStrLong(start)) + 1;
        } else {
            return 0;
        }

    }

    /**
     * Returns null when any part is blank; otherwise the parts are joined with '-', giving the
     * yyyy-MM-dd form that strToDateLong is fed with a time appended.
     */
    public String getTitleData(TextView yearView, TextView monthView, TextView dayView) {
        String year = yearView.getText().toString().trim();
        String month = monthView.getText().toString().trim();
        String day = dayView.getText().toString().trim();
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
            return null;
        }
        return year + "-" + month + "-" + day;
    }


    /**
     * The picker opens on the current start date, or on the current time when none is set.
     */
    public void detailWithStart() {
        String startDate = getTitleData(startYearView, startMonthView, startDayView);
        new SlideDateTimePicker.Builder(getView().getSupportFragmentManager())
                .setListener(startDateListener)
                .setInitialDate(TextUtils.isEmpty(startDate)?new Date():DateUtils.strToDateLong(startDate + " 00:00:00"))
                .build()
                .show();
    }

    /**
     * The picker opens on the current end date if set, else on the start date, else on the current
     * time.
     */
    public void detailWithend() {
        String startDate = getTitleData(startYearView, startMonthView, startDayView);
        String endDate = getTitleData(endYearView, endMonthView, endDayView);
        new SlideDateTimePicker.Builder(getView().getSupportFragmentManager())
                .setListener(endDateListener)
                .setInitialDate(TextUtils.isEmpty(endDate) ? (TextUtils.isEmpty(startDate) ? new Date() : DateUtils.strToDateLong(startDate + " 00:00:00")) : DateUtils.strToDateLong(endDate + " 23:59:59"))
                .build()
                .show();
    }

    /**
     * Each listener writes the picked date into its own triple of views, which also triggers a new
     * day count report.
     */
    private SlideDateTimeListener startDateListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            setShowTime(startYearView, startMonthView, startDayView, date);
        }
    };
    private SlideDateTimeListener endDateListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            setShowTime(endYearView, endMonthView, endDayView, date);
        }
    };

    /**
     * Returns false when either date is missing or when getDays is negative; a zero difference
     * passes, so start and end may be the same day.
     */
    public boolean isEndMoreStart() {
        String startDate = getTitleData(startYearView, startMonthView, startDayView);
        String endDate = getTitleData(endYearView, endMonthView, endDayView);
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return false;
        }
        Date start = DateUtils.strToDateLong(startDate + " 00:00:00");
        Date end = DateUtils.strToDateLong(endDate + " 23:59:59");
        if ((DateUtils.getDays(DateUtils.dateToStrLong(end), DateUtils.dateToStrLong(start))) < 0) {
            return false;
        }
        return true;
    }

    /**
     * The checks run in order: start empty, end empty, end before start, start before today. Today
     * is the midnight captured in setAllInit, not the time of this call.
     */
    public void requestOrder(String id) {

        String startDate = getTitleData(startYearView, startMonthView, startDayView);
        String endDate = getTitleData(endYearView, endMonthView, endDayView);
        if (TextUtils.isEmpty(startDate)) {
            ToastUtils.showToast(getView(), "开始时间不能为空");
            return;
        } else if (TextUtils.isEmpty(endDate)) {
            ToastUtils.showToast(getView(), "结束时间不能为空");
            return;
        } else if (!isEndMoreStart()) {
            ToastUtils.showToast(getView(), "结束时间必须大于开始时间");
            return;
        } else if (todayMillis > DateUtils.strToDateLong(startDate + " 00:00:00").getTime()) {
            ToastUtils.showToast(getView(), "请选择今天以后的日期");
            return;
        }

        userOnedaySBookRequest(id);
    }

    /**
     * Expects both dates to be present, as requestOrder checks first. The order covers the start
     * day from midnight and the end day up to 23:59:59.
     */
    public void userOnedaySBookRequest(String id){
        String startDate = getTitleData(startYearView, startMonthView, startDayView);
        String endDate = getTitleData(endYearView, endMonthView, endDayView);

        UserCharterdSBookRequest.Req req = new UserCharterdSBookRequest.Req();
        req.startTime = DateUtils.strToDateLong(startDate + " 00:00:00").getTime();
        req.endTime = DateUtils.strToDateLong(endDate + " 23:59:59").getTime();
        req.type = 0;
        req.times = 0;
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.serviceId = id;
        req.persons = Integer.valueOf(personCountView.getText().toString());
        ApiUtils.getUserApi().userCharterdSB(req).bind(getView()).execute(new DialogCallback(getView()) {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object data) {
                onResult(fromCache, (List<UserCharterdSBookRequest.Res>) data);
            }

            public void onResult(boolean fromCache, @NonNull List<UserCharterdSBookRequest.Res> data) {
                // An empty reply or a null first element shows nothing and leaves the screen open.
                if (data.size()>0&&(data.get(0)!=null)){
                    showGoDislog(data.get(0).id);
                }
            }

            @Override
            public boolean onFailure(Cons.Error type, int code, @NonNull String message) {
                return false;
            }
        });

    }

    /**
     * Both buttons dismiss the dialog and finish the activity. Only "yes" first builds a range
     * label, with the year on the start only, and passes it to requestOk together with the
     * traveller count, the order id and the day count.
     */
    public void showGoDislog(final String orderId){
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("你的订单已经提交,是否需要现在去付款")
                .setTitle("提示")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String timeStr = DateUtils.getDateByLongWithFormat(DateUtils.strToDateLong(getTitleData(startYearView, startMonthView, startDayView) + " 00:00:00").getTime(),"yyyy年MM月dd日")+"-"+
                                DateUtils.getDateByLongWithFormat(DateUtils.strToDateLong(getTitleData(endYearView, endMonthView, endDayView) + " 23:59:59").getTime(),"MM月dd日")
                                ;
                        getView().requestOk(timeStr,
                                Integer.valueOf(personCountView.getText().toString().trim()), orderId,timeDistance());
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
     * person is the maximum. With person = 4, text "3" becomes "4", while text "4" only shows a
     * toast.
     */
    public void addPersonText(int person) {
        Integer counts = Integer.valueOf(personCountView.getText().toString().trim());
        if (counts < person) {
            ++counts;
            personCountView.setText("" + counts);
        }else{
            ToastUtils.showToast(getView(),"最多"+person+"名游客");
        }
    }

    /**
     * One traveller is the floor; below that, only a toast is shown.
     */
    public void deletePersonText() {
        Integer counts = Integer.valueOf(personCountView.getText().toString().trim());
        if (counts <= 1) {
            ToastUtils.showToast(getView(),"至少选择1人");
        }else{
            --counts;
            personCountView.setText("" + counts);
        }
    }
}

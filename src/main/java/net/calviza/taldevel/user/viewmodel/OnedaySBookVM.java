/*
 * Drives a date-range booking form: start and end dates shown as year, month and day TextViews, a
 * traveller count, and an order request. setAllInit must run first, because it binds every view
 * field and records midnight today. Each date change goes through setShowTime, which writes the
 * date and pushes the recomputed day count to the view. requestOrder checks the range, then
 * userOnedaySBookRequest posts the order. On success, a dialog asks whether to pay now and then
 * finishes the activity.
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
import net.calviza.taldevel.user.net.request.UserOnedaySBookRequest;
import net.calviza.taldevel.user.ui.activity.OnedaySBookAty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import ricky.oknet.utils.Cons;

public class OnedaySBookVM extends AbstractViewModel<OnedaySBookAty> {

    /**
     * The start and end fields are found by the same ids inside two different layouts, so the
     * layout passed in decides which group is bound.
     */
    TextView startYearView;
    TextView startMonthView;
    TextView startDayView;

    TextView endYearView;
    TextView endMonthView;
    TextView endDayView;

    TextView personCountView;//出行人数

    /**
     * Set once in setAllInit; requestOrder rejects a start date whose midnight is not later than
     * this value.
     */
    long todayMillis;//当天零点时间戳

    public void setAllInit(FrameLayout mFlLayoutStart,FrameLayout mFlLayoutEnd,TextView personCount)
    {

        // Today's date is formatted, given " 00:00:00" and parsed again, so the time of day is
        // dropped.
        todayMillis= DateUtils.strToDateLong(DateUtils.dateToStr(new Date())+ " 00:00:00").getTime();

        startYearView = (TextView) mFlLayoutStart.findViewById(R.id.mYear);
        startMonthView = (TextView) mFlLayoutStart.findViewById(R.id.mMonth);
        startDayView = (TextView) mFlLayoutStart.findViewById(R.id.mDay);

        endYearView = (TextView) mFlLayoutEnd.findViewById(R.id.mYear);
        endMonthView = (TextView) mFlLayoutEnd.findViewById(R.id.mMonth);
        endDayView = (TextView) mFlLayoutEnd.findViewById(R.id.mDay);

        this.personCountView=personCount;

        // Only the start group is filled with today; the end group keeps whatever text the layout
        // already holds.
        setShowTime(startYearView,startMonthView,startDayView,new Date(todayMillis));
    }

    public void setShowTime(TextView mFlYearView,TextView mFlMonthView,TextView mFlDayView,Date date)
    {
        mFlYearView.setText(new SimpleDateFormat("yyyy").format(date));
        mFlMonthView.setText(new SimpleDateFormat("MM").format(date));
        mFlDayView.setText(new SimpleDateFormat("dd").format(date));

        // Every date change sends a new day count to the view, so the count always follows the
        // latest pick.
        getView().setTimeChange(timeDistance());
    }

    /**
     * 返回天数
     */
    public int timeDistance()
    {
        String dateStart=getTitleData(startYearView,startMonthView,startDayView);
        String dateEnd=getTitleData(endYearView,endMonthView,endDayView);
        if (TextUtils.isEmpty(dateStart)||TextUtils.isEmpty(dateEnd))
        {
            return 0;
        }

        // The start is taken at the beginning of its day and the end at the last second of its
        // day.
        Date startDate= DateUtils.strToDateLong(dateStart+ " 00:00:00");
        Date endDate=DateUtils.strToDateLong(dateEnd+ " 23:59:59");
        int days=(int)DateUtils.getDays(DateUtils.dateToStrLong(endDate),DateUtils.dateToStrLong(startDate));
        // A negative result from getDays means the end comes before the start, and 0 is returned.
        // Otherwise 1 is added to count both end days; for example, a getDays result of 2 gives 3.
        if (days<0)
        {
            return 0;
        }else
        {
            return days+1;
        }
    }

    public String getTitleData(TextView mFlYearView,TextView mFlMonthView,TextView mFlDayView) {
        String year = mFlYearView.getText().toString().trim();
        String month = mFlMonthView.getText().toString().trim();
        String day = mFlDayView.getText().toString().trim();
        // Blank or null text in any part returns null, which callers treat as "no date" through
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {

            return null;
        } else
            return year + "-" + month + "-" + day;
    }

    public void detailWithStart()
    {
        String startDate=getTitleData(startYearView,startMonthView,startDayView);

        // The picker opens on the current start date, or on now if no start date is set yet.
        new SlideDateTimePicker.Builder(getView().getSupportFragmentManager())
                .setListener(startDateListener)
                .setInitialDate(TextUtils.isEmpty(startDate)?new Date():DateUtils.strToDateLong(startDate+ " 00:00:00"))
                .build()
                .show();
    }

    public void detailWithend()
    {
        String startDate=getTitleData(startYearView,startMonthView,startDayView);
        String endDate=getTitleData(endYearView,endMonthView,endDayView);

        // The initial date is the current end date, else the start date, else now.
        new SlideDateTimePicker.Builder(getView().getSupportFragmentManager())
                .setListener(endDateListener)
                .setInitialDate(!TextUtils.isEmpty(endDate)? DateUtils.strToDateLong(endDate+ " 23:59:59"):(!TextUtils.isEmpty(startDate)?DateUtils.strToDateLong(startDate+ " 00:00:00"):new Date()))
                .build()
                .show();
    }

    /**
     * Both listeners are created with the object but read the view fields only when a date is
     * picked, which is after setAllInit has bound them.
     */
    private SlideDateTimeListener startDateListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            setShowTime(startYearView,startMonthView,startDayView,date);
        }


    };

    private SlideDateTimeListener endDateListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            setShowTime(endYearView,endMonthView,endDayView,date);
        }


    };


    public boolean isEndMoreStart()
    {
        String dateStart=getTitleData(startYearView,startMonthView,startDayView);
        String dateEnd=getTitleData(endYearView,endMonthView,endDayView);
        if (TextUtils.isEmpty(dateStart)||TextUtils.isEmpty(dateEnd))
        {
            return false;
        }

        Date startDate= DateUtils.strToDateLong(dateStart+ " 00:00:00");
        Date endDate=DateUtils.strToDateLong(dateEnd+ " 23:59:59");
        long days=DateUtils.getDays(DateUtils.dateToStrLong(endDate),
                DateUtils.dateToStrLong(startDate));

        // A start and end on the same day pass this check, since getDays may be 0.
        return days>=0;
    }

    public void requestOrder(String serviceId)
    {
        String dateStart=getTitleData(startYearView,startMonthView,startDayView);
        String dateEnd=getTitleData(endYearView,endMonthView,endDayView);

        // The checks run in order, and only the first failure is shown as a toast.
        if (TextUtils.isEmpty(dateStart))
        {
            ToastUtils.showToast(getView(),"开始时间不能为空");

        }else if (TextUtils.isEmpty(dateEnd))
        {

            ToastUtils.showToast(getView(),"结束时间不能为空");
        }else if (!isEndMoreStart())
        {
            ToastUtils.showToast(getView(),"结束时间必须大于开始时间");
        }else if(todayMillis>=DateUtils.strToDateLong(dateStart+ " 00:00:00").getTime())
        {
            ToastUtils.showToast(getView(),"请选择之后的日期");

        }else
        {
            userOnedaySBookRequest(serviceId);//请求下单
        }
    }

    /**
     * The dates are read again but not validated here; requestOrder does the checks before calling
     * this.
     */
    public void userOnedaySBookRequest(String serviceId)
    {
        String dateStart=getTitleData(startYearView,startMonthView,startDayView);
        String dateEnd=getTitleData(endYearView,endMonthView,endDayView);

        UserOnedaySBookRequest.Req request=new UserOnedaySBookRequest.Req();
        request.startTime= DateUtils.strToDateLong(dateStart+ " 00:00:00").getTime();
        request.endTime=DateUtils.strToDateLong(dateEnd+ " 23:59:59").getTime();
        // type and times are always sent as 0.
        request.type=0;
        request.times=0;
        request.userId= AccountMgr.INSTANCE.getAccount().id;
        request.serviceId=serviceId;
        // Integer.valueOf throws if the count text is not a plain number.
        request.persons=Integer.valueOf(personCountView.getText().toString());

        ApiUtils.getUserApi().userOnedaySB(request)
                .bind(getView())
                .execute(new DialogCallback(getView()) {


                    @Override
                    public void onSuccess(boolean isCache, @NonNull Object data) {
                        List<UserOnedaySBookRequest.Res> arrarray=(List<UserOnedaySBookRequest.Res>)data;
                        handleResult(isCache,arrarray);

                    }

                    public void handleResult(boolean isCache, @NonNull List<UserOnedaySBookRequest.Res> arrarray)
                    {
                        // The parsed reply is not read; any success opens the payment prompt.
                        showGoDislog();
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int errno, @NonNull String msg) {
                        // Returns false to the callback and shows nothing extra here.
                        return false;
                    }


                });
    }

    public void showGoDislog()
    {
        // dialog is final so both click handlers can dismiss it.
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("你的订单已经提交,是否需要现在去付款")
                .setTitle("提示")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        // requestOk runs before finish, so the view can act before the activity
                        // closes.
                        getView().requestOk();
                        getView().finish();
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        getView().finish();
                    }
                });
        dialog.show();
    }

    public void addPersonText(int maxCount)
    {
        Integer personCount=Integer.valueOf(personCountView.getText().toString().trim());
        // Example with maxCount 5: a count of 4 becomes 5, and at 5 the limit toast appears
        // instead.
        if (personCount<maxCount)
        {
            personCountView.setText((personCount+1)+"");
        }else
        {
            ToastUtils.showToast(getView(),"最多"+maxCount+"名游客");
        }
    }

    public void deletePersonText()
    {
        Integer personCount=Integer.valueOf(personCountView.getText().toString().trim());
        // The count never goes below 1. For example, 2 becomes 1, and at 1 a toast appears.
        if (personCount<=1)
        {
            ToastUtils.showToast(getView(),"至少选择1人");
        }else
        {
            personCountView.setText((personCount-1)+"");
        }
    }
}

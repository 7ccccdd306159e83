/*
 * Lets the user pick a single day or a range of stay dates and returns them to the caller. In
 * Radio mode, a tapped day is returned immediately as epoch millis under "DateTime", with no check
 * against today. In Multiselect mode, onDateRangeSelected stores both ends at midnight in order
 * and shows the dates with a count of nights. The confirm click returns them as a ReChoiceDate
 * under "reSetTime", but only if the start is not before today and the end is later than the
 * start. todayMidnight, set in initView, is the lower bound for that check.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.DateUtils;
import com.common.util.ToastUtils;
import com.common.widget.calendar.DatePickerController;
import com.common.widget.calendar.DayPickerView;
import com.common.widget.calendar.SimpleMonthAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.ReChoiceDate;
import net.calviza.taldevel.user.viewmodel.CalendarChoiceAtyVM;

public class CalendarChoiceAty extends BaseActivity<CalendarChoiceAty,CalendarChoiceAtyVM> implements IView, DatePickerController {
    public static final String type = "type";
    public static final String ComeOrOut = "ComeOrOut";
    @BindView(R.id.pickerView)
    DayPickerView dayPickerView;
    @ComeOrOutType
    public int comeorout;
    @CalendarType
    public int mode;
    Date startDate;
    Date endDate;
    Date swapDate,todayMidnight;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Missing extras read as 0, which means Radio mode and the come value.
        mode=extras.getInt(type);
        comeorout=extras.getInt(ComeOrOut);
    }

    @BindView(R.id.mSelector)
    FrameLayout mSelector;

    @BindView(R.id.mCheck)
    FrameLayout mCheck;

    @BindView(R.id.mNoCheck)
    TextView mNoCheck;

    @BindView(R.id.mTime)
    TextView mTime;

    @Retention(RetentionPolicy.SOURCE)
    @interface CalendarType{
        int Radio=0;
        int Multiselect=1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ComeOrOutType{
        int come=0;
        int out=1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_calendarchoice;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CalendarChoiceAtyVM> getViewModelClass() {
        return CalendarChoiceAtyVM.class;
    } //返回当前Viewmodel对应的Class对象

    @Override
    protected void initView(Bundle savedInstanceState) {
        dayPickerView.setController(this);
        // Today's date is parsed back with 00:00:00 to get local midnight, which is the earliest
        // start the confirm check accepts.
        todayMidnight=DateUtils.strToDateLong(DateUtils.dateToStr(new Date())+" 00:00:00");
        if(mode==CalendarType.Multiselect){
            mSelector.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getMaxYear() {
        return Calendar.getInstance().get(Calendar.YEAR)+1;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        if(mode==CalendarType.Radio){
            Intent intent=new Intent();
            // Unlike the range path, a single picked day is returned even if it falls before
            // today.
            intent.putExtra("DateTime",DateUtils.strToDateLong(year + "-" + (month + 1) + "-" + day+" 00:00:00").getTime());
            setResult(RESULT_OK,intent);
            finish();
        }else if(mode==CalendarType.Multiselect){
            mCheck.setVisibility(View.GONE);
            // The first tap of a range hides confirm and asks for the checkout day until the range
            // is complete.
            mNoCheck.setText("请选择离店时间");
            mNoCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        mCheck.setVisibility(View.VISIBLE);
        mNoCheck.setVisibility(View.GONE);
        startDate=DateUtils.strToDateLong(DateUtils.dateToStr(selectedDays.getFirst().getDate())+" 00:00:00");
        // Both ends use midnight here. So picking the same day twice gives equal start and end,
        // which the confirm check rejects.
        endDate=DateUtils.strToDateLong(DateUtils.dateToStr(selectedDays.getLast().getDate())+" 00:00:00");
        if(endDate.getTime() < startDate.getTime()){
            swapDate=endDate;
            endDate=startDate;
            startDate=swapDate;
        }
        // The label shows the ordered dates followed by the getTimeIndex value as the number of
        // nights.
        mTime.setText(DateUtils.dateToStrDate(startDate) + "-" + DateUtils.dateToStrDate(endDate)+",共"+getTimeIndex()+"晚");
    }

    public int getTimeIndex(){
        // The end date is passed first to DateUtils.getDays, and both dates must already be set by
        // onDateRangeSelected.
        return (int) DateUtils.getDays(DateUtils.dateToStrLong(endDate),DateUtils.dateToStrLong(startDate));
    }

    @OnClick({R.id.mCheck})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCheck:
                if(null==startDate||null==endDate){
                    ToastUtils.showToast(mContext,"请选择开始日期和结束日期");
                }else{
                    // A start earlier than today's midnight is refused, while a start of today
                    // passes.
                    if(todayMidnight.getTime()>startDate.getTime()){
                        ToastUtils.showToast(mContext,"开始日期不能低于当日");
                    }else if(startDate.getTime()>=endDate.getTime()){
                        ToastUtils.showToast(mContext,"结束时间请大于开始时间");
                    }else{
                        Intent intent=new Intent();
                        intent.putExtra("reSetTime",new ReChoiceDate(startDate,endDate));
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }
}

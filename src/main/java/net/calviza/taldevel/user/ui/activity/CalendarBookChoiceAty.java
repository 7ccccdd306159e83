/*
 * Lets the user pick either a single day or a date range on a DayPickerView and returns the choice
 * to the calling screen through setResult. The extras set the mode, a come/out value and whether
 * today may be chosen. In Radio mode, tapping a day returns its midnight in epoch millis under
 * "DateTime", unless it is today and today is blocked. In Multiselect mode, onDateRangeSelected
 * stores an ordered start and end and shows them. The confirm click then returns them as a
 * ReChoiceDate under "reSetTime". todayMidnight is set in initView and is what both today checks
 * compare against.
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
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.guide.model.ReChoiceDate;
import net.calviza.taldevel.user.viewmodel.CalendarBookChoiceAtyVM;

public class CalendarBookChoiceAty extends BaseActivity<CalendarBookChoiceAty,CalendarBookChoiceAtyVM> implements IView, DatePickerController {
    /**
     * Callers put the mode, the come/out value and the today flag into the launching intent under
     * these keys.
     */
    public static final String type = "type";
    public static final String ComeOrOut = "ComeOrOut";
    public static final String NoChoiceTodayStr = "NoChoiceTodayStr";
    @BindView(R.id.pickerView)
    DayPickerView dayPickerView;
    @CalendarBookChoiceAty.ComeOrOutType
    public int comeorout;
    @CalendarBookChoiceAty.CalendarType
    public int mode;
    /**
     * When true, today cannot be returned, whether as the single picked day or as the start of a
     * range.
     */
    public boolean NoChoiceToday;
    Date startDate;
    Date endDate;
    /**
     * swapDate is only scratch space for reordering the range. todayMidnight must be set before
     * any selection callback runs.
     */
    Date swapDate,todayMidnight;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Bundle.getInt returns 0 for a missing key, so a caller that omits the mode gets Radio.
        mode=extras.getInt(type);
        comeorout=extras.getInt(ComeOrOut);
        NoChoiceToday=extras.getBoolean(NoChoiceTodayStr);
    }

    @BindView(R.id.mSelector)
    FrameLayout mSelector;

    @BindView(R.id.mCheck)
    FrameLayout mCheck;

    @BindView(R.id.mNoCheck)
    TextView mNoCheck;

    @BindView(R.id.mTime)
    TextView mTime;

    /**
     * SOURCE retention keeps these annotations for lint checks on the int fields only. The
     * constants themselves are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CalendarType {
        int Radio = 0;
        int Multiselect = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ComeOrOutType {
        int come = 0;
        int out = 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_calendarbookchoice;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CalendarBookChoiceAtyVM> getViewModelClass() {
        return CalendarBookChoiceAtyVM.class;
    } //返回当前Viewmodel对应的Class对象

    @Override
    protected void initView(Bundle savedInstanceState) {
        dayPickerView.setController(this);
        // Formatting now as a date string and parsing it back with a 00:00:00 suffix truncates it
        // to local midnight. For example, 14:30 today becomes 00:00 today. isToday relies on this
        // value matching the midnight parsed in onDayOfMonthSelected exactly.
        todayMidnight=DateUtils.strToDateLong(DateUtils.dateToStr(new Date())+" 00:00:00");
        // The range summary bar is shown only in Multiselect mode.
        if(mode==CalendarType.Multiselect){
            mSelector.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getMaxYear() {
        // The picker's upper year bound is the current year plus one.
        return Calendar.getInstance().get(Calendar.YEAR)+1;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        if(mode==CalendarType.Radio){
            // month arrives zero-based, hence the +1. For example, (year, 0, 5) is parsed as the
            // fifth of January at midnight.
            long time= DateUtils.strToDateLong(year + "-" + (month + 1) + "-" + day+" 00:00:00").getTime();
            // Both values are midnight millis, so only the same calendar day matches.
            if(NoChoiceToday&&isToday(time)){
                ToastUtils.showToast(WorldApp.getsInstance(),"请选择当天以后的日期");
            }else{
                Intent intent=new Intent();
                intent.putExtra("DateTime",time);
                setResult(RESULT_OK,intent);
                finish();
            }
        }else if(mode==CalendarType.Multiselect){
            // In Multiselect mode a tap starts a range, so the confirm view is hidden and an
            // end-date prompt is shown. onDateRangeSelected reverses this.
            mCheck.setVisibility(View.GONE);
            mNoCheck.setText("请选择结束时间");
            mNoCheck.setVisibility(View.VISIBLE);
        }
    }

    public boolean isToday(long time){
        // This is exact equality, so it depends on both values being built the same way.
        return time==todayMidnight.getTime();
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        mCheck.setVisibility(View.VISIBLE);
        mNoCheck.setVisibility(View.GONE);
        // The start is set to 00:00:00 and the end to 23:59:59, so the range covers both whole
        // days. If the user tapped the later day first, the two are swapped so that start comes
        // first.
        startDate=DateUtils.strToDateLong(DateUtils.dateToStr(selectedDays.getFirst().getDate())+" 00:00:00");
        endDate=DateUtils.strToDateLong(DateUtils.dateToStr(selectedDays.getLast().getDate())+" 23:59:59");
        if(endDate.getTime() < startDate.getTime()){
            swapDate=endDate;
            endDate=startDate;
            startDate=swapDate;
        }
        // The two formatted dates are shown joined by a hyphen.
        mTime.setText(DateUtils.dateToStrDate(startDate) + "-" + DateUtils.dateToStrDate(endDate));
    }

    /**
     * This needs onDateRangeSelected to have set both dates, and it passes the end date first to
     * DateUtils.getDays.
     */
    public int getTimeIndex(){
        return (int) DateUtils.getDays(DateUtils.dateToStrLong(endDate),DateUtils.dateToStrLong(startDate));
    }

    @OnClick({R.id.mCheck})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCheck:
                // Both dates stay null until a full range has been selected.
                if(null==startDate||null==endDate){
                    ToastUtils.showToast(mContext,"请选择开始日期和结束日期");
                }else{
                    // Only the start date is compared with today. A range that ends today is not
                    // checked here.
                    if(NoChoiceToday&&isToday(startDate.getTime())){
                        ToastUtils.showToast(WorldApp.getsInstance(),"开始日期为当天以后的日期");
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

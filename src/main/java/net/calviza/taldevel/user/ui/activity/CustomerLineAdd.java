/*
 * Collects a customer's custom trip request and hands it to a confirmation screen. The destination
 * and departure date come back from other screens through onActivityResult. Four option pickers
 * write the chosen label into their text views, and plus and minus buttons change the day, adult
 * and child counters. When the static needChildExpand is set, each added child also gets a row
 * with its own bed-and-age picker, and childAges is rebuilt after every change. On commit, every
 * value is read back from the shown text into a CustomerLineAddRequest.Req.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.common.util.DateUtils;
import com.common.util.KeyboardWatcher;
import com.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.user.net.request.CountryCityListRequest;
import net.calviza.taldevel.user.net.request.CustomerLineAddRequest;
import net.calviza.taldevel.user.ui.view.ICustomerLine;
import net.calviza.taldevel.user.viewmodel.CustomerLineVM;

import org.simple.eventbus.Subscriber;

public class CustomerLineAdd extends BaseActivity<ICustomerLine, CustomerLineVM> implements ICustomerLine {

    /**
     * Static, so it is shared by every instance of the screen. When true, the child buttons also
     * add or remove child rows and childAges comes from those rows; when false only the count
     * changes.
     */
    public static boolean needChildExpand = false;
    @BindView(R.id.sc)
    ScrollView sc;
    @BindView(R.id.et_more)
    EditText et_more;
    @BindView(R.id.target_place)
    TextView target_place;
    @BindView(R.id.mDay)
    TextView mDay;
    @BindView(R.id.mMonth)
    TextView mMonth;
    @BindView(R.id.mYear)
    TextView mYear;
    @BindView(R.id.mPersonNumber)
    TextView mPersonNumber;
    @BindView(R.id.mPersonNumber1)
    TextView mPersonNumber1;
    @BindView(R.id.mPersonNumber2)
    TextView mPersonNumber2;
    @BindView(R.id.tv_with)
    TextView tv_with;
    @BindView(R.id.tv_stress)
    TextView tv_stress;
    @BindView(R.id.tv_eat)
    TextView tv_eat;
    @BindView(R.id.tv_place)
    TextView tv_place;
    @BindView(R.id.commitBn)
    Button commitBn;
    @BindView(R.id.holder)
    View holder;
    @BindView(R.id.childrenLL)
    LinearLayout childrenLL;
    OptionsPickerView withPicker;
    /**
     * Parallel to childAgeValues: the label at index i stands for the value at the same index, so
     * index 0 maps to "2" and index 10 to "12". Both arrays must keep the same length and order
     * for rebuildChildAges.
     */
    final String[] childAgeLabels = {"2岁", "3岁",
            "4岁", "5岁", "6岁", "7岁", "8岁","9岁",
            "10岁","11岁","12岁"};
    final String[] childAgeValues = {"2", "3", "4", "5","6","7","8","9","10","11","12"};
    /**
     * Parallel to bedValues in the same way: index 0 maps to "0" and index 1 to "1".
     */
    final String[] bedLabels = {"不占床位", "占床位"};
    final String[] bedValues = {"0", "1"};
    OptionsPickerView stressPicker;
    OptionsPickerView eatPicker;
    OptionsPickerView placePicker;
    /**
     * Holds every picker that may be on screen, including each child row's bed picker, so
     * onBackPressed can dismiss whichever is open.
     */
    List<OptionsPickerView> pickers = new ArrayList<>();
    ArrayList<String> withOptions = new ArrayList<>();
    ArrayList<String> stressOptions = new ArrayList<>();
    ArrayList<String> eatOptions = new ArrayList<>();
    ArrayList<String> placeOptions = new ArrayList<>();
    /**
     * Departure time in epoch milliseconds, written only by setShowTime. Commit sends it divided
     * by 1000.
     */
    private long travelTimeMillis;
    private KeyboardWatcher keyboardWatcher;
    /**
     * Set from the destination screen's result; commit reads its id and name.
     */
    private CountryCityListRequest.Res.CitysBean targetCity;
    /**
     * Comma-separated age:bed pairs kept in step with the child rows. Only updated while
     * needChildExpand is true.
     */
    private String childAges = "";

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle bundle) {

        // The initial date is derived from the current date through DateUtils string conversions,
        // then shown and stored by setShowTime.
        Date date = DateUtils.strToDate(DateUtils.getNextDay(DateUtils.dateToStr(new Date()), "1"));
        setShowTime(mYear, mMonth, mDay, date);

        withPicker = new OptionsPickerView(mContext);
        stressPicker = new OptionsPickerView(mContext);
        eatPicker = new OptionsPickerView(mContext);
        placePicker = new OptionsPickerView(mContext);

        Collections.addAll(pickers, withPicker, stressPicker, eatPicker, placePicker);
        Collections.addAll(withOptions, "情侣", "老人", "孩子", "朋友", "独自");
        Collections.addAll(stressOptions, "悠闲", "适度", "紧凑");
        Collections.addAll(eatOptions, "不提供", "中餐", "西餐", "日韩料理", "特色餐");
        Collections.addAll(placeOptions, "不提供", "民宿", "三星", "四星", "五星");

        setupOptionPicker("与谁同行", withPicker, withOptions, tv_with);
        setupOptionPicker("游玩强度", stressPicker, stressOptions, tv_stress);
        setupOptionPicker("用餐提供", eatPicker, eatOptions, tv_eat);
        setupOptionPicker("住宿提供", placePicker, placeOptions, tv_place);

        // Meals and lodging start on their first option. Companion and pace keep their layout text
        // until a choice is made.
        tv_eat.setText(eatOptions.get(0));
        tv_place.setText(placeOptions.get(0));

        keyboardWatcher = new KeyboardWatcher(this);
        // While the soft keyboard is up, the commit button and holder are hidden and the scroll
        // view jumps to its bottom. Both views come back when the keyboard closes.
        keyboardWatcher.setListener(new KeyboardWatcher.OnKeyboardToggleListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

                commitBn.setVisibility(View.GONE);
                holder.setVisibility(View.GONE);
                sc.fullScroll(ScrollView.FOCUS_DOWN);
            }

            @Override
            public void onKeyboardClosed() {
                commitBn.setVisibility(View.VISIBLE);
                holder.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Makes a single-column, non-cyclic picker with the first option preselected. The picked index
     * refers to the same list given to setPicker, so picking index 2 in the meals list writes the
     * third label into tv.
     */
    private void setupOptionPicker(String s, final OptionsPickerView picker, final ArrayList<String> options, final TextView tv) {
        picker.setPicker(options);
        picker.setTitle(s);
        picker.setCyclic(false);
        picker.setSelectOptions(0);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tv.setText(options.get(options1));
            }

        });
    }


    /**
     * Stores the time for commit and splits the date into year, two-digit month and two-digit day,
     * using the default time zone; month 3 shows as "03".
     */
    public void setShowTime(TextView mYear, TextView mMonth, TextView mDay, Date date) {
        travelTimeMillis = date.getTime();
        String year = new SimpleDateFormat("yyyy").format(date);
        String month = new SimpleDateFormat("MM").format(date);
        String day = new SimpleDateFormat("dd").format(date);
        mYear.setText(year);
        mMonth.setText(month);
        mDay.setText(day);
    }

    /**
     * Joins the shown parts as yyyy-MM-dd and appends midnight before parsing. If any part is
     * blank, it falls back to the current moment.
     */
    private Date parseShownDate() {
        String date = getTitleData(mYear, mMonth, mDay);
        if (TextUtils.isEmpty(date)) {
            return new Date();
        } else {
            return DateUtils.strToDateLong(date + " 00:00:00");
        }
    }

    /**
     * Returns null rather than a partial string when any of the three parts is blank after
     * trimming.
     */
    public String getTitleData(TextView tvYear, TextView tvMonth, TextView tvDay) {
        String year = tvYear.getText().toString().trim();
        String month = tvMonth.getText().toString().trim();
        String day = tvDay.getText().toString().trim();
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {
            return year + "-" + month + "-" + day;
        } else {
            return null;
        }
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_add_aty;
    }

    @Override
    public Class<CustomerLineVM> getViewModelClass() {
        return CustomerLineVM.class;
    }

    /**
     * Single entry point for every bound click, branching on the clicked view's id; ids without a
     * branch do nothing.
     */
    @OnClick({R.id.commitBn, R.id.mAddImage, R.id.mDeleteImage, R.id.fl_target, R.id.mAddImage1, R.id.mDeleteImage1, R.id.mAddImage2,
            R.id.mDeleteImage2, R.id.fl_with, R.id.fl_stress, R.id.fl_eat, R.id.fl_place, R.id.mDay, R.id.mMonth, R.id.mYear})
    void onViewClicked(View view) {
        switch (view.getId()) {
            // Children counter: with needChildExpand set, a row is also added, or the last one
            // removed, to match the count.
            case R.id.mAddImage2:
                increaseCount(mPersonNumber2);
                if (needChildExpand) {
                    updateChildrenViews(true);
                }
                break;
            case R.id.mDeleteImage2:
                decreaseCount(mPersonNumber2);
                if (needChildExpand) {
                    updateChildrenViews(false);
                }
                break;
            // mPersonNumber1 feeds adults in the request and mPersonNumber feeds days, as commit
            // shows.
            case R.id.mAddImage1:
                increaseCount(mPersonNumber1);
                break;
            case R.id.mDeleteImage1:
                decreaseCount(mPersonNumber1);
                break;
            case R.id.mAddImage:
                increaseCount(mPersonNumber);
                break;
            case R.id.mDeleteImage:
                decreaseCount(mPersonNumber);
                break;
            // Any of the three date parts opens the calendar screen with request code 2; the
            // picked date comes back in onActivityResult.
            case R.id.mYear:
            case R.id.mMonth:
            case R.id.mDay:
                Intent intent = new Intent(this, CalendarBookChoiceAty.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 2);
                break;
            case R.id.commitBn:
                boolean destinationChosen = isDestinationChosen();
                if (destinationChosen) {
                    Bundle extras = new Bundle();
                    CustomerLineAddRequest.Req target = new CustomerLineAddRequest.Req();
                    target.cityIds = targetCity.cityId;
                    target.cityStr = targetCity.name;
                    // The request carries the departure time in whole seconds; for example, 90,500
                    // ms becomes 90.
                    target.goDate = travelTimeMillis / 1000;
                    target.goDateStr = mYear.getText() + "年" + mMonth.getText() + "月" + mDay.getText() + "日";
                    target.days = Integer.valueOf(mPersonNumber.getText().toString());
                    target.adults = Integer.valueOf(mPersonNumber1.getText().toString());
                    // With rows, childAges is already current; without them, one placeholder pair
                    // per child is built now.
                    if (needChildExpand) {
                        target.childAges = childAges;
                    } else {
                        target.childAges = buildChildAges();
                    }
                    // Each coded value is derived from the displayed label by
                    // CustomerLineAddRequest's helpers, and the label is sent alongside it.
                    target.withs = CustomerLineAddRequest.getWithWithString(tv_with.getText().toString());
                    target.withsStr = tv_with.getText().toString();
                    target.eatStr = tv_eat.getText().toString();
                    target.pressStr = tv_stress.getText().toString();
                    target.hotelStr = tv_place.getText().toString();
                    target.eat = CustomerLineAddRequest.getEatWithString(target.eatStr);
                    target.press = CustomerLineAddRequest.getPressWithString(target.pressStr);
                    target.hotel = CustomerLineAddRequest.getHotelWithString(target.hotelStr);
                    target.otherNeed = et_more.getText().toString().trim();
                    // Concatenates the texts inside each row's infoLL with nothing between them
                    // and separates rows by commas, with no trailing comma. Texts A and B in one
                    // row and C and D in the next give "AB,CD".
                    String childInfo = "";
                    for (int i = 0; i < childrenLL.getChildCount(); i++) {
                        LinearLayout infoLL = ButterKnife.findById(childrenLL.getChildAt(i), R.id.infoLL);
                        for (int idx = 0; idx < infoLL.getChildCount(); idx++) {
                            TextView textView = (TextView) infoLL.getChildAt(idx);
                            childInfo += textView.getText().toString();
                        }
                        childInfo += i == childrenLL.getChildCount() - 1 ? "" : ",";
                    }
                    // With rows, the summary puts the child count on a new line followed by the
                    // row texts; with no rows, both parts are empty.
                    if (needChildExpand) {
                        target.personStr = mPersonNumber1.getText().toString() + "位成年人" +
                                (childrenLL.getChildCount() == 0 ? "" : ("\n" + childrenLL.getChildCount() + "位儿童，")) +
                                childInfo;
                    } else {
                        // Without rows, only the adult and child counts appear, and the child part
                        // is left out when the count is zero.
                        target.personStr = mPersonNumber1.getText().toString() + "位成年人" +
                                (Integer.valueOf(mPersonNumber2.getText().toString()) == 0 ? "" : ("，" + Integer.valueOf(mPersonNumber2.getText().toString()) + "位儿童"));
                    }
                    extras.putSerializable("target", target);
                    readyGo(CustomerLineConfirm.class, extras);
                } else {
                    // Without a destination, the screen shows a toast and scrolls back to the top
                    // instead of moving on.
                    ToastUtils.showToast(WorldApp.getsInstance(), "请选择目的地");
                    sc.smoothScrollTo(0, 0);
                }
                break;
            case R.id.fl_target:
                readyGoForResult(CustomerTargetAty.class, 1);
                break;
            case R.id.fl_place:
                placePicker.show();
                break;
            case R.id.fl_eat:
                eatPicker.show();
                break;
            case R.id.fl_stress:
                stressPicker.show();
                break;
            case R.id.fl_with:
                withPicker.show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one "0:0" pair per counted child, comma-separated: 3 gives 0:0,0:0,0:0 and 0 gives an
     * empty string.
     */
    private String buildChildAges() {
        Integer childrenCount = Integer.valueOf(mPersonNumber2.getText().toString());
        String result = "";
        for (int i = 0; i < childrenCount; i++) {
            result += "0:0";
            result += i == childrenCount - 1 ? "" : ",";
        }
        return result;
    }

    /**
     * The destination counts as chosen once the label no longer equals the placeholder text,
     * compared ignoring case. Only a destination result changes that label.
     */
    private boolean isDestinationChosen() {
        return !"请选择".equalsIgnoreCase(target_place.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The destination result carries a serialized city under "city" and a country name. The
        // label shows them as country-name, and the city is kept for commit.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CountryCityListRequest.Res.CitysBean targetCity = (CountryCityListRequest.Res.CitysBean) data.getSerializableExtra("city");
            String country = data.getStringExtra("country");
            this.targetCity = targetCity;
            target_place.setText(country + "-" + targetCity.name);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The calendar result carries the picked time in milliseconds under "DateTime", which
            // setShowTime both shows and stores.
            long DateTime = data.getExtras().getLong("DateTime");
            Date IntoTime = new Date(DateTime);
            setShowTime(mYear, mMonth, mDay, IntoTime);
        }
    }

    /**
     * true appends a child row with its own picker; false removes the last row. childAges is
     * rebuilt either way so it matches the rows.
     */
    private void updateChildrenViews(boolean type) {
        if (type) {


            final View childView = View.inflate(mContext, R.layout.item_children_customer, null);
            final TextView tv_age = (TextView) ButterKnife.findById(childView, R.id.tv_age);

            final OptionsPickerView bedPicker = new OptionsPickerView(mContext);
            final ArrayList<String> bedLabelList = new ArrayList<>();
            final ArrayList<String> ageList = new ArrayList<>();
            final ArrayList<ArrayList<String>> items = new ArrayList<>();
            Collections.addAll(bedLabelList, bedLabels);
            Collections.addAll(ageList, childAgeLabels);
            items.add(ageList);
            // The first column lists the bed labels and the second the age labels, with linkage
            // off. The listener reads option1 as the bed index and option2 as the age index.
            bedPicker.setPicker(bedLabelList, items, false);
            bedPicker.setTitle("床位年龄");
            bedPicker.setCyclic(false);
            bedPicker.setSelectOptions(0, 0);
            bedPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3) {
                    TextView infoAge = (TextView) ButterKnife.findById(childView, R.id.info_age);
                    TextView infoBed = (TextView) ButterKnife.findById(childView, R.id.info_bed);
                    infoAge.setText(ageList.get(option2));
                    infoBed.setText(bedLabelList.get(option1));
                    rebuildChildAges();
                }
            });
            ButterKnife.findById(childView, R.id.infoLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bedPicker.show();
                }
            });
            childrenLL.addView(childView);
            pickers.add(bedPicker);
            // Numbered after addView so the new row's position is known; the first row shows 1.
            tv_age.setText("儿童" + Integer.valueOf(childrenLL.indexOfChild(childView) + 1) + "年龄");
        } else {
            childrenLL.removeView(childrenLL.getChildAt(childrenLL.getChildCount() - 1));
        }

        rebuildChildAges();

    }

    /**
     * Rebuilds childAges from the age and bed shown in every child row.
     */
    private void rebuildChildAges() {
        // comma-separated "age:bed" pairs, e.g. 2:0,3:1
        childAges = "";
        for (int i = 0; i < childrenLL.getChildCount(); i++) {
            View childAt = childrenLL.getChildAt(i);
            TextView age = (TextView) ButterKnife.findById(childAt, R.id.info_age);
            TextView bed = (TextView) ButterKnife.findById(childAt, R.id.info_bed);
            // Maps the shown labels back to their indexes, so each row's texts must be one of the
            // labels, because indexOf returns -1 for anything else. Age label index 1 and bed
            // index 1 give "3:1".
            int ageIndex = Arrays.asList(childAgeLabels).indexOf(age.getText().toString());
            int bedIndex = Arrays.asList(bedLabels).indexOf(bed.getText().toString());
            childAges += childAgeValues[ageIndex] + ":" + bedValues[bedIndex] + (i == childrenLL.getChildCount() - 1 ? "" : ",");
        }
    }

    /**
     * The children counter stops at 0, while days and adults stop at 1. Adults at 1 stays 1, and
     * children at 1 becomes 0.
     */
    private void decreaseCount(TextView mPersonNumber) {
        Integer originCount = Integer.valueOf(mPersonNumber.getText().toString().trim());
        if (mPersonNumber.getId() == R.id.mPersonNumber2) {
            mPersonNumber.setText(String.format("%d", originCount - 1 >= 0 ? originCount - 1 : 0));
        } else {
            mPersonNumber.setText(String.format("%d", originCount - 1 >= 1 ? originCount - 1 : 1));
        }
    }

    /**
     * Adds one with no upper bound; writing with %d keeps the text plain digits.
     */
    private void increaseCount(TextView personNumber) {
        Integer originCount = Integer.valueOf(personNumber.getText().toString().trim());
        personNumber.setText(String.format("%d", originCount + 1));
    }

    /**
     * Back first closes any open picker, including child row pickers. The screen only closes when
     * none was showing.
     */
    @Override
    public void onBackPressed() {

        boolean isPickersShowing = false;
        for (OptionsPickerView picker : pickers) {
            if (picker != null && picker.isShowing()) {
                isPickersShowing = true;
                picker.dismiss();
            }
        }
        if (!isPickersShowing) {
            super.onBackPressed();
        }
    }

    /**
     * Runs when a String event with this tag is posted through the event bus, closing the screen.
     */
    @Subscriber(tag = "customer_close")
    public void BusFinish(String tag) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardWatcher.destroy();
    }
}

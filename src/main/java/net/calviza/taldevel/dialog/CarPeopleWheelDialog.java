/*
 * Lets the user pick two counts, cars and people, each from 1 to 99 on its own wheel. A wheel's
 * index is always the count minus one, and the change listeners keep currentCar and currentPeople
 * in step as the wheels turn. Confirm sends the caller's Handler a message with what 2, arg1 the
 * car count and arg2 the people count, then dismisses. The setters move the wheels directly, so
 * they need onCreate to have run.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelrevia.wheel.AbstractWheel;
import com.pelrevia.wheel.OnWheelChangedListener;
import com.pelrevia.wheel.OnWheelClickedListener;
import com.pelrevia.wheel.adapters.AbstractWheelAdapter;
import com.pelrevia.wheel.adapters.NumericWheelAdapter;

import net.calviza.taldevel.R;

public class CarPeopleWheelDialog extends Dialog {
    private TextView mVTitle;
    private View mVTitleLine;
    /**
     * 车
     */
    private AbstractWheel carWheel;
    /**
     * 人数
     */
    private AbstractWheel peopleWheel;
    private Button mCancel, mConfirm;
    /**
     * Supplied by the caller; it receives the what-2 result message on confirm.
     */
    private Handler handler;
    /**
     * Kept as counts, not indexes. The default 1 selects wheel index 0.
     */
    private int currentCar = 1;
    private int currentPeople = 1;
    // 车人
    public static final int TYPE_CAR_PEOPLE = 1;
    // 只有日期
    public static final int TYPE_ONLY_DAY = 2;
    private Context context;

    public CarPeopleWheelDialog(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window wind = this.getWindow();
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        wind.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wind.setWindowAnimations(android.R.style.Animation_Dialog);
        this.setContentView(R.layout.dialog_car_people_wheel);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mVTitle = (TextView) findViewById(R.id.title);
        mVTitleLine = findViewById(R.id.title_line);
        carWheel = (AbstractWheel) findViewById(R.id.car_wheel);
        peopleWheel = (AbstractWheel) findViewById(R.id.people_wheel);
        mCancel = (Button) findViewById(R.id.dialog_cancel);
        mConfirm = (Button) findViewById(R.id.dialog_confirm);
    }

    private void initData() {
        // One adapter serves both wheels: values 1 to 99 inclusive, shown with two digits, so 5
        // appears as "05".
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 1, 99, "%02d");

        carWheel.setViewAdapter(adapter);
        peopleWheel.setViewAdapter(adapter);

        // Converts the count to an index: a count of 1 selects item 0.
        carWheel.setCurrentItem(currentCar - 1);
        peopleWheel.setCurrentItem(currentPeople - 1);
    }

    private void setListener() {
        mCancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                CarPeopleWheelDialog.this.dismiss();
            }
        });
        mConfirm.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                confirm();
            }
        });
        carWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Fires while the wheel turns. For example, index 4 becomes a count of 5.
                currentCar = newValue + 1;
            }
        });
        peopleWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                currentPeople = newValue + 1;
            }
        });

        carWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // Tapping a visible item scrolls it into the selected slot, which in turn fires
                // the change listener.
                wheel.setCurrentItem(itemIndex);
            }
        });
        peopleWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex);
            }
        });

    }

    private void confirm() {
        // Maps a stored 0 to 1. The wheel listeners themselves always store at least 1, because
        // the lowest index is 0.
        final int car = currentCar == 0 ? 1 : currentCar;
        // Holds the people count and goes out as arg2.
        final int day = currentPeople == 0 ? 1 : currentPeople;
        // obtainMessage(what, arg1, arg2) packs the result without any extra object.
        Message msg = handler.obtainMessage(2, car, day);
        handler.sendMessage(msg);
        dismiss();
    }

    public int getCurrentCar() {
        return currentCar;
    }

    /**
     * Needs onCreate to have run first, since carWheel is null until then. The value is passed to
     * the wheel as an index; the count it shows, one above, is stored.
     */
    public void setCurrentCar(int currentCar) {
        this.currentCar = currentCar + 1;
        carWheel.setCurrentItem(currentCar);
    }

    public int getCurrentPeople() {
        return currentPeople;
    }

    /**
     * Same contract as setCurrentCar. For example, setCurrentPeople(3) selects index 3, which
     * shows "04", and stores 4.
     */
    public void setCurrentPeople(int currentPeople) {
        this.currentPeople = currentPeople + 1;
        peopleWheel.setCurrentItem(currentPeople);
    }

    class CustomWheelAdapter extends AbstractWheelAdapter {

        public int getItemsCount() {
            return 0;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return null;
        }
    }
}

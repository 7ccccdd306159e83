/*
 * Lets the user pick a number from 1 to 99 on a wheel and posts it to a Handler as message what 1,
 * with the number in arg1. The wheel shows indices 0 to 98 as 01 to 99, so the chosen number is
 * the index plus one. The change listener and setCurrentDay both keep currentDay in that shifted
 * form. Cancel just dismisses; confirm posts the number, then dismisses.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.pelrevia.wheel.AbstractWheel;
import com.pelrevia.wheel.OnWheelChangedListener;
import com.pelrevia.wheel.OnWheelClickedListener;
import com.pelrevia.wheel.adapters.NumericWheelAdapter;

import net.calviza.taldevel.R;

public class DayWheelDialog extends Dialog {

	private Context context;

	private Handler handler;

	private Button mCancel;

	private Button mConfirm;

	private View mVTitleLine;

	private TextView mVTitle;

	private AbstractWheel dayWheel;

	public final static int TYPE_CAR_PEOPLE = 1;

	public final static int TYPE_ONLY_DAY = 2;

	/**
	 * Holds the picked number, not the wheel index; it stays 0 until the wheel moves or
	 * setCurrentDay is called.
	 */
	private int currentDay = 0;

	public DayWheelDialog(Context context,Handler handler) {
		super(context);

		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window wind = getWindow();
		wind.setBackgroundDrawableResource(android.R.color.transparent);
		wind.addFlags(LayoutParams.FLAG_DIM_BEHIND);
		wind.setWindowAnimations(android.R.style.Animation_Dialog);

		setContentView(R.layout.dialog_day_wheel);

		initView();
		initData();
		setListener();
	}

	private void initView() {
		mVTitle = (TextView) findViewById(R.id.title);
		mVTitleLine = findViewById(R.id.title_line);

		dayWheel = (AbstractWheel) findViewById(R.id.day_wheel);
		
		mCancel = (Button) findViewById(R.id.dialog_cancel);
		mConfirm = (Button) findViewById(R.id.dialog_confirm);
	}

	private void initData() {
		// Values 1 to 99 formatted with two digits, so index 0 reads 01 and index 98 reads 99.
		NumericWheelAdapter numericAdapter = new NumericWheelAdapter(context,1,99,"%02d");

		dayWheel.setViewAdapter(numericAdapter);
		// Runs before setListener adds the change listener, so this initial positioning leaves
		// currentDay untouched.
		dayWheel.setCurrentItem(currentDay);
	}

	private void setListener() {
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DayWheelDialog.this.dismiss();
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirm();
			}
		});

		dayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,int newValue) {
				// Converts index to number: newValue 4 shows 05, so currentDay becomes 5.
				currentDay = newValue + 1;
			}
		});

		dayWheel.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				// Tapping an item selects it, as scrolling to it would.
				wheel.setCurrentItem(itemIndex);
			}
		});

	}

	private void confirm() {
		int transDay = 0;
		// With no change since creation, currentDay is still 0, so 1 is sent, which is the value
		// the wheel shows at index 0.
		if (currentDay == 0) {
			transDay = 1;
		} else {
			transDay = currentDay;
		}

        // What 1 identifies this result to the Handler; the number travels in arg1.
        Message msg = handler.obtainMessage(1);
        msg.arg1 = transDay;
        handler.sendMessage(msg);
        dismiss();
	}

	public int getCurrentDay() {
		return currentDay;
	}

	/**
	 * Uses the value as the wheel index and stores the day it shows, one above. Needs onCreate to
	 * have run, since dayWheel is null before that.
	 */
	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay + 1;
		dayWheel.setCurrentItem(currentDay);
	}

}

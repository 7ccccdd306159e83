/*
 * Shows a date (or date-and-time) picker in a dimmed, title-less dialog and hands the chosen Date
 * to a DateTimeListener. onCreate sets up the window and inflates the layout. It then wires the
 * two buttons in initView and builds the WheelMain picker in initData, seeded with the current
 * moment. The flag mIsSelectTime decides whether the picker also offers hour and minute.
 * Confirming reads the Date back from WheelMain, passes it to the listener and closes the dialog.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.renlerel.WheelMain;

import java.util.Calendar;
import java.util.Date;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.DimensionUtil;

public class DateTimeDialog extends Dialog implements View.OnClickListener {
	private Context mContext;

	private TextView mTitle;
    private WheelMain mWheelMain;
	private Button mSureBn;
	private Button mCancelBn;
	private DateTimeListener mListener;
	private boolean mIsSelectTime = false;

	public DateTimeDialog(Context context, DateTimeListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
	}

	/**
	 * When isSelectTime is true, the picker is built with hour and minute wheels too; the
	 * two-argument constructor leaves the flag false.
	 */
	public DateTimeDialog(Context context, boolean isSelectTime, DateTimeListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
		mIsSelectTime = isSelectTime;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		Window wind = getWindow();
		wind.setBackgroundDrawableResource(android.R.color.transparent);
		wind.addFlags(LayoutParams.FLAG_DIM_BEHIND);
		wind.setWindowAnimations(android.R.style.Animation_Dialog);
		setContentView(R.layout.dialog_timeview);
		initView();
		initData();
	}

	public void initView() {
		mTitle = (TextView) findViewById(R.id.message_title);
		mSureBn = (Button) findViewById(R.id.sure_bn);
		mCancelBn = (Button) findViewById(R.id.cancel_bn);
		
		mSureBn.setOnClickListener(this);
		mCancelBn.setOnClickListener(this);
	}
	
	/**
	 * This String overload writes into the layout's own title view, so it only works after
	 * onCreate has run initView.
	 */
	public void setTitle(String title){
		mTitle.setText(title);
	}
	
	public void initData(){
		View view = findViewById(R.id.timePicker1);
	    // Built only after setContentView, since it is given the picker view found in the inflated
	    // layout.
	    mWheelMain = new WheelMain(view,mIsSelectTime);
	    mWheelMain.screenheight = DimensionUtil.getScreenHeight();
	    Calendar calendar = Calendar.getInstance();
	    int year = calendar.get(Calendar.YEAR);
	    // Calendar.MONTH is zero-based, so in March this is 2; the value goes to WheelMain
	    // unchanged.
	    int month = calendar.get(Calendar.MONTH);
	    int day = calendar.get(Calendar.DATE);
	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    int min = calendar.get(Calendar.MINUTE);
		if(mIsSelectTime){//默认显示年月日时分
		    mWheelMain.initDateTimePicker(year,month,day,hour,min);
		}else{//默认显示年月日
			mWheelMain.initDateTimePicker(year,month,day);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sure_bn:
				sureBn();
				break;
			case R.id.cancel_bn:
				// Cancel closes the dialog without calling the listener.
				cancel();
				break;
			default:
				break;
		}
	}

	public void sureBn(){
		Log.i("lwl",mWheelMain.getTime()+"="+mWheelMain.getDate().getTime());
		// The listener is called before the dialog closes. It must be non-null, since both
		// constructors store it without a check.
		mListener.onSelectDate(mWheelMain.getDate());
		cancel();
	}

	public interface DateTimeListener {
		public void onSelectDate(Date date);
	}

}

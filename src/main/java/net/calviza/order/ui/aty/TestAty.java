/*
 * Test screen that looks up the GoHttp and Order modules on creation. click opens a slide date
 * picker and shows a toast with the chosen date, or "Canceled" if the picker is dismissed. click1
 * opens the order list for a fixed user id.
 */
package net.calviza.order.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.order.IOrder;
import net.calviza.order.R;
import net.calviza.order.classimpl.OrderImpl;
import com.common.widget.slidedate.SlideDateTimeListener;
import com.common.widget.slidedate.SlideDateTimePicker;

public class TestAty extends BaseActivity {
	ImageView mImage;
	public static void startAty(Context context) {
		Intent intent = new Intent(context, TestAty.class);
		context.startActivity(intent);
	}
	private IGoHttp igohttp=null;
	private Context mContext=null;
	private IOrder iorder=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_infotest);
		mContext=this;
		try {
			igohttp=(IGoHttp) OrderImpl.getModule("GoHttp");
			iorder=(IOrder) OrderImpl.getModule("Order");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Formats the picked date as year, month and day with Chinese unit characters for the toast.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy年MM月dd日");
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			Toast.makeText(TestAty.this, mFormatter.format(date), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDateTimeCancel() {
			Toast.makeText(TestAty.this, "Canceled", Toast.LENGTH_SHORT).show();
		}

	};
	public void click(View view){
		try {
			// The initial date is parsed from a fixed string; a ParseException only prints a stack
			// trace, and the picker is then not shown.
			new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener).setInitialDate(
					new SimpleDateFormat("yyyy-MM-dd").parse("2015-1-8")).build().show();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
	public void click1(View view) throws ParseException{
		// Launches AllUserOrderAty with a hard-coded id parsed from a string.
		AllUserOrderAty.startAty(mContext,Long.valueOf("34461"));
	}

	public void click2(View view){
	}
	
}

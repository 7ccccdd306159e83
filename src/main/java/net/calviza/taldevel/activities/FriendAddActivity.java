/*
 * Shows the add-friend menu: a header with a back button and a title, plus three entries that open
 * phone search, mobile contacts adding and the capture screen. The header's right image button is
 * hidden because this screen has no extra action.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;

/**
 * 添加好友页面
 * 
 */
public class FriendAddActivity extends BaseActivity {

	private RelativeLayout mHeadLaout;
	private ImageButton mVBack;
	private TextView mVTitle;
	private ImageButton mVMore;
	private View mVSearch;
	private View mVAdd;
	private View mVAddCapture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_add);
		// initViews must come before setListener, which attaches click handlers to the views it
		// finds.
		initViews();
		setListener();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		// 头部
		mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mVBack = (ImageButton) findViewById(R.id.headLeftImage);
		mVTitle = (TextView) findViewById(R.id.headCenter);
		mVMore = (ImageButton) findViewById(R.id.headRightImage);

		mVSearch = findViewById(R.id.search);
		mVAdd = findViewById(R.id.add);
		mVAddCapture = findViewById(R.id.friend_add_capture);

		mVTitle.setText(R.string.add_address_list_friend);
		mVMore.setVisibility(View.GONE);

		// 设置头部高度
		final float scaleHeight = Tools.getScaleHeight(this);
		// 150 scaled by Tools.getScaleHeight; a factor of 1.2 gives 180 px, and fractions are
		// dropped by the int cast.
		final int titleHeight = (int) (150f * scaleHeight);
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				titleHeight);
		mHeadLaout.setLayoutParams(rParams);
	}

	private void setListener() {
		mVBack.setOnClickListener(new  android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mVSearch.setOnClickListener(new  android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each entry starts a new screen on top of this one, so going back there returns
				// to this menu.
				Intent rIntent = new Intent();
				rIntent.setClass(FriendAddActivity.this, PhoneSearchActivity.class);
				startActivity(rIntent);
			}
		});
		
		mVAdd.setOnClickListener(new  android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent rIntent = new Intent();
				rIntent.setClass(FriendAddActivity.this, MobileContactsAddActivity.class);
				startActivity(rIntent);
			}
		});
		
		mVAddCapture.setOnClickListener(new  android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other two entries, this one hands navigation to UIHelper instead of
				// building an Intent here.
				UIHelper.showCapture(context);
			}
		});
	}

}

/*
 * Shows a QR code for either the signed-in user or a group, chosen by an int extra in the
 * launching intent. onCreate finds the views, sets the listeners and then runs initData, which
 * fills the title, label, avatar and name. It then posts a Runnable to mHandler that builds the
 * code text, encodes it as a bitmap and sends the bitmap back as a WHAT_CREATE_BITMAP message.
 * handleMessage puts that bitmap into the image view. Encoding therefore runs on mHandler's thread
 * after onCreate returns, not inside it.
 */
package net.calviza.taldevel.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.barcode.encode.EncodingHandler;
import com.google.zxing.WriterException;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.QrCodeUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class QrCodeActivity extends BaseActivity {

	/**
	 * Intent extra key selecting the code to show. Only VALUE_SOURCE_MY_CODE and
	 * VALUE_SOURCE_GROUP_CODE fill the screen; any other value, including the default 0 when the
	 * extra is missing, leaves it with no code.
	 */
	public static final String EXTRA_SOURCE = "extra_source";
	/**
	 * 个人二维码
	 */
	public static final int VALUE_SOURCE_MY_CODE = 1;
	/**
	 * 群二维码
	 */
	public static final int VALUE_SOURCE_GROUP_CODE = 2;
	/**
	 * Intent extra key for the group id, read only when the source is VALUE_SOURCE_GROUP_CODE.
	 */
	public static final String EXTRA_GROUP_ID = "extra_group_id";

	/**
	 * Message what value for a finished code bitmap, carried in msg.obj.
	 */
	public static final int WHAT_CREATE_BITMAP = 1;
	/**
	 * Side length handed to the encoder after an int cast (800). It is static and not final, so
	 * changing it affects every code created afterwards.
	 */
	public static float CODE_IMAGE_SIZE = 800;
	
	ImageButton mBack;
    ImageButton mSetting;
    TextView mTitle;
    Button mShare;
    GoNetworkImageView mAvator;
    TextView mNick;
    TextView qrCodeLabels;
    ImageView mCode;
    RelativeLayout mHeadLaout;
    
    private CurrentUserInfos mCurrentUserInfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views. initView must run before
		// setListener and initData, because both use the views it finds.
		setContentView(R.layout.activity_qrcode);
		initView();
		setListener();
		initData();
	}
	
	private void setListener(){
		 mBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	      });
	      
	      mShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}
	      });
	}
	
	private void initView(){
		mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mBack = (ImageButton) findViewById(R.id.headLeftImage);
        mSetting = (ImageButton) findViewById(R.id.headRightImage);
        mTitle = (TextView) findViewById(R.id.headCenter);
        mShare = (Button) findViewById(R.id.headRightBn);
        mAvator = (GoNetworkImageView) findViewById(R.id.avator);
        mNick = (TextView) findViewById(R.id.nick);
        mCode = (ImageView) findViewById(R.id.qrcode);
        qrCodeLabels = (TextView) findViewById(R.id.qrcode_labels);
        
        // The settings and share buttons start hidden, so the share text and colour set below only
        // show if something makes the button visible.
        mSetting.setVisibility(View.GONE);
        mShare.setVisibility(View.GONE);

        mShare.setText(R.string.share);
        mShare.setTextColor(getResources().getColor(R.color.white));
        
      	// Header height is the scale factor from Tools.getScaleHeight times 150; a factor of 2.0
      	// gives a 300 pixel header. LinearLayout params are used, which assumes the header's
      	// parent is a LinearLayout.
      	float height = Tools.getScaleHeight(this);
  		int titleHeight = (int) (height * 150);
  		LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
  		mHeadLaout.setLayoutParams(titleLayout);
	}
	
	private void initData(){
		// Both branches need the current user: createMyCode builds the code from it, and
		// createGroupCode passes it to builderGroupCode.
		mCurrentUserInfos = CurrentUserInfos.getInstance(context);
		
		// A missing extra reads as 0, which matches no case, so the screen shows no title, avatar
		// or code.
		int soucre = getIntent().getIntExtra(EXTRA_SOURCE, 0);
		switch(soucre){
			case VALUE_SOURCE_MY_CODE:
				createMyCode();
				break;
			case VALUE_SOURCE_GROUP_CODE:
				String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
				createGroupCode(groupId);
				break;
		}
	}
	
	private void createMyCode(){
		mTitle.setText(R.string.myqrcode);
		qrCodeLabels.setText(R.string.my_qrcode_labels);
		// The avatar is looked up by the user id in string form together with the stored icon URI.
		UserIconHelper.getInstance(context).showUserIcon(mAvator, String.valueOf(mCurrentUserInfos.getId()), mCurrentUserInfos.getUserIconUri());
		mNick.setText(mCurrentUserInfos.getNickName());
		
		// Posting the Runnable defers encoding until after onCreate. The bitmap still goes back
		// through a message, not straight into the view.
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				String mycode = QrCodeUtil.builderFriendCode(mCurrentUserInfos);
				Bitmap codeBitmap = null;
				// A WriterException is only logged. codeBitmap then stays null, no message is
				// sent, and the image view stays empty.
				try {
					codeBitmap = EncodingHandler.createQRCode(mycode, (int)CODE_IMAGE_SIZE);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				if(null != codeBitmap){
					Message msg = mHandler.obtainMessage(WHAT_CREATE_BITMAP, codeBitmap);
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	private void createGroupCode(final String groupId){
		mTitle.setText(R.string.group_qrcode);
		qrCodeLabels.setText(R.string.group_qrcode_labels);
		String iconUrl = "";
		String groupNick = "";
		// When no group record is found, the icon URL and name stay empty strings, so an empty
		// icon and a blank name are shown.
		MemberInfoTable infoTable = MemberInfoDao.getInstance().query(groupId, 1);
		if(null != infoTable){
			 iconUrl = infoTable.getIcon();
			 groupNick = infoTable.getName();
		}
		UserIconHelper.getInstance(context).showGroupIcon(mAvator, iconUrl);
		mNick.setText(groupNick);
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				String mycode = QrCodeUtil.builderGroupCode(groupId, mCurrentUserInfos);
				Bitmap codeBitmap = null;
				try {
					codeBitmap = EncodingHandler.createQRCode(mycode, (int)CODE_IMAGE_SIZE);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				if(null != codeBitmap){
					Message msg = mHandler.obtainMessage(WHAT_CREATE_BITMAP, codeBitmap);
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity. Only WHAT_CREATE_BITMAP is handled; other messages are ignored.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case WHAT_CREATE_BITMAP:
					Bitmap bitmap = (Bitmap) msg.obj;
					mCode.setImageBitmap(bitmap);
					break;
			}
		}
	};
}

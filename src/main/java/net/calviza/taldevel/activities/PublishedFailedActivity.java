/*
 * Shows a dialog-styled screen reporting how many photos failed to upload, with a preview of one
 * photo. All of its data comes from intent extras read once in initData. Cancel opens the stored
 * content through UIHelper, as travel notes when the type is 256 and as a notice otherwise.
 * Re-upload saves the stored row's status as 1340, hands the id and type to PublishContentWorker,
 * and closes. A touch outside the window does not close the screen: setFinishOnTouchOutside
 * handles this from Honeycomb on, and onTouchEvent handles it on older versions.
 */
package net.calviza.taldevel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.PublishContentWorker;
import net.calviza.taldevel.dao.NoticeDao;
import net.calviza.taldevel.dao.TravelsDao;
import net.calviza.taldevel.db.NoticeTable;
import net.calviza.taldevel.db.TravelsTable;
import net.calviza.taldevel.utils.BitmapUtil;
import net.calviza.taldevel.utils.UIHelper;

public class PublishedFailedActivity extends BaseActivity implements View.OnClickListener{
	public static final String INTENT_ACTION = "net.calviza.taldevel.activities.publishedfailed";
	
	/**
	 * Each of these keys is read once in initData.
	 */
	public static final String EXTRA_KEY_PHOTO_FAILED_NUMBER = "extra_key_photo_failed_number";
	public static final String EXTRA_KEY_PHOTO_PATH = "extra_key_photo_path";
	
	public static final String EXTRA_KEY_PUBLISH_CONTENT_TYPE = "extra_key_publish_content_type";
	public static final String EXTRA_KEY_PUBLISH_CONTENT_ID = "extra_key_publish_content_id";
	

	//extra data
	public static final String EXTRA_KEY_GROUP_ID = "extra_key_group_id";
	
	//activity intent data
	
	private int mPhotoFailedNumber;
	/**
	 * Decoded in initData as the preview image.
	 */
	private String mPhotoPath;
	
	private int mPublishContentType;
	private String mPublishContentId;
	private String mGroupId;
	
	//view
	private ImageView mVPhoto;
	private TextView mVText;
	
	private Button mVCancel;
	private Button mVReupload;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_published_failed);
		
		// setFinishOnTouchOutside exists only from Honeycomb. The version guard is why the NewApi
		// lint warning is suppressed on onCreate.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			
			setFinishOnTouchOutside(false);
		}
		
		initViews();
		initData();
	}
	
	private void initViews(){
		mVPhoto = (ImageView) findViewById(R.id.photo);
		mVText = (TextView) findViewById(R.id.text);
		
		mVCancel = (Button) findViewById(R.id.cancel);
		mVReupload = (Button) findViewById(R.id.reupload);
		
		mVCancel.setOnClickListener(this);
		mVReupload.setOnClickListener(this);
	}
	
	
	private void initData(){
		
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, and the message then reports 0 photos.
		mPhotoFailedNumber = intent.getIntExtra(EXTRA_KEY_PHOTO_FAILED_NUMBER, 0);
		mPhotoPath = intent.getStringExtra(EXTRA_KEY_PHOTO_PATH);
		
		// The default of 0 is not 256, so a missing type takes the notice branches in onClick.
		mPublishContentType = intent.getIntExtra(EXTRA_KEY_PUBLISH_CONTENT_TYPE, 0);
		mPublishContentId = intent.getStringExtra(EXTRA_KEY_PUBLISH_CONTENT_ID);
		mGroupId= intent.getStringExtra(EXTRA_KEY_GROUP_ID);
		
		// 242 by 150 dp are converted to pixels for this screen's density; at density 2.0 that
		// gives 484 by 300 pixels, with the int cast dropping any fraction.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 242, getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
		
		// A null bitmap, such as one from a missing or unreadable path, shows the load_error
		// drawable instead.
		Bitmap bitmap = BitmapUtil.decode(mPhotoPath, width, height);
		if(bitmap != null){
			mVPhoto.setImageBitmap(bitmap);
		}else {
			mVPhoto.setImageResource(R.drawable.load_error);
		}
		
		mVText.setText("有" + mPhotoFailedNumber + "张图片上传失败");
		
	}



	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.cancel:
			
			// 256：游记
			if(mPublishContentType == 256){

				// Opens the content identified by mPublishContentId and mGroupId, then finishes
				// this screen.
				UIHelper.showPublishedTravelNotes(this,false,mPublishContentId, mGroupId);
			}else {

				UIHelper.showPublishedNotice(this,false, mPublishContentId, mGroupId);
			}
			
			finish();
			break;
		case R.id.reupload:
			
			// 标记为发布中（1340）
			if(mPublishContentType == 256){
				
				// The query result is used without a null check, so a row for mPublishContentId
				// must already exist in the matching table.
				TravelsTable travelsTable = TravelsDao.getInstance().query(mPublishContentId);
				travelsTable.setStatus(1340);
				TravelsDao.getInstance().update(travelsTable);
				
			}else {
				
				NoticeTable noticeTable = NoticeDao.getInstance().query(mPublishContentId);
				noticeTable.setStatus(1340);
				NoticeDao.getInstance().update(noticeTable);
			}
			
			//发送至后台发布
			PublishContentWorker.getInstance().publishContent(mPublishContentId, mPublishContentType);
			
			finish();
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// On versions before Honeycomb, a down event outside the window is consumed here so the
		// dialog stays open.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity activity, MotionEvent event) {

		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The slop widens the bounds on each side. For example, with a decor width of 500 and a
		// slop of 16, x = 510 counts as inside and x = 520 as outside.
		final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		final View decorView = activity.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
}

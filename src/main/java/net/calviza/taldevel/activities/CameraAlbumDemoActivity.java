/*
 * Demo screen for picking, merging and viewing images. At start, two background threads each merge
 * bundled drawables into one bitmap, nine drawables through mergeNineRectBitmap and five through
 * mergeCircularBitmap. Each thread saves its bitmap and posts it to handler, which puts it on its
 * own image view. The buttons either open an image pager over a built list of web images or start
 * camera, single album or multi-choice album picking through CameraAlbum, clearing isDialog first.
 * onActivityResult uses isDialog to route each result to either CameraAlbumDialog or CameraAlbum,
 * then shows the returned path or paths in mContent.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.dialog.CameraAlbumDialog;
import net.calviza.taldevel.utils.BitmapUtil;
import net.calviza.taldevel.utils.CameraAlbum;
import net.calviza.taldevel.utils.UIHelper;

public class CameraAlbumDemoActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mDialogBn, mCameraBn, mImageBn, mCheckImageBn;
	private ImageView mNiceImage, mCircularImage;
	private TextView mContent;
	private CameraAlbum mCameraImage;
	private CameraAlbumDialog mDialog;
	/**
	 * Selects which helper receives activity results: true routes them to mDialog, false to
	 * mCameraImage; each picking method sets it before launching.
	 */
	private boolean isDialog = true;

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and may set image
	 * views; what 1 carries the mergeNineRectBitmap result and what 2 the mergeCircularBitmap
	 * result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Bitmap bitmap = (Bitmap) msg.obj;
				mNiceImage.setImageBitmap(bitmap);
			} else if (msg.what == 2) {
				Bitmap bitmap = (Bitmap) msg.obj;
				mCircularImage.setImageBitmap(bitmap);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_image_demo);
		initView();
	}

	public void initView() {
		// CameraAlbum gets this activity, whose onActivityResult hands results back to it.
		mCameraImage = new CameraAlbum(this);
		mDialogBn = (Button) findViewById(R.id.dialogCameraBn);
		mCameraBn = (Button) findViewById(R.id.cameraBn);
		mImageBn = (Button) findViewById(R.id.imageBn);
		mCheckImageBn = (Button) findViewById(R.id.checkImageBn);
		mContent = (TextView) findViewById(R.id.cameraText);
		mDialogBn.setOnClickListener(this);
		mCameraBn.setOnClickListener(this);
		mImageBn.setOnClickListener(this);
		mCheckImageBn.setOnClickListener(this);

		mNiceImage = (ImageView) findViewById(R.id.synthesisImage);
		mCircularImage = (ImageView) findViewById(R.id.circularImage);

		// The merge threads start only once the views exist, because the handler writes into
		// mNiceImage and mCircularImage.
		combinueImage();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// This button opens the image pager, not the dialog.
		case R.id.dialogCameraBn:
			skipZoomActivity();
			break;

		case R.id.cameraBn:
			cameraBn();
			break;
		case R.id.imageBn:
			imageBn();
			break;
		case R.id.checkImageBn:
			checkImageBn();
			break;
		}
	}

	public void dialogCameraBn() {
		// Results are routed to mDialog in this mode, so it must be created here before a result
		// arrives.
		isDialog = true;
		mDialog = new CameraAlbumDialog(this);
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// In dialog mode every result is forwarded whatever its result code; the other mode
		// ignores anything but RESULT_OK.
		if (isDialog) {
			mDialog.onActivityResult(requestCode, resultCode, data);
			// For request code 107 the chosen file's path is shown in mContent.
			if (requestCode == 107) {
				mDialog.getFile();
				mDialog.getBitmap();
				String path = mDialog.getPath();
				mContent.setText(path);
			}
		} else {
			if (resultCode == RESULT_OK) { // 返回结果成功
				mCameraImage.onActivityResult(requestCode, resultCode, data);
				if (requestCode == 107) {
					mCameraImage.getFile();
					mCameraImage.getBitmap();
					String path = mCameraImage.getPath();
					mCameraImage.getUri();
					mContent.setText(path);
				} else if (requestCode == 106) {
					List<String> list = mCameraImage.getList();
					if (list != null && !list.isEmpty()) {
						mContent.setText("");
						for (String path : list) {
							mContent.append(path + "\r\n");
						}
						try {
							Bitmap bitMap = BitmapUtil.getThumbnail(list.get(0));
							mNiceImage.setImageBitmap(bitMap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}

		}
	}

	public void cameraBn() {
		isDialog = false;
		mCameraImage.camera(true);
	}

	public void imageBn() {
		isDialog = false;
		mCameraImage.album(true);
	}

	public void checkImageBn() {
		isDialog = false;
		// At most five images can be chosen.
		int maxCount = 5;
		mCameraImage.albumMultiChoice(maxCount);
	}

	public Bitmap[] getInitNiceBitmap() {
		// The nine drawables keep this order in the array passed to mergeNineRectBitmap; each must
		// be a bitmap drawable, or the cast below fails.
		int[] image = new int[] { 
				R.drawable.journey_icon_anim_final1,
				R.drawable.journey_icon_anim_final2,
				R.drawable.journey_icon_anim_final3,
				R.drawable.journey_icon_anim_final4,
				R.drawable.journey_icon_anim_final5, 
				R.drawable.journey_icon_anim_final6,
				R.drawable.journey_icon_anim_final7, 
				R.drawable.journey_icon_anim_final8,
				R.drawable.journey_icon_anim_final9 };

		Bitmap[] bitmaps = new Bitmap[image.length];
		for (int i = 0; i < image.length; i++) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources()
					.getDrawable(image[i]);
			Bitmap bitmap = bitmapDrawable.getBitmap();

			bitmaps[i] = bitmap;
		}

		return bitmaps;
	}
	
	public Bitmap[] getInitCircularBitmap(){
		// The first five of the same drawables feed the circular merge.
		int [] image = new int[]{
				R.drawable.journey_icon_anim_final1,
				R.drawable.journey_icon_anim_final2, 
				R.drawable.journey_icon_anim_final3,
				R.drawable.journey_icon_anim_final4, 
				R.drawable.journey_icon_anim_final5
				};	
		
		Bitmap[] bitmaps = new Bitmap[image.length];
		for (int i = 0; i < image.length; i++) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources()
					.getDrawable(image[i]);
			Bitmap bitmap = bitmapDrawable.getBitmap();
			bitmaps[i] = bitmap;
		}
		
		return bitmaps;
	}

	public void combinueImage() {
		// The two threads run at once and finish in no fixed order; each message's what code, not
		// arrival order, decides which view gets the bitmap. Each bitmap is saved through
		// BitmapUtil before it is posted.
		new BaseThread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = BitmapUtil.mergeNineRectBitmap(getInitNiceBitmap());		
				BitmapUtil.saveBitmap(bitmap);				
				
				Message message = new Message();
				message.what = 1;
				message.obj = bitmap;
				handler.sendMessage(message);
			}
		}).start();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtil.mergeCircularBitmap(getInitCircularBitmap());
				BitmapUtil.saveBitmap(bitmap);	
				
				Message message = new Message();
				message.what = 2;
				message.obj = bitmap;
				handler.sendMessage(message);
			}
		}).start();		
	}

	/**
	 * Builds one entry per web address, fourteen in all; each gets a text and a title ending in
	 * its index (0 for the first), isLocal set to 1 and an empty local path.
	 */
	public ArrayList<ImageZoom> getInitList() {
		String[] icons = new String[] {
				"http://cdn.duitang.com/uploads/item/201311/20/20131120213622_mJCUy.thumb.600_0.gif",
				"http://i2.f.itc.cn/upload/qhd/6727/a_67261877.gif",
				"http://t11.baidu.com/it/u=1878961576,2593222318&fm=59",
				"http://img3.imgtn.bdimg.com/it/u=28999511,287858962&fm=23&gp=0.jpg",
				"http://img1.imgtn.bdimg.com/it/u=1992684263,1673824640&fm=23&gp=0.jpg",
				"http://d.hiphotos.baidu.com/image/h%3D360/sign=8d7139262a381f3081198baf99004c67/6159252dd42a283427c53d1559b5c9ea15cebf48.jpg",
				"http://b.hiphotos.baidu.com/image/h%3D360/sign=b229daf2d76285358de0d427a0ee76f2/6609c93d70cf3bc7b6446decd300baa1cd112a6d.jpg",
				"http://g.hiphotos.baidu.com/image/h%3D360/sign=060d460bacc379316268802fdbc5b784/a1ec08fa513d269727138c5056fbb2fb4216d8ff.jpg",
				"http://f.hiphotos.baidu.com/image/h%3D360/sign=292f6bb15ddf8db1a32e7a623923dddb/0ff41bd5ad6eddc42495ded23adbb6fd526633ac.jpg",
				"http://h.hiphotos.baidu.com/image/h%3D360/sign=3f6bb6e732adcbef1e3478009cae2e0e/cdbf6c81800a19d853f70b2630fa828ba61e4619.jpg",
				"http://h.hiphotos.baidu.com/image/h%3D360/sign=cb03f0e8f8edab646b724bc6c736af81/8b13632762d0f703fe831bff0bfa513d2697c5e4.jpg",
				"http://h.hiphotos.baidu.com/image/h%3D360/sign=287efdf17b310a55db24d8f287454387/09fa513d269759eee22507c9b0fb43166d22dfbf.jpg",
				"http://h.hiphotos.baidu.com/image/h%3D360/sign=0c2c1e4aa964034f10cdc4009fc27980/622762d0f703918fe73bed5d533d269758eec4bb.jpg",
				"http://img3.3lian.com/2006/013/08/20051105154951180.gif"

		};
		ArrayList<ImageZoom> list = new ArrayList<ImageZoom>();
		for(int i=0;i<icons.length;i++){
			ImageZoom imageZoom = new ImageZoom();
			imageZoom.setContent("张三最牛"+i);
			imageZoom.setIsLocal(1);
			imageZoom.setLocalImageUrl("");
			imageZoom.setNetImageUrl(icons[i]);
			imageZoom.setTitle("我的程序员梦想"+i);
			list.add(imageZoom);
		}
		return list;
	}

	public void skipZoomActivity() {
		// Passes the list with the number 3 to UIHelper.showImagePaper.
		UIHelper.showImagePaper(this, getInitList(), 3);
	}


}

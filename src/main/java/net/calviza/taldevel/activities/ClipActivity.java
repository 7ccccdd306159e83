/*
 * Crops a picture whose path comes in the launch intent and returns the result as a file URI.
 * initData decodes the picture to the crop border's size and hands it to the ClipImageLayout.
 * Pressing use runs onClip, which crops, compresses through ImageUtil and writes the bytes to a
 * timestamped .jpg. It then finishes with RESULT_OK, attaching the URI only when the file was
 * written.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.BitmapUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.ImageUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.goservice.widget.clip.ClipImageLayout;

/**
 * 图片裁剪界面
 * 
 */
public class ClipActivity extends BaseActivity {

	private RelativeLayout mVHeadLaout;
	private ImageButton mVBack;
	private TextView mVUse;
	private ClipImageLayout mVClipImageLayout;

	/**
	 * Extra carrying the picture path; when it is empty, initData finishes at once with a null
	 * result.
	 */
	public static final String EXTRA_KEY_PIC_PATH = "extra_key_pic_path";
	
	// 要裁剪图片的路径
	private String mPicPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);

		// initViews must run first, since initData reads the border size from mVClipImageLayout.
		initViews();
		initData();
		setListener();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		// 头部
		mVHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mVBack = (ImageButton) findViewById(R.id.back);
		mVUse = (TextView) findViewById(R.id.use);
		mVClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

		// 设置头部高度
		final float scaleHeight = Tools.getScaleHeight(this);
		// 150 units scaled by the screen factor, e.g. a factor of 0.5 gives a 75 px header.
		final int titleHeight = (int) (150f * scaleHeight);
		LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				titleHeight);
		mVHeadLaout.setLayoutParams(rParams);
	}

	private void setListener() {
		mVBack.setOnClickListener(new  android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mVUse.setOnClickListener(new  android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClip();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mPicPath = getIntent().getStringExtra(EXTRA_KEY_PIC_PATH);
		if (Tools.isEmpty(mPicPath)) {
			setResult(RESULT_OK, null);
			finish();
		} else {
			// Decoding against the border width and height keeps the bitmap near the crop frame's
			// dimensions.
			Bitmap bmp = BitmapUtil.decode(mPicPath, mVClipImageLayout.getBorderViewWidth(),
					mVClipImageLayout.getBorderViewHeight());
			if (bmp == null) {
				setResult(RESULT_OK, null);
				finish();
			}
			mVClipImageLayout.setPicBitmap(bmp);
		}
	}

	/**
	 * 裁剪
	 */
	private void onClip() {
		Bitmap bitmap = mVClipImageLayout.clip();

		// A millisecond timestamp names each crop; two crops in the same millisecond would reuse
		// the name.
		String picName = System.currentTimeMillis() + ".jpg";
		String path = null;
		try {
			File dirFile = FileUtil.createFileDir("/TaldeVel/microMsg/image");
			File file = new File(dirFile, picName);
			file.createNewFile();
			// 压缩文件
			ByteArrayOutputStream outputStream = ImageUtil.compressImage(bitmap);
			// With no compressed stream, path stays null and the caller gets RESULT_OK with no
			// data.
			if (outputStream != null) {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(outputStream.toByteArray());
					out.flush();
				} finally {
					out.close();
				}
				path = file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			Debuger.logE("onClip", "OutOfMemoryError");
		}

		Intent intent;
		if (Tools.isEmpty(path)) {
			intent = null;
		} else {
			intent = new Intent();
			Uri uri = Uri.fromFile(new File(path));
			intent.setData(uri);
		}

		setResult(RESULT_OK, intent);
		finish();
	}
}

/*
 * Lets the user crop an image that is given either as a content Uri or as a file path, in a
 * rectangular CropImageView or a circular ClipImageLayout chosen by EXTRA_IN_TYPE. onCreate reads
 * the extras first, because initView uses the type and the fixed-ratio flag to pick the visible
 * view and the decode sample size before it loads the bitmap. The finish button writes the cropped
 * bitmap as a JPEG file and returns its Uri and path with RESULT_OK. The back button finishes
 * without setting any result.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrivex.clip.ClipImageLayout;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * 截取图片
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 程序间接交互码
	 */
	public static final String EXTRA_IN_PATH = "image_path";
	public static final String EXTRA_IN_URI = "image_uri";
	public static final String EXTRA_IN_FIXED_RATIO = "fixed";
	public static final String EXTRA_IN_TYPE = "type";
	public static final String EXTRA_OUT_URI = "crop_uri";
	public static final String EXTRA_OUT_PATH = "crop_path";

	public static final String ACTION_CROP_IMAGE = "net.taldevel.crop.view";

	// 控件
	private CropImageView mCropImage;
	private ClipImageLayout mCircleCropLayout;
	private ImageButton mBackBn;
	private TextView mFinishBn;

	// 数据
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private String mPath = null;
	private Uri mUri = null;
	private boolean mFixedRatio = false;
	/**
	 * Overwritten by getIntents; any value other than TYPE_CIRCLE is handled as a rectangle.
	 */
	private int mType = TYPE_RECT;
	public static final int TYPE_RECT = 1;
	public static final int TYPE_CIRCLE = 2;

	/**
	 * initView sets this before getShowImage runs; with 4, a 4000x3000 image decodes to 1000x750,
	 * and with 2 it decodes to 2000x1500.
	 */
	private int mInSampleSize = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		// Hides the status bar so the crop area gets the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getIntents();
		initView();
	}

	public void initView() {
		mBackBn = (ImageButton) findViewById(R.id.back);
		mFinishBn = (TextView) findViewById(R.id.finish);
		mCropImage = (CropImageView) findViewById(R.id.CropImageView);
		mCircleCropLayout = (ClipImageLayout) findViewById(R.id.circle_crop_image);

		if (mType == TYPE_CIRCLE) {
			mCropImage.setVisibility(View.GONE);
			mCircleCropLayout.setVisibility(View.VISIBLE);

			mInSampleSize = 4;
		} else {
			mCircleCropLayout.setVisibility(View.GONE);
			mCropImage.setVisibility(View.VISIBLE);

			mInSampleSize = 2;
		}

		// Only the rectangular view is locked to a ratio; the circular layout ignores this flag.
		if (mFixedRatio == true) {
			mCropImage.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
			mCropImage.setFixedAspectRatio(true);
		}
		// Must come after mInSampleSize is set above, because getOptions reads it while decoding.
		getShowImage();

		mBackBn.setOnClickListener(this);
		mFinishBn.setOnClickListener(this);
	}

	public void getIntents() {
		Intent intent = this.getIntent();
		mPath = intent.getStringExtra(EXTRA_IN_PATH);
		mUri = intent.getParcelableExtra(EXTRA_IN_URI);
		mFixedRatio = intent.getBooleanExtra(EXTRA_IN_FIXED_RATIO, false);
		mType = intent.getIntExtra(EXTRA_IN_TYPE, TYPE_RECT);
	}

	/**
	 * The Uri takes precedence over the path; when both are given, the path is still used for the
	 * EXIF data and by the circular layout.
	 */
	public void getShowImage() {
		if (mUri != null) {
			InputStream is = null;
			try {
				is = getContentResolver().openInputStream(mUri);
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, getOptions());
				// If decoding fails, no image is shown, and a later crop can give null, which
				// commits answers by finishing without a result.
				if (bitmap != null) {
					if (mType == TYPE_CIRCLE) {
						mCircleCropLayout.setBitmap(bitmap, mPath);
					} else if (Tools.isEmpty(mPath)) {
						mCropImage.setImageBitmap(bitmap);
					} else {
						mCropImage.setImageBitmap(bitmap, new ExifInterface(mPath));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is closed whether decoding succeeded or threw.
				if (is != null) {
					try {
						is.close();
					} catch (Exception ignored) {
					}
				}
			}
		} else if (!Tools.isEmpty(mPath)) {
			// Reached only when there is no Uri; a path that is empty according to Tools.isEmpty
			// loads nothing.
			Bitmap bitmap = BitmapFactory.decodeFile(mPath, getOptions());

			if (bitmap != null) {
				try {
					if (mType == TYPE_CIRCLE) {
						mCircleCropLayout.setBitmap(bitmap, mPath);
					} else {
						// The ExifInterface constructor can throw an IOException, which the catch
						// below logs; in that case no image is set.
						mCropImage.setImageBitmap(bitmap, new ExifInterface(mPath));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.finish:
			commits();
			break;
		}
	}

	/**
	 * Crops from whichever view initView made visible. If the crop yields null, the activity
	 * finishes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	public void commits() {
		Bitmap bitmap;
		if (mType == TYPE_CIRCLE) {
			bitmap = mCircleCropLayout.clip();
		} else {
			bitmap = mCropImage.getCroppedImage();
		}

		if (bitmap == null) {
			finish();
		} else {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

			File tempFile = FileUtil.cameraImageFile();

			FileOutputStream os = null;
			try {
				os = new FileOutputStream(tempFile);
				// Quality 100 at the highest JPEG setting; the format is always JPEG, even for
				// circular crops.
				bitmap.compress(format, 100, os);
				os.flush();
				os.close();
				// Set to null so the catch block does not try to close a stream that is already
				// closed.
				os = null;
			} catch (Exception e) {
				e.printStackTrace();
				if (os != null) {
					try {
						os.close();
					} catch (Exception ignored) {
					}
				}
				if (tempFile != null) {
					// Deleting a partly written file makes the exists check below fail, so the
					// result then carries a null Uri and path.
					tempFile.delete();
				}
			}

			Uri uri = null;
			String path = null;
			if (tempFile != null && tempFile.exists()) {
				uri = Uri.fromFile(tempFile);
				path = tempFile.getAbsolutePath();
			}

			// The launching intent is reused, so the caller also gets back the extras it sent,
			// alongside the crop results.
			Intent intent = this.getIntent();

			intent.putExtra(EXTRA_OUT_URI, uri);
			intent.putExtra(EXTRA_OUT_PATH, path);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory
		// for the decoded image.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = mInSampleSize;
		return options;
	}
}

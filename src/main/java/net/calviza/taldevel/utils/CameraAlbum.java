/*
 * Starts camera, gallery, system-crop, custom-crop and multi-select activities for an Activity or
 * a support Fragment. It then turns the results the host forwards to onActivityResult into a file,
 * path, URI, bitmap or path list. Launch methods record crop flags and, where a file is to be
 * written, create a temp file together with its file URI. onActivityResult reads those flags to
 * pick its next step, so the instance that launched a request must also receive that request's
 * result. A crop step starts another activity under CROP_PHOTO_CODE, so a cropped photo arrives in
 * a second callback before the getters read mTempFile or mUri.
 */
package net.calviza.taldevel.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class CameraAlbum {
	/**
	 * Action of the multi-select picker, which answers with a string list under the "list" extra.
	 */
	private static final String MULTI_ALBUM_ACTION = "net.calviza.taldevel.activities.photopick";
			
	/**
	 * The four request codes are distinct (104 to 107), which is how onActivityResult tells which
	 * launch a result belongs to.
	 */
	public static final int CAMERA_PHOTO_CODE = 0x68;//从相机获取照片
	public static final int ALBUM_PHOTO_CODE = 0x69;//从相册获取照片
	public static final int ALBUM_MULTI_CHOICE = 0x6a; //多选相册
	public static final int CROP_PHOTO_CODE = 0x6b; //剪切图片
	public static final String EXTRA_KEY_PHOTO_URL = "extra_key_photo_url";
	public static final String ERROR_INFO = "获取图片失败";
            
	
	/**
	 * For the Fragment constructor this is fragment.getActivity(), which is null if the fragment
	 * is not attached.
	 */
	private Context context;
	private Activity mActivity = null;
	private Fragment mFragment = null;
	private Uri mUri;//文件对应的uri
	private String mPath;//文件对应的路径
	private File mTempFile;
	/**
	 * A 400-by-400 output size is sent to the system crop and to album(boolean).
	 */
	private int outputX = 400;
	private int outputY = 400;
	/**
	 * Set only by the two-argument constructor and used only by gallery(); in every other case it
	 * stays 0.
	 */
	private int mRequestCode;
	private List<String> mList = null;
	/**
	 * None of the crop flags is ever reset, so a value set by one launch carries over to later
	 * calls on the same instance. E.g. camera(true) followed by camera() still crops.
	 */
	private boolean mIsCameraCrop = false;
	private boolean mIsAlbumCrop = false;
	/**
	 * The CropType flags choose the custom crop activity instead of the system crop.
	 * mIsCustomCropType raises the type extra from 1 to 2.
	 */
	private boolean mIsCameraCropType = false;
	private boolean mIsAlbumCropType = false;
	private boolean mFixedRatio = false;
	private boolean mIsCustomCropType = false;
	
	
	public CameraAlbum(Activity activity) {
        mActivity = activity;
        context = activity;
    }
	
	public CameraAlbum(Activity activity, int requestCode) {
	    mRequestCode = requestCode;
        mActivity = activity;
        context = activity;
    }
	
	public CameraAlbum(Fragment fragment) {
		mFragment = fragment;
		context = fragment.getActivity();
	}
	
	/**
	 * 照相功能
	 */
	public void camera() {
		// The temp file has to exist before the intent is built, because its URI goes into the
		// "output" extra (the key MediaStore.EXTRA_OUTPUT uses) where the camera writes the
		// full-size photo.
		setTempFile();//设定返回文件路径及名称
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 设置启动意图
		intent.putExtra("output", mUri);//设置照片保存路径
        
		sendActivity(intent, CAMERA_PHOTO_CODE);//启动意图(如果在Fragment中调用,返回值还发生在Fragment的相应方法)
	}
	
	/**
	 * 照相功能带参数是否裁剪
	 * @param isCrop
	 */
	public void camera(boolean isCrop) {
		mIsCameraCrop = isCrop;
		
		setTempFile();

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("output", mUri);
		
		sendActivity(intent, CAMERA_PHOTO_CODE);
	}

	/**
	 * 照相功能带参数是否裁剪
	 */
	public void camera(boolean isCrop, boolean cropType, boolean customCropType, boolean fixedRatio) {
		mIsCameraCrop = isCrop;
		mIsCameraCropType = cropType;
		mIsCustomCropType = customCropType;
		mFixedRatio = fixedRatio;
		
		setTempFile();

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("output", mUri);
		
		sendActivity(intent, CAMERA_PHOTO_CODE);
	}
	
	/**
	 * 相册功能
	 */
	public void album() {
		// The result comes back as ALBUM_PHOTO_CODE and goes to albumImage, unless earlier calls
		// left mIsAlbumCrop set.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*"); // 设置文件类型

		sendActivity(intent, ALBUM_PHOTO_CODE);
	}
	
	/**
	 * 相册功能带参数是否裁剪
	 */
	public void album(boolean isCrop) {
		// The picker is asked to crop directly and answers under CROP_PHOTO_CODE, not
		// ALBUM_PHOTO_CODE. Unless a CropType flag is set, the crop branch reads nothing back, so
		// the output is expected in the temp file created below.
		mIsAlbumCrop = isCrop;

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*"); // 设置文件类型
		intent.putExtra("crop", "true");//裁剪
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		setTempFile();
		intent.putExtra("output", mUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		sendActivity(intent, CROP_PHOTO_CODE);
	}
	
	/**
	 * 相册功能带参数是否裁剪
	 */
	public void album(boolean isCrop, boolean cropType, boolean customCropType, boolean fixedRatio) {
		mIsAlbumCrop = isCrop;
		mIsAlbumCropType = cropType;
		mIsCustomCropType = customCropType;
		mFixedRatio = fixedRatio;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*"); // 设置文件类型

		sendActivity(intent, ALBUM_PHOTO_CODE);
	}
	
	public void myAlbumCrop(Intent data, boolean fixedRatio) {
		// Without returned data, or on any exception, only the failure toast is shown.
		if (data != null) {
			try {
				String photoUrl = getPhotoUrl(context, data);
				
				// The content URI returned by the picker replaces the previous mUri.
				mUri = data.getData();

				int type = 1;
				if (mIsCustomCropType) {
					type = 2;
				}
				
				if (mUri != null) {
					Intent intent = new Intent("net.taldevel.crop.view");//自定义启动“net.taldevel.crop.view”这个Activity
					intent.putExtra("image_uri", mUri);//相册返回的uri
					intent.putExtra("image_path", photoUrl);//相册返回的路径
					intent.putExtra("fixed", fixedRatio);//是否固定比例
					intent.putExtra("type", type);//矩形，圆形
					sendActivity(intent, CROP_PHOTO_CODE);//启动相应的activity返回CROP_PHOTO_CODE请求码的结果
				} else if (!Tools.isEmpty(photoUrl)) {
					Intent intent = new Intent("net.taldevel.crop.view");//自定义启动“net.taldevel.crop.view”这个Activity
					intent.putExtra("image_path", photoUrl);//相册返回的路径
					intent.putExtra("fixed", fixedRatio);//是否固定比例
					intent.putExtra("type", type);//矩形，圆形
					sendActivity(intent, CROP_PHOTO_CODE);//启动相应的activity返回CROP_PHOTO_CODE请求码的结果
				} else {
					Toast.makeText(context, ERROR_INFO, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, ERROR_INFO, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, ERROR_INFO, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 多选相册功能
	 */
	public void albumMultiChoice() {
		// Passes an empty default folder and no maximum count.
		Intent intent = new Intent(MULTI_ALBUM_ACTION);
		intent.putExtra("extra_key_default_dir", "");
		sendActivity(intent, ALBUM_MULTI_CHOICE);
	}
	
	/**
	 * 多选相册功能
	 */
	public void albumMultiChoice(String defaultImgDirPath, int source) {
		Intent intent = new Intent(MULTI_ALBUM_ACTION);
		intent.putExtra("extra_key_default_dir", defaultImgDirPath);
		// The number of selectable images is fixed at 9 here.
		intent.putExtra("EXTRA_MAX", 9);
		intent.putExtra("extra_key_source", source);
		sendActivity(intent, ALBUM_MULTI_CHOICE);
	}
	
	/**
	 * 多选相册功能带参数最大值
	 */
	public void albumMultiChoice(int maxNum) {
		Intent intent = new Intent(MULTI_ALBUM_ACTION);
		intent.putExtra("EXTRA_MAX", maxNum);
		
		sendActivity(intent, ALBUM_MULTI_CHOICE);
	}
	
	/**
	 * 选择图片功能
	 */
	public void gallery() {
		// Results go out under mRequestCode. onActivityResult acts only on the four codes above,
		// so the caller handles this result unless mRequestCode equals one of them.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		intent.setType("image/*"); // 设置文件类型
		sendActivity(intent, mRequestCode);
	}
	
	
	
	/**
	 * 照相,相册返回后执行活动
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancel, is ignored and earlier state is kept.
		if (resultCode == Activity.RESULT_OK) {//如果请求的结果成功
			if (requestCode == CAMERA_PHOTO_CODE) {//如果返回代码是照相
				if (mIsCameraCrop) {
					if (mIsCameraCropType) {
						myCropImageUri(mFixedRatio);//自定义裁剪
					} else {
						cropImageUri();//裁剪
					}
				} else {
					cameraImage();//不裁剪
				}
			} else if (requestCode == ALBUM_PHOTO_CODE) {//如果返回代码是相册
				if (mIsAlbumCrop) {
					if (mIsAlbumCropType) {
						myAlbumCrop(data, mFixedRatio);
					} else {
						cropImageUri(data);//裁剪
					}
				} else {
					albumImage(data);//获取相册路经
				}
			} else if (requestCode == ALBUM_MULTI_CHOICE) {
				// Assumes the picker returned a data intent.
				mList = data.getStringArrayListExtra("list");
			} else if(requestCode == CROP_PHOTO_CODE) {
			    // Only the custom crop activity reports its output through crop_uri and crop_path.
			    // The system crop writes to the URI it was given, so nothing needs reading back.
			    if (mIsCameraCropType || mIsAlbumCropType) {
	                mUri = data.getParcelableExtra("crop_uri");
	                mPath = data.getStringExtra("crop_path");
	                mTempFile = new File(mPath);
                }
			}
		}
	}
	
	/**
	 * 获取临时文件
	 * @return
	 */
	public File getFile() {
		// Needs mTempFile set by an earlier launch or result; returns null until the file has
		// actually been written.
		return mTempFile.exists() ? mTempFile : null;
	}
	
	/**
	 * 获取临时文件路径
	 * @return
	 */
	public String getPath() {
		return mTempFile.exists() ? mTempFile.getAbsolutePath() : null;
	}
	
	/**
	 * 获取图片uri
	 * @return
	 */
	public Uri getUri() {
		Uri uri = null;
		if (mUri != null) {
			File file = new File(mUri.getPath());
			if (file.exists()) {
				uri = mUri;//对于文件返回uri
			}
		}

		return uri;
	}
	
	/**
	 * 获取图片uri集合
	 * @return
	 */
	public List<String> getList() {
		return mList;
	}
	
	/**
	 * 将照相得到的uri转换为bitmap
	 * @return
	 */
	public Bitmap getBitmap() {
		// Decodes the full-size image behind mUri through the ContentResolver, which handles both
		// file and content URIs; null on any failure.
		Bitmap bitmap = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			InputStream is = resolver.openInputStream(mUri);		
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	//以下私有方法
	private void setTempFile() {
		// mTempFile and mUri point at the same file afterwards.
		mTempFile = FileUtil.cameraImageFile();//取得拍照临时文件
		mUri = Uri.fromFile(mTempFile);//将文件转换为URI
	}
	
	private void sendActivity(Intent intent, int code) {
		// When a Fragment was supplied, the result is delivered to that Fragment, not to its
		// Activity.
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, code); //启动意图用来获得返回结果，并获得返回代码
		} else {
			mActivity.startActivityForResult(intent, code); //启动意图用来获得返回结果，并获得返回代码
		}
	}
	
	public static String getPhotoUrl(Context context, Intent data) {
        // Gives "" when the intent or its data URI is null. Otherwise it tries UriUtil.selectImage
        // and falls back to UriUtil.getPath.
        String photoUrl = "";
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
            	
                photoUrl = UriUtil.selectImage(context, data);
                
                if (Tools.isEmpty(photoUrl)) {
                    photoUrl = UriUtil.getPath(context, uri);
                }
            }
        }

        return photoUrl;
    }
	
	private void cropImageUri(Intent data) {
		if (data == null) {
			return;
		}
		
		Uri uri = null;
		uri = data.getData();
		// Cropping uses the album's own URI as both input and output.
		cropImageUri(uri);
	}
	
	private void cropImageUri() {
		// Crops the camera temp file in place, because cropImageUri(Uri) writes its output back to
		// the URI it is given.
		if (mTempFile == null) {
			return;
		}
		
		Uri uri = null;
		uri = Uri.fromFile(mTempFile);
		cropImageUri(uri);
	}

	private void myCropImageUri(boolean fixedRatio) {
		// The custom crop activity gets only the path of the camera file, not a URI.
		if (mTempFile == null) {
			Toast.makeText(context, ERROR_INFO, Toast.LENGTH_SHORT).show();
			return;
		}

		
		Uri uri = null;
		uri = Uri.fromFile(mTempFile);
		
		int type = 1;
		
		try {
			if (mIsCustomCropType) {
				type = 2;
			} 

			String path = mTempFile.getPath();
			Intent intent = new Intent("net.taldevel.crop.view");
			
			intent.putExtra("image_path", path);
			intent.putExtra("fixed", fixedRatio);
			intent.putExtra("type", type);
			sendActivity(intent, CROP_PHOTO_CODE);
		} catch (Exception e) {
			Toast.makeText(context, ERROR_INFO, Toast.LENGTH_SHORT).show();
		} 
	}
	
	private void cropImageUri(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");//裁剪后输出为可读图片格式
		intent.putExtra("aspectX", 1);//X方向上的比例系数
		intent.putExtra("aspectY", 1);//Y方向上的比例系数
		intent.putExtra("outputX", outputX);//X的最大输出值
		intent.putExtra("outputY", outputY);//Y的最大输出值
		intent.putExtra("scale", true);//支持裁剪缩放
		// The output goes to the same URI as the input, so the source image is overwritten with
		// the 1:1 crop.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 裁剪后文件保存为指定uri
		intent.putExtra("return-data", false);//不用返回数据
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		sendActivity(intent, CROP_PHOTO_CODE);//启动意图用来获得返回结果，并获得返回代码
	}
	
	//相册获得uri和拍照一样，一般调用getPath()或getFile()即可
	private void albumImage(Intent data){//intent是由回调传过来的
		// Sets mUri before the path lookup, so getUri and getBitmap still have a URI if the query
		// fails. The DATA column supplies the file path that becomes mTempFile, and on failure
		// mTempFile keeps its old value.
		if (data == null) {
			return;
		}
		
		Cursor cursor = null;
		try {
			mUri = data.getData();
			//通过查询获得真实路径
			ContentResolver resolver = context.getContentResolver();
			//获得resolver用来查询数据库
			cursor = resolver.query(mUri, null, null, null, null);
			cursor.moveToFirst();
			mPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			mTempFile = new File(mPath);		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private void cameraImage(){
		if (mTempFile == null) {
			return;
		}
		
		// Camera results without cropping land in the temp file created by setTempFile, so mUri is
		// simply pointed at that file again.
		mUri = Uri.fromFile(mTempFile);
	}
}

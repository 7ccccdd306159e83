/*
 * Finishes registration by collecting an optional avatar, a nickname and a password for the phone
 * number and SMS code passed in the arguments. The avatar dialog hands camera or album capture to
 * CameraAlbum, and onActivityResult keeps the cropped image path in mTempPath and previews it.
 * commit() validates the fields, hashes the password and shows the progress dialog. It then either
 * builds PostRegisterUserInfo at once or first uploads the image through TransferManager and
 * builds the request from the upload callback. A global layout listener hides the avatar area and
 * pads the form while the soft keyboard is open.
 */
package net.calviza.taldevel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dialog.ChoiceListDialog;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.gofiletransfer.UploadRequest;
import net.calviza.taldevel.request.PostRegisterUserInfo;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.BitmapUtil;
import net.calviza.taldevel.utils.CameraAlbum;
import net.calviza.taldevel.utils.DataCollection;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ImageUtil;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.widget.RoundImageView;

public class RegisterPasswordFragment extends BaseFragment implements
		View.OnClickListener, View.OnFocusChangeListener {

	private RoundImageView mSelectedAvator;

	private Button mDefaultAvator;

	private ChoiceListDialog mDialog;

	private EditText mNicknameEdit;

	private EditText mPasswordEdit;

	private Button mEnsureBn;

	private TextView mSwitchLoginText;

	private String mMobile;

	private String mSms;

	private String mNickName;

	private String mPassword;

	private CameraAlbum mCameraAlbum;

	/**
	 * Path of the cropped avatar; empty or null means no avatar was picked, and commit() then
	 * skips the upload.
	 */
	private String mTempPath;

	private String mPicPath;

	/**
	 * Set only by the upload callbacks: the remote URL and local path on success, and both null on
	 * error.
	 */
	private String mPicUrl;

	private LinearLayout mMainLayout;

	private FrameLayout mAvatorLayout;

	private PostRegisterUserInfo mPostUserInfo;

	private GoProgressDialog mProgressDialog;
	/**
	 * Copied from arg1 of messages whose what is 12 or 13.
	 */
	private int mCurrentProgress = 0;
	public static final int MAX_PROGRESS = 100;

	private AdapterView.OnItemClickListener mDialogOnItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions match the order of the list in initData: 0 is camera and 1 is album. Any
			// other position does nothing and leaves the dialog open.
			if (position == 0) {

				mCameraAlbum.camera(true, true, false, true);
				if (mDialog != null) {
					mDialog.cancel();
				}
			} else if (position == 1) {

				mCameraAlbum.album(true, true, false, true);
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PostRegisterUserInfo.what) {

				// Codes other than 1 show the server's result text.
				if (mPostUserInfo.getCode() != 1) {
					ToastUtil.makeText(mPostUserInfo.getCodeResult());
				}
				return;
			}

			if (msg.what == 12) {

				mCurrentProgress = msg.arg1;

				return;
			}

			if (msg.what == 13) {
				mCurrentProgress = msg.arg1;

				return;
			}

		}
	};

	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// Measures the keyboard as the gap between the visible frame's bottom and the root
			// view height, then subtracts a dp_18 margin and clamps the result at zero. For a 1920
			// px root and r.bottom 1200, the gap is 720; with a 54 px margin the padding is 666,
			// so the avatar hides. With the keyboard closed and r.bottom 1920, the padding is -54,
			// clamped to 0, so the avatar shows.
			Rect r = new Rect();

			mMainLayout.getWindowVisibleDisplayFrame(r);

			int marginBottomHeight = (int) context.getResources().getDimension(
					R.dimen.dp_18);

			int screenHeight = mMainLayout.getRootView().getHeight();
			// r.bottom is the position above soft keypad or device button.
			// if keypad is shown, the r.bottom is smaller than that before.
			int keypadHeight = screenHeight - r.bottom;

			int padding = keypadHeight - marginBottomHeight;

			if (padding < 0) {
				padding = 0;
			}

			Debuger.logI("lwl", "windowHeight=" + screenHeight + ";notifyHeight="
					+ r.top + ";bottom=" + r.bottom + ";keyboardHeight="
					+ keypadHeight + ";padding=" + padding);

			if (padding > 0) {
				mAvatorLayout.setVisibility(View.GONE);
			} else {

				mAvatorLayout.setVisibility(View.VISIBLE);
			}

			// The bottom padding lifts the form above the keyboard and returns to 0 once the
			// keyboard closes.
			mMainLayout.setPadding(0, 0, 0, padding);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_register_password, null);

		DataCollection.put("k101");

		// Arguments are read before the view is built. initData() creates the choice dialog that
		// avatar clicks show.
		getIntent();

		initData();

		initView(view);

		return view;
	}

	public void initData() {

		mCameraAlbum = new CameraAlbum(this);

		List<String> list = new ArrayList<String>();

		list.add(ValuesUtil.getString(R.string.camera));
		list.add(ValuesUtil.getString(R.string.album));

		mDialog = new ChoiceListDialog(context, list, mDialogOnItemListener);
	}

	public void getIntent() {
		// The fragment must be created with arguments; a null bundle would throw here.
		Bundle bundle = getArguments();
		mMobile = bundle.getString("phone");
		mSms = bundle.getString("sms");
	}

	public void initView(View view) {

		KeyboardUtil.hideKb(context, view);

		// The dialog is created here because commit() shows it and passes it to each
		// PostRegisterUserInfo.
		mProgressDialog = new GoProgressDialog(context,false,false);
		
		mDefaultAvator = (Button) view.findViewById(R.id.default_avator);

		mSelectedAvator = (RoundImageView) view.findViewById(R.id.select_avator);

		mNicknameEdit = (EditText) view.findViewById(R.id.user_nickname);

		mPasswordEdit = (EditText) view.findViewById(R.id.user_password);

		mEnsureBn = (Button) view.findViewById(R.id.commit);

		mSwitchLoginText = (TextView) view.findViewById(R.id.account_text);

		mMainLayout = (LinearLayout) view.findViewById(R.id.login_layout);

		mAvatorLayout = (FrameLayout) view.findViewById(R.id.avator_layout);

		// Registered on the main layout so it runs on each layout pass, including when the
		// keyboard opens or closes.
		mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				mOnGlobalLayoutListener);

		mDefaultAvator.setVisibility(View.VISIBLE);
		mSelectedAvator.setVisibility(View.GONE);

		mNicknameEdit.setOnFocusChangeListener(this);
		mPasswordEdit.setOnFocusChangeListener(this);

		mDefaultAvator.setOnClickListener(this);
		mSelectedAvator.setOnClickListener(this);
		mEnsureBn.setOnClickListener(this);
		mSwitchLoginText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_avator:
			modifyIcon();
			break;

		case R.id.select_avator:
			modifyIcon();
			break;

		case R.id.commit:
			commit();
			break;

		case R.id.account_text:
			switchLogin();
			break;

		default:
			break;
		}

	}

	public void switchLogin() {

		Fragment fragment = RegisterFragment.skipLoginFragment();

		replaceFragment(fragment);
	}

	public void modifyIcon() {
		mDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored. Every OK result goes to CameraAlbum, but only the crop
		// result updates the avatar preview. An empty crop path shows a message and restores the
		// default avatar button.
		if (resultCode == Activity.RESULT_OK) {

			mCameraAlbum.onActivityResult(requestCode, resultCode, data);

			if (requestCode == CameraAlbum.CROP_PHOTO_CODE) {

				mTempPath = mCameraAlbum.getPath();

				if (!Tools.isEmpty(mTempPath)) {

					Debuger.logI("lwl", mTempPath);

					Bitmap bitmap = BitmapUtil.getThumbnail(mTempPath,
							300);

					mDefaultAvator.setVisibility(View.GONE);
					mSelectedAvator.setVisibility(View.VISIBLE);
					mSelectedAvator.setImageBitmap(bitmap);
				} else {
					ToastUtil.makeText(R.string.empty_image);

					mDefaultAvator.setVisibility(View.VISIBLE);
					mSelectedAvator.setVisibility(View.GONE);
				}
			}
		}
	}

	private void uploadPhoto(String filePath) {

		// The upload sends the file that ImageUtil returns for the picked path, not the picked
		// path itself.
		File file = ImageUtil.getSaveImage(filePath);

		String path = file.getAbsolutePath();

		// A final copy so the anonymous listener can read the path.
		final String scaclePath = path;

		Debuger.logI("lwl", path);

		UploadRequest uploadRequest = new UploadRequest(path,
				3502,
				3509, new FileResponse.Listener<String, Integer>() {

					// Registration goes ahead in both callbacks. On success it uses the uploaded
					// URL and local path; on error it uses null for both after showing the error
					// detail.
					@Override
					public void onSuccess(Object key, String result) {

						mPicUrl = result;

						mPicPath = scaclePath;

						Debuger.logI("lwl", result);

						mPostUserInfo = new PostRegisterUserInfo(mMobile,
								mPassword, mSms, mPicUrl, mNickName, mPicPath,
								mHandler, mProgressDialog, context);
					}

					@Override
					public void onProgress(Object key, Integer progress) {
					}

					@Override
					public void onError(Object key, RequestError error) {

						mPicUrl = null;

						mPicPath = null;

						Debuger.logI("lwl", AssetsUtil.getFileErrorDetail(error));

						ToastUtil.makeText(AssetsUtil.getFileErrorDetail(error));

						mPostUserInfo = new PostRegisterUserInfo(mMobile,
								mPassword, mSms, mPicUrl, mNickName, mPicPath,
								mHandler, mProgressDialog, context);
					}
				});

		TransferManager.getInstance().addRequest(uploadRequest);
	}

	public void commit() {

		mNickName = mNicknameEdit.getText().toString().trim();
		mPassword = mPasswordEdit.getText().toString().trim();

		// Checks run in order: both fields filled, nickname accepted by Tools.isNickname, then
		// password valid. A rejected nickname returns with no message from this method.
		if (Tools.isArrayEmpty(mNickName, mPassword)) {
			ToastUtil.makeText(R.string.fill_complete);
			return;
		}

		if (!Tools.isNickname(mNickName)) {
			return;
		}

		if (!Tools.isPasswordValid(mPassword)) {
			ToastUtil.makeText(R.string.input_effect_password);
			return;
		}

		KeyboardUtil.hideKb(context, mPasswordEdit);

		// mPassword is replaced by its MD5 hash, so the request built here or in an upload
		// callback sends only the hash.
		mPassword = MD5Util.getMD5(mPassword);
		// upload picture
		mProgressDialog.show();

		// With no cropped image, the request is built directly without an upload.
		if (Tools.isEmpty(mTempPath)) {

			mPostUserInfo = new PostRegisterUserInfo(mMobile, mPassword, mSms,
					mPicUrl, mNickName, mPicPath, mHandler, mProgressDialog,
					context);
		} else {
			uploadPhoto(mTempPath);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A focused field shows the register_hint hint color; an unfocused one reverts to white.
		switch (v.getId()) {
		case R.id.user_nickname:
			if (hasFocus) {
				mNicknameEdit.setHintTextColor(ValuesUtil
						.getColor(R.color.register_hint));
			} else {
				mNicknameEdit.setHintTextColor(ValuesUtil
						.getColor(R.color.white));
			}
			break;

		case R.id.user_password:
			if (hasFocus) {
				mPasswordEdit.setHintTextColor(ValuesUtil.getColor(R.color.register_hint));
			} else {
				mPasswordEdit
						.setHintTextColor(ValuesUtil.getColor(R.color.white));
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Lets the user compose a notice for a group from a title, a cropped cover image, an edit panel of
 * text and photos, and a visibility checkbox. The draft lives in one NoticeTable object. It is
 * either created with an id made from the user id and the current time, or loaded from NoticeDao
 * by the id in the activity intent. saveDataToDatabase writes it back on back press, on the back
 * button, and once a minute through a runnable that posts itself again. Every camera and album
 * result arrives in one onActivityResult, and mCurrentPhotoType, set just before each launch,
 * decides whether the image becomes the cover, new panel photos, or a replacement for a tapped
 * cell. Publishing validates the fields, then asks the server whether the user is a group member,
 * and only on status 1 saves and hands the id to PublishContentWorker.
 */
package net.calviza.taldevel.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.ClipActivity;
import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.background.PublishContentWorker;
import net.calviza.taldevel.dao.NoticeDao;
import net.calviza.taldevel.db.NoticeTable;
import net.calviza.taldevel.dialog.ChoiceListDialog;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.request.PostIsGroupMember;
import net.calviza.taldevel.utils.CameraAlbum;
import net.calviza.taldevel.utils.ImageUtil;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.NetworkUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.widget.GoPhotoGridView;
import net.calviza.taldevel.widget.GoPublishEditPanel;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishNoticeFragment extends PublishBaseFragment {
	
	/**
	 * Current user id as a string, used as creator and uid of the row and as the prefix of newly
	 * generated notice ids.
	 */
	private String mUid;
	private CameraAlbum mCameraAlbum;
	private RelativeLayout mVHeadLaout;
	/**
	 * Destinations for the next picked image; one of these is stored in mCurrentPhotoType right
	 * before the camera or album is opened and read back in onActivityResult.
	 */
	private static final int PHOTO_TYPE_COVER = 0x101;
	private static final int PHOTO_TYPE_NOTICE_ADD = 0x102;
	private static final int PHOTO_TYPE_NOTICE_REPLACE = 0x103;
	private int mCurrentPhotoType = PHOTO_TYPE_COVER;
	private ImageButton mVBack;
	private EditText mVName;
	private TextView mVNote;
	private TextView mVCoverTip;
	private ScrollView mVScroll;
	private ImageView mVCover;
	private GoPublishEditPanel mVEditPanel;
	/**
	 * Grid and position of the last tapped photo, remembered so the replace or delete chosen later
	 * in the edit dialog acts on that same cell.
	 */
	private GoPhotoGridView mCurrentOnClickPhotoGridView = null;
	private int mCurrentOnClickPhotoPosition = 0;
	private GoNetworkImageView mVLogo;
	/**
	 * Request code for ClipActivity; its result carries the cropped file path in the intent's data
	 * URI.
	 */
	private static final int REQUEST_CODE_CROP = 0x200;
	private View mVLogoAndNameRoot;
	private View mVPublish, mVAlbum, mVCamera;
	private String mGroupId;
	/**
	 * Directory returned by the multi-choice album, handed back to albumMultiChoice on the next
	 * launch; empty until the first such result.
	 */
	private String mDefaultImgDirPath = "";

	/**
	 * Local path of the cover image; while it is null or empty the draft is neither saved nor
	 * publishable.
	 */
	private String mNoticeId, mCoverPath;
	/**
	 * True until the first insert; saveDataToDatabase clears it so later saves update the same row
	 * instead of inserting again.
	 */
	private boolean mIsNew;
	private CheckBox mVScopeCheck;
	private TextView mVScopeTip;
	
	private GoProgressDialog mProgressDialog;
	
	/**
	 * The single draft row, mutated in place by every save and passed to insert or update.
	 */
	private NoticeTable mNoticeTable;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Views are looked up before listeners are attached and before initData fills them, so
		// this order must hold; the first autosave runs one interval (60 s) later.
		View contentView = inflater.inflate(R.layout.activity_publish_notice, null);
		initViews(contentView);
		setListener();
		initData();
		BackgroundWorker.getHandler().postDelayed(mSaveRunnable, WHAT_SAVE_INTERVAL_TIME);
		return contentView;
	}

	private void initViews(View contentView) {
		mVHeadLaout = (RelativeLayout) contentView.findViewById(R.id.head_layout);
		mVBack = (ImageButton) contentView.findViewById(R.id.back);
		mVNote = (TextView) contentView.findViewById(R.id.note);
		mVScroll = (ScrollView) contentView.findViewById(R.id.notice_scroll);
		mVCover = (ImageView) contentView.findViewById(R.id.cover);
		mVCoverTip = (TextView) contentView.findViewById(R.id.cover_tip);
		mVLogoAndNameRoot = contentView.findViewById(R.id.logo_and_name_root);
		mVLogo = (GoNetworkImageView) contentView.findViewById(R.id.logo);
		mVName = (EditText) contentView.findViewById(R.id.edit_name);
		mVEditPanel = (GoPublishEditPanel) contentView.findViewById(R.id.editPanel);
		mVScopeTip = (TextView) contentView.findViewById(R.id.scope_tip);
		mVScopeCheck = (CheckBox) contentView.findViewById(R.id.scope_check);
		mVPublish = contentView.findViewById(R.id.publish);
		mVAlbum = contentView.findViewById(R.id.album);
		mVCamera = contentView.findViewById(R.id.camera);
		
		// Header height is 150 units times the device scale factor, e.g. a factor of 2.0 gives a
		// 300 px header.
		float scaleHeight = Tools.getScaleHeight(mContext);
		int titleHeight = (int) (150.0F * scaleHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
		mVHeadLaout.setLayoutParams(params);
		
		mVEditPanel.setEditType(2);
		mVEditPanel.setScrollView(mVScroll);
		mVEditPanel.setPhotoClickListener(mPhotoClickListener);
	}
	
	private void setListener() {
		mVBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves with status 1338 before finishing; the toast appears only when the draft
				// had both a name and a cover, because otherwise the save is skipped.
				saveDataToDatabase(1338);
				if (isPublished()) {
					ToastUtil.makeText("已保存到未发布的内容");
				}
				getActivity().finish();
			}
		});
		mVNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the activity intent so the travel note fragment, when it initializes,
				// reads a new note with an empty id and the same group id, then swaps it into the
				// same container.
				Intent newIntent = new Intent();
				newIntent.putExtra("extra_key_is_new", true);
				newIntent.putExtra("extra_key_note_id", "");
				newIntent.putExtra("extra_key_group_id", mGroupId);
				getActivity().setIntent(newIntent);
				Fragment fragment = new PublishTravelNoteFragment();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.publish_layout, fragment, TAG);
				transaction.commit();
			}
		});
		mVCoverTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingCover();
			}
		});
		mVPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishNotice();
			}
		});
		mVAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keyboard is hidden before the album opens; the previously chosen directory is
				// passed so the picker can start there.
				KeyboardUtil.hideKb(mContext, mVName);
				mCurrentPhotoType = PHOTO_TYPE_NOTICE_ADD;
				mCameraAlbum.albumMultiChoice(mDefaultImgDirPath, 275);
			}
		});
		mVCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Camera photos taken from the toolbar are routed as new panel photos, not as the
				// cover.
				mCurrentPhotoType = PHOTO_TYPE_NOTICE_ADD;
				mCameraAlbum.camera();
			}
		});
		mVLogoAndNameRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the logo-and-name row makes the name field focusable, focuses it and
				// opens the soft keyboard.
				mVName.setFocusable(true);
				mVName.setFocusableInTouchMode(true);
				mVName.requestFocus();
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mVName, 0);
			}
		});
		mVName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            	// The hint and pen icon are shown only while the name is empty; the length toast
            	// fires when the text reaches exactly 20 characters, e.g. on typing the twentieth.
            	if (Tools.isEmpty(editable.toString())) {
					showHintTextTitleName(true);
				} else {
					showHintTextTitleName(false);
					if (editable.toString().length() == 20) {
						ToastUtil.makeText("内容名称最多20个字符");
					}
				}
            }
        });
		mVEditPanel.setOnPanelFocusChangeListener(new GoPublishEditPanel.OnPanelFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				// Album and camera buttons work only while the edit panel has focus, because added
				// photos go into the panel; initData starts them disabled.
				if (hasFocus) {
					mVAlbum.setEnabled(true);
					mVCamera.setEnabled(true);
				} else {
					mVAlbum.setEnabled(false);
					mVCamera.setEnabled(false);
				}
			}
		});
		mVScopeTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tip text toggles the checkbox by simulating a click on it.
				mVScopeCheck.performClick();
			}
		});
	}
	
	private static final int WHAT_SAVE_INTERVAL_TIME = 60 * 1000;
	// Periodically saves the draft while the activity is alive
	private Runnable mSaveRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself only while the activity is not finishing; onDestroyView and a
			// successful membership check remove it, which stops the chain.
			if (!getActivity().isFinishing()) {
				saveDataToDatabase(1338);
				BackgroundWorker.getHandler().postDelayed(mSaveRunnable, WHAT_SAVE_INTERVAL_TIME);
			}
		}
	};
	
	private void initData() {
		mCameraAlbum = new CameraAlbum(this);
		CurrentUserInfos currentUserInfos = CurrentUserInfos.getInstance(mContext);
		mUid = "" + currentUserInfos.getId();
		Intent intent = ((Activity) mContext).getIntent();
		mIsNew = intent.getBooleanExtra("extra_key_is_new", true);
		mGroupId = intent.getStringExtra("extra_key_group_id");
		mNoticeId = intent.getStringExtra("extra_key_notice_id");
		if (mIsNew) {
			// New drafts get an id of user id, underscore, current millis, e.g. uid 42 at time
			// 123456 gives "42_123456".
			mNoticeId = mUid + "_" + System.currentTimeMillis();
			mNoticeTable = new NoticeTable();
			mNoticeTable.setCreateId(mUid);
			mNoticeTable.setGroupId(mGroupId);
	        mNoticeTable.setNoticeId(mNoticeId);
	        mNoticeTable.setUid(mUid);
			mNoticeTable.setVersion("100");
		} else {
			// An existing draft is loaded by the intent id, and its name, cover and visibility are
			// restored; the stored cover path is resolved through
			// PublishContentWorker.getPhotoPath before decoding.
			mNoticeTable = NoticeDao.getInstance().query(mNoticeId);
			mVName.setText(mNoticeTable.getName());
			
			mCoverPath = mNoticeTable.getImage();
			String coverPath = PublishContentWorker.getInstance().getPhotoPath(mCoverPath);
			Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
			mVCover.setImageBitmap(bitmap);
			mVCoverTip.setText("");
			
			// Visibility 126 means checked, matching the value saveDataToDatabase writes for a
			// checked box.
			if (126 == mNoticeTable.getVisible()) {
				mVScopeCheck.setChecked(true);
			} else {
				mVScopeCheck.setChecked(false);
			}
		}
		String iconUrl = CurrentUserInfos.getInstance(mContext).getUserIconUri();
		UserIconHelper.getInstance(mContext).showUserIcon(mVLogo, mUid, iconUrl);
		// Both buttons stay disabled until the edit panel reports focus.
		mVAlbum.setEnabled(false);
		mVCamera.setEnabled(false);
		// A new draft starts with an empty panel and the name hint shown; an existing one restores
		// its stored content and hides the hint.
		if (mIsNew) {
			mVEditPanel.initContent(null);
			showHintTextTitleName(true);
		} else {
			mVEditPanel.initContent(mNoticeTable.getContent());
			showHintTextTitleName(false);
		}
	}

	/**
	 * Shows or clears the name hint together with the pen icon on the field's right edge.
	 */
	private void showHintTextTitleName(boolean isShow){
		if (isShow) {
			mVName.setHint(R.string.edit_content_name_please);
			Drawable right = getResources().getDrawable(R.drawable.pen_icon);
			mVName.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
		}else {
			mVName.setHint("");
			mVName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Stops the autosave chain and cancels open dialogs before the views go; nulling the
		// dialogs makes settingCover and editPhoto build fresh ones next time.
		BackgroundWorker.getHandler().removeCallbacks(mSaveRunnable);
		
		if (mSettingCoverDialog != null && mSettingCoverDialog.isShowing()) {
            mSettingCoverDialog.cancel();
        }
		mSettingCoverDialog = null;
		
		if (mPhotoEditDialog != null && mPhotoEditDialog.isShowing()) {
            mPhotoEditDialog.cancel();
        }
		mPhotoEditDialog = null;
		
		super.onDestroyView();
	}
	
	private ChoiceListDialog mSettingCoverDialog;
	/**
	 * The chooser is built once and reused; position 0 opens the camera, 1 the album, and both
	 * mark the result as a cover so it goes through cropping.
	 */
	private void settingCover() {
		if (mSettingCoverDialog == null) {
			List<String> operateList = new ArrayList<String>();
			operateList.add(getResources().getString(R.string.camera));
			operateList.add(getResources().getString(R.string.album));
			
			mSettingCoverDialog = new ChoiceListDialog(mContext, operateList, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mCurrentPhotoType = PHOTO_TYPE_COVER;
					if (position == 0) {
						mSettingCoverDialog.cancel();
						mCameraAlbum.camera();
					} else if (position == 1) {
						mSettingCoverDialog.cancel();
						mCameraAlbum.album();
					}
				}
			});
			mSettingCoverDialog.setCanceledOnTouchOutside(true);
		}
		mSettingCoverDialog.show();
	}
	
	/**
	 * True only when the name text and the cover path are both non-empty; it gates saving and the
	 * saved toast.
	 */
	private boolean isPublished() {
		return !Tools.isEmpty(mVName.getText().toString()) && !Tools.isEmpty(mCoverPath);
	}
	
	private void publishNotice() {
		// Checks run in order and only the first failure is shown, e.g. an empty name with a cover
		// set shows only the name message; special characters are checked after presence.
		if (Tools.isEmpty(mVName.getText().toString()) && Tools.isEmpty(mCoverPath)) {
			ToastUtil.makeText(R.string.edit_content_name_and_setting_cover_please);
		} else if (Tools.isEmpty(mVName.getText().toString())) {
			ToastUtil.makeText(R.string.edit_content_name_please);
        } else if (Tools.isEmpty(mCoverPath)) {
        	ToastUtil.makeText(R.string.setting_cover_please);
        } else if (Tools.isSpecialChar(mVName.getText().toString())) {
			ToastUtil.makeText("内容名称" +getResources().getString(R.string.special_char));
		} else if (PublishContentWorker.getInstance().isPublishing()) {
			saveDataToDatabase(1338);
			ToastUtil.makeText("后台已经有一个任务在发布，请稍后再发，已保存到未发布的内容");
		} else {
			postIsGroupMember();
		}
	}
	
	private Response.Listener<JSONObject> isGroupMemberRespondListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
        	// If "status" is missing or not an int, -100 is kept, which ends in the generic
        	// failure toast showing that code.
        	int ret = -100;
        	try {
				ret = response.getInt("status");
			} catch (JSONException e) {
			}
        	isGroupMemberResult(ret);
        }
    };

    private Response.ErrorListener isGroupMemberErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	// -101 is kept only when there is no network and the GoRoute state is not 1; otherwise
        	// -102, which shows the check-network message instead of the generic one.
        	int ret = -101;
        	boolean connect = NetworkUtil.checkNetwork(getActivity());
        	if (connect) {
            	ret = -102;
            }
        	if (1 == GoRoute.getsInstance(getActivity()).getState()) {
        		ret = -102;
			}
        	isGroupMemberResult(ret);
        }
    };
	
	private void postIsGroupMember() {
		// Any earlier progress dialog is closed first so only one is shown; the group id from the
		// intent is parsed as a long for the request.
		closeDialog();
        showDialog("正在处理...");
        long userId = CurrentUserInfos.getInstance().getId();
        long groupId = Long.valueOf(mGroupId);
        String token = CurrentUserInfos.getInstance().getCurrentToken();
        PostIsGroupMember postIsGroupMember = new PostIsGroupMember(userId, groupId, token);
        postIsGroupMember.setRespondListener(isGroupMemberRespondListener);
        postIsGroupMember.setErrorListener(isGroupMemberErrorListener);
        postIsGroupMember.execute();
	}
	
	private void isGroupMemberResult(final int status) {
		// On success the autosave is removed first so it cannot later rewrite the row with status
		// 1338, then the row is saved with 1340 and its id handed to the worker.
		if (status == 1) {
	        BackgroundWorker.getHandler().removeCallbacks(mSaveRunnable);
			saveDataToDatabase(1340);
	        PublishContentWorker.getInstance().publishContent(mNoticeId, 257);
	    }
	    // UI work is posted to the UI thread whatever thread calls this, while the fragment is
	    // still attached.
	    final Activity activity = getActivity();
	    if (activity == null) {
	        return;
	    }
	    activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status 1 finishes the activity; 10032 and 10053 get their own messages, -102 the
                // network message, and any other code a generic toast with the code appended.
                closeDialog();
                if (status == 1) {
                	ToastUtil.makeText("正在后台发布...");
                	activity.finish();
                } else if (status == 10032) {
            	    ToastUtil.makeText("你不是该群的成员，无法发布哦");
                } else if (status == 10053) {
            	    ToastUtil.makeText("该群已解散，无法发布哦");
                } else if (status == -102) {
                    ToastUtil.makeText(R.string.check_network);     
                } else {
        	        ToastUtil.makeText("网络繁忙，发布失败(" + status + ")"); 
                }
            }
        });
	}
	
    private void showDialog(String text) {
        // The dialog is created lazily; closeDialog nulls it, so the next showDialog creates a new
        // one.
        if (mProgressDialog == null) {
            mProgressDialog = new GoProgressDialog(getActivity(), false, false);
        }
        mProgressDialog.setProgressText(text);
        mProgressDialog.show();
        
    }

    private void closeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }
	
	private AdapterView.OnItemClickListener mPhotoClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only cells whose view has no tag open the edit dialog; the tapped grid and position
			// are stored for the later choice.
			if (view.getTag() == null) {
				mCurrentOnClickPhotoGridView = ((GoPhotoGridView) parent);
				mCurrentOnClickPhotoPosition = position;
				editPhoto();
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are ignored, leaving mCurrentPhotoType as it was.
		if (resultCode == Activity.RESULT_OK) {
			String picPath = null;
			List<String> picList = null;
			// For a camera photo the path comes from the CameraAlbum helper, not from the returned intent.
			if (requestCode == CameraAlbum.CAMERA_PHOTO_CODE) {
				picPath = mCameraAlbum.getPath();
				if (Tools.isEmpty(picPath)) {
					ToastUtil.makeText(R.string.empty_image);
					return;
				}
			} else if (requestCode == CameraAlbum.ALBUM_PHOTO_CODE) {
				// Album photos take their path from the returned intent through the CameraAlbum
				// helper.
				picPath = CameraAlbum.getPhotoUrl(mContext, data);
				if (Tools.isEmpty(picPath)) {
					ToastUtil.makeText(R.string.empty_image);
					return;
				}
			} else if (requestCode == CameraAlbum.ALBUM_MULTI_CHOICE) {
				// Multi-choice results carry the list under "list" and the directory to reuse next
				// time; an empty or missing list stops here.
				picList = data.getStringArrayListExtra("list");
				mDefaultImgDirPath = data.getStringExtra("extra_key_default_dir");
				if (picList == null || picList.size() < 1) {
					ToastUtil.makeText(R.string.empty_image);
					return;
				}
			} else if (requestCode == REQUEST_CODE_CROP) {
				// The crop result path comes from the data URI; if it is missing, a low-memory
				// toast is shown and nothing changes.
				if (data != null && data.getData() != null) {
					picPath = data.getData().getPath();
				}
				if (Tools.isEmpty(picPath)) {
					ToastUtil.makeText("亲，内存不足，请重启应用再尝试");
					return;
				}
			}
			switch (mCurrentPhotoType) {
			case PHOTO_TYPE_COVER:
				// Camera and single-album images for the cover go to cropping first; only the crop
				// result actually sets the cover.
				if (requestCode == CameraAlbum.CAMERA_PHOTO_CODE) {
					cropCover(picPath);
				} else if (requestCode == CameraAlbum.ALBUM_PHOTO_CODE) {
					cropCover(picPath);
				} else if (requestCode == REQUEST_CODE_CROP) {
					Bitmap bitmap = null;
					// Decoding is retried once after a gc; if the second attempt also runs out of
					// memory, the break leaves the old cover in place.
					try {
						bitmap = BitmapFactory.decodeFile(picPath);
					} catch (OutOfMemoryError e) {
						try {
							System.gc();
							bitmap = BitmapFactory.decodeFile(picPath);
						} catch (OutOfMemoryError ex) {
							ToastUtil.makeText("亲，内存不足，请重启应用再尝试");
							break;
						}
					}
					// The old cover file is deleted through the worker before the new path
					// replaces it.
					PublishContentWorker.getInstance().deletePhoto(mCoverPath);
					mCoverPath = picPath;
					mVCover.setImageBitmap(bitmap);
					mVCoverTip.setText("");
				}
				break;
			case PHOTO_TYPE_NOTICE_ADD:
				// Camera photos are compressed through ImageUtil.getSaveImage before joining the
				// panel; multi-choice lists are added as returned.
				if (requestCode == CameraAlbum.CAMERA_PHOTO_CODE) {
					File compressfile = ImageUtil.getSaveImage(picPath);
					picPath = compressfile.getAbsolutePath();
					mVEditPanel.addPhotoPath(picPath);
				} else {
					mVEditPanel.addPhotoList(picList);
				}
				break;
			case PHOTO_TYPE_NOTICE_REPLACE:
				{
					// The picked image is compressed and swapped into the remembered grid cell.
					File compressfile = ImageUtil.getSaveImage(picPath);
					picPath = compressfile.getAbsolutePath();
					mVEditPanel.replacePhoto(mCurrentOnClickPhotoGridView, mCurrentOnClickPhotoPosition, picPath);
				}
				break;
			}
		}
	}
	
	/**
	 * Opens ClipActivity with the chosen image; its result returns as REQUEST_CODE_CROP.
	 */
	private void cropCover(String picPath) {
		Intent intent = new Intent(mContext, ClipActivity.class);
		intent.putExtra("extra_key_pic_path", picPath);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}
	
	private ChoiceListDialog mPhotoEditDialog;
	/**
	 * Reused dialog with camera, album and delete at positions 0 to 2; all set the type to
	 * replace, and delete acts on the remembered cell at once.
	 */
	private void editPhoto() {
		if (mPhotoEditDialog == null) {
			List<String> operateList = new ArrayList<String>();
			operateList.add(getResources().getString(R.string.camera));
			operateList.add(getResources().getString(R.string.album));
			operateList.add(getResources().getString(R.string.delete));
			
			mPhotoEditDialog = new ChoiceListDialog(mContext, operateList, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mCurrentPhotoType = PHOTO_TYPE_NOTICE_REPLACE;
					if (position == 0) {
						mPhotoEditDialog.cancel();
						mCameraAlbum.camera();
					} else if (position == 1) {
						mPhotoEditDialog.cancel();
						mCameraAlbum.album();
					} else if (position == 2) {
						mPhotoEditDialog.cancel();
						mVEditPanel.deletePhoto(mCurrentOnClickPhotoGridView, mCurrentOnClickPhotoPosition);
					}
				}
			});
			mPhotoEditDialog.setCanceledOnTouchOutside(true);
		}
		mPhotoEditDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key saves the same way as the on-screen back button before the base
		// class handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveDataToDatabase(1338);
			if (isPublished()) {
				ToastUtil.makeText("已保存到未发布的内容");
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Writes only a draft with both name and cover; it refreshes content, name, cover, publish
	 * time (now), visibility (126 checked, 125 not) and the given status, then inserts once and
	 * updates after that.
	 */
	private void saveDataToDatabase(int publishedState) {
		if (isPublished()) {
			String name = mVName.getText().toString();
			String content = mVEditPanel.getData();
			mNoticeTable.setContent(content);
			mNoticeTable.setName(name);
			mNoticeTable.setImage(mCoverPath);
			mNoticeTable.setPublishTime(System.currentTimeMillis());
			if (mVScopeCheck.isChecked()) {
				mNoticeTable.setVisible(126);
			} else {
				mNoticeTable.setVisible(125);
			}
			mNoticeTable.setStatus(publishedState);
			if (mIsNew) {
				NoticeDao.getInstance().insert(mNoticeTable);
				mIsNew = false;
			} else {
				NoticeDao.getInstance().update(mNoticeTable);
			}
		}
	}
}

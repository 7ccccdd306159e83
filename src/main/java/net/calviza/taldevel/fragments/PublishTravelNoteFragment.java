/*
 * Lets the user create a new travel note or edit a saved one, with a title, a cropped cover image
 * and a day-by-day edit panel that holds text and photos. For a new note, initData builds a fresh
 * TravelsTable with a generated id; for an existing one, it loads the row through TravelsDao.
 * saveDataToDatabase copies the title, panel content and cover into that record, but only once
 * both title and cover are set. Saving happens on a one-minute background timer, on back and when
 * publishing. Publishing validates the input, asks the server whether the user belongs to the
 * group, and on success hands the note id to PublishContentWorker. mCurrentPhotoType is set before
 * the camera or album opens, and onActivityResult uses it to route the returned image.
 */
package net.calviza.taldevel.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import net.calviza.taldevel.dao.TravelsDao;
import net.calviza.taldevel.db.TravelsTable;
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

/**
 * 发布或编辑游记
 */
public class PublishTravelNoteFragment extends PublishBaseFragment {
    /**
     * @see ClipActivity
     */
    private static final int REQUEST_CODE_CROP = 256;

    /**
     * Values for mCurrentPhotoType, telling onActivityResult what the next picked or taken image
     * is for: the cover, a new photo added to the panel, or a replacement for a tapped photo.
     */
    private static final int PHOTO_TYPE_COVER = 1;
    private static final int PHOTO_TYPE_NOTES_ADD = 2;
    private static final int PHOTO_TYPE_NOTES_REPLACE = 3;
    /**
     * Autosave period in milliseconds: 1000 * 60 = 60000, one minute. It is used for the first
     * post in onCreateView and for each repost in mSaveRunnable.
     */
    private static final int WHAT_SAVE_INTERVAL_TIME = 1000 * 60;

    private RelativeLayout mVHeadLaout;
    private ImageButton mVBack;
    private TextView mVNotice;
    private ScrollView mVNoteScroll;
    private ImageView mVCover;
    private TextView mVCoverTip;
    private View mVLogoAndNameRoot;
    private GoNetworkImageView mVLogo;
    private EditText mVNoteName;
    private GoPublishEditPanel mVTravelNotesEditPanel;
    private View mVAddDays;
    private View mVDeleteDays;
    private View mVPublish;
    private View mVAlbum;
    private View mVCamera;

    private CameraAlbum mCameraAlbum;
    private GoProgressDialog mProgressDialog;

    /**
     * Written just before the camera, album or multi-choice picker is launched, so a result is
     * applied to the most recent choice. It starts as the cover type.
     */
    private int mCurrentPhotoType = PHOTO_TYPE_COVER;
    /**
     * The grid and position of the photo last tapped, recorded by mPhotoClickListener and read by
     * the replace and delete paths.
     */
    private GoPhotoGridView mCurrentOnClickPhotoGridView = null;
    private int mCurrentOnClickPhotoPosition = 0;

    private ChoiceListDialog mSettingCoverDialog;
    private ChoiceListDialog mPhotoEditDialog;
    /**
     * The record being edited. saveDataToDatabase overwrites its fields on every save, and
     * initData either builds it or loads it by mNoteId.
     */
    private TravelsTable mTravelsTable = null;
    /**
     * Path of the current cover. An empty value means no cover yet, which blocks both saving and
     * publishing through isPublished.
     */
    private String mCoverPath;
    /**
     * For a new note this is built as uid + "_" + current milliseconds, e.g. uid 42 and time
     * 123456 give "42_123456".
     */
    private String mNoteId;
    private String mGroupId;
    /**
     * Starts true for a new note and is set to false after the first insert, so every later save
     * updates the same row instead of inserting it again.
     */
    private boolean mIsNew;
    private String mUid;
    /**
     * Last directory reported by the multi-choice picker. It is passed back on the next
     * multi-choice so the picker can reopen there; it starts empty.
     */
    private String mDefaultImgDirPath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_publish_travel_notes, null);
        // Views must be bound first, because setListener and initData dereference these fields
        // immediately.
        initViews(contentView);
        setListener();
        initData();
        // Schedules the first autosave one interval from now. mSaveRunnable reposts itself after
        // each run, and onDestroyView and a successful membership check remove it.
        BackgroundWorker.getHandler().postDelayed(mSaveRunnable, WHAT_SAVE_INTERVAL_TIME);
        return contentView;
    }

    private void initViews(View contentView) {
        mVHeadLaout = (RelativeLayout) contentView.findViewById(R.id.head_layout);
        mVBack = (ImageButton) contentView.findViewById(R.id.back);
        mVNotice = (TextView) contentView.findViewById(R.id.notice);
        mVNoteScroll = (ScrollView) contentView.findViewById(R.id.notes_scroll);
        mVCover = (ImageView) contentView.findViewById(R.id.cover);
        mVCoverTip = (TextView) contentView.findViewById(R.id.cover_tip);
        mVLogoAndNameRoot = contentView.findViewById(R.id.logo_and_name_root);
        mVLogo = (GoNetworkImageView) contentView.findViewById(R.id.logo);
        mVNoteName = (EditText) contentView.findViewById(R.id.edit_name);
        mVTravelNotesEditPanel = (GoPublishEditPanel) contentView.findViewById(R.id.editPanel);
        mVAddDays = contentView.findViewById(R.id.addDays);
        mVDeleteDays = contentView.findViewById(R.id.deleteDays);
        mVPublish = contentView.findViewById(R.id.publish);
        mVAlbum = contentView.findViewById(R.id.album);
        mVCamera = contentView.findViewById(R.id.camera);
        // 设置顶部LayoutParams
        float scaleHeight = Tools.getScaleHeight(mContext);
        // Header height is 150 scaled by the screen factor and truncated by the int cast, e.g. a
        // factor of 1.2 gives 180 pixels.
        int titleHeight = (int) (150 * scaleHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        mVHeadLaout.setLayoutParams(params);

        mVTravelNotesEditPanel.setEditType(1);
        mVTravelNotesEditPanel.setScrollView(mVNoteScroll);
        // Taps on photos inside the panel go to mPhotoClickListener, which may open the replace or
        // delete dialog.
        mVTravelNotesEditPanel.setPhotoClickListener(mPhotoClickListener);
    }

    private void setListener() {
        // 返回
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the draft with the same status the autosave uses. The toast appears only
                // when isPublished is true, since only then did saveDataToDatabase actually write
                // anything.
                saveDataToDatabase(1338);
                if (isPublished()) {
                    ToastUtil.makeText("已保存到未发布的内容");
                }
                getActivity().finish();
            }
        });

        // 注意事项
        mVNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 封面
        mVCoverTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingCover();
            }
        });
        // 添加天数
        mVAddDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewDays(false);
            }
        });
        // 删除天数
        mVDeleteDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDays();

            }
        });
        // 发布
        mVPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                publishNotes();
            }
        });
        // 添加图片 从相册选择
        mVAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the picker opens. Setting the ADD type makes
                // onActivityResult append the chosen photos to the panel.
                KeyboardUtil.hideKb(mContext, mVNoteName);
                mCurrentPhotoType = PHOTO_TYPE_NOTES_ADD;
                mCameraAlbum.albumMultiChoice(mDefaultImgDirPath, 275);
            }
        });
        // 添加图片  照相
        mVCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPhotoType = PHOTO_TYPE_NOTES_ADD;
                mCameraAlbum.camera();
            }
        });
        // 点击标题使mVNoteName获得焦点
        mVLogoAndNameRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the title field focusable, focuses it and shows the soft keyboard, so a
                // tap anywhere in the logo and name row starts editing the title.
                mVNoteName.setFocusable(true);
                mVNoteName.setFocusableInTouchMode(true);
                mVNoteName.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mVNoteName, 0);
            }
        });
        // 名称为空时显示提示，达到20个字符时提醒
        mVNoteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the hint and pen icon only while the title is empty. The length warning
                // fires only when the length equals exactly 20, so a paste that jumps past 20
                // shows nothing.
                if (Tools.isEmpty(s.toString())) {
                    showHintTextNoteName(true);
                } else {
                    showHintTextNoteName(false);
                    if (s.toString().length() == 20) {
                        ToastUtil.makeText("内容名称最多20个字符");
                    }
                }
            }
        });
        // 编辑面板获得焦点时才能添加图片
        mVTravelNotesEditPanel.setOnPanelFocusChangeListener(new GoPublishEditPanel.OnPanelFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Album and camera follow the panel's focus, because added photos are inserted
                // into the panel. initData starts both buttons disabled.
                if (hasFocus) {
                    mVAlbum.setEnabled(true);
                    mVCamera.setEnabled(true);
                } else {
                    mVAlbum.setEnabled(false);
                    mVCamera.setEnabled(false);
                }
            }
        });
    }

    private void initData() {
        mCameraAlbum = new CameraAlbum(this);
        CurrentUserInfos currentUserInfos = CurrentUserInfos.getInstance(mContext);
        mUid = currentUserInfos.getId() + "";
        Intent intent = ((Activity) mContext).getIntent();
        // If the extra is absent, the screen treats the note as new.
        mIsNew = intent.getBooleanExtra("extra_key_is_new", true);
        mGroupId = intent.getStringExtra("extra_key_group_id");
        mNoteId = intent.getStringExtra("extra_key_note_id");
        if (mIsNew) {
            // A new note gets a fresh id and a fresh record owned by the current user and tied to
            // the group from the intent, with version "100".
            mNoteId = mUid + "_" + System.currentTimeMillis();
            mTravelsTable = new TravelsTable();
            mTravelsTable.setCreateId(mUid);
            mTravelsTable.setGroupId(mGroupId);
            mTravelsTable.setTravelsId(mNoteId);
            mTravelsTable.setUid(mUid);
            mTravelsTable.setVersion("100");
        } else {
            // An existing note is loaded by the id from the intent. Its stored cover name is
            // resolved to a file path through PublishContentWorker before decoding, and the cover
            // tip is cleared once the image is shown.
            mTravelsTable = TravelsDao.getInstance().query(mNoteId);
            mVNoteName.setText(mTravelsTable.getName());
            mCoverPath = mTravelsTable.getImage();
            String coverPath = PublishContentWorker.getInstance().getPhotoPath(mCoverPath);
            Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
            mVCover.setImageBitmap(bitmap);
            mVCoverTip.setText("");
        }
        String iconUrl = CurrentUserInfos.getInstance(mContext).getUserIconUri();
        UserIconHelper.getInstance(mContext).showUserIcon(mVLogo, mUid, iconUrl);

        // Delete-day, album and camera start disabled. Delete-day is re-enabled for an existing
        // note only when the panel has more than one child after its content is loaded.
        mVDeleteDays.setEnabled(false);
        mVAlbum.setEnabled(false);
        mVCamera.setEnabled(false);
        if (mIsNew) {
            // A new note starts with an empty panel and the title hint visible; an existing note
            // fills the panel from the stored content string.
            mVTravelNotesEditPanel.initContent(null);
            showHintTextNoteName(true);
        } else {
            mVTravelNotesEditPanel.initContent(mTravelsTable.getContent());
            showHintTextNoteName(false);
            if (mVTravelNotesEditPanel.getChildCount() > 1) {
                mVDeleteDays.setEnabled(true);
            }
        }
    }

    /**
     * 显示名称提示文字和小笔图标 隐藏提示文字和小笔图标
     */
    private void showHintTextNoteName(boolean isShow) {
        // Toggles both the hint text and the pen icon on the right side of the title field;
        // passing false removes both.
        if (isShow) {
            mVNoteName.setHint(R.string.edit_content_name_please);
            Drawable right = getResources().getDrawable(R.drawable.pen_icon);
            mVNoteName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    right, null);
        } else {
            mVNoteName.setHint("");
            mVNoteName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the autosave so it no longer touches this fragment after the view is gone. Open
        // dialogs are cancelled and the fields nulled, so settingCover and editPhoto build new
        // dialogs next time.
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

    /**
     * 设置封面
     */
    private void settingCover() {
        // The dialog is built once and reused. Positions 0 and 1 map to camera and album in the
        // order the list is filled, and each choice sets the COVER type before launching.
        if (mSettingCoverDialog == null) {
            List<String> operateList = new ArrayList<>();
            operateList.add(getResources().getString(R.string.camera));
            operateList.add(getResources().getString(R.string.album));
            mSettingCoverDialog = new ChoiceListDialog(mContext, operateList,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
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
     * 添加一天
     */
    private void addNewDays(boolean init) {
        // Adding a day always re-enables delete-day.
        mVTravelNotesEditPanel.addNewDay();
        mVDeleteDays.setEnabled(true);
    }

    /**
     * 删除一天
     */
    private void deleteDays() {
        mVTravelNotesEditPanel.deleteDay();
        // Disables deletion once fewer than two days remain, so the button cannot remove the last
        // day.
        if (mVTravelNotesEditPanel.getDayCount() < 2) {
            mVDeleteDays.setEnabled(false);
        }
    }

    private boolean isPublished() {
        // True only when both the title and the cover path are non-empty. Despite its name, this
        // check gates every save and the "saved to unpublished content" toast.
        return !(Tools.isEmpty(mVNoteName.getText().toString()) || Tools
                .isEmpty(mCoverPath));
    }

    /**
     * 发布游记
     */
    private void publishNotes() {
        // Checks run in order, and only the first failure is reported: both title and cover
        // missing gives the combined message, then title alone, then cover alone, then special
        // characters in the title.
        if (Tools.isEmpty(mVNoteName.getText().toString())
                && Tools.isEmpty(mCoverPath)) {
            ToastUtil
                    .makeText(R.string.edit_content_name_and_setting_cover_please);
            return;
        } else if (Tools.isEmpty(mVNoteName.getText().toString())) {
            ToastUtil.makeText(R.string.edit_content_name_please);
            return;
        } else if (Tools.isEmpty(mCoverPath)) {
            ToastUtil.makeText(R.string.setting_cover_please);
            return;
        } else if (Tools.isSpecialChar(mVNoteName.getText().toString())) {
            ToastUtil.makeText("内容名称" + getResources().getString(R.string.special_char));
            return;
        }

        // When another publish is already running, the draft is saved with the autosave status and
        // the user is told to try later. Otherwise the group membership check starts.
        if (PublishContentWorker.getInstance().isPublishing()) {
            saveDataToDatabase(1338);
            ToastUtil.makeText("后台已经有一个任务在发布，请稍后再发，已保存到未发布的内容");
        } else {
            postIsGroupMember();
        }
    }

    private void postIsGroupMember() {
        // Closing first discards any leftover progress dialog, because closeDialog nulls the field
        // and showDialog then builds a new one.
        closeDialog();
        showDialog("正在处理...");
        long userId = CurrentUserInfos.getInstance().getId();
        // The group id from the intent is parsed as a long for the request.
        long groupId = Long.valueOf(mGroupId);
        String token = CurrentUserInfos.getInstance().getCurrentToken();
        PostIsGroupMember postIsGroupMember = new PostIsGroupMember(userId,
                groupId, token);
        postIsGroupMember.setRespondListener(isGroupMemberRespondListener);
        postIsGroupMember.setErrorListener(isGroupMemberErrorListener);
        postIsGroupMember.execute();
    }

    private Response.Listener<JSONObject> isGroupMemberRespondListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Stays -100 when the response has no integer "status". isGroupMemberResult then shows
            // the generic busy message with that code.
            int status = -100;
            try {
                status = response.getInt("status");
            } catch (JSONException e) {
                // 解析失败时保留默认状态码
            }
            isGroupMemberResult(status);
        }
    };

    private Response.ErrorListener isGroupMemberErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Error mapping: the code starts at -101 and becomes -102 when
            // NetworkUtil.checkNetwork returns true or GoRoute's state is 1. -102 shows the
            // check-network message, and -101 falls through to the generic message with the code.
            int status = -101;
            boolean flag = NetworkUtil.checkNetwork(getActivity());
            if (flag) {
                status = -102;
            }
            if (1 == GoRoute
                    .getsInstance(getActivity()).getState()) {
                status = -102;
            }
            isGroupMemberResult(status);
        }
    };

    private void isGroupMemberResult(int status) {
        // On status 1, the autosave is removed first, so a pending run cannot later store the
        // autosave status over 1340. Then the note is saved and its id is passed with 256 to
        // PublishContentWorker.
        if (status == 1) {
            BackgroundWorker.getHandler().removeCallbacks(mSaveRunnable);
            saveDataToDatabase(1340);
            PublishContentWorker.getInstance().publishContent(mNoteId, 256);
        }

        final int code = status;
        // Dialog and toast work is posted to the UI thread, whichever thread delivered the status.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                // Only success closes the screen. 10032 tells the user they are not a member of
                // the group, and 10053 that the group was dissolved; any other code is shown in
                // the generic failure toast.
                if (code == 1) {
                    ToastUtil.makeText("正在后台发布...");
                    getActivity().finish();
                } else if (code == -102) {
                    ToastUtil.makeText(R.string.check_network);
                } else if (code == 10032) {
                    ToastUtil.makeText("你不是该群的成员，无法发布哦");
                } else if (code == 10053) {
                    ToastUtil.makeText("该群已解散，无法发布哦");
                } else {
                    ToastUtil.makeText("网络繁忙，发布失败(" + code + ")");
                }
            }
        });
    }

    /**
     * 显示一个带文字的加载进度框
     */
    private void showDialog(String content) {
        // Reuses the existing dialog when there is one and only replaces its text.
        if (mProgressDialog == null) {
            mProgressDialog = new GoProgressDialog(getActivity(), false, false);
        }
        mProgressDialog.setProgressText(content);
        mProgressDialog.show();
    }

    /**
     * 关闭加载进度框
     */
    private void closeDialog() {
        // Nulling after cancel means the next showDialog creates a new dialog.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. The first block extracts a single path or a
        // list for each request code and returns early with a toast when nothing usable came back.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            List<String> list = null;
            if (requestCode == CameraAlbum.CAMERA_PHOTO_CODE) { // 相机成功获取图片
                path = mCameraAlbum.getPath();
                if (Tools.isEmpty(path)) {
                    ToastUtil.makeText(R.string.empty_image);
                    return;
                }
            } else if (requestCode == CameraAlbum.ALBUM_PHOTO_CODE) { // 从相册单选返回
                path = CameraAlbum.getPhotoUrl(mContext, data);
                if (Tools.isEmpty(path)) {
                    ToastUtil.makeText(R.string.empty_image);
                    return;
                }
            } else if (requestCode == CameraAlbum.ALBUM_MULTI_CHOICE) { // 从相册多选返回
                // The multi-choice picker returns both the chosen paths and its current directory,
                // which is kept for the next multi-choice call.
                list = data.getStringArrayListExtra("list");
                mDefaultImgDirPath = data.getStringExtra("extra_key_default_dir");
                if (list == null || list.size() < 1) {
                    ToastUtil.makeText(R.string.empty_image);
                    return;
                }
            } else if (requestCode == REQUEST_CODE_CROP) { // 从裁剪界面返回
                // The crop screen returns the cropped file as the data URI; its path is used
                // directly. An empty result is reported as a low-memory message.
                if (data != null && data.getData() != null) {
                    path = data.getData().getPath();
                }
                if (Tools.isEmpty(path)) {
                    ToastUtil.makeText("亲，内存不足，请重启应用再尝试");
                    return;
                }
            }
            // Routing by the type chosen before launch: cover images from camera or album go to
            // the crop screen first, and only the crop result becomes the cover. ADD inserts a
            // compressed camera photo or the multi-choice list; REPLACE compresses the photo and
            // swaps it in at the tapped grid position.
            switch (mCurrentPhotoType) {
                case PHOTO_TYPE_COVER:
                    if (requestCode == CameraAlbum.CAMERA_PHOTO_CODE) {
                        cropCover(path);
                    } else if (requestCode == CameraAlbum.ALBUM_PHOTO_CODE) {
                        cropCover(path);
                    } else if (requestCode == REQUEST_CODE_CROP) {
                        Bitmap bitmap = null;
                        try {
                            // Decoding is retried once after System.gc if it runs out of memory. A
                            // second failure shows a toast and breaks, leaving the old cover in
                            // place.
                            bitmap = BitmapFactory.decodeFile(path);
                        } catch (OutOfMemoryError e) {
                            try {
                                System.gc();
                                bitmap = BitmapFactory.decodeFile(path);
                            } catch (OutOfMemoryError e1) {
                                ToastUtil.makeText("亲，内存不足，请重启应用再尝试");
                                break;
                            }
                        }
                        // The old cover photo is deleted through PublishContentWorker only after
                        // the new one has decoded, then the path and image are swapped.
                        PublishContentWorker.getInstance().deletePhoto(mCoverPath);
                        mCoverPath = path;
                        mVCover.setImageBitmap(bitmap);
                        mVCoverTip.setText("");
                    }
                    break;

                case PHOTO_TYPE_NOTES_ADD:
                    if (requestCode == CameraAlbum.CAMERA_PHOTO_CODE) {
                        // Camera photos are replaced by the file ImageUtil.getSaveImage writes,
                        // and the panel stores that file's path.
                        File compressfile = ImageUtil.getSaveImage(path);
                        path = compressfile.getAbsolutePath();
                        mVTravelNotesEditPanel.addPhotoPath(path);
                    } else {
                        mVTravelNotesEditPanel.addPhotoList(list);
                    }
                    break;

                case PHOTO_TYPE_NOTES_REPLACE:
                    File compressfile = ImageUtil.getSaveImage(path);
                    path = compressfile.getAbsolutePath();
                    mVTravelNotesEditPanel.replacePhoto(mCurrentOnClickPhotoGridView,
                            mCurrentOnClickPhotoPosition, path);
                    break;

                default:
                    break;
            }
        }
    }

    private void cropCover(String picPath) {
        // The source path goes to ClipActivity as an extra, and the cropped result comes back
        // under REQUEST_CODE_CROP.
        Intent intent = new Intent(mContext, ClipActivity.class);
        intent.putExtra("extra_key_pic_path", picPath);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private void editPhoto() {
        // The dialog is built once with camera, album and delete, in that order. Every choice sets
        // the REPLACE type. Delete acts at once on the recorded grid and position, with no
        // activity result involved.
        if (mPhotoEditDialog == null) {
            List<String> operateList = new ArrayList<>();
            operateList.add(getResources().getString(R.string.camera));
            operateList.add(getResources().getString(R.string.album));
            operateList.add(getResources().getString(R.string.delete));
            mPhotoEditDialog = new ChoiceListDialog(mContext, operateList,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            mCurrentPhotoType = PHOTO_TYPE_NOTES_REPLACE;
                            if (position == 0) {
                                mPhotoEditDialog.cancel();
                                mCameraAlbum.camera();
                            } else if (position == 1) {
                                mPhotoEditDialog.cancel();
                                mCameraAlbum.album();
                            } else if (position == 2) {
                                mPhotoEditDialog.cancel();
                                mVTravelNotesEditPanel.deletePhoto(
                                        mCurrentOnClickPhotoGridView,
                                        mCurrentOnClickPhotoPosition);
                            }
                        }
                    });
            mPhotoEditDialog.setCanceledOnTouchOutside(true);
        }
        mPhotoEditDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Performs the same save and toast as the back button, then lets the default key handling
        // continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDataToDatabase(1338);
            if (isPublished()) {
                ToastUtil.makeText("已保存到未发布的内容");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private Runnable mSaveRunnable = new Runnable() {
        @Override
        public void run() {
            // Saves and reposts only while the activity is not finishing. Once it is finishing, no
            // repost happens and the loop ends.
            if (!getActivity().isFinishing()) {
                saveDataToDatabase(1338);
                BackgroundWorker.getHandler().postDelayed(mSaveRunnable, WHAT_SAVE_INTERVAL_TIME);
            }
        }
    };

    private AdapterView.OnItemClickListener mPhotoClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Only items whose view has no tag open the edit dialog; tagged items are left to the
            // panel and ignored here.
            if (view.getTag() == null) {
                mCurrentOnClickPhotoGridView = (GoPhotoGridView) parent;
                mCurrentOnClickPhotoPosition = position;
                editPhoto();
            }
        }
    };

    private void saveDataToDatabase(int publishedState) {
        // Does nothing until both title and cover are set. Otherwise it writes the title, the
        // panel's serialized content, the cover path, visibility 125, the current time and the
        // given status. For a new note, the first save inserts and later ones update, e.g. an
        // autosave after one minute inserts and a back press then updates.
        if (isPublished()) {
            String noteName = mVNoteName.getText().toString();
            String noteContent = mVTravelNotesEditPanel.getData();
            mTravelsTable.setContent(noteContent);
            mTravelsTable.setName(noteName);
            mTravelsTable.setImage(mCoverPath);
            mTravelsTable.setVisible(125);
            mTravelsTable.setPublishTime(System.currentTimeMillis());
            mTravelsTable.setStatus(publishedState);
            if (mIsNew) {
                TravelsDao.getInstance().insert(mTravelsTable);
                mIsNew = false;
            } else {
                TravelsDao.getInstance().update(mTravelsTable);
            }
        }
    }

}

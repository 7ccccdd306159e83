/*
 * Opens a single-image picker with cropping once storage and camera permissions are granted, then
 * hands the chosen images to a callback and can upload the first one. Each startImagePicker
 * overload, for a Fragment or an Activity, stores the callback and upload settings in instance
 * fields. It then configures the shared ImagePicker singleton from a CorpMode and launches
 * ImageGridActivity with START_IMAGE. The host must forward its onActivityResult to this same
 * instance, which reads those fields back; if permission is denied nothing happens.
 */
package com.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.common.permission.PermissionsManager;
import com.common.permission.PermissionsResultAction;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;

import taldevel.third.oss.OSSUploadConfig;
import taldevel.third.oss.OSSUtil;

public class ImagePickerUtil {
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results that carry
     * any other code.
     */
    public static final int START_IMAGE = 22;
    /**
     * True only when an upload config was supplied on the last granted start; false by default.
     */
    private boolean uploadEnabled;
    private OSSUtil.IFileCallback fileCallback;
    private String uploadType;
    private IResult resultCallback;

    public void startImagePicker(final Fragment fragment, final CorpMode corpMode, @Nullable final IResult resultCallbacker, @Nullable final OSSUploadConfig ossUploadConfig) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // The fields are written only after permission is granted, so a denied request
                // leaves the settings of an earlier pick in place.
                applyConfig(resultCallbacker, ossUploadConfig);
                configurePicker(corpMode);
                Intent intent = new Intent(fragment.getContext(), ImageGridActivity.class);
                fragment.startActivityForResult(intent, START_IMAGE);
            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    public void startImagePicker(final Activity activity, final CorpMode corpMode, @Nullable final IResult resultCallbacker, @Nullable final OSSUploadConfig ossUploadConfig) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                applyConfig(resultCallbacker, ossUploadConfig);
                configurePicker(corpMode);
                Intent intent = new Intent(activity, ImageGridActivity.class);
                activity.startActivityForResult(intent, START_IMAGE);
            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    /**
     * Overwrites every stored setting on each call; a null config clears the upload fields so an
     * earlier upload config does not carry over.
     */
    private void applyConfig(@Nullable IResult resultCallbacker, @Nullable OSSUploadConfig ossUploadConfig) {
        this.resultCallback = resultCallbacker;
        uploadEnabled = ossUploadConfig != null;
        fileCallback = ossUploadConfig != null ? ossUploadConfig.iFileCallback : null;
        uploadType = ossUploadConfig != null ? ossUploadConfig.uploadType : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three checks must pass: the picker's own result code, a non-null Intent and this
        // class's request code.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == START_IMAGE) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && images.size() > 0) {

                if (uploadEnabled && fileCallback != null) {
                    // Only the first selected image is uploaded, while the whole list goes to
                    // resultCallback; the upload is started before the callback runs.
                    File file = new File(images.get(0).path);
                    OSSUtil.Instance.uploadFile(uploadType, fileCallback, file.getAbsolutePath());
                }

                if (resultCallback != null) resultCallback.onResult(images);
            }
        }
    }

    /**
     * ImagePicker is a process-wide singleton, so these settings persist and apply to any later
     * picker launch, including ones not started here.
     */
    private void configurePicker(CorpMode corpMode) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        // focus sets the crop frame and outPut the size of the saved image; for example, Rectangle
        // outputs 1280 by 720.
        imagePicker.setFocusWidth(corpMode.focus[0]);
        imagePicker.setFocusHeight(corpMode.focus[1]);
        imagePicker.setOutPutX(corpMode.outPut[0]);
        imagePicker.setOutPutY(corpMode.outPut[1]);
    }

    public enum CorpMode {
        @SuppressLint("StaticFieldLeak") Square(new int[]{280, 280}, new int[]{900, 900}),
        @SuppressLint("StaticFieldLeak") Rectangle(new int[]{497, 280}, new int[]{1280, 720});

        public int[] focus;
        public int[] outPut;

        /**
         * Runs once per constant when the enum is first loaded, so GlobalContext must already hold
         * a context by then. Both focus values go through DensityUtil.dip2px and are written back
         * into the same array, while outPut is kept as given.
         */
        CorpMode(int[] focus, int[] outPut) {
            this.focus = focus;
            this.outPut = outPut;
            this.focus[0] = DensityUtil.dip2px(GlobalContext.I.getContext(), this.focus[0]);
            this.focus[1] = DensityUtil.dip2px(GlobalContext.I.getContext(), this.focus[1]);

        }
    }

    public interface IResult {
        void onResult(@NonNull ArrayList<ImageItem> images);
    }

}

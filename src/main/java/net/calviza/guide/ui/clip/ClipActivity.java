/*
 * Loads the picture whose path arrives in the intent extra and lets the user frame it in a
 * ClipImageLayout. On confirm it crops, compresses and writes the result back over that same file.
 * Every exit reports RESULT_OK. Null data means nothing was produced (no path, or a failed write),
 * otherwise the data URI points to the overwritten file.
 */
package net.calviza.guide.ui.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.guide.R;
import net.calviza.guide.utils.BitmapUtil;
import net.calviza.guide.utils.EUtils;
import net.calviza.guide.utils.ImageUtil;

public class ClipActivity extends BaseActivity {

    public final static String EXTRA_KEY_PIC_PATH = "extra_key_pic_path";

    private ClipImageLayout mVClipImageLayout;
    private ImageView mOk, mBack;
    private String mPicPath;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clip2);
        getSupportActionBar().hide();
        // initViews must run first, because initData reads the crop frame size from the layout it
        // looks up.
        initViews();
        initData();
    }

    private void initViews() {
        mVClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mOk = (ImageView) findViewById(R.id.mOk);
        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClip();
            }
        });
    }

    private void initData() {
        // The caller supplies the source path under EXTRA_KEY_PIC_PATH.
        mPicPath = getIntent().getStringExtra(EXTRA_KEY_PIC_PATH);
        if (EUtils.isEmpty(mPicPath)) {
            // No path was given, so the activity finishes with null data, and callers must treat
            // null as nothing cropped.
            setResult(Activity.RESULT_OK, null);
            finish();
        } else {
            // The crop frame's width and height are passed as the target size, for example 1080 by
            // 380 px on a 1080 px wide, density 2.0 screen.
            Bitmap bmp = BitmapUtil.decode(mPicPath, mVClipImageLayout.getBorderViewWidth(),
                    mVClipImageLayout.getBorderViewHeight());
            if (bmp == null) {
                setResult(Activity.RESULT_OK, null);
                finish();
            }
            mVClipImageLayout.setPicBitmap(bmp);
        }
    }

    private void onClip() {
        // Takes the part of the image that lies inside the frame.
        Bitmap mClipBitmap = mVClipImageLayout.clip();
        String mClipPath = null;
        try {
            // The crop replaces the source file at the caller's path rather than going to a new
            // file.
            File file = new File(mPicPath);
            ByteArrayOutputStream out = ImageUtil.compressImage(mClipBitmap);
            // A null stream leaves mClipPath null, which later yields null result data.
            if (out != null) {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(out.toByteArray());
                    fos.flush();
                } finally {
                    // Closing in finally releases the file handle even when the write throws.
                    fos.close();
                }
                mClipPath = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            Debuger.logE("onClip", "OutOfMemoryError");
        }
        Intent data;
        if (EUtils.isEmpty(mClipPath)) {
            data = null;
        } else {
            data = new Intent();
            // Builds a file URI from the absolute path of the overwritten file.
            Uri uri = Uri.fromFile(new File(mClipPath));
            data.setData(uri);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}

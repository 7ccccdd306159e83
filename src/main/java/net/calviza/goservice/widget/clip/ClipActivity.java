/*
 * Takes a picture path from the launching intent, decodes it at the clip frame's size into a
 * ClipImageLayout, and waits for the user's choice on the toolbar menu. Picking the use item clips
 * the framed region, compresses it into a timestamped JPEG on external storage and returns that
 * file's Uri as the result data. Every path that sets a result uses RESULT_OK, with null data when
 * no file was produced. onCreate must run initViews before initData, because decoding reads the
 * frame size from the layout.
 */
package net.calviza.goservice.widget.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.goservice.R;
import net.calviza.goservice.utils.BitmapUtil;
import net.calviza.goservice.utils.EUtils;
import net.calviza.goservice.utils.ImageUtil;

public class ClipActivity extends BaseActivity {
    /**
     * Intent extra key under which callers put the source picture's file path.
     */
    public static final String EXTRA_KEY_PIC_PATH = "extra_key_pic_path";

    private ClipImageLayout mVClipImageLayout;

    private Toolbar mToolbar;

    private String mPicPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_clip);
        initViews();
        initData();
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        mVClipImageLayout =(ClipImageLayout) findViewById(R.id.id_clipImageLayoutOne);
        mToolbar.setTitle(getString(R.string.clip_title));
        setSupportActionBar(mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clip_memu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_id_use) {
            //使用头像
            onClip();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        mPicPath = this.getIntent().getStringExtra(EXTRA_KEY_PIC_PATH);
        if (EUtils.isEmpty(mPicPath)) {
            setResult(RESULT_OK, null);
            finish();
        } else {
            // Decodes at the frame's pixel size, e.g. 1080 by 570 on a 1080 px wide, density 3.0
            // screen with the default zero padding.
            Bitmap bmp = BitmapUtil.decode(mPicPath, mVClipImageLayout.getBorderViewWidth(), mVClipImageLayout.getBorderViewHeight());
            if (bmp == null) {
                setResult(RESULT_OK, null);
                finish();
            }
            mVClipImageLayout.setPicBitmap(bmp);
        }
    }

    private void onClip() {
        Bitmap bitmap = mVClipImageLayout.clip();
        String path = null;
        try {
            // The clipped image is written to a new file of the app's, which is uploaded.
            File dir = new File(Environment.getExternalStorageDirectory() + "/TaldeVel/microMsg/image");
            dir.mkdirs();
            // Naming by the current millisecond gives each clip its own file unless two clips fall
            // in the same millisecond.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            ByteArrayOutputStream baos = ImageUtil.compressImage(bitmap);
            // compressImage can return null; then nothing is written, path stays null and the
            // result carries no data.
            if (baos != null) {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(baos.toByteArray());
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                path = file.getAbsolutePath();
            }
        } catch (Exception e){
            e.printStackTrace();
        } catch (OutOfMemoryError ex) {
            Debuger.logE("onClip", "OutOfMemoryError");
        }

        // The result data holds a file Uri only when the write succeeded; the result code is
        // RESULT_OK either way.
        Intent data = null;
        if (!EUtils.isEmpty(path)) {
            data = new Intent();
            Uri uri = Uri.fromFile(new File(path));
            data.setData(uri);
        }
        setResult(RESULT_OK, data);
        finish();

    }
}

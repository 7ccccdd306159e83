/*
 * Activity that lists the device's images in a three-column grid and returns the chosen paths. The
 * user can pick one image, pick several up to a limit, or take a new photo. mResultList holds the
 * selection throughout: it starts from the caller's paths, grid clicks and the camera result
 * change it, and finishWithResult hands it back. Images are queried on a background thread and
 * given to the adapter on the UI thread. mCameraFile is kept in the saved state, so a photo that
 * arrives after the activity is recreated can still be returned.
 */
package net.calviza.bgworker.widget.multiimage;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calviza.bgworker.widget.multiimage.adapter.Multi_ImageGridAdapter;
import net.calviza.bgworker.widget.multiimage.bean.Multi_Image;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.BaseThread;

/**
 * Picks pictures from the phone's images, newest first, or takes one with the camera.
 * Extras: "show_camera" (a camera cell first), "select_count_mode" (0 one picture, 1 several),
 * "max_select_count" (at most this many), "select_result" (paths selected at start). The result
 * (RESULT_OK) carries the chosen paths in "select_result".
 */
public class Multi_MultiImageSelectorActivity extends BaseActivity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Request code that onActivityResult checks to recognise the camera's answer.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int COLUMNS = 3;

    private int mMode;
    private int mMaxCount;
    private ArrayList<String> mResultList = new ArrayList<String>();
    private Multi_ImageGridAdapter mAdapter;
    private Button mSubmit;
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending photo path saved by onSaveInstanceState; without it, a camera
        // result arriving after recreation would find mCameraFile null.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            mCameraFile = new File(savedInstanceState.getString("camera_file"));
        }
        Intent intent = getIntent();
        // Defaults when the extras are absent: the camera cell is shown, multi mode is used, and
        // at most 9 pictures can be chosen.
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        if (intent.getStringArrayListExtra(EXTRA_RESULT) != null) {
            mResultList.addAll(intent.getStringArrayListExtra(EXTRA_RESULT));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mSubmit = new Button(this);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        root.addView(mSubmit);
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        // Height 0 with weight 1 lets the grid fill the space left below the button.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mAdapter = new Multi_ImageGridAdapter(this, showCamera);
        mAdapter.showSelectIndicator(mMode == MODE_MULTI);
        // Each cell is a third of the screen width, so a screen 1080 px wide gives 360 px cells.
        mAdapter.setItemSize(getResources().getDisplayMetrics().widthPixels / COLUMNS);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the camera cell is shown, position 0 opens the camera instead of selecting
                // an image.
                if (mAdapter.isShowCamera() && position == 0) {
                    openCamera();
                } else {
                    onImageClick(mAdapter.getItem(position));
                }
            }
        });
        // Single mode finishes on the first click, so it has no submit button.
        mSubmit.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        updateSubmit();
        loadImages();
    }

    private void loadImages() {
        new BaseThread() {
            @Override
            public void run() {
                final List<Multi_Image> images = new ArrayList<Multi_Image>();
                // Sorted by DATE_ADDED descending so the newest images come first. The three
                // columns are read by their positions in the projection: 0, 1 and 2.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_ADDED},
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor leaves the list empty, and the empty list is still handed to the
                // adapter.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        images.add(new Multi_Image(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
                    }
                    cursor.close();
                }
                // The adapter is only touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(images);
                        // Marks the caller's initial paths once the loaded images are in the
                        // adapter.
                        mAdapter.setDefaultSelected(mResultList);
                    }
                });
            }
        }.start();
    }

    private void onImageClick(Multi_Image image) {
        // In single mode the clicked path replaces any earlier selection and the activity returns
        // at once.
        if (mMode == MODE_SINGLE) {
            mResultList.clear();
            mResultList.add(image.path);
            finishWithResult();
            return;
        }
        // Clicking a selected image again removes it. The limit only blocks adding, so an image
        // can be removed even when the selection is full.
        if (mResultList.contains(image.path)) {
            mResultList.remove(image.path);
        } else if (mResultList.size() >= mMaxCount) {
            Toast.makeText(this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mResultList.add(image.path);
        }
        // The adapter is only updated when the selection changed; a blocked add returns before
        // this line.
        mAdapter.select(image);
        updateSubmit();
    }

    private void updateSubmit() {
        mSubmit.setText("完成(" + mResultList.size() + "/" + mMaxCount + ")");
        // With 2 of 9 chosen the label reads 完成(2/9). The button is disabled while nothing is
        // chosen.
        mSubmit.setEnabled(!mResultList.isEmpty());
    }

    private void openCamera() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The photo gets a timestamped name in the DCIM folder. Its path is kept in mCameraFile
        // because the camera writes to EXTRA_OUTPUT and the result intent is not read.
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Single mode replaces the selection with the photo; multi mode rejects the photo when
            // the limit is already reached.
            if (mMode == MODE_SINGLE) {
                mResultList.clear();
            } else if (mResultList.size() >= mMaxCount) {
                Toast.makeText(this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // The photo is added and the activity finishes right away, without going back to the
            // grid.
            mResultList.add(mCameraFile.getAbsolutePath());
            finishWithResult();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending camera path is written to the saved state.
        if (mCameraFile != null) {
            outState.putString("camera_file", mCameraFile.getAbsolutePath());
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The list is returned under EXTRA_RESULT, the same key the caller uses to pass the
        // initial selection.
        data.putStringArrayListExtra(EXTRA_RESULT, mResultList);
        setResult(RESULT_OK, data);
        finish();
    }
}

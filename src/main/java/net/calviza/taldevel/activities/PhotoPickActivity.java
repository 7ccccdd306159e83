/*
 * Lists image paths from the external media store in a three-column grid, lets the user tick up to
 * a limit, and returns the ticked paths. onCreate builds the views in code, labels the button,
 * then fills mPaths. Each tap goes through toggle, which changes mSelected and then refreshes the
 * grid and the button. The adapter reads mPaths and mSelected directly, so these two lists are the
 * state that the grid, the button and the result share.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.calviza.taldevel.album.ImageLoader;
import net.calviza.taldevel.utils.ToastUtil;

/**
 * Picks up to EXTRA_MAX photos from the device's pictures, newest first. "完成" returns the chosen
 * files' paths as the string list "list".
 */
public class PhotoPickActivity extends BaseActivity {

    public static final String EXTRA_MAX = "EXTRA_MAX";
    public static final String EXTRA_RESULT_LIST = "list";

    private final ArrayList<String> mPaths = new ArrayList<String>();
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private int mMax;
    private Button mDone;
    private PhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra, only one photo can be picked.
        mMax = getIntent().getIntExtra(EXTRA_MAX, 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index mPaths directly, because the adapter's count and items come
                // from that list.
                toggle(mPaths.get(position));
            }
        });
        // A height of 0 with weight 1 lets the grid fill all the space the button leaves.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));

        mDone = new Button(this);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The paths come back in the order they were ticked, and the button can only be
                // pressed once at least one is ticked.
                data.putStringArrayListExtra(EXTRA_RESULT_LIST, mSelected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(mDone, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Runs before loadPaths, so the button starts disabled and reads, for a limit of 3,
        // "完成(0/3)".
        updateDone();
        loadPaths();
    }

    private void loadPaths() {
        // Runs during onCreate on the calling thread. Rows come back newest-modified first, and a
        // null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < mMax) {
            mSelected.add(path);
        } else {
            // At the limit, a new path is refused and the early return skips both refreshes.
            ToastUtil.makeText("最多选择" + mMax + "张图片");
            return;
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        mDone.setText("完成(" + mSelected.size() + "/" + mMax + ")");
        mDone.setEnabled(!mSelected.isEmpty());
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public String getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its two children, the image at index 0 and the overlay at
            // index 1, which the lines below read by index.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PhotoPickActivity.this);
                // Each cell is a square one third of the screen width, matching the three columns.
                int size = getResources().getDisplayMetrics().widthPixels / 3;
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                ImageView image = new ImageView(PhotoPickActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image);
                View mark = new View(PhotoPickActivity.this);
                mark.setBackgroundColor(Color.argb(0x80, 0, 179, 239));
                cell.addView(mark);
            }
            String path = mPaths.get(position);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path,
                    (ImageView) cell.getChildAt(0));
            // The overlay is set on every bind because reused cells carry the previous path's
            // state.
            cell.getChildAt(1).setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}

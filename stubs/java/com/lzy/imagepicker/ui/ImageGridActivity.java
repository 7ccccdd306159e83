// Working replacement for the ImagePicker library: a grid of the device's images (from
// MediaStore), with an optional camera cell first. Single mode returns the tapped image at once;
// multi mode toggles up to the select limit and returns on "完成". With crop on, a single image is
// centre-cropped to the focus aspect ratio and saved at the output size. The chosen ImageItems go
// back as ImagePicker.EXTRA_RESULT_ITEMS with result code ImagePicker.RESULT_CODE_ITEMS.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    private static final int REQUEST_CAMERA = 1001;

    private ImagePicker picker;
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private BaseAdapter adapter;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = barText("图片");
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (picker.isMultiMode()) {
            TextView done = barText("完成");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selected.isEmpty()) {
                        returnItems(selected);
                    }
                }
            });
            bar.addView(done);
        }
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private TextView barText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(17);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * All images form one list, newest first. The library's split into folders is not offered.
     */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = cursor.getString(0);
            images.add(item);
        }
        cursor.close();
    }

    private void onCellClick(int position) {
        if (picker.isShowCamera()) {
            if (position == 0) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                return;
            }
            position--;
        }
        ImageItem item = images.get(position);
        if (!picker.isMultiMode()) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            returnItems(one);
        } else if (selected.contains(item)) {
            selected.remove(item);
            adapter.notifyDataSetChanged();
        } else if (selected.size() < picker.getSelectLimit()) {
            selected.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
            // Without EXTRA_OUTPUT the camera hands back its picture as a bitmap in "data".
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ImageItem item = new ImageItem();
            item.path = save(photo, "camera_");
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            returnItems(one);
        }
    }

    private void returnItems(ArrayList<ImageItem> items) {
        // Any single-item result is cropped here, including one picked in multi mode. The library
        // crops only in single mode, and lets the user move the frame.
        if (picker.isCrop() && items.size() == 1) {
            items.get(0).path = crop(items.get(0).path);
        }
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    /** Centre-cuts the focus aspect ratio out of the image and scales it to the output size. */
    private String crop(String path) {
        Bitmap src = BitmapFactory.decodeFile(path);
        float aspect = (float) picker.getFocusWidth() / picker.getFocusHeight();
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = (int) (w / aspect);
        if (ch > h) {
            ch = h;
            cw = (int) (h * aspect);
        }
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        return save(Bitmap.createScaledBitmap(cut, picker.getOutPutX(), picker.getOutPutY(), true), "crop_");
    }

    private String save(Bitmap bitmap, String prefix) {
        File file = new File(getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.getAbsolutePath();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size() + (picker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(ImageGridActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            if (picker.isShowCamera() && position == 0) {
                TextView camera = new TextView(ImageGridActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.GRAY);
                camera.setTextColor(Color.WHITE);
                cell.addView(camera, new FrameLayout.LayoutParams(cellSize, cellSize));
                return cell;
            }
            ImageItem item = images.get(picker.isShowCamera() ? position - 1 : position);
            ImageView image = new ImageView(ImageGridActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
            picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, image, cellSize, cellSize);
            if (selected.contains(item)) {
                TextView mark = new TextView(ImageGridActivity.this);
                mark.setText("✓");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0x8819B34B);
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark, new FrameLayout.LayoutParams(cellSize, cellSize));
            }
            return cell;
        }
    }
}

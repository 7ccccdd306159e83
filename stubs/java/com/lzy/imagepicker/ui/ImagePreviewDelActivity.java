// Working replacement for the ImagePicker library: a full-screen pager over the ImageItems passed
// as ImagePicker.EXTRA_IMAGE_ITEMS, starting at EXTRA_SELECTED_IMAGE_POSITION, with a delete
// button that drops the current image; the remaining list is set as the RESULT_OK result under
// EXTRA_IMAGE_ITEMS. Images are shown in PhotoViews through the shared ImagePicker's loader. The
// delete button takes the app's "btn_del" id when the app defines one.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewDelActivity extends Activity {

    protected ArrayList<ImageItem> mImageItems;
    protected int mCurrentPosition;
    private ViewPager mViewPager;
    private LinearLayout mTopBar;
    private TextView mTitle;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        mCurrentPosition = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mViewPager = new ViewPager(this);
        mViewPager.setAdapter(new PreviewAdapter());
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                updateTitle();
            }
        });
        root.addView(mViewPager);

        mTopBar = new LinearLayout(this);
        mTopBar.setBackgroundColor(0x99000000);
        mTopBar.setGravity(Gravity.CENTER_VERTICAL);
        mTitle = barText("");
        mTopBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView del = barText("删除");
        int delId = getResources().getIdentifier("btn_del", "id", getPackageName());
        if (delId != 0) {
            del.setId(delId);
        }
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is deleted at once on a tap, unlike the ImagePicker library, which
                // first asks for confirmation in a dialog.
                deleteCurrent();
            }
        });
        mTopBar.addView(del);
        root.addView(mTopBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        updateTitle();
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

    private void updateTitle() {
        mTitle.setText((mCurrentPosition + 1) + "/" + mImageItems.size());
    }

    private void deleteCurrent() {
        mImageItems.remove(mCurrentPosition);
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImageItems);
        setResult(RESULT_OK, data);
        if (mImageItems.isEmpty()) {
            finish();
            return;
        }
        mCurrentPosition = Math.min(mCurrentPosition, mImageItems.size() - 1);
        mViewPager.setAdapter(new PreviewAdapter());
        mViewPager.setCurrentItem(mCurrentPosition, false);
        updateTitle();
    }

    /** A tap on the image shows or hides the top bar. */
    public void onImageSingleTap() {
        mTopBar.setVisibility(mTopBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImagePreviewDelActivity.this);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onImageSingleTap();
                }
            });
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;
            ImagePicker.getInstance().getImageLoader().displayImage(ImagePreviewDelActivity.this,
                    mImageItems.get(position).path, photoView, w, h);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

/*
 * Full-screen pager for a list of image URLs passed in EXTRA_LIST, opened at the position given in
 * EXTRA_INDEX. initView must run before initData, which builds the adapter and attaches it to the
 * pager. Each page is an ImagePagerFragment built from the URL, its 1-based position and the total
 * count.
 */
package net.calviza.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.calviza.chat.R;
import net.calviza.chat.fragments.ImagePagerFragment;
import net.calviza.chat.widget.ViewPagerFixed;
import net.calviza.core.base.BaseActivity;

/**
 * 图片预览，支持任意数量的图片
 *
 */
public class ImagePagerActivity extends BaseActivity  {
    //当前序号
    public static final String EXTRA_INDEX = "index";
    //图片list
    public static final String EXTRA_LIST = "list";

    public static final String BUNDLE_URL_KEY = "_bundle_url_key";

    private ViewPagerFixed mPager;
    private ImagePager mAdapter;


    /**
     * Starting page; 0 is kept when the intent has no index extra.
     */
    private int mIndex = 0;

    private List<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        ArrayList<String> list = intent.getStringArrayListExtra(EXTRA_LIST);
        mIndex = intent.getIntExtra(EXTRA_INDEX, mIndex);
        // The intent's list replaces the empty default list, and the adapter reads mList directly.
        mList = list;
        // Only indices below 0 or above the list size are reset; for example, -1 with three images
        // becomes 0.
        if (mIndex > mList.size() || mIndex < 0) {
            mIndex = 0;
        }
        mAdapter = new ImagePager(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(mIndex);
    }

    private void initView() {
        mPager = (ViewPagerFixed) findViewById(R.id.pager);
    }

    /**
     * FragmentStatePagerAdapter keeps only the state of pages that are off screen, which suits
     * lists of any length.
     */
    class ImagePager extends FragmentStatePagerAdapter {

        public ImagePager(FragmentManager fm) {
            super(fm);
        }
        /**
         * POSITION_NONE makes the pager rebuild every page on a data change instead of keeping
         * existing fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Fragment getItem(int i) {
            // The position is passed 1-based; for example, the first of three images is built with
            // (url, 1, 3).
            return ImagePagerFragment.build(mList.get(i), i+1, mList.size());
        }
    }
}

/*
 * Shows a swipeable full-screen pager of ImageZoom items passed as a parcelable list extra,
 * opening at the page given by EXTRA_INDEX. Each page is built by ImagePagerFragment from its
 * item, its 1-based number and the total count.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.fragments.ImagePagerFragment;

public class ImagePagerActivity extends BaseActivity {
	public static final String EXTRA_LIST = "list";
	public static final String EXTRA_INDEX = "index";
	
	public static final String BUNDLE_PARCEL_KEY = "_bundle_parcel_key";
	public static final String BUNDLE_INDEX_KEY = "_bundle_index_key";
	public static final String BUNDLE_SERIALI_KEY = "_bundle_seriali_key";
	private int mIndex = 0;
	private List<ImageZoom> mList = new ArrayList<ImageZoom>();
	
	private ViewPager pager;
	
	private ImagePager adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		initView();
		initData();
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.pager);
	}
	
	private void initData() {
		Intent intent = getIntent();
		ArrayList<ImageZoom> list = intent.getParcelableArrayListExtra(EXTRA_LIST);
		// If the extra is absent, the default is the current mIndex, which is 0.
		mIndex = intent.getIntExtra(EXTRA_INDEX, mIndex);
		mList = list;
		
		// A negative index falls back to the first page.
		if(mIndex > mList.size() || mIndex < 0) {
			mIndex = 0;
		}
		
		adapter = new ImagePager(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setCurrentItem(mIndex);
	}
	
	class ImagePager extends FragmentStatePagerAdapter {

		public ImagePager(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes the pager rebuild every page whenever the data set changes,
		    // instead of keeping its old fragments.
		    return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The page number passed is 1-based; in a list of 5, position 0 is built as page 1 of
			// 5.
			return ImagePagerFragment.build(mList.get(position), position + 1, mList.size());
		}
	}
	
	
}

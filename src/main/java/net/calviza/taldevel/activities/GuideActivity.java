/*
 * Runs a five-page introduction: each page is a GuideFragment, and a row of dots below the pager
 * highlights the current page. onCreate fills the fragment list before building the views, because
 * the dot row and the adapter both read that list. It then stores the current version code under
 * "key_version_code", which is the value isGuideUser compares against. The activity finishes
 * itself in onStop, so any screen that covers it ends it.
 */
package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.fragments.GuideFragment;
import net.calviza.taldevel.utils.DataCollection;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.utils.VersionUtil;

/**
 * 引导界面
 */
public class GuideActivity extends BaseActivity {
	private ViewPager mViewPager;
	private GuideAdapter mAdapter;
	private FragmentManager mManager;
	private LinearLayout mGuideLayout;

	/**
	 * Shared by initGuidePoint, which makes one dot per entry, and GuideAdapter, which keeps this
	 * same list reference.
	 */
	private List<Fragment> mViewList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// Must be set before initView, which hands it to GuideAdapter.
		mManager = getSupportFragmentManager();
		// initData has to run before initView, or the dot row and the pager would see an empty
		// list.
		initData();
		initView();

		DataCollection.startDataTime();
		// Once this is stored, isGuideUser returns false for this version, so the guide is shown
		// again only after the version code rises.
		SharePreferenceUtil.getInstance().saveValue("key_version_code", VersionUtil.getVersionCode());
	}

	/**
	 * True only when the installed version code is strictly greater than the stored one; for
	 * example, stored 3 and current 4 give true, while stored 4 and current 4 give false.
	 */
	public static boolean isGuideUser() {
		int currentVersionCode = VersionUtil.getVersionCode();

		int versionCode = SharePreferenceUtil.getInstance().getIntValue("key_version_code");

		return currentVersionCode > versionCode;
	}

	public void initData() {
		// All five pages use the same fragment class; they differ only in the int stored under
		// "value", numbered 1 to 5 in page order.
		Fragment oneFragment = new GuideFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("value", 1);
		oneFragment.setArguments(bundle1);

		Fragment twoFragment = new GuideFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("value", 2);
		twoFragment.setArguments(bundle2);

		Fragment threeFragment = new GuideFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("value", 3);
		threeFragment.setArguments(bundle3);

		Fragment fourFragment = new GuideFragment();
		Bundle bundle4 = new Bundle();
		bundle4.putInt("value", 4);
		fourFragment.setArguments(bundle4);

		Fragment fiveFragment = new GuideFragment();
		Bundle bundle5 = new Bundle();
		bundle5.putInt("value", 5);
		fiveFragment.setArguments(bundle5);

		mViewList.add(oneFragment);
		mViewList.add(twoFragment);
		mViewList.add(threeFragment);
		mViewList.add(fourFragment);
		mViewList.add(fiveFragment);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Finishing here keeps the guide off the back stack once another screen covers it.
		finish();
	};

	public void initView() {
		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mGuideLayout = (LinearLayout) findViewById(R.id.guide_layout);

		initGuidePoint();

		mAdapter = new GuideAdapter(mManager, mViewList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	private void initGuidePoint() {
		// Used as both the left and the right margin of each dot, so the gap between two
		// neighbouring dots is twice this size.
		int paddingSize = (int) ValuesUtil.getDimension(R.dimen.dp_9);

		int i = 0;
		while (i < mViewList.size()) {
			ImageView image = new ImageView(this);
			// The first dot starts highlighted because the pager opens on page 0.
			if (i == 0) {
				image.setBackgroundResource(R.drawable.guide_pointed);
			} else {
				image.setBackgroundResource(R.drawable.guide_point);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(paddingSize, 0, paddingSize, 0);
			image.setLayoutParams(params);

			mGuideLayout.addView(image);

			i++;
		}
	}

	/**
	 * Walks every child of the dot row and highlights only the child whose index equals the page;
	 * for index 2, the third dot gets guide_pointed and all the others get guide_point. Each child
	 * is cast to ImageView.
	 */
	public void getGuidePoint(int index) {
		int i = 0;
		while (i < mGuideLayout.getChildCount()) {
			ImageView image = (ImageView) mGuideLayout.getChildAt(i);
			if (i == index) {
				image.setBackgroundResource(R.drawable.guide_pointed);
			} else {
				image.setBackgroundResource(R.drawable.guide_point);
			}
			i++;
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			getGuidePoint(arg0);
		}
	};

	public class GuideAdapter extends FragmentPagerAdapter {
		private List<Fragment> mList;

		public GuideAdapter(FragmentManager manager, List<Fragment> list) {
			super(manager);
			mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// A position past the end of the list falls back to the first page.
			if (position < mList.size()) {
				fragment = mList.get(position);
			} else {
				fragment = mList.get(0);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return mList.size();
		}
	}
}

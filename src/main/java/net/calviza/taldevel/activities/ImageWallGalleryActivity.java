/*
 * Shows a swipeable gallery of image-wall photos taken from the shared StaticTemporaryData
 * singleton; the launching intent supplies only the starting index. Pages come from the photo
 * list, while the header nickname and icon come from the image-wall list at the same position, so
 * the two lists must share order and the wall list must be at least as long as the photo list.
 * onCreate binds views, then listeners, then data, so the page listener is in place before the
 * adapter is set.
 */
package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.bean.ImageWall;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.fragments.ImageWallGalleryFragment;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class ImageWallGalleryActivity extends BaseActivity {
	public static final String PHOTO_BEGIN = "PHOTO_BEGIN";

	View mBack;

	TextView mTitle;

	View mHeadLayout;

	private ViewPager mViewPager;

	TextView userNick;

	GoNetworkImageView userIcon;

	private ArrayList<ImageZoom> mAllPhotos;
	
	private ArrayList<ImageWall> mImageWallList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_wall_gallery);
		initView();
		setListener();
		initData();
	}

	private void initView() {
		mBack = (ImageButton) findViewById(R.id.headLeftImage);
		mTitle = (TextView) findViewById(R.id.title);
		mHeadLayout = findViewById(R.id.head_layout);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		userNick = (TextView) findViewById(R.id.user_nick);
		userIcon = (GoNetworkImageView) findViewById(R.id.user_icon);

		mTitle.setText(R.string.image_wall);

		// The header height is 150 design pixels times the screen's height scale factor, so a
		// factor of 0.5 gives a 75-pixel header.
		float scaleHeight = Tools.getScaleHeight(this);
		int titleHeight = (int) (150 * scaleHeight);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);

		mHeadLayout.setLayoutParams(params);
	}

	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {

				// The pager position also indexes the wall list, so the header follows the visible
				// photo; a wall list shorter than the photo list would throw here.
				ImageWall imageWall = mImageWallList.get(position);
				userNick.setText(imageWall.getUserNick());
				UserIconHelper.getInstance(context).showUserIcon(
						userIcon, imageWall.getUserId(), imageWall.getUserIcon());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();

		StaticTemporaryData std = StaticTemporaryData.getInstance();
		mAllPhotos = std.getAllPhotoData();
		mImageWallList = std.getImageWallData();
		
		// If either list is missing, no adapter is set and the pager stays empty; the activity
		// shows a toast and stays open.
		if (mImageWallList == null || mAllPhotos == null) {
			ToastUtil.makeText("抱歉，没有图片数据");
			return;
		}

		// Missing extras or a missing key both fall back to the first photo. The value must be a
		// valid index into the wall list, or the get below throws.
		int mBegin = bundle != null ? bundle.getInt(PHOTO_BEGIN, 0) : 0;

		ImagesAdapter imagesAdapter = new ImagesAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(imagesAdapter);
		mViewPager.setCurrentItem(mBegin);

		// The header for the starting page is filled here directly instead of waiting on the page
		// listener.
		ImageWall imageWall = mImageWallList.get(mBegin);
		
		userNick.setText(imageWall.getUserNick());
		UserIconHelper.getInstance(context).showUserIcon(
				userIcon, imageWall.getUserId(), imageWall.getUserIcon());
	}

	class ImagesAdapter extends FragmentStatePagerAdapter {

		ImagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Each page gets its photo, a one-based position and the total; the third of ten
			// photos is built with 3 and 10.
			return ImageWallGalleryFragment.build(mAllPhotos.get(position),
					position + 1, mAllPhotos.size());
		}

		@Override
		public int getCount() {
			return mAllPhotos.size();
		}

		// 每次数据刷新后，更新ViewPager中的内容
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged
			// instead of keeping existing fragments.
			return POSITION_NONE;
		}
	}
}

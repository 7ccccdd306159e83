/*
 * Shows the members of one group as pages in a ViewPager, each page a grid of up to eight members
 * in four columns, with a row of dot indicators below it. The group id comes from the fragment
 * arguments set by newInstance. onCreateView runs the steps in a fixed order: load the members and
 * split them into pages, build one GridView per page, add one dot per page, then attach the pager
 * adapter and page listener. If the group has no members, the pager and the dot row stay empty.
 */
package net.calviza.taldevel.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.calviza.chat.emoji.ui.EmojiViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.UnofficialMemberAdapter;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Tools;

public class UnofficialMemberGridFragment extends BaseFragment{
    public static final float POINT_SIZE = 7.0f;
    /**
     * Number of members on one page. With four columns this makes two grid rows per page.
     */
    public static final int PAGE_SIZE = 8; 
	public static final String BUNDLE_GROUP_ID = "bundle_group_id";
 
	private ViewPager viewPager;
	private LinearLayout pointLayout;
	private int pointSize;
	private List<View> pointViews;
	private List<View> pageViews;
	private int current;
    /**
     * The member list cut into pages of PAGE_SIZE. It stays null when the query returns nothing.
     */
    private List<List<Member>> lists;
    private String groupId;
    private String mUid;
	
	/**
	 * Puts the group id in the arguments, which initData reads back in onCreateView.
	 */
	protected static UnofficialMemberGridFragment newInstance(
			String groupId) {
		UnofficialMemberGridFragment f = new UnofficialMemberGridFragment();
		Bundle b = new Bundle();
		b.putString(BUNDLE_GROUP_ID, groupId);
		f.setArguments(b);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.unofficial_item_grid, container, false);
        pointLayout = (LinearLayout) v.findViewById(R.id.item_grid_point);
        viewPager = (ViewPager) v.findViewById(R.id.item_grid_viewpager);
        // Each step uses what the step before it built: initPoint counts pageViews, and
        // setLinstener hands pageViews to the adapter. Reordering these calls would leave the
        // pager or the dots empty.
        initData();
        initViewPager();
        initPoint();
        setLinstener();
	    return v;
	}

	private void initViewPager() {
		// The list is created before the null check, so initPoint and the adapter get an empty
		// list rather than null when there are no members.
		pageViews = new ArrayList<View>();
		// 没有成员时不生成分页
		if (lists == null) {
			return;
		}
		for(int i = 0; i < lists.size(); i++){
			// A new layout is inflated for each page, and only its GridView is kept as the page
			// view, with the adapter holding that page's members.
			GridView gridView  = (GridView) LayoutInflater.from(context).inflate(R.layout.unofficial_item_pager, null).findViewById(R.id.grid);
			UnofficialMemberAdapter mAdapter = new UnofficialMemberAdapter(context, lists.get(i));
			int mVerticalSpacing = Tools.pxToDp(24.0f, context.getResources());
			gridView.setVerticalSpacing(mVerticalSpacing);
	        // 四列
	        gridView.setNumColumns(4);
			gridView.setAdapter(mAdapter);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setCacheColorHint(Color.TRANSPARENT);
			pageViews.add(gridView);
		}
	}
	
	private void initPoint() {
		// The dot size scales 20 with the factor from Tools.getScale, so it is one value for every
		// dot. The LayoutParams size is overwritten with this same value below.
		pointSize  = (int)(Tools.getScale(context)*20.0f);
		pointViews = new ArrayList<View>();
		for(int i = 0; i < pageViews.size(); i++){
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.d2);
			int mwh = (int)(Tools.getScale(context)*20.0f);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(mwh,mwh);
			
			// These margins are raw pixels and are not scaled.
			mLayoutParams.leftMargin = 10;
			mLayoutParams.rightMargin = 10;
			mLayoutParams.width = pointSize;
			mLayoutParams.height = pointSize;
			pointLayout.addView(imageView, mLayoutParams);
			// The pager starts at page 0, so the first dot starts in the selected state (d1) and
			// all others are d2.
			if(i == 0){
				imageView.setBackgroundResource(R.drawable.d1);
			}
			pointViews.add(imageView);
		}
	}
	
	
	private void setLinstener() {
		viewPager.setAdapter(new EmojiViewPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		current = 0;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) { 
				// Keeps the dots in sync with swipes: the dot at the selected position becomes d1
				// and all others become d2.
				drawPoint(position);
				viewPager.setCurrentItem(position);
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
		groupId = getArguments().getString(BUNDLE_GROUP_ID);
		mUid = "" +CurrentUserInfos.getInstance(context).getId();
		List<Member> tmpList = GroupDao.getInstance().queryGroupMember(groupId, mUid, 0);
		if(tmpList != null && !tmpList.isEmpty()){
			lists = new ArrayList<List<Member>>();
			// The page count is rounded up so that a partly filled last page still counts. For
			// example, 19 members gives ceil(19 / 8) = 3 pages.
			int pageSize = (int)Math.ceil(tmpList.size()/(double)PAGE_SIZE);
			for(int i =0; i < pageSize; i++){
			   lists.add(getPageData(tmpList, i));
			}
		}
		
	}
	private void drawPoint(int index) {
		for(int i = 0; i < pointViews.size(); i++){
			if(i == index){
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}else{
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			}
		}
	}

	/**
	 * Copies the slice [page * PAGE_SIZE, page * PAGE_SIZE + PAGE_SIZE), with the end clamped to
	 * the list size. For 19 members, page 2 covers indices 16 to 18, which is 3 members.
	 */
	private List<Member> getPageData(List<Member> arrayList, int page){
		int startIndex = page*PAGE_SIZE;
		int endIndex = startIndex+PAGE_SIZE;
		if(endIndex>arrayList.size()){
			endIndex = arrayList.size();
		}
		List<Member> childList = new ArrayList<Member>();
		for(int i = startIndex; i < endIndex; i++){
			childList.add(arrayList.get(i));
		}
		return childList;
	}
}

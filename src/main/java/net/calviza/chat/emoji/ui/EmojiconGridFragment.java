/*
 * Shows one emoji category as a swipeable ViewPager of grids, with a row of page dots. onCreate
 * uses emojiType to pick pre-paged lists from EmojiTools. onCreateView finds the pager and the dot
 * row. onViewCreated then builds pages, dots and the pager adapter in that order, since each step
 * reads lists the previous one filled. Transparent blank pages sit at both ends, and landing on
 * one moves the pager back to the nearest real page. Grid taps go to a listener that the host
 * activity or parent fragment must provide.
 */
package net.calviza.chat.emoji.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calviza.chat.R;
import net.calviza.chat.emoji.EmojiTools;
import net.calviza.chat.emoji.Emojicon;
import net.calviza.chat.emoji.People;
import net.calviza.chat.utils.Tools;

public class EmojiconGridFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private OnEmojiconClickedListener mOnEmojiconClickedListener;
	private EmojiconRecents mRecents;
	private Emojicon[] mData;
	private boolean mUseSystemDefault = false;
	
	/**
	 * Stays null unless emojiType is 1 or 2 when onCreate runs.
	 */
	private List<List<Emojicon>> emojis;
	private ViewPager emojiPager;
	private List<EmojiAdapter> emojiAdapters;
	private LinearLayout emojiPoint;
	/**
	 * Index 0 and the last index are blank pages, so grid page i sits at index i + 1.
	 */
	private ArrayList<View> pageViews;
	/**
	 * One dot per entry in pageViews, blanks included, at matching indexes.
	 */
	private ArrayList<View> pointViews;
	/**
	 * Zero-based index of the real page, which is the pager index minus 1.
	 */
	private int current = 0;

	private int mainIndex;
	private int emojiType;
	
	private static final String BUNDLE_EMOJICONS = "emojicons";
	private static final String BUNDLE_MAIN_INDEX = "mainIndex";
	private static final String BUNDLE_EMOJI_TYPE = "emojiType ";
	private static final String BUNDLE_USE_SYSTEM_DEFAULT_KEY = "useSystemDefaults";
	
	public int pointSize;
	
	private Context context;
	
	/**
	 * Use this when all you want is to display the emojicon grid
	 */
	protected static EmojiconGridFragment newInstance(Emojicon[] emojicons,
			EmojiconRecents recents, int index,
			int emojiType) {
		// Passes false for useSystemDefault.
		return newInstance(emojicons, recents, false, index, emojiType);
	}

	/**
	 * Use this when you want to choose whether to use system default emojis
	 * or custom emojis
	 */
	protected static EmojiconGridFragment newInstance(Emojicon[] emojicons,
			EmojiconRecents recents, boolean useSystemDefault, int index,
			int emojiType) {
		// onCreate reads emojiType back from the saved state or the arguments bundle, falling back to the field set here.
		EmojiconGridFragment emojiGridFragment = new EmojiconGridFragment();
		// The bundle is restored with the fragment; the recents set below is a plain field and is
		// not stored in it.
		Bundle args = new Bundle();
		args.putSerializable(BUNDLE_EMOJICONS, emojicons);
		args.putBoolean(BUNDLE_USE_SYSTEM_DEFAULT_KEY, useSystemDefault);
		args.putInt(BUNDLE_MAIN_INDEX, index);
		args.putInt(BUNDLE_EMOJI_TYPE, emojiType);
		emojiGridFragment.setArguments(args);
		emojiGridFragment.setRecents(recents);
		emojiGridFragment.setMainIndex(index);
		emojiGridFragment.setEmojiType(emojiType);
		return emojiGridFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the arguments, and both fall back to the value already in the
		// field.
		if (savedInstanceState != null) {
			emojiType = savedInstanceState.getInt(BUNDLE_EMOJI_TYPE, emojiType);
		} else if (getArguments() != null) {
			emojiType = getArguments().getInt(BUNDLE_EMOJI_TYPE, emojiType);
		}
	
		// Type 1 gives pages of 21 and type 2 pages of 8. Any other value leaves emojis null, and
		// initViewPager then fails on emojis.size().
		switch (emojiType) {
		case 1:
			emojis = EmojiTools.getInstance().getPeopleEmojiLists();
			break;
		case 2:
			emojis = EmojiTools.getInstance().getGlassBoyEmojiLists();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emojicon_item_grid, container, false);
		emojiPoint = (LinearLayout) view.findViewById(R.id.item_grid_point);
		emojiPager = (ViewPager) view.findViewById(R.id.item_grid_viewpager);
		// Kept for the init methods, which run later in onViewCreated.
		context = view.getContext();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle == null) {
			mData = People.DATA;
			mUseSystemDefault = false;
			mainIndex = 0;
		} else {
			// A serialized array can come back as Object[], so it is copied into an Emojicon[]. A
			// non-Emojicon element makes toArray throw ArrayStoreException.
			Object[] o = (Object[]) getArguments().getSerializable(BUNDLE_EMOJICONS);
			mData = Arrays.asList(o).toArray(new Emojicon[o.length]);  
			mUseSystemDefault = bundle.getBoolean("useSystemDefaults");
			mainIndex = bundle.getInt(BUNDLE_MAIN_INDEX);
		}
		
		initViewPager();
		initPoint();
		initData();
	}

	
	
	/**
	 * For GlassBoy's 6 pages this builds 8 views: blank, six grids, blank. All grids share this
	 * fragment as click listener.
	 */
	private void initViewPager(){
		pageViews = new ArrayList<View>();
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		emojiAdapters = new ArrayList<EmojiAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			View emojiRoot = LayoutInflater.from(context).inflate(R.layout.emojicon_item_pager, null);
			GridView view = (GridView) emojiRoot.findViewById(R.id.emoji_grid);
			EmojiAdapter adapter = new EmojiAdapter(context, emojis.get(i));
			view.setOnItemClickListener(this);
			view.setAdapter(adapter);

			emojiAdapters.add(adapter);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setCacheColorHint(Color.TRANSPARENT);

			// Four columns put an 8-item page in two rows.
			if (emojiType == 2){
				int horizontalSpacing = Tools.pxToDp(16, context.getResources());
				int VerticalSpacing = Tools.pxToDp(15, context.getResources());
				int top = Tools.pxToDp(18, context.getResources());
				view.setNumColumns(4);
				view.setVerticalSpacing(VerticalSpacing);
				view.setHorizontalSpacing(horizontalSpacing);
			}
			// Seven columns put a 21-item page in three rows.
			if (emojiType == 1) {
				view.setNumColumns(7);
				int horizontalSpacing = Tools.pxToDp(11, context.getResources());
				int VerticalSpacing = Tools.pxToDp(16, context.getResources());
				int top = Tools.pxToDp(18, context.getResources());
				int bottom = Tools.pxToDp(6, context.getResources());
				view.setHorizontalSpacing(horizontalSpacing);
				view.setVerticalSpacing(VerticalSpacing);
			}
			pageViews.add(emojiRoot);
		}
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}
	
	/**
	 * Dots for the two blank pages are GONE. Dot 1 starts selected to match setCurrentItem(1) in
	 * initData.
	 */
	private void initPoint() {
		pointSize = (int) (20 * Tools.getScale(context));
		pointViews = new ArrayList<View>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageButton(context);
			imageView.setBackgroundResource(R.drawable.d2);
			int size = (int) (20 * Tools.getScale(context));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
			// These margins are raw pixels and are not scaled like the dot size.
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = pointSize;
			layoutParams.height = pointSize;
			emojiPoint.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d1);
			}
			pointViews.add(imageView);
		}
	}

	private void initData() {
		emojiPager.setAdapter(new EmojiViewPagerAdapter(pageViews));
		// Starts on the first real page rather than the leading blank.
		emojiPager.setCurrentItem(1);
		current = 0;
		emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				current = arg0 - 1;
				drawPoint(arg0);
				if (arg0 == pointViews.size() - 1) {
				}
				if (arg0 == 0) {
					if (mainIndex -1 > 0) {
						
					}
				}
				// Landing on blank 0 moves to page 1, and landing on the last blank moves back
				// one; with 8 views, arriving at 7 moves to 6. The dot for the page moved to is
				// set at once.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						emojiPager.setCurrentItem(arg0 + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.d1);
					} else {
						emojiPager.setCurrentItem(arg0 - 1);
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.d1);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	

	/**
     *绘制小圆点
     * 
     * @param index
     */
    private void drawPoint(int index) {
        // Only the dot at index is highlighted; the dots of blank pages are GONE, so nothing shows
        // when a blank is reached.
        for (int i = 0; i < pointViews.size(); i++) {
            if (i == index) {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            }
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The same keys as newInstance, so onCreate can read either source.
		outState.putSerializable(BUNDLE_EMOJICONS, mData);
		outState.putBoolean(BUNDLE_USE_SYSTEM_DEFAULT_KEY, mUseSystemDefault);
		outState.putInt(BUNDLE_MAIN_INDEX, mainIndex);
		outState.putInt(BUNDLE_EMOJI_TYPE, emojiType);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity is checked before the parent fragment. If neither implements the
		// listener, attaching throws IllegalArgumentException.
		if (context instanceof OnEmojiconClickedListener) {
			mOnEmojiconClickedListener = (OnEmojiconClickedListener) context;
		} else if (getParentFragment() instanceof OnEmojiconClickedListener) {
			mOnEmojiconClickedListener = (OnEmojiconClickedListener) getParentFragment();
		} else {
			throw new IllegalArgumentException(context
					+ " must implement interface "
					+ OnEmojiconClickedListener.class.getSimpleName());
		}
	}

	@Override
	public void onDetach() {
		// Cleared so that clicks after detaching are dropped by the null check in onItemClick.
		mOnEmojiconClickedListener = null;
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mOnEmojiconClickedListener != null) {
			// The item comes from the tapped grid's EmojiAdapter, so it is an Emojicon from that
			// page's list.
			mOnEmojiconClickedListener.onEmojiconClicked((Emojicon) parent
					.getItemAtPosition(position));
		}
		if (mRecents != null) {
		}
	}

	private void setRecents(EmojiconRecents recents) {
		mRecents = recents;
	}
	private void setMainIndex(int mainIndex) {
		this.mainIndex = mainIndex;
	}
	/**
	 * Only takes effect if called before onCreate, and an emojiType in saved state or arguments
	 * overrides it.
	 */
	public void setEmojiType(int emojiType) {
		this.emojiType = emojiType;
	}

	public static interface OnEmojiconClickedListener {
		public void onEmojiconClicked(Emojicon emojicon);
	}
}

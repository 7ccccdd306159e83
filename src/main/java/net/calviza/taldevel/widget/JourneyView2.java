/*
 * Builds a white panel that shows one journey: a day-count icon, a date title, a split line and a
 * scrolling list of journey entries grouped by day. The constructor creates the child views, and
 * onLayout places them on a 1080x1920 design grid scaled to the display. The list stays empty
 * until show() runs. show() flattens the journey's sorted entries into display rows held in
 * mShowItems, and the inner adapter reads those rows by position to choose each row's icon,
 * background, text style and padding.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.DisplayUtil;

public class JourneyView2 extends FrameLayout {

	static private final String TAG = "JourneyView2";
	/**
	 * Design-space size behind every coordinate and font size in this class; init divides the
	 * display size by it to get the scale factors.
	 */
	private static final int DST_WIDTH = 1080;
	private static final int DST_HEIGHT = 1920;
	
	/**
	 * Row kinds stored in JourneyShowItem.mType; the adapter picks the row's icon and styling from
	 * these values.
	 */
	private static final int TYPE_UNKNOW = 0;
	private static final int TYPE_FIRST_DAY = 1;
	private static final int TYPE_DAY = 2;
	private static final int TYPE_ITEM = 3;
	private static final int TYPE_SPLIT = 4;
	
	private int mScreenHeight = 0, mScreenWidth = 0;
	private float mScaleWidth = 0, mScaleHeight = 0, mScale = 0, mScaleFont = 0;
	private Journey mData = null;
	private Context mContext = null;
	
	private JourneyActiveIcon mDaysIcon = null;
	private TextView mDateText = null;
	private View mSplit = null;
	private JourneyListView mList = null;
	
	/**
	 * Rebuilt on each genShowItems call and read by ItemAdapter, so its size is the list's row
	 * count.
	 */
	private ArrayList<JourneyShowItem> mShowItems = new ArrayList<JourneyShowItem>();
	
	public JourneyView2(Context context, Journey hostData) {
		super(context);
		mContext = context;
		mData = hostData;
		init();
	}

	private void init() {
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		// Example: on a 720x1280 display both scales are 720/1080 = 1280/1920 = 0.667.
		mScaleWidth = mScreenWidth/(float)DST_WIDTH;
		mScaleHeight = mScreenHeight/(float)DST_HEIGHT;
		// mScaleFont is the ratio of screen area to design area, 0.444 in the 720x1280 example.
		mScaleFont = (float)mScreenWidth*mScreenHeight/(float)(DST_WIDTH*DST_HEIGHT);
		// The smaller axis scale keeps square children square without overflowing either
		// direction.
		mScale = mScaleWidth<mScaleHeight?mScaleWidth:mScaleHeight;
		
		setBackgroundColor(Color.WHITE);
		
		mDaysIcon = new JourneyActiveIcon(mContext, mData.mDays,false);
		// onLayout positions children by id, so each child added here needs one of the ids it
		// switches on.
		mDaysIcon.setId(R.id.journey2_days_icon);
		addView(mDaysIcon);
		//add date text
		FrameLayout titleFrame = new FrameLayout(mContext);
		titleFrame.setId(R.id.journey2_Date_text);
		titleFrame.setBackgroundResource(R.drawable.journey2_title_bg);
		addView(titleFrame);

		mDateText = new TextView(mContext);
		mDateText.setText(mData.mShowDate);
		mDateText.setGravity(Gravity.CENTER);
		// The 60 design-pixel size is converted to sp and then scaled by the height ratio only.
		mDateText.setTextSize(mScaleHeight*DisplayUtil.px2sp(mContext, 60));
		mDateText.setTextColor(Color.rgb(151, 153, 157));
		
		LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		mDateText.setLayoutParams(fl);		
		titleFrame.addView(mDateText);
		
		//add split line
		mSplit = new View(mContext);
		mSplit.setBackgroundResource(R.drawable.journey2_split);
        mSplit.setId(R.id.journey2_split);
        addView(mSplit);
        
        //add item list
        mList = new JourneyListView(mContext);
		mList.setId(R.id.journey2_item_list_frame);
		mList.setDividerHeight(0);
		mList.setClickable(false);
		mList.setOverScrollMode(OVER_SCROLL_NEVER);
		addView(mList);
	}
	
	/**
	 * Must be called after construction to fill the list; calling it again rebuilds the rows and
	 * attaches a fresh adapter.
	 */
	public void show() {
		genShowItems();
		ItemAdapter mAdapter = new ItemAdapter();
		mList.setAdapter(mAdapter);
	}
	
	/**
	 * Example: entries dated A, A, B give rows first-day header A, entry, entry, split, day header
	 * B, entry, then two invisible splits, with mShowIndex 0 to 7 matching list positions. An
	 * empty journey leaves mShowItems empty.
	 */
	private void genShowItems() {
		mShowItems.clear();
		ArrayList<JourneyItem> items = mData.getSortedJourneyItems();
		if(items.size()>0) {
			int index = 0;
			int dayIndex = 1;
			JourneyShowItem theFirstDay = new JourneyShowItem();
			theFirstDay.mShowIndex = index++;
			// The first header always takes day number 1 and the first entry's date; dayIndex is 2
			// afterwards.
			theFirstDay.mContent = "第"+dayIndex++ +"天"+"  "+items.get(0).mShowDate;
			theFirstDay.mType = TYPE_FIRST_DAY;
			mShowItems.add(theFirstDay);
			// Starting from the first entry stops the loop from emitting a second header before
			// it.
			JourneyItem curItem = items.get(0);
			for(JourneyItem item : mData.getSortedJourneyItems()) {
				// A header starts whenever an entry's date differs, ignoring case, from the
				// previous entry's date. Grouping therefore relies on sorted order, and a date
				// that reappears later gets a new header and a new day number.
				if(!item.mShowDate.equalsIgnoreCase(curItem.mShowDate)) {
					JourneyShowItem sp = new JourneyShowItem();
					sp.mShowIndex = index++;
					sp.mType = TYPE_SPLIT;
					mShowItems.add(sp);
					JourneyShowItem day = new JourneyShowItem();
					day.mShowIndex = index++;
					day.mContent = "第"+dayIndex++ +"天"+"  "+item.mShowDate;
					day.mType = TYPE_DAY;
					mShowItems.add(day);
				}
				JourneyShowItem sitem = new JourneyShowItem();
				sitem.mShowIndex = index++;
				sitem.mContent = item.mDetail;
				sitem.mType = TYPE_ITEM;
				mShowItems.add(sitem);
				curItem = item;
			}
			// Two trailing split rows with INVISIBLE content keep their space but show nothing,
			// leaving blank room after the last entry.
			JourneyShowItem exta = new JourneyShowItem();
			exta.mShowIndex = index++;
			exta.mType = TYPE_SPLIT;
			exta.mVisible = View.INVISIBLE;
			mShowItems.add(exta);
			exta = new JourneyShowItem();
			exta.mShowIndex = index++;
			exta.mType = TYPE_SPLIT;
			exta.mVisible = View.INVISIBLE;
			mShowItems.add(exta);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for(int i=0; i<getChildCount(); i++) {
			View child = getChildAt(i);
			switch(child.getId()) {
				case R.id.journey2_days_icon: {
					int left = (int)(40*mScaleWidth);
					int top = (int)(40*mScaleHeight);
					// Both sides use mScale, so the icon stays square even when the width and
					// height ratios differ.
					int width = (int)(180*mScale);
					int height = (int)(180*mScale);
					child.layout(left, top, left+width, top+height);
				} break;
				case R.id.journey2_Date_text: {
					int left = (int)(250*mScaleWidth);
					int top = (int)(50*mScaleHeight);
					int width = (int)(755*mScaleWidth);
					int height = (int)(160*mScaleHeight);
					child.layout(left, top, left+width, top+height);
				} break;
				case R.id.journey2_split: {
					int left = (int)(50*mScaleWidth);
					int top = (int)(240*mScaleHeight);
					int width = (int)(980*mScaleWidth);
					int height = (int)(5*mScaleHeight);
					child.layout(left, top, left+width, top+height);
				} break;
				case R.id.journey2_item_list_frame: {
					int left = (int)(40*mScaleWidth);
					int top = (int)(270*mScaleHeight);
					int r2 = (int)(980*mScaleWidth);
					int b2 = (int)(1650*mScaleHeight);
					child.layout(left, top, left+r2, b2);
				} break;
				default:break;
			}
		}
	}
	
	/**
	 * One flattened list row. mContent is null for split rows, and mVisible is applied to the
	 * row's text view.
	 */
	class JourneyShowItem {
		public String mContent;
		public int mVisible = View.VISIBLE;
		public int mType = TYPE_UNKNOW;
		public int mShowIndex = -1;
	}
	
	class JourneyListView extends ListView {
		
		public JourneyListView(Context context) {
				super(context);
				setOverScrollMode(OVER_SCROLL_NEVER);
				setVerticalScrollBarEnabled(false);
		}
	}
	
	/**
	 * Serves mShowItems to the list. getItem returns the position rather than the row object.
	 */
	class ItemAdapter extends BaseAdapter {
		
		private LayoutInflater inflater = null;
		
		public ItemAdapter() {
			inflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			return mShowItems.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Inflates and caches the holder only for new views. Recycled views keep the previous
			// row's styling, so the branches below reset every property they change.
			if (convertView ==null) {
				convertView = inflater.inflate(R.layout.journey_item_view, null);
				holder = new ViewHolder();
				JourneyListItemView itemView = (JourneyListItemView) convertView.findViewById(R.id.item_view);
				holder.icon = itemView.signIcon;
				holder.content = itemView.content;
				// Fixes the text column at 257 dp wide regardless of the design-grid scaling.
				int width = DisplayUtil.dip2px(mContext,257);
				holder.content.setLayoutParams(new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			JourneyShowItem mItem = mShowItems.get(position);
			// Visibility is set on every bind because a recycled view may come from one of the
			// invisible trailing split rows.
			holder.content.setVisibility(mItem.mVisible);
			if(mItem.mType == TYPE_FIRST_DAY) {
				holder.icon.setImageResource(R.drawable.journey2_first_day_point);
			} else if(mItem.mType == TYPE_DAY) {
				holder.icon.setImageResource(R.drawable.journey2_day_point);
			} else if(mItem.mType == TYPE_ITEM) {
				holder.icon.setImageResource(R.drawable.journey2_item_point);
			} else if(mItem.mType == TYPE_SPLIT) {
				holder.icon.setImageResource(R.drawable.journey2_no_point);
			}
			
			// 4 equals TYPE_SPLIT, so this branch styles all text-bearing rows: headers and
			// entries.
			if(mItem.mType != 4) {
				holder.content.setEllipsize(TextUtils.TruncateAt.END);
				holder.content.setText(mItem.mContent);
				holder.content.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
				holder.content.setSingleLine(false);
				int paddingLeft = DisplayUtil.dip2px(mContext,17);
				int paddingTop = DisplayUtil.dip2px(mContext,13);
				int paddingBottom = DisplayUtil.dip2px(mContext,10);
				holder.content.setPadding(paddingLeft, paddingTop, paddingLeft, paddingBottom);
				
				// Entries use gray 48-unit multi-line text on the item background. Headers use
				// white bold 50-unit single-line text on the day background.
				if(mItem.mType == TYPE_ITEM) {
					holder.content.setTextColor(Color.rgb(151, 153, 157));
					float textSize = mScaleHeight*DisplayUtil.px2sp(mContext, 48);
					holder.content.setTextSize(textSize);
					Paint pt = new Paint();
					pt.setTextSize(textSize);
					holder.content.setBackgroundResource(R.drawable.journey2_item_bg);
					holder.content.getPaint().setFakeBoldText(false);
					holder.content.setSingleLine(false);
				} else {
					holder.content.setTextColor(Color.WHITE);
					float textSize = mScaleHeight*DisplayUtil.px2sp(mContext, 50);
					holder.content.setTextSize(textSize);
					holder.content.getPaint().setFakeBoldText(true);
					Paint pt = new Paint();
					pt.setTextSize(textSize);
					pt.setFakeBoldText(true);
					holder.content.setSingleLine(true);
					holder.content.setBackgroundResource(R.drawable.journey2_day_bg);
				}
			} else {
				// Split rows show only their background; text and padding are cleared so nothing
				// left over from a reused text row stays visible.
				holder.content.setBackgroundResource(R.drawable.journey2_day_split);
				holder.content.setText("");
				holder.content.setPadding(0, 0, 0, 0);
			}
			
			return convertView;
		}
		
		/**
		 * Caches the row's icon and text views, so rebinding skips findViewById.
		 */
		class ViewHolder {
			ImageView icon;
			TextView content;
		}
	}
}

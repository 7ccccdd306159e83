/*
 * Shows a list of journeys as rows laid out from a 1080 by 1920 design scaled to the device
 * screen, with a white overlay holding an empty message when there is nothing to show. setJourneys
 * sorts the given list, builds a fresh adapter and attaches the click handlers. The inner
 * ItemAdapter then creates or refills JourneyItemView rows from the shared mJourneys list. A tap
 * opens the journey detail through UIHelper, a long press opens JourneyOperateDialog, and
 * deleteItem removes a journey by id and updates the list and overlay. The scale ratios computed
 * once in init are read by both the adapter and the row views to size and place every child.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dialog.JourneyOperateDialog;
import net.calviza.taldevel.utils.DisplayUtil;
import net.calviza.taldevel.utils.UIHelper;

public class JourneyViewContainer2 extends FrameLayout implements android.widget.AdapterView.OnItemLongClickListener,android.widget.AdapterView.OnItemClickListener{
	/**
	 *画面の縦高さ
	 */
	private int mScreenHeight = 0 ;
	/**
	 *画面の横幅
	 */
	private int mScreenWidth = 0;
	/**
	 *画面横幅の比率
	 */
	private float mScaleWidth = (float) 0L;
	/**
	 *画面縦幅の比率
	 */
	private float mScaleHeight = (float) 0L;
	/**
	 *画面比率（横と縦の比率の小さい方）
	 */
	private float mScale = (float) 0L;
	
	/**
	 * Ratio of screen area to design area, the product of the width and height ratios; on a 720 by
	 * 1280 screen it is 921600 / 2073600, about 0.44.
	 */
	private float mScaleFont = (float) 0L;
	
	/**
	 *ジャーニー一覧
	 */
	private ArrayList<Journey> mJourneys = new ArrayList<Journey>();
	
	private Context mContext = null;
    private ListView mListView = null;
	/**
	 * Created anew by each show() call and stays null until the first non-empty setJourneys.
	 */
	private ItemAdapter mAdapter = null;
	
	/**
	 * Read only when a row view is first created, so rows the ListView recycles keep the icon
	 * state they were built with.
	 */
	private boolean mIconActive = true;
	/**
	 * Added after the list with MATCH_PARENT size and an opaque white background, so when visible
	 * it draws over the whole list.
	 */
	private FrameLayout mNullView = null;
	private TextView mEmptyMsg = null;

	
	public static final String TAG = "JourneyViewContainer2";
	/**
	 *デザインの横幅
	 */
	private static final int DST_WIDTH = 1080;
	/**
	 *デザインの縦幅
	 */
	private static final int DST_HEIGHT = 1920;
	/**
	 *コンシャトラクター
	 */
	public JourneyViewContainer2(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	/**
	 *　パラメータをセットとViewsを生成する
	 */
	private void init(){
		WindowManager wm = (WindowManager) mContext
		.getSystemService(Context.WINDOW_SERVICE);
	    // Scale example: on a 720 by 1280 screen both ratios are 0.667 and so is mScale; on 1080
	    // by 1776 the width ratio is 1.0, the height ratio 0.925, and mScale takes the smaller,
	    // 0.925.
	    mScreenHeight = wm.getDefaultDisplay().getHeight();
	    mScreenWidth = wm.getDefaultDisplay().getWidth();
	    mScaleWidth = ((float) mScreenWidth) / (float) DST_WIDTH;
	    mScaleHeight = ((float) mScreenHeight) / (float) DST_HEIGHT;
	    mScaleFont = ((float) mScreenWidth) * mScreenHeight / (float) (DST_WIDTH * DST_HEIGHT);
	    mScale = (mScaleWidth < mScaleHeight)?mScaleWidth:mScaleHeight;
	    
	    mListView = new ListView(mContext);
	    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    lp.gravity = Gravity.TOP;
	    mListView.setLayoutParams(lp);
	    mListView.setDividerHeight(1);
	    mListView.setFooterDividersEnabled(true);
	    // The empty footer is a selectable extra row after the last journey so a divider is drawn
	    // under it; it takes position mJourneys.size(), which both click handlers filter out.
	    mListView.addFooterView(new View(mContext), null, true);
	    
	    addView(mListView);
	    
	    mNullView = new FrameLayout(mContext);
	    LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    lp2.gravity = Gravity.CENTER;
	    mNullView.setLayoutParams(lp2);
	    mNullView.setVisibility(View.GONE);
	    mNullView.setBackgroundColor(0xffffffff);
	    addView(mNullView);
	   
	    mEmptyMsg = new TextView(mContext);
	    mEmptyMsg.setText(R.string.journey_empty_msg);
	    LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lp3.gravity = Gravity.CENTER;
	    mEmptyMsg.setGravity(Gravity.CENTER);
	    mEmptyMsg.setTextColor(Color.rgb(0xb2, 0xb6, 0xbe));
	    mEmptyMsg.setLayoutParams(lp3);
	    mNullView.addView(mEmptyMsg);
	}
	/**
	 * Collections.sort orders the list by Journey's own compareTo, in place; the same list object
	 * is returned and kept as mJourneys, so later removals also change the caller's list.
	 */
	private ArrayList<Journey> sortByAddTime(ArrayList<Journey> array){
		Collections.sort(array);
		return array;
	}
	public void setJourneys(ArrayList<Journey> journeys){
		setJourneys(journeys,true);
	}
	/**
	 * A null or empty list only shows the overlay, while mJourneys and the adapter keep their
	 * previous contents underneath it. A non-empty list replaces mJourneys, hides the overlay and
	 * rebuilds the adapter before the listeners are attached.
	 */
	public void setJourneys(ArrayList<Journey> journeys,boolean iconActive){
		mIconActive = iconActive;
		if(journeys !=null && journeys.size()>=1){
			mJourneys =  sortByAddTime(journeys);
			mNullView.setVisibility(View.GONE);
			show();
			
			mListView.setOnItemClickListener(this);
			mListView.setOnItemLongClickListener(this);
		}else{
			mNullView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 画面を生成する
	 */
	public void show(){
		mAdapter = new ItemAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Needs the adapter created by show(), so it is meant for use after a non-empty setJourneys.
	 */
	public void notifyDataChanged(){
		mAdapter.notifyDataSetChanged();
	}
	class ItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mJourneys.size();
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
			// A recycled row is refilled through setJourney, and only new rows get the current
			// mIconActive and layout params. A row spans the full scaled width and 200 design
			// units of height, e.g. 720 by 133 pixels on a 720 by 1280 screen.
			if(convertView != null){
				JourneyItemView itemView = (JourneyItemView)convertView;
				itemView.setJourney(mJourneys.get(position));
			}else{
				convertView = new JourneyItemView(mContext,mJourneys.get(position),mIconActive);
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams((int) (DST_WIDTH * mScaleWidth), (int) (200 * mScaleHeight));
		        convertView.setLayoutParams(lp);
			}
			return convertView;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the list size belong to the footer view; with three journeys the
		// footer is position 3 and is ignored here.
		if(position >= mJourneys.size()){
			return;
		}
		 UIHelper.showJourneyDetail(mContext, mJourneys.get(position).mId, false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same footer guard as onItemClick; returning false leaves the footer's long press
		// unhandled.
		if(position >= mJourneys.size()){
			return false;
		}
		// The dialog receives this container along with the pressed journey, and can be dismissed
		// by back or by a touch outside it.
		JourneyOperateDialog dlg = new JourneyOperateDialog(getContext(), this, mJourneys.get(position));
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		// Returning true consumes the long press so onItemClick does not also fire for it.
		return true;
	}
	
	/**
	 * Removes the journey found by id, refreshes the rows, then shows the overlay once the list is
	 * empty and hides it otherwise.
	 */
	public void deleteItem(String JourneyId){
		mJourneys.remove(findJourneyById(JourneyId));
		notifyDataChanged();
		if(mJourneys == null || mJourneys.size() < 1){
			mNullView.setVisibility(View.VISIBLE);
		}else{
			mNullView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Linear search comparing ids case-insensitively; returns the first match, or null when none
	 * matches.
	 */
	private Journey findJourneyById(String id){
		for(Journey j : mJourneys){
			if(j.mId.equalsIgnoreCase(id)){
				return j;
			}
		}
		return null;
	}
	
	/**
	 * One list row: an icon on the left and four text slots, placed by onLayout at fixed design
	 * coordinates rather than by FrameLayout gravity.
	 */
	class JourneyItemView extends FrameLayout{
		private Journey mJourney = null;
		private JourneyActiveIcon mIcon =null;
		private TextView mText1 = null;
		private TextView mText2 = null;
		private TextView mText3 = null;
		private TextView mText4 = null;
		
		public JourneyItemView(Context context,Journey j){
			this(context, j ,true);
		}
		
		public JourneyItemView(Context context,Journey j,boolean iconActive) {
			super(context);
			this.mJourney = j;
			init(iconActive);
		}

		/**
		 * Refills a recycled row with another journey; the icon's active flag stays as built, and
		 * the second slot is cleared.
		 */
		public void setJourney(Journey j){
			this.mJourney = j;
			mIcon.setFinalNum(mJourney.mDays);
			mText1.setText(mJourney.mName);
			mText2.setText("");
			mText3.setText(mJourney.mShowDate);
		}
		
		private void init(boolean iconActive){
			// Every child gets the full scaled width and a 220-unit height here, but these params
			// only feed measuring; onLayout sets the real bounds by view id.
			mIcon = new JourneyActiveIcon(mContext,mJourney.mDays,iconActive);
			mIcon.setId(R.id.journey2_container_item_icon);
			LayoutParams lp = new LayoutParams((int) (DST_WIDTH * mScaleWidth), (int) (220 * mScaleHeight));
            lp.gravity = Gravity.CENTER;
            mIcon.setLayoutParams(lp);
            this.addView(mIcon);
            
            FrameLayout textParent1 = new FrameLayout(mContext);
            textParent1.setId(R.id.journey2_container_item_text1);
            LayoutParams lp1 = new LayoutParams((int) (DST_WIDTH * mScaleWidth),(int) (220 * mScaleHeight));
            lp1.gravity = Gravity.CENTER;
            textParent1.setLayoutParams(lp1);
            this.addView(textParent1);
            mText1 = new TextView(mContext);
            mText1.setEllipsize(TextUtils.TruncateAt.END);
            mText1.setText(mJourney.mName);
            mText1.setGravity(Gravity.CENTER);
            // Font size starts from a design pixel size converted by DisplayUtil.px2sp and is then
            // scaled by the height ratio; setTextSize reads the result as sp.
            mText1.setTextSize(DisplayUtil.px2sp(mContext,50) * mScaleHeight);
            mText1.setTextColor(Color.rgb(0x51, 0x53, 0x57));
            LayoutParams lpt1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            lpt1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mText1.setLayoutParams(lpt1);
            textParent1.addView(mText1);
            
            FrameLayout textParent2 = new FrameLayout(mContext);
            textParent2.setId(R.id.journey2_container_item_text2);
            LayoutParams lp2 = new LayoutParams((int) (DST_WIDTH * mScaleWidth), (int) (220 * mScaleHeight));
            lp2.gravity = Gravity.CENTER;
            textParent2.setLayoutParams(lp2);
            this.addView(textParent2);
            mText2 = new TextView(mContext);
            mText2.setText("");
            mText2.setGravity(Gravity.RIGHT);
            mText2.setTextSize(DisplayUtil.px2sp(mContext,40) * mScaleHeight);
            mText2.setTextColor(Color.rgb(0xb2, 0xb6, 0xbe));
            LayoutParams lpt2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            lpt2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mText2.setLayoutParams(lpt2);
            textParent2.addView(mText2);
            
            FrameLayout textParent3 = new FrameLayout(mContext);
            textParent3.setId(R.id.journey2_container_item_text3);
            LayoutParams lp3 = new LayoutParams((int) (DST_WIDTH * mScaleWidth), (int) (220 * mScaleHeight));
            lp3.gravity = Gravity.CENTER;
            textParent3.setLayoutParams(lp3);
            this.addView(textParent3);
            mText3 = new TextView(mContext);
            mText3.setText(mJourney.mShowDate);
            mText3.setEllipsize(TextUtils.TruncateAt.END);
            mText3.setGravity(Gravity.CENTER);
            mText3.setTextSize(DisplayUtil.px2sp(mContext,36) * mScaleHeight);
            mText3.setTextColor(Color.rgb(0xb2, 0xb6, 0xbe));
            LayoutParams lpt3 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            lpt3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mText3.setLayoutParams(lpt3);
            textParent3.addView(mText3);
            
            FrameLayout textParent4 = new FrameLayout(mContext);
            textParent4.setId(R.id.journey2_container_item_text4);
            LayoutParams lp4 = new LayoutParams((int) (DST_WIDTH * mScaleWidth), (int) (220 * mScaleHeight));
            lp4.gravity = Gravity.CENTER;
            textParent4.setLayoutParams(lp4);
            this.addView(textParent4);
            mText4 = new TextView(mContext);
            mText4.setText("");
            mText4.setGravity(Gravity.CENTER);
            mText4.setTextSize(DisplayUtil.px2sp(mContext,60) * mScaleHeight);
            mText4.setTextColor(Color.rgb(0x97, 0x99, 0x9d));
            LayoutParams lpt4 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            lpt4.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mText4.setLayoutParams(lpt4);
            textParent4.addView(mText4);
            
            // The fourth slot starts hidden; onLayout still gives it bounds, but a GONE view is
            // not drawn.
            textParent4.setVisibility(View.GONE);
		}
		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			// Ignores the bounds the parent passes in and reuses left, top, right and bottom as
			// scratch values, where right and bottom mean width and height for the text slots. At
			// scale 1.0 the text slots span 240..890 by 20..110, 890..1080 by 20..110, 240..890 by
			// 110..200 and 890..1080 by 110..200, filling the 200-unit row.
			for(int i = 0;i<this.getChildCount();i++){
				View v = this.getChildAt(i);
				switch (v.getId()){
				case R.id.journey2_container_item_icon:
			    {
					 left = (int) (30 * mScaleWidth);
					 top = (int) (20 * mScaleHeight);
					 // For the icon, right is a width but bottom is an absolute edge: at scale 1.0
					 // it spans 30..210 across and 20..180 down.
					 right = (int) (180 * mScale);
					 bottom = (int) (180 * mScale);
					 v.layout(left, top, left + right, bottom);
					 break;
			    }
				case R.id.journey2_container_item_text1:
			    {
					 left = (int) (240 * mScaleWidth);
					 top = (int) (20 * mScaleHeight);
					 right = (int) (650 * mScaleWidth);
					 bottom = (int) (90 * mScaleHeight);
					 v.layout(left, top, left + right, top + bottom);
					 break;
			    }
				case R.id.journey2_container_item_text2:
			    {
					 left = (int) (890 * mScaleWidth);
					 top = (int) (20 * mScaleHeight);
					 right = (int) (190 * mScaleWidth);
					 bottom = (int) (90 * mScaleHeight);
					 v.layout(left, top, left + right, top + bottom);
					 break;
			    }
				case R.id.journey2_container_item_text3:
			    {
					 left = (int) (240 * mScaleWidth);
					 top = (int) (110 * mScaleHeight);
					 right = (int) (650 * mScaleWidth);
					 bottom = (int) (90 * mScaleHeight);
					 v.layout(left, top, left + right, top + bottom);
					 break;
			    }
				case R.id.journey2_container_item_text4:
			    {
					 left = (int) (890 * mScaleWidth);
					 top = (int) (110 * mScaleHeight);
					 right = (int) (190 * mScaleWidth);
					 bottom = (int) (90 * mScaleHeight);
					 v.layout(left, top, left + right, top + bottom);
					 break;
			    }
				default:
					break;
				}
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

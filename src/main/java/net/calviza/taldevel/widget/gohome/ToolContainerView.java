/*
 * Builds nine tool tiles in the constructor and places them in a three-by-three grid when the view
 * is laid out, choosing each tile's cell by its text resource id. Each tile is a vertical
 * LinearLayout with an icon and a label, and a JasonBreathCircle is painted behind its content. A
 * touch sets the circle's center, and a click starts the animation only when a container-level
 * listener is set. When the animation ends, that listener receives the tile's tag string. The
 * screen size is read once to derive scale factors for label spacing and tile sizes.
 */
package net.calviza.taldevel.widget.gohome;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.JasonBreathCircle;

public class ToolContainerView extends FrameLayout
{
	/**
	 * Tags handed to OnToolViewClickListener.onClicked so callers can tell tiles apart, for
	 * example "scan" for the scan tile.
	 */
	public static final String TAG_ACTIVE            = "active";
	public static final String TAG_NOTE              = "note";
	public static final String TAG_NOTICE            = "notice";
	public static final String TAG_LOCATION_SIGN     = "location_sign";
	public static final String TAG_ROOM_ASSIGN       = "room_assign";
	public static final String TAG_ACCOUNT           = "account";
	public static final String TAG_PHOTO_WALL        = "photo_wall";
	public static final String TAG_SCAN              = "scan";
	public static final String TAG_TU_CAO            = "tucao";
	public static final String TAG_CALL              = "call";
	
	//standard width 1080  height 1920
	public static final int STD_WIDTH     = 1080;
	public static final int STD_HEIGHT    = 1920;
	
	/**
	 * Tile size in reference pixels, scaled per axis in addToolView; on a 720-wide screen the
	 * width becomes (int)(357*0.667) = 238.
	 */
	private static final int TOOLVIEW_WIDTH = 357;
	private static final int TOOLVIEW_HEIGTH = 360;
	/**ToolView之间的间隙*/
	private static final int GAP = 2;
	/**ToolView顶部外边距*/
	private static final int MARGIN_TOP = 40;
	/**ToolView左边外边距*/
	private static final int MARGIN_LEFT = 45;
	/**ToolView右边外边距*/
	private static final int MARGIN_RIGHT = 45;
	/**ToolView横向内边距*/
	private static final int HORIZONTAL_PADDING = 45;
	/**ToolView纵向内边距*/
	private static final int VERTICAL_PADDING = 35;
	
	/**
	 * Kept so addToolView can create rows and tiles after construction.
	 */
	private Context mContext = null;
	
	/**
	 * Filled in initTools in display order, but the order does not pick a tile's cell; onLayout
	 * does that from each tile's textRes.
	 */
	public List<ToolData> mToolList;
	
	private float mScaleWidth;
	private float mScaleHeight;
	/**
	 * Smaller of the two axis ratios; a 1080x2160 screen gives 1.0 and 1.125, so 1.0.
	 */
	private float mScale;
	private int mScreenHeight;
	private int mScreenWidth;
	
	/**
	 * Every constructor funnels into initTools, so the tiles exist as soon as the view is created,
	 * whether it is inflated from XML or built in code.
	 */
	@TargetApi(11)
	public ToolContainerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initTools(context);
	}

	public ToolContainerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initTools(context);
	}

	public ToolContainerView(Context context)
	{
		super(context);
		initTools(context);
	}
	
	@SuppressLint("NewApi")
	private void initTools(Context context)
	{
		mContext = context;
		
		// Must run before any ToolView is built, because the ToolView constructor reads
		// mScaleHeight for its label margin.
		initScale(context);
		
		mToolList = new ArrayList<ToolData>();
		
		ToolData toolData1 = new ToolData(TAG_ACTIVE,R.drawable.tool_active_bg_selector,R.color.tool_active_bg_sel,R.drawable.tool_active_normal,R.string.home_active);
		mToolList.add(toolData1);
		
		ToolData toolData2 = new ToolData(TAG_NOTE,R.drawable.tool_note_bg_selector,R.color.tool_note_bg_sel,R.drawable.tool_note_normal,R.string.home_note);
		mToolList.add(toolData2);
		
		ToolData toolData3 = new ToolData(TAG_NOTICE,R.drawable.tool_notice_bg_selector,R.color.tool_notice_bg_sel,R.drawable.tool_notice_normal,R.string.publish_notice);
		mToolList.add(toolData3);
		
		ToolData toolData4 = new ToolData(TAG_LOCATION_SIGN,R.drawable.tool_location_sign_bg_selector,R.color.tool_location_sign_bg_sel,R.drawable.tool_location_sign_normal,R.string.location_sign);
		mToolList.add(toolData4);
	
		ToolData toolData5 = new ToolData(TAG_ROOM_ASSIGN,R.drawable.tool_room_assign_bg_selector,R.color.tool_room_assign_bg_sel,R.drawable.tool_room_assign_normal,R.string.assign_room);
		mToolList.add(toolData5);

		ToolData toolData6 = new ToolData(TAG_ACCOUNT,R.drawable.tool_account_bg_selector,R.color.tool_account_bg_sel,R.drawable.tool_account_normal,R.string.financial_management);
		mToolList.add(toolData6);
		
		ToolData toolData7 = new ToolData(TAG_PHOTO_WALL,R.drawable.tool_photo_wall_bg_selector,R.color.tool_photo_wall_bg_sel,R.drawable.tool_photo_wall_normal,R.string.home_photo_wall);
		mToolList.add(toolData7);
		
		ToolData toolData8 = new ToolData(TAG_SCAN,R.drawable.tool_scan_bg_selector,R.color.tool_scan_bg_sel,R.drawable.tool_scan_normal,R.string.home_scan);
		mToolList.add(toolData8);
		
		// This tile reuses the call background selector and call animation color, with its own
		// icon and text.
		ToolData toolData9 = new ToolData(TAG_TU_CAO,R.drawable.tool_call_bg_selector,R.color.tool_call_bg_sel,R.drawable.tool_tu_cao,R.string.tucao);
		mToolList.add(toolData9);
		
		int toolCount = mToolList.size();
		
		for(int i=0;i<toolCount;i++)
		{
			ToolView toolView = new ToolView(mContext, mToolList.get(i));
			
			// The WRAP_CONTENT size and CENTER gravity only affect measuring; the final bounds
			// come from onLayout, which ignores them.
			FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			childParams.gravity = Gravity.CENTER;
			toolView.setPadding(1, 1, 1, 1);
			toolView.setLayoutParams(childParams);
			addView(toolView);
		}
		setBottom(2);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if(getWidth() > getHeight())
		{
		}
		// Cell size uses integer division, so leftover pixels stay empty at the right and bottom;
		// a 1000-pixel width gives 333-pixel cells and one unused pixel.
		int durX = getWidth()/3;
		int durY = getHeight()/3;
		int layoutX1 = 0,layoutY1 = 0,layoutX2 = 0,layoutY2 = 0;
        // Each tile is inset by this amount on every side, so neighbours sit 4 pixels apart and a
        // 360-pixel cell holds a 356-pixel tile.
        int gap = 2;
		for(int index=0;index<getChildCount();index++)
		{
			View view = getChildAt(index);
			// Children that are not ToolViews, such as rows added by addToolView, are not
			// positioned here.
			if(view instanceof ToolView)
			{
				ToolView toolView = (ToolView) view;
				// Grid by rows: active, note, notice; location sign, room assign, account; photo
				// wall, scan, tucao. A textRes matching no case keeps the previous tile's
				// coordinates and overlaps it.
				switch (toolView.toolData.textRes)
				{
					case R.string.assign_room: //分房管理
						layoutX1 = durX;
						layoutY1 = durY;
						layoutX2 = durX*2;
						layoutY2 = durY*2;
						break;
					case R.string.tucao:           //投诉
						layoutX1 = durX*2;
						layoutY1 = durY*2;
						layoutX2 = durX*3;
						layoutY2 = durY*3;
						break;
					case R.string.home_active:            //活动
						layoutX1 = 0;
						layoutY1 = 0;
						layoutX2 = durX;
						layoutY2 = durY;
						break;
					case R.string.home_note:             //笔记
						layoutX1 = durX;
						layoutY1 = 0;
						layoutX2 = durX*2;
						layoutY2 = durY;
						break;
					case R.string.publish_notice:         //通知
						layoutX1 = durX*2;
						layoutY1 = 0;
						layoutX2 = durX*3;
						layoutY2 = durY;
						break;
					case R.string.location_sign:             //原地打卡
						layoutX1 = 0;
						layoutY1 = durY;
						layoutX2 = durX;
						layoutY2 = durY*2;
						break;
					case R.string.financial_management:         //财务管理
						layoutX1 = durX*2;
						layoutY1 = durY;
						layoutX2 = durX*3;
						layoutY2 = durY*2;
						break;
					case R.string.home_photo_wall:             //照片墙
						layoutX1 = 0;
						layoutY1 = durY*2;
						layoutX2 = durX;
						layoutY2 = durY*3;
						break;
					case R.string.home_scan:             //扫描
						layoutX1 = durX;
						layoutY1 = durY*2;
						layoutX2 = durX*2;
						layoutY2 = durY*3;
						break;
				}
				toolView.layout(layoutX1+gap, layoutY1+gap, layoutX2-gap, layoutY2-gap);
			}

		}
	}

	/**
	 * Reads the display size through WindowManager and compares each axis with the 1080x1920
	 * reference; a 720x1280 screen gives 0.667 on both axes.
	 */
	private void initScale(Context context)
	{
		WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
		mScreenWidth  = mWindowManager.getDefaultDisplay().getWidth();
		mScaleWidth = mScreenWidth/(float)STD_WIDTH;
		mScaleHeight = mScreenHeight/(float)STD_HEIGHT;
		mScale = mScaleWidth < mScaleHeight ? mScaleWidth : mScaleHeight;
	}
	
	/**
	 * 增加一个工具视图
	 * @param index 视图位置索引
	 * @param toolData 工具视图数据
	 */
	private void addToolView(int index,ToolData toolData)
	{
		LinearLayout layout = null;
		
		int childCount = getChildCount();
		
		int layoutIndex = index/3;
		
		if(childCount > layoutIndex)
		{
			layout = (LinearLayout) getChildAt(layoutIndex);
		}
		else
		{
			layout = new LinearLayout(mContext);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if(layoutIndex == 0)
			{
				linearParams.topMargin = GAP;
			}
			else
			{
				linearParams.topMargin = GAP;
			}
			linearParams.leftMargin = GAP;
			linearParams.rightMargin = GAP;
			layout.setLayoutParams(linearParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			addView(layout,layoutIndex);
		}
		
		int toolChildIndex = index%3;
		
		ToolView toolView = new ToolView(mContext, toolData);
		
		// Width and height are scaled independently, so the tile keeps the reference proportions
		// only when both ratios are equal.
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams((int)(TOOLVIEW_WIDTH*mScaleWidth),(int) (TOOLVIEW_HEIGTH*mScaleHeight));
		
		if(toolChildIndex != 0)
		{
			childParams.leftMargin = GAP;
		}
		
		toolView.setLayoutParams(childParams);
		layout.addView(toolView, toolChildIndex);
	}
	
	/**
	 * One tile. It relays clicks to the container's listener only after its circle animation ends,
	 * so the caller sees the click after the visual feedback.
	 */
	public class ToolView extends LinearLayout implements View.OnClickListener, JasonBreathCircle.OnAnimationListener
	{
		public TextView mName;
		public ImageView mIcon;
		public ToolData toolData;
		private JasonBreathCircle breathCircle;
		
		public ToolView(Context context, ToolData toolData)
		{
			super(context);
			this.toolData = toolData;
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			setBackgroundResource(toolData.bgRes);
			setOnClickListener(this);
			
			mIcon = new ImageView(context);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mIcon.setLayoutParams(iconParams);
			mIcon.setImageResource(toolData.iconRes);
			// Lets the icon's drawable follow the tile's pressed and selected state, as the
			// background selector does.
			mIcon.setDuplicateParentStateEnabled(true);
			addView(mIcon);
			
			mName = new TextView(context);
			LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Ten reference pixels of spacing, scaled by the screen-height ratio.
			nameParams.topMargin = (int) (10*mScaleHeight);
			mName.setLayoutParams(nameParams);
			mName.setTextColor(getResources().getColor(R.color.white));
			// With no unit given, TextView treats 13 as scaled pixels.
			mName.setTextSize(13);
			mName.setText(toolData.textRes);
			addView(mName);
			
			// The color resource is resolved once here; changing animColorRes later has no effect
			// on this circle.
			breathCircle = new JasonBreathCircle(context, getResources().getColor(toolData.animColorRes));
			breathCircle.setListener(this);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			// Re-initialized on every size change so the circle works from the tile's current
			// dimensions.
			breathCircle.initParameters(this);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Every touch event, including moves and the final up, updates the center, so the
			// animation starts from the last touched point before the click.
			breathCircle.setCircleCenter((int)event.getX(), (int) event.getY());
			return super.onTouchEvent(event);
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			// Painted before super.onDraw and before the children, so the circle lies over the
			// background but under the icon and label.
			breathCircle.draw(canvas);
			super.onDraw(canvas);
		}
		
		/**
		 * Starts the animation directly, without the listener check that onClick applies.
		 */
		public void startReveal()
		{
			breathCircle.start();
		}
		
		public void stopReveal()
		{
			breathCircle.stop();
		}
		
		@Override
		public void onClick(View v)
		{
			// With no listener set, a click neither animates nor reports anything.
			if(mOnToolViewClickListener != null)
			{
				breathCircle.start();
			}
		}
		
		@Override
		public void onAnimationEnd(View view)
		{
			// Reports the tile's tag whenever the circle signals the end of its animation,
			// including after startReveal, provided a listener is set then.
			if(mOnToolViewClickListener != null)
			{
				mOnToolViewClickListener.onClicked(this,toolData.tag);
			}
		}
	}
	
	public static interface OnToolViewClickListener
	{
		/**
		 * toolId is the tile's tag, one of the TAG_ constants.
		 */
		public void onClicked(ToolView view, String toolId);
	}
	
	public OnToolViewClickListener getOnToolViewClickListener()
	{
		return mOnToolViewClickListener;
	}

	public void setOnToolViewClickListener(
			OnToolViewClickListener onToolViewClickListener)
	{
		this.mOnToolViewClickListener = onToolViewClickListener;
	}

	public OnToolViewClickListener mOnToolViewClickListener;
	
	/**
	 * Per-tile resources plus tag; textRes also keys the grid cell in onLayout, so every tile
	 * needs a distinct textRes to get its own cell.
	 */
	class ToolData
	{
		int bgRes;
		int animColorRes;
		int iconRes;
		int textRes;
		String tag;

		public ToolData(String tag,int bgRes, int animColorRes, int iconRes, int textRes)
		{
			this.tag = tag;
			this.bgRes = bgRes;
			this.animColorRes = animColorRes;
			this.iconRes = iconRes;
			this.textRes = textRes;
		}
	}
}

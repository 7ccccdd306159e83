/*
 * Draws an animated vertical journey timeline from a linked list of JourneyItem nodes and lets the
 * user drag it up and down. initFrags turns the list into LineFrag records (day markers, item
 * markers and divider lines) with precomputed positions. onDraw hands each record to
 * JourneyLineDrawer, which draws more of it the higher its mState, and onDraw itself advances
 * those states. drawStep keeps posting redraws until every fragment reaches 9. Nothing appears
 * until showItems sets mNeedShow, and scrolling is an offset applied to the canvas before drawing.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.Debuger;

public class JourneyItemView extends View {
	public static final String TAG="JourneyItemView";
	
	 //基准宽度，按照此宽度绘制
    private int mDstWidth = 0;
    //基准高度，按照此高度绘制
    private int mDstHeight = 0;
 
    private Context mContext = null;
    
    private Bitmap mDayPoint = null;
    private Bitmap mItemPoint = null;
    
    private int mScreenHeight = 0;
    private int mScreenWidth = 0;
    
    private float mScaleWidth = 0;
	private float mScaleHeight = 0;
	/**
	 * Smaller of the two screen-to-base ratios, used for the marker bitmaps so they scale without
	 * distortion; positions use the width and height ratios separately.
	 */
	private float mScale = 0;
	
	private JourneyItem mItemsHead = null;
	private Paint mPaint = null;
	
	private ArrayList<LineFrag> mFrags = new ArrayList<LineFrag>();
	
	private JourneyLineDrawer mJourneyLineDrawer = new JourneyLineDrawer();
	
	private boolean mGoonDraw = true;
	
	/**
	 * Bottom of the last fragment, i.e. the total content height; bounds the scroll range.
	 */
	private int mMaxY = 0;
	/**
	 * Vertical canvas offset, kept between getHeight()-mMaxY and 0 by onTouchEvent.
	 */
	private float mDstY = 0;
	/**
	 * When false, onDraw skips the animation and draws every fragment in its final state.
	 */
	private boolean mNeedActive = true;
	private boolean mNeedChangeState = true;
	private boolean mNeedShow = false;
	
	private Handler mHandler = null;
	
	/**
	 * -1 means no move has been seen since the last down, so the first move is measured from
	 * mDownPointY.
	 */
	private float mLastMovePointY = -1;
	private float mDownPointY = -1;
	
	public JourneyItemView(Context context,int dstWidth,int dstHeight,JourneyItem head)
	{
		super(context);
		mContext = context;
		mItemsHead = head;
		mDstWidth  = dstWidth;
		mDstHeight = dstHeight;
		init();
	}
	
	public JourneyItemView(Context context,int dstWidth,int dstHeight,JourneyItem head,boolean need_active)
	{
		super(context);
		mContext = context;
		mItemsHead = head;
		mDstWidth  = dstWidth;
		mDstHeight = dstHeight;
		mNeedActive = need_active;
		init();
	}
	
	private void init()
	{
		WindowManager wm=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    mScreenHeight = wm.getDefaultDisplay().getHeight();
	    mScreenWidth  = wm.getDefaultDisplay().getWidth();
	    mScaleWidth = mScreenWidth/(float)mDstWidth;
	    mScaleHeight = mScreenHeight/(float)mDstHeight;
	    mScale = mScaleWidth<mScaleHeight?mScaleWidth:mScaleHeight;
		Debuger.logD(TAG, "scaleWidth="+mScaleWidth+" scaleHeight="+mScaleHeight+" mScale="+mScale);
		mPaint = new Paint();
		mHandler = new Handler();
		loadBitMaps();
		initFrags();
	}
	
	public void setJourneyItemsHead(JourneyItem head)
	{
		// Hides the new timeline until showItems is called again.
		mNeedShow = false;
		mItemsHead = head;
		// With a null head, initFrags leaves the previous fragments in place.
		initFrags();
		invalidate();
	}
	
	public void showItems(boolean need_active)
	{
		mNeedShow = true;
		mNeedActive = need_active;
		// With need_active false nothing is posted here; the next draw shows every fragment
		// finished.
		if(need_active)
			drawStep();
	}
	
	/**
	 * Does not invalidate; the caller must redraw or call showItems to replay the animation.
	 */
	public void resetViews()
	{
		mDstY = 0;
		for(LineFrag frag:mFrags)
			frag.reset();
	}
	
	private void initFrags()
	{
		if(mItemsHead!=null)
		{
			// Fragments are stacked top to bottom, each height tall, and add(index++) simply
			// appends them in that order.
			mFrags.clear();
			int startX = (int)(115*mScaleWidth);
			int startY = 0;
			int height = (int)(150*mScaleHeight);
			int dayCount = 1;
			int index = 0;
			JourneyItem item = mItemsHead;
			JourneyItem lastItem = item;
			// The first item always opens day 1, so the list starts with a day marker before the
			// loop.
			mFrags.add(index++,new LineFrag(item.mId+"day",startX,startY,height,0,item.mStartTime,"第"+(dayCount++)+"天"));
			startY+=height;
			while(item!=null)
			{
				if(!item.mShowDate.equalsIgnoreCase(lastItem.mShowDate))
				{
					mFrags.add(index++,new LineFrag(item.mId+"line",startX,startY,0,2,0,""));
					mFrags.add(index++,new LineFrag(item.mId+"day",startX,startY,height,0,item.mStartTime,"第"+(dayCount++)+"天"));
					startY+=height;
				}
				mFrags.add(index++,new LineFrag(item.mId+"item",startX,startY,height,1,item.mStartTime,item.mDetail));	
				startY+=height;
				mMaxY = startY;
				lastItem = item;
				item = item.mNext;
			}
		}
	}
	
	private void loadBitMaps()
	{
		// createBitmap can return the source when no scaling is needed, so the decoded bitmap is
		// recycled only when a separate copy was made.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.journey_day_point);
		Matrix matrix = new Matrix(); 
		matrix.postScale(mScale,mScale); //长和宽放大缩小的比例
		mDayPoint = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true); 
		if(mDayPoint!=bitmap)
			bitmap.recycle();
		
		bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.journey2_item_point);
		matrix = new Matrix(); 
		matrix.postScale(mScale,mScale); //长和宽放大缩小的比例
		mItemPoint = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true); 
		if(mItemPoint!=bitmap)
			bitmap.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		mJourneyLineDrawer.setCanvas(canvas);
		if(mNeedShow)
		{
			// Shifts everything by the scroll offset so fragment coordinates stay in content
			// space.
			canvas.translate(0,mDstY);
			for(LineFrag frag:mFrags)
			{
				if(!mNeedActive)
					frag.mState = 9;
				mJourneyLineDrawer.drawFrag(frag);
				// A fragment still in states 0-2 ends the loop after being drawn, so fragments
				// reveal one after another and later ones are not drawn that frame; states 3-8 let
				// the loop continue, so several labels can slide in together.
				if(frag.mState<3)
				{
					frag.mState++;
					break;
				}else if(frag.mState<9)
				{
					frag.mState++;
				}else
				{
					frag.mState = 9;
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch(event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN: 
			mDownPointY = event.getY();
			Debuger.logD(TAG,"down mDownPointY="+mDownPointY);
		break;
		case MotionEvent.ACTION_MOVE: 
			float y = mDstY;
			float moveY = 0;
			// Moves are incremental: each one uses the distance since the previous move, not since
			// the down event.
			if(mLastMovePointY>=0)
				moveY = event.getY()-mLastMovePointY;
			else
				moveY = event.getY()-mDownPointY;
			mLastMovePointY = event.getY();
			// Scrolling only applies when the content is taller than the view. E.g. height 1000,
			// mMaxY 1500 keeps mDstY within -500 to 0; dragging down 50 from -20 gives 30, clamped
			// to 0.
			if(mMaxY>getHeight())
			{
				float chgDst;
				if(moveY>0)
				{
					if(y+moveY>=0)
						chgDst = 0;
					else
						chgDst = y+moveY;
				}else
				{
					if(y+moveY<=getHeight()-mMaxY)
						chgDst = getHeight()-mMaxY;
					else
						chgDst = y+moveY;
				}
				mDstY = chgDst;
			}
			Debuger.logD(TAG,"move y="+y+" moveY="+moveY+" mDstY="+mDstY);
			invalidate();
		break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: 
			mDownPointY = -1;
			mLastMovePointY = -1;
			Debuger.logD(TAG,"up");
		break;
		default:
		break;
		}
		// Consumes every event so the rest of the gesture keeps arriving here.
		return true;
	}
	
	/**
	 * Each call requests one redraw and, while any fragment is below state 9, queues another call
	 * on the handler; onDraw does the advancing, so the chain ends once the last fragment has been
	 * drawn at 9.
	 */
	public void drawStep()
	{
		postInvalidate();
		for(LineFrag frag:mFrags)
			if(frag.mState<9)
			{
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						drawStep();
					}
				});
				break;
			}
	}
	
	/**
	 * Draws a single LineFrag onto the canvas set for the current frame, with the fragment's state
	 * deciding how much of it appears.
	 */
	class JourneyLineDrawer
	{
		private Paint mThisPaint = new Paint();
		private int mLineWidth = (int)(8*mScaleWidth);
		private Canvas mCanvas = null;
		private int mXRate = 0;
		private float mTextSize = 52;
		
		public JourneyLineDrawer()
		{
			
		}
		
		public void setCanvas(Canvas c)
		{
			mCanvas = c;
			mLineWidth = (int)(8*mScaleWidth);
		}
		
		/**
		 * Horizontal step per remaining animation state, computed from the canvas width on first
		 * use and cached while positive.
		 */
		private int getXRate(int startX)
		{
			if(mCanvas==null)
				return 0;
			if(mXRate<=0)
			{
				mXRate = (mCanvas.getWidth()-startX-500)/7;
			}
			return mXRate;
		}
		
		public void drawFrag(LineFrag frag)
		{
			if(mCanvas == null)
				return;
			Debuger.logD(TAG, "draw frag id="+frag.mId+" state="+frag.mState+" type="+frag.mType+" title="+frag.mTitle);
			if(frag.mType==0)
			{
				mThisPaint.setColor(Color.rgb(228, 232, 240));
				// Day marker stages: 0 draws the upper line, 1 the day dot, 2 the lower line, 3
				// and up the title plus formatted date.
				if(frag.mState>=0)
				mCanvas.drawRect(frag.mStartX-mLineWidth/2,frag.mStartY,frag.mStartX+mLineWidth/2,frag.mStartY+frag.mHeight/2-mDayPoint.getHeight()/2,mThisPaint);
				if(frag.mState>=1)
				mCanvas.drawBitmap(mDayPoint,frag.mStartX-mDayPoint.getWidth()/2,frag.mStartY+frag.mHeight/2-mDayPoint.getHeight()/2,mThisPaint);
				if(frag.mState>=2)
				mCanvas.drawRect(frag.mStartX-mLineWidth/2,frag.mStartY+frag.mHeight/2+mDayPoint.getHeight()/2,frag.mStartX+mLineWidth/2,frag.mStartY+frag.mHeight,mThisPaint);
				if(frag.mState>=3)
				{
					mThisPaint.setColor(Color.BLACK);
					mThisPaint.setTextSize(mTextSize);
					mThisPaint.setTypeface(Typeface.MONOSPACE);
					mThisPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					// Text slides in from the right, the offset shrinking as state rises. E.g.
					// state 7 leaves 2 steps: 2*xRate plus genAdd(2,2)=9; state 9 puts the text at
					// startX+56.
					int x = getXRate(frag.mStartX)*(9-frag.mState)+genAdd(9-frag.mState,2)+frag.mStartX+56;
					float y = frag.mStartY+frag.mHeight/2+mTextSize/2.0f-9;
					float width = mThisPaint.measureText(frag.mTitle);
					mCanvas.drawText(frag.mTitle,x,y,mThisPaint);
					mThisPaint.setTextSize(mTextSize-14);
					// The date follows the title 28 pixels past its measured width, in a smaller
					// size.
					mCanvas.drawText(frag.mShowDate,x+width+28,y,mThisPaint);
				}
			}else if(frag.mType==1)
			{
				mThisPaint.setColor(Color.rgb(228, 232, 240));
				if(frag.mState>=0)
				mCanvas.drawRect(frag.mStartX-mLineWidth/2,frag.mStartY,frag.mStartX+mLineWidth/2,frag.mStartY+frag.mHeight/2-mItemPoint.getHeight()/2,mThisPaint);
				if(frag.mState>=1)
				mCanvas.drawBitmap(mItemPoint,frag.mStartX-mItemPoint.getWidth()/2,frag.mStartY+frag.mHeight/2-mItemPoint.getHeight()/2,mThisPaint);
				if(frag.mState>=2)
				mCanvas.drawRect(frag.mStartX-mLineWidth/2,frag.mStartY+frag.mHeight/2+mItemPoint.getHeight()/2,frag.mStartX+mLineWidth/2,frag.mStartY+frag.mHeight,mThisPaint);

				if(frag.mState>=3)
				{
					mThisPaint.setColor(Color.BLACK);
					mThisPaint.setTextSize(mTextSize-12);
					mThisPaint.setTypeface(Typeface.MONOSPACE);
					mThisPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					int x = getXRate(frag.mStartX)*(9-frag.mState)+genAdd(9-frag.mState,2)+frag.mStartX+56;
					float y = frag.mStartY+frag.mHeight/2+mTextSize/2.0f-9;
					mCanvas.drawText(frag.mTitle,x,y,mThisPaint);
				}
			}else if(frag.mType==2)
			{
				mThisPaint.setColor(Color.rgb(228, 232, 240));
				// The divider spans the full canvas width at the fragment's top.
				mCanvas.drawLine(0,frag.mStartY,mCanvas.getWidth(),frag.mStartY,mThisPaint);
			}
		}
		
		/**
		 * Returns 1 for size 1 and adds 2^size*initA per extra level: genAdd(2,2)=4*2+1=9,
		 * genAdd(3,2)=8*2+9=25.
		 */
		private int genAdd(int size,int initA)
		{
			if(size<1)
				return 0;
			if(size==1)
				return 1;
			return genMul(size)*initA+genAdd(size-1,initA);
		}
		
		/**
		 * 2 to the power size, 1 for size 0 or less.
		 */
		private int genMul(int size)
		{
			if(size<=0)
				return 1;
			return 2*genMul(size-1);
		}
	}
	
	/**
	 * One timeline piece: type 0 day marker, 1 item, 2 divider line; mState runs 0 to 9 during the
	 * reveal.
	 */
	class LineFrag
	{
		private int mType = 0;
		
		public String mId = "";
		
		public int mState = 0;
		public int mStartX = 0;
		public int mStartY = 0;
		public int mHeight = 0;
		public long mTime  = 0;
		public String mTitle = "";
		public String mShowDate = "";
		public String mShowTime = "";
		
		LineFrag(String id,int x,int y,int height,int type,long time,String title)
		{
			mId = id;
			mStartX = x;
			mStartY = y;
			mHeight = height;
			mType   = type;
			mTitle = title;
			mTime  = time;
			mShowDate = getData(mTime);
			// Dividers have no reveal steps, so they start at 3 and never hold up the stagger in
			// onDraw.
			if(type==2)
				mState = 3;
		}
		
		/**
		 * Formats the timestamp as month-day and weekday name in the Chinese locale.
		 */
		private String getData(long time)
		{
			SimpleDateFormat sdf=new SimpleDateFormat("MM-dd EEEE",Locale.CHINESE);
			return sdf.format(Long.valueOf(time));
		}
		
		public void reset()
		{
			mState = 0;
		}
		
		@Override
		public String toString() 
		{
			return "id="+mId+" title="+mTitle;
		}
	}
}

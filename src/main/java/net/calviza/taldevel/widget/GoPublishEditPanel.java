/*
 * Holds the editor for a travel note or a reminder as a stack of day containers, each holding text
 * boxes separated by photo grids, and turns it into and out of an XML string with root, day, text
 * (CDATA) and pic/img elements. Content comes in through initContent and leaves through getData
 * and getAllPhoto; a new photo goes where the cursor is in the last clicked or focused box. Each
 * change to the structure sets mInterruptFocusEvent and posts a message to mHandler 150 ms later,
 * which scrolls, makes the target box focusable, refocuses it and clears the flag. Text boxes
 * start non-focusable and never open the keyboard on focus by themselves; the click, focus and
 * layout listeners decide when it opens, and the layout listener infers the keyboard from how much
 * of the display the window cannot see. setEditType and setPhotoClickListener are read when boxes
 * and grids are created, so they must be called before content is built.
 */
package net.calviza.taldevel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.Tools;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**发布游记界面的编辑面板，可以添加描述行、天、图片等；
 *
 */
public class GoPublishEditPanel extends LinearLayout{
	
	private Context mContext;
	private int mDayTopMargin;//天的上边距
	private int mDisplayWidth;//显示宽度
	private int mDisplayHeight;//显示高度
	private int mMinimumHeight;//编辑框最小高度
	/**
	 * Set by the click and focus listeners of the text boxes; it decides where addPhotoList
	 * inserts, which box the shared text watcher acts on, and what the keyboard and day-bottom
	 * messages target; while it is still null, addPhotoList does nothing.
	 */
	private GoPublishEditText mVCurrentFocusEditText;//持有获取到焦点的文本编辑框
	/**
	 * Records whether the layout listener saw the keyboard open; it limits the scroll to the
	 * focused box to once per opening and steers the click listener's choice of whether to request
	 * the keyboard.
	 */
	private boolean mHasInputMethod = false;//是否获取到焦点软键盘弹出
	/**
	 * True from the start of a structural change or keyboard request until a handler message
	 * refocuses a box; while set, addNewDay and deleteDay return at once, focus gains are undone
	 * and the panel listener is not told.
	 */
	private boolean mInterruptFocusEvent = false;//是否打断获取焦点事件
	/**
	 * True only while the handler calls requestFocus, so the focus listener's showInputMethod call
	 * returns early and refocusing after an insert or a new day leaves the keyboard closed.
	 */
	private boolean mInterruptShowInputMethodEvent = false;//是否打断显示软键盘事件
	private ScrollView mScrollView;//滑动控件
	private AdapterView.OnItemClickListener mPhotoClickListener = null;//图片点击事件
	private OnPanelFocusChangeListener mPanelFocusChangeListener = null;//游记编辑框获取焦点监听器
	/**
	 * Set across parseContent so the shared text watcher ignores the setText calls made while
	 * boxes are built.
	 */
	private boolean mIsIniting = false;//是否正在解析初始内容
	private int mEditType = EDIT_TYPE_NOTE;//编辑类型：游记或提醒
	/**
	 * Learned by the layout listener from the hidden height measured while the keyboard is down,
	 * then subtracted from later measurements; it is measured again as long as it is still zero.
	 */
	private int mBottomVirtualMenuHeight = 0;//底部虚拟菜单高度
	/**
     * 游记
     */
	public static final int  EDIT_TYPE_NOTE		 = 1;
	/**
     * 提醒
     */
	public static final int  EDIT_TYPE_NOTICE		 = 2;
	
	/******	消息处理 BEGIN	*****/
	private static final long MSG_DELAYED = 150;	//消息延时间隔时间
	/**
	 * Every posted message waits MSG_DELAYED, 150 ms; a second addNewDay or deleteDay inside that
	 * window is dropped because mInterruptFocusEvent is still set.
	 */
	private static final int MSG_WHAT_SCROLL_TO_FULL_BOTTOM = 100;//消息-滚动到全面板底部
	private static final int MSG_WHAT_SCROLL_TO_DAY_BOTTOM= 101;//消息-滚动到天面板底部
	private static final int MSG_WHAT_SHOW_INPUT_METHOD = 102;//消息-显示输入法
	private static final int MSG_WHAT_SCROLL_TO_EDITTEXT = 103;//消息-滚动到描述点文本编辑框
	/****	消息处理 END	****/
	
	
	/******	在编辑面板中增删元素时，界面尺寸变化量 BEGIN	*****/
	private static final int MINIMUM_HEIGHT_DIP = 133;//编辑框内容较少时，最小的高度
	/**
	 * At density 2.0 this becomes 46 px, used as the top margin of every day except the first.
	 */
	private static final int DAY_TOPMARGIN_DIP = 23;//天与天之间的间距
	/******	在编辑面板中增删元素时，界面尺寸变化量 END	*****/
	
	public GoPublishEditPanel(Context context) {
		this(context,null);
	}
	public GoPublishEditPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 初始化面板属性：宽度，高度，最小高度，天与天的间距
	 * @param context
	 */
	private void init(Context context){
		// Reads the default display's full pixel size, which the layout and click listeners
		// compare against the visible window frame to detect the keyboard; both tree observer
		// listeners stay attached for the panel's lifetime.
		this.mContext=context;
		//获取屏幕像素
    	DisplayMetrics dm = new DisplayMetrics();
    	WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
        mMinimumHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MINIMUM_HEIGHT_DIP, dm);
        mDayTopMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DAY_TOPMARGIN_DIP, dm);
        //设置监听
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
	}
	
	/**
	 * 设置编辑类型
	 * @param editType 类型EDIT_TYPE_NOTE：游记；EDIT_TYPE_NOTICE：提醒
	 */
	public void setEditType(int editType){
		this.mEditType = editType;
	}
	
	/**
	 * 设置面板所在的ScrollView，用于滑动面板
	 * @param scrollView
	 */
	public void setScrollView(ScrollView scrollView){
		this.mScrollView = scrollView;
	}
	
	/**
	 * 设置图片点击事件
	 * @param listener
	 */
	public void setPhotoClickListener(AdapterView.OnItemClickListener listener){
		this.mPhotoClickListener = listener;
	}
	
	/**
	 * 设置描述点文本编辑框获取焦点监听器
	 * @param listener OnPanelFocusChangeListener 获取焦点监听器
	 */
	public void setOnPanelFocusChangeListener(OnPanelFocusChangeListener listener){
		this.mPanelFocusChangeListener = listener;
	}
	
	/**
	 * 初始化面板内容
	 * @param content 初始面板显示内容,为空时初始为一天，一个描述点
	 */
	public void initContent(String content){
		// Empty content builds day 1 with its own text box at minimum height with the day hint;
		// otherwise the XML decides the days.
		if(Tools.isEmpty(content)){
			GoPublishDayPanel dayPanel = new GoPublishDayPanel(mContext,1,true);
			addView(dayPanel);
		}else{
			parseContent(content);
		}
	}
	
	/**
	 * 解析内容，在面板中根据内容创建描述点、图片点、天
	 * @param content xml格式内容
	 */
	private void parseContent(String content){
    	// Silences the text watcher while boxes are filled, since setText with an empty string
    	// would otherwise make it call deleteEditTextIfNeed.
    	mIsIniting = true;
		try {
			XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			ByteArrayInputStream is = new ByteArrayInputStream(content.getBytes(Charset.forName("utf-8")));
			xmlPullParser.setInput(is, "utf-8");
		
			int eventType= xmlPullParser.getEventType();
			
			String startTag;
			// Days are numbered by the order of their day tags; an id attribute in the input is
			// not read, and getData later writes these running numbers back.
			int dayNum = 0;//天数
			GoPublishDayPanel dayPanel = null;//天容器
			GoPhotoGridView photoGridView = null;//图片容器
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType) {
					case XmlPullParser.START_TAG:
						startTag = xmlPullParser.getName();
						if ("day".equals(startTag)) {//创建新的天容器
							dayNum ++;
							dayPanel = new GoPublishDayPanel(mContext, dayNum, false);
		                    // Only days after the first get the top margin, the same rule
		                    // addNewDay follows.
		                    if(dayNum > 1){
		                    	LinearLayout.LayoutParams dayLayoutParams = new LinearLayout.LayoutParams(
		                    		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		                    	dayLayoutParams.topMargin = mDayTopMargin;
		                    	dayPanel.setLayoutParams(dayLayoutParams);
		                    }
		                    addView(dayPanel);
						}else if("text".equals(startTag)){//创建描述点
							// Boxes read from XML start with no minimum height; the end-of-day
							// step restores it when a box turns out to be its day's only child.
							GoPublishEditText editView = new GoPublishEditText(mContext,0);
							// nextText leaves the parser on the text element's END_TAG, so that
							// event is skipped by the following next() and never reaches the
							// switch.
							editView.setText(xmlPullParser.nextText());
							dayPanel.addView(editView);
						}else if("pic".equals(startTag)){//创建图片点
							photoGridView = createNewPhotoGridView();
							dayPanel.addView(photoGridView);
						}else if("img".equals(startTag)){//创建当前图片点所包含的图片
							// Each img is added to the most recent pic grid, so images keep their
							// document order within a grid.
							photoGridView.addPhoto(xmlPullParser.getAttributeValue(null, "src"));
						}
						break;
					case XmlPullParser.END_TAG:
						startTag = xmlPullParser.getName();
						if("day".equals(startTag)){//完成一天
							
							// Three cases: a day with no children, as getData writes an empty day,
							// gets a fresh box at minimum height with the day hint; a day whose
							// only child is a box gets the same height and hint; otherwise only a
							// trailing box gets the index-0 hint, which leaves notes without a
							// hint and gives reminders the generic one.
							int count = dayPanel.getChildCount();//获取当前天元素个数
							
							if(count == 0){//这天无描述点，增加一个
								GoPublishEditText editView = new GoPublishEditText(mContext,dayNum);
								 editView.setMinimumHeight(mMinimumHeight);
								 setEditTextHint(editView,dayNum);
								 dayPanel.addView(editView);
							}else if(count == 1){//只有一个描述点，设置配置信息
								GoPublishEditText editView  = (GoPublishEditText) dayPanel.getChildAt(0);
			                    editView.setMinimumHeight(mMinimumHeight);
			                    setEditTextHint(editView, dayNum);
								
							}else{//有多个点
								View vView = dayPanel.getChildAt(count - 1);
								if(vView instanceof GoPublishEditText){//设置描述点配置信息
									setEditTextHint((GoPublishEditText)vView, 0);
								}
							}
						}
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after every caught exception as well, so the watcher always resumes.
		mIsIniting = false;//解析完成
	}
	/**
	 * 设置描述点文本编辑框提示
	 * @param editText 编辑框
	 * @param index 所在的天数，0表示不是当天的唯一描述点
	 */
	private void setEditTextHint(GoPublishEditText editText,int index){
		// Example: a note with index 3 gets a hint naming day 3; a note with index 0 keeps its
		// current hint; a reminder gets the generic hint whatever the index.
		if(EDIT_TYPE_NOTE == mEditType && index > 0){
		 	editText.setHint("第" + index + "天 请输入内容...");
		}else if( EDIT_TYPE_NOTICE == mEditType){
			editText.setHint("请输入内容...");
		}
	}
	
	/**
	 * 增加新的一天
	 */
	public void addNewDay(){
		// Refused while an earlier delayed refocus is still pending.
		if(mInterruptFocusEvent){//打断焦点事件，无法添加新的一天
			return;
		}
		
		mInterruptFocusEvent = true;
		// Days are numbered by position, so a day added after two existing ones is number 3.
		int dayNumber = getChildCount() + 1;
		GoPublishDayPanel dayPanel = new GoPublishDayPanel(mContext,dayNumber,true);
		LinearLayout.LayoutParams dayLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		if(getChildCount() > 0){
			dayLayoutParams.topMargin = mDayTopMargin;
		}
		dayPanel.setLayoutParams(dayLayoutParams);
		
		addView(dayPanel);
		Message msg = mHandler.obtainMessage(MSG_WHAT_SCROLL_TO_FULL_BOTTOM);
		// The new day was built with one text box, so its last child is that box; the handler
		// scrolls to the bottom and focuses it without opening the keyboard.
		msg.obj = dayPanel.getChildAt(dayPanel.getChildCount() - 1);
		mHandler.sendMessageDelayed(msg, MSG_DELAYED);
	}
	
	/**
	 * 删除最后一天
	 */
	public void deleteDay(){
		int count = getChildCount();
		// At least one day always remains. With three days, index 2 is removed and the last box of
		// the day at index 1 becomes the refocus target.
		if(count < 2 || mInterruptFocusEvent){//只有一天不能删除；打断焦点事件，无法删除
			return;
		}
		
		mInterruptFocusEvent = true;
		int deleteIndex = count -1;
		removeViewAt(deleteIndex);
		
		ViewGroup previousChild = (ViewGroup) getChildAt(deleteIndex - 1);
		int previousEditTextIndex = previousChild.getChildCount() - 1;
		// Relies on every day ending with a text box, which the insert methods keep by putting a
		// box after any grid added at a day's end.
		EditText previousEditText = (EditText) previousChild.getChildAt(previousEditTextIndex);
		
		//滚动操作
		Message msg =  null;
		msg = mHandler.obtainMessage(MSG_WHAT_SCROLL_TO_FULL_BOTTOM);
		msg.obj = previousEditText;
		mHandler.sendMessageDelayed(msg, MSG_DELAYED);
	}
	
	/**
	 * 获取所有的天数
	 */
	public  int  getDayCount(){
		return  getChildCount();
	}
	
	/**
	 * 添加一张图片
	 * @param photoPath 图片本地地址
	 */
	public void addPhotoPath(String photoPath){
		List<String> photoList = new ArrayList<String>();
		photoList.add(photoPath);
		addPhotoList(photoList);
	}
	
	/**
	 * 添加多张图片
	 * @param photoPathList 图片本地地址链表
	 */
	public void addPhotoList(List<String> photoPathList){
		if (mVCurrentFocusEditText == null) {
			return;
		}
		//将要添加到的天
		GoPublishDayPanel dayPanel = (GoPublishDayPanel) mVCurrentFocusEditText.getParent();
		
		int indexOfFoucsView = dayPanel.indexOfChild(mVCurrentFocusEditText);
		
		if (-1 != indexOfFoucsView) {
			//1.获取用户当前光标所在的position
			int textCursorIndex = mVCurrentFocusEditText.getSelectionStart();
			
			//2.获取用户光标所在位置的总长度
			int textLength = mVCurrentFocusEditText.getText().toString().length();
			
			//3.判断输入光标在最开始的前面
			if (textCursorIndex == 0 ) {
				// With text "abcdef", cursor 0 takes the start case, cursor 3 the middle and
				// cursor 6 the end; an empty box has cursor and length both 0 and so takes the
				// start case.
				addNotesPhotoFromTextStart(photoPathList, dayPanel, mVCurrentFocusEditText);
			}else if(textCursorIndex < textLength){//判断输入光标在中间
				addNotesPhotoFromTextMiddle(photoPathList, dayPanel, mVCurrentFocusEditText);
			}else if(textCursorIndex == textLength){//判断输入光标在最后的后面
				addNotesPhotoFromTextEnd(photoPathList, dayPanel, mVCurrentFocusEditText);
			}
		}
	}
	
	/**
	 * 输入光标在描述点编辑框中间，添加图片
	 * @param photoPathList 图片地址链表
	 * @param dayPanel 被插入图片的天容器
	 * @param et 光标所在的描述点编辑框
	 */
	private void addNotesPhotoFromTextMiddle(List<String> photoPathList, GoPublishDayPanel dayPanel,
			GoPublishEditText et) {
		// Example: "abcdef" with the cursor at 3 leaves "abc" in this box, puts a new grid right
		// after it and a new box holding "def" after that, keeping text and grids alternating;
		// focus then moves to the "def" box.
		mInterruptFocusEvent = true;
		String text = et.getText().toString();
		int textCursorIndex = et.getSelectionStart();
		String text1 = text.substring(0, textCursorIndex);
		String text2 = text.substring(textCursorIndex);
		// The split box is no longer its day's only child, so it drops the minimum height.
		et.setMinimumHeight(0);
		et.setText(text1);
		
		int indexOfFoucsView = dayPanel.indexOfChild(et);
		int addIndex = indexOfFoucsView + 1;
		
		GoPhotoGridView photoGridView = createNewPhotoGridView();
		dayPanel.addView(photoGridView, addIndex);
		
		GoPublishEditText notes = new GoPublishEditText(mContext,0);
		setEditTextHint(notes, 0);
		notes.setText(text2);
		dayPanel.addView(notes, addIndex + 1);
		
		photoGridView.addPhoto(photoPathList);
		photoGridView.updataData();
		
		Message msg = mHandler.obtainMessage(MSG_WHAT_SCROLL_TO_EDITTEXT);
		msg.obj = notes;
		mHandler.sendMessageDelayed(msg, MSG_DELAYED);
	}
	
	/**
	 * 输入光标在描述点编辑框最前面，添加图片
	 * @param photoPathList 图片地址链表
	 * @param dayPanel 被插入图片的天容器
	 * @param et 光标所在的描述点编辑框
	 */
	private void addNotesPhotoFromTextStart(List<String> photoPathList,
			GoPublishDayPanel dayPanel, GoPublishEditText et) {
		GoPhotoGridView photoGridView;
		
		//1.获取当前选择的编辑框位置
		int indexOfFoucsView = dayPanel.indexOfChild(et);
		//2.判断是否为第一个索引
		if (indexOfFoucsView == 0) {
			// Only a box that is first in its day gets a new grid above it; for any other box the
			// child before it must be a grid, as the cast requires, and the photos join that grid;
			// focus stays on the same box.
			photoGridView = createNewPhotoGridView();
			dayPanel.addView(photoGridView, indexOfFoucsView);
			
		}else{
			//查询符合条件的图片描述点进行操作
			int photoGridViewIndex = indexOfFoucsView - 1;
			View child = dayPanel.getChildAt(photoGridViewIndex);
			photoGridView = (GoPhotoGridView) child;
		}
		photoGridView.addPhoto(photoPathList);
		photoGridView.updataData();
		
		//发送消息
		Message msg =  null;
		msg = mHandler.obtainMessage(MSG_WHAT_SCROLL_TO_EDITTEXT);
		msg.obj = et;
		mHandler.sendMessageDelayed(msg, MSG_DELAYED);
	}
	
	/**
	 * 输入光标在描述点编辑框最后面，添加图片
	 * @param photoPathList 图片地址链表
	 * @param dayPanel 被插入图片的天容器
	 * @param et 光标所在的描述点编辑框
	 */
	private void addNotesPhotoFromTextEnd(List<String> photoPathList,
			GoPublishDayPanel dayPanel, GoPublishEditText et) {
	
		GoPhotoGridView photoGridView;
		GoPublishEditText notes;
		//1.获取当前编辑框被选择位置和总个数
		int indexOfFoucsView = dayPanel.indexOfChild(et);
		int childCount = dayPanel.getChildCount();
		
		//2.判断是否为最后一个，最后一个需要添加描述点
		if (childCount - 1 == indexOfFoucsView) {
			// For the day's last box a new grid and a new empty box are added after it, so the day
			// still ends with a box, and focus moves to the new box; for a box in the middle the
			// grid already after it takes the photos and focus stays put.
			notes = et;
			notes.setMinimumHeight(0);
			
			int addIndex = indexOfFoucsView + 1;
			photoGridView = createNewPhotoGridView();
			dayPanel.addView(photoGridView, addIndex);
			
			notes = new GoPublishEditText(mContext,0);
			setEditTextHint(notes, 0);
			dayPanel.addView(notes, addIndex + 1);
		}else{
			notes = et;
			
			int photoGridViewIndex = indexOfFoucsView + 1;
			View child = dayPanel.getChildAt(photoGridViewIndex);
			photoGridView = (GoPhotoGridView) child;
		}
		
		photoGridView.addPhoto(photoPathList);
		photoGridView.updataData();
		
		Message msg = mHandler.obtainMessage(MSG_WHAT_SCROLL_TO_EDITTEXT);
		msg.obj = notes;
		mHandler.sendMessageDelayed(msg, MSG_DELAYED);
	}
	
	/**
	 * 创建一个图片点
	 * @return GoPhotoGridView 返回创建的图片点
	 */
	private GoPhotoGridView createNewPhotoGridView(){
		// Inflated without a parent; the click listener is attached only if it was set before this
		// grid was created, so grids built earlier have none.
		GoPhotoGridView photoGridView = null;
		photoGridView	= (GoPhotoGridView) LayoutInflater.from(mContext)
			.inflate(R.layout.travel_notes_photo_gridview, null);
		if(mPhotoClickListener != null){
			photoGridView.setOnItemClickListener(mPhotoClickListener);
		}
		return photoGridView;
	}
	
	/**
	 * 当前输入框不在最后时，删除当前输入框并合并前后图片点
	 * @param et 编辑框
	 */
	private void deleteEditTextIfNeed(EditText et) {
		// Called from the text watcher when a box becomes empty; a day's last box is always kept.
		// Example: in [E0,G1,E2,G3,E4] with E2 emptied, G3's photos are appended to G1, E2 and G3
		// are removed leaving [E0,G1,E4], and E4 gets focus; in [E0,G1,E2] with E0 emptied, only
		// E0 is removed and E2 gets focus.
		GoPublishDayPanel dayPanel = (GoPublishDayPanel) et.getParent();
		int indexOfFoucsView = dayPanel.indexOfChild(et);
		if (-1 != indexOfFoucsView) {
			int childCount = dayPanel.getChildCount();
			if (childCount - 1 != indexOfFoucsView) {
				
				// Fetched before any removal, because the next box sits two places ahead only
				// until children are removed.
				GoPublishEditText notes  = (GoPublishEditText) dayPanel.getChildAt(indexOfFoucsView + 2);
				
				if(indexOfFoucsView == 0){//需要删除的是第0个
					dayPanel.removeViewAt(indexOfFoucsView);
				}else{
					GoPhotoGridView photoGridViewPrevious = (GoPhotoGridView) dayPanel.getChildAt(indexOfFoucsView - 1);
					GoPhotoGridView photoGridViewNext = (GoPhotoGridView) dayPanel.getChildAt(indexOfFoucsView + 1);
					List<String> data = photoGridViewNext.getData();

					photoGridViewPrevious.addPhoto(data);
					photoGridViewPrevious.updataData();
					dayPanel.removeViewAt(indexOfFoucsView);
					dayPanel.removeView(photoGridViewNext);
				}
				Message msg = mHandler.obtainMessage(MSG_WHAT_SCROLL_TO_EDITTEXT);
				msg.obj = notes;
				mHandler.sendMessageDelayed(msg, MSG_DELAYED);
			}
		}
	}
	
	/**
	 * 当前编辑面板中删除某个位置图片,如果图片位置只有一张图片
	 * 删除当前图片点并合并前后编辑框。
	 * @param photoGridView
	 * @param position
	 */
	public void deletePhoto(GoPhotoGridView photoGridView, int position) {
		
		// getChildCount counts the grid's child views, not its data; above one, only the chosen
		// photo is removed.
		int count = photoGridView.getChildCount();
		if(count > 1){
			photoGridView.deletePhoto(position);
			photoGridView.updataData();
		}else{
			// Removing the only photo removes the whole grid. Example: [E0,G1,E2] holding "a" and
			// "b" becomes [E0,E2] with the grid's old index 1 between two boxes, so the texts
			// merge into "a\nb" in E0 and E2 goes; an empty second box adds no newline. A grid
			// that was first or last has no pair to merge, so the method returns.
			GoPublishDayPanel dayPanel = (GoPublishDayPanel) photoGridView.getParent();
			int photoGridViewIndex = dayPanel.indexOfChild(photoGridView);
			photoGridView.deletePhoto(position);
			dayPanel.removeView(photoGridView);
			
			int childCount = dayPanel.getChildCount();
			if (childCount > 1) {
				if (photoGridViewIndex == 0 || childCount == photoGridViewIndex) {
					return;
				}
				//合并被删除图片点前后的描述点
				GoPublishEditText notesPrevious = (GoPublishEditText) dayPanel.getChildAt(photoGridViewIndex - 1);
				GoPublishEditText notesNext = (GoPublishEditText) dayPanel.getChildAt(photoGridViewIndex);
				
				StringBuilder sb = new StringBuilder();
				sb.append(notesPrevious.getText().toString());
				if(notesNext.getText().toString().length() > 0){
					sb.append("\n");
					sb.append(notesNext.getText().toString());
				}
				notesPrevious.setText(sb.toString());
				dayPanel.removeView(notesNext);
			}
			// When one box is left it gets back the minimum height and the day hint, like a fresh
			// day.
			if (dayPanel.getChildCount() == 1) {
				GoPublishEditText notes = (GoPublishEditText) dayPanel.getChildAt(0);
				notes.setMinimumHeight(mMinimumHeight);
				setEditTextHint(notes,dayPanel.getDayNumber());
			}
		}
	}
	
	/**
	 * 将图片点中选定位置图片替换
	 * @param photoGridView
	 * @param position
	 * @param newPhoto
	 */
	public void replacePhoto(GoPhotoGridView photoGridView ,int position ,String newPhoto){
		photoGridView.replacePhoto(position, newPhoto);
		photoGridView.updataData();
	}
	/**
	 * 获取全部图片本地地址
	 * @return List<String> 图片本地地址链表
	 */
	public List<String> getAllPhoto(){
		// Collects paths from every grid, day by day and top to bottom, picking grids by element
		// type 2.
		List<String> photoList = new ArrayList<String>();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			GoPublishDayPanel dayPanel =  (GoPublishDayPanel) getChildAt(i);
			int childCount2 = dayPanel.getChildCount();
			for (int j = 0; j < childCount2; j++) {
				GoPublishElement childAt = (GoPublishElement) dayPanel.getChildAt(j);
				if (2 == childAt.getElementType()) {//图片点
					GoPhotoGridView photoGridView = (GoPhotoGridView)childAt;
					photoList.addAll(photoGridView.getData());
				}
			}
		}
		return photoList;
	}
	
	/**
	 * 获取当前编辑面板内容，xml格式字符串
	 * @return String 内容，xml格式字符串
	 */
	public String getData(){
		// Writes a root element with type and version attributes, then lets each day serialize
		// itself with its boxes and grids; any failure is printed and whatever was written so far
		// is returned.
		StringWriter notesData = new StringWriter();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlSerializer xmlSerializer = factory.newSerializer();
            xmlSerializer.setOutput(notesData);
            xmlSerializer.startDocument("utf-8", true);
            xmlSerializer.startTag(null, "root");
            // Stores mEditType so whoever reads the XML can tell a note from a reminder.
            xmlSerializer.attribute(null, "type", "" + mEditType);
            xmlSerializer.attribute(null, "version", "100");
            
            int dayCount = getChildCount();
            for (int i = 0; i < dayCount; i++) {
            	GoPublishElement element  = (GoPublishElement) getChildAt(i);
				element.xmlSerializerNotesData(xmlSerializer);
			}
            
            xmlSerializer.endTag(null, "root");
            xmlSerializer.endDocument();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
		}
		return notesData.toString();
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the panel; every case that refocuses clears mInterruptFocusEvent before requestFocus so the
	 * focus listeners act normally again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EditText et = null;
			switch (msg.what) {
			case MSG_WHAT_SCROLL_TO_FULL_BOTTOM:
				fullScrollDown();
				et = (EditText)msg.obj;
				// Boxes are created non-focusable, and requestFocus succeeds only after this.
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				mInterruptFocusEvent = false;
				
				// Setting the flag around requestFocus lets the focus listener record this box as
				// current while skipping the keyboard.
				mInterruptShowInputMethodEvent = true;
				et.requestFocus();
				mInterruptShowInputMethodEvent = false;
				break;
				
			case MSG_WHAT_SCROLL_TO_DAY_BOTTOM:
				// Scrolls so the bottom of the current box lines up with the bottom of the scroll
				// view. Example: box bottom at window y 1500, scroll view at y 200 with height
				// 1000, so it scrolls by 300; a negative difference scrolls up.
				View focusView = mVCurrentFocusEditText;
				if (focusView != null) {
					int[] focusViewLocation = new int[2];
					focusView.getLocationInWindow(focusViewLocation);
					
					int[] bottomMenuLocation = new int[2];
					if(mScrollView != null){
						mScrollView.getLocationInWindow(bottomMenuLocation);
						bottomMenuLocation[1] = bottomMenuLocation[1] + mScrollView.getHeight();
					}
					
					int focusViewBottom = focusViewLocation[1] + focusView.getHeight();
					
					int scrollHeight = focusViewBottom - bottomMenuLocation[1];
					startScrollBy(0, scrollHeight);
				}
				break;
				
			case MSG_WHAT_SHOW_INPUT_METHOD:
				
				// Posted by the click listener; the focus listener also shows the keyboard here
				// because the suppress flag is false, and showInputMethod is then called directly
				// as well.
				if (mVCurrentFocusEditText != null) {
					mVCurrentFocusEditText.setFocusable(true);
					mVCurrentFocusEditText.setFocusableInTouchMode(true);
					mInterruptFocusEvent = false;
					
					mVCurrentFocusEditText.requestFocus();
					showInputMethod(mVCurrentFocusEditText);
				}
				break;
			
			case MSG_WHAT_SCROLL_TO_EDITTEXT:	
				// Used after photo inserts and box removals; same as the full-bottom case but
				// without scrolling to the bottom.
				et = (EditText)msg.obj;
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				mInterruptFocusEvent = false;
				
				mInterruptShowInputMethodEvent = true;
				et.requestFocus();
				mInterruptShowInputMethodEvent = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 发送显示输入法消息
	 */
	private void sendEventShowInputMethod(){
		// Blocks focus side effects and day adds and deletes until the message re-enables focus on
		// the current box.
		mInterruptFocusEvent = true;
		mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_INPUT_METHOD, MSG_DELAYED);
	}
	
	/**
	 * 显示输入法
	 * @param ed 输入法依附编辑框
	 */
	private void showInputMethod(EditText ed){
		if(mInterruptShowInputMethodEvent){
			return;
		}
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(ed, 0);
	}
	
	/**
	 * 滚动到底部
	 */
	private void fullScrollDown(){
		if(mScrollView != null){
			mScrollView.fullScroll(View.FOCUS_DOWN);
		}
	}
	
	/**
	 * 滚动到指定位置
	 */
	private void startScrollBy(int x, int y){
		if(mScrollView != null){
			mScrollView.scrollBy(x, y);
		}
	}
	
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener =
		new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			//获取可视区域大小
			Rect r = new Rect();
			getWindowVisibleDisplayFrame(r);
			// Hidden height is the full display height minus the visible frame's bottom minus the
			// learned bottom menu height. Example: display 1920, visible bottom 1080, menu 0 gives
			// 840, above 100, so the keyboard counts as open.
			int rootInvisibleHeight = mDisplayHeight - r.bottom - mBottomVirtualMenuHeight;
			
			// The context must be an Activity, since it is cast here on every layout pass.
			View focusView = ((Activity)mContext).getCurrentFocus();
			// With nothing focused, the hidden height is taken as the bottom menu height if that
			// is still unknown.
			if(focusView == null){
				if(0 == mBottomVirtualMenuHeight){
					mBottomVirtualMenuHeight = rootInvisibleHeight;
				}
				return;
			}
			
			if(rootInvisibleHeight > 100){//判断模拟软键盘是否弹出
				boolean editTextFocus = (focusView instanceof GoPublishEditText);
				// The scroll to the focused box is scheduled once per keyboard opening, and only
				// when a text box holds focus.
				if (editTextFocus && mHasInputMethod == false) {
					mHasInputMethod = true;
					mHandler.sendEmptyMessageDelayed(MSG_WHAT_SCROLL_TO_DAY_BOTTOM, MSG_DELAYED);
				}
			}else{
				mHasInputMethod = false;
				if(0 == mBottomVirtualMenuHeight){
					mBottomVirtualMenuHeight = rootInvisibleHeight;
				}
			}
			
		}
	};
	
	//监听界面所有View的焦点变化
	private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = 
			new ViewTreeObserver.OnGlobalFocusChangeListener() {
				
				@Override
				public void onGlobalFocusChanged(View oldFocus, View newFocus) {
					//焦点转移被打断，直接返回
					if(mInterruptFocusEvent){
						return;
					}
				
					boolean editTextFocus = (newFocus instanceof GoPublishEditText);
					if(mPanelFocusChangeListener != null){
						// Reports true for a text box and false for any other view or for no view.
						mPanelFocusChangeListener.onFocusChange(editTextFocus);
					}
				}
			};
	
	
	private OnClickListener mEditTextOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// This listener is attached only to GoPublishEditText, so the cast holds.
			GoPublishEditText ed = (GoPublishEditText)v;
			mVCurrentFocusEditText = ed;
			
			// True when a handler message has made this box focusable and nothing has turned that
			// off since.
			boolean needReInitFocus= (ed.isFocusable() && ed.isFocusableInTouchMode());
			
			// The keyboard flag goes stale when the keyboard is dismissed; checking the hidden
			// height again against 100 px resets it.
			if (needReInitFocus && mHasInputMethod) {
				//获取可视区域大小
				Rect r = new Rect();
				getWindowVisibleDisplayFrame(r);
				int rootInvisibleHeight = mDisplayHeight - r.bottom - mBottomVirtualMenuHeight;
				if(rootInvisibleHeight <= 100){
					mHasInputMethod = false;
				}
			}
			
			// Keyboard open and box not yet focusable: ask the handler to enable and focus it.
			// Keyboard closed: always ask, and if the box was focusable, make it non-focusable
			// first so the delayed requestFocus is a fresh focus gain that opens the keyboard.
			if(mHasInputMethod){
				if(!needReInitFocus){
					sendEventShowInputMethod();
				}
			}else{
				sendEventShowInputMethod();
				if(needReInitFocus){
					ed.setFocusable(false);
					ed.setFocusableInTouchMode(false);
				}
			}
		}
	};
	
	private OnFocusChangeListener mEditTextOnFocusChangeListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			//焦点转移被打断，直接返回
			if(mInterruptFocusEvent){
				// Any view gaining focus during an interrupt is made non-focusable again, so focus
				// cannot settle on a box until the handler enables it.
				if(hasFocus){
					v.setFocusable(false);
					v.setFocusableInTouchMode(false);
				}
				return;
			}
			
			if(hasFocus){
				GoPublishEditText ed = (GoPublishEditText)v;
				// Records the box so photo inserts and the watcher target it, then shows the
				// keyboard unless the handler is suppressing it.
				mVCurrentFocusEditText = ed;
				showInputMethod(mVCurrentFocusEditText);
			}
		}
	};
	
	/**
	 * One watcher instance serves every box.
	 */
	private TextWatcher mEditTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Acts on mVCurrentFocusEditText, not on the box whose text changed.
			if(mIsIniting){
				return;
			}
			
			// Only an empty result triggers removal, so clearing a box in the middle of a day
			// deletes it and merges the grids around it.
			if(s.toString().length() == 0){
				deleteEditTextIfNeed(mVCurrentFocusEditText);
			}
		}
	};
	
	
	/*########################################################################*/
	/*									接口、内部类												*/
	/*########################################################################*/
	
	/** 监听描述点文本编辑框获取焦点接口*/
	public interface OnPanelFocusChangeListener{
		/**
		 * Receives true when focus moves to a text box and false otherwise, except during
		 * structural changes.
		 */
		public void onFocusChange(boolean onFocus);
	}
	
	
	/** 描述点文本编辑框；
	 *  包含各项参数设置、提供接口将自己拼接到XML格式字符串中 */
	private class GoPublishEditText extends EditText implements GoPublishElement{
		
		/**
		 * The int is a minimum height in pixels; 0 lets the box shrink to its text.
		 */
		public GoPublishEditText(Context context,int minimumHeight){
			this(context,null);
			setMinimumHeight(minimumHeight);
		}
		
		public GoPublishEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}
		
		private void init(Context context){
			
			// Starts non-focusable so a tap goes to the click listener, which decides when to
			// enable focus and open the keyboard.
			setFocusable(false);
			setFocusableInTouchMode(false);
			
			LinearLayout.LayoutParams notesLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			
			setLayoutParams(notesLayoutParams);
			setGravity(Gravity.TOP);
			setHintTextColor(Color.parseColor("#c6cad2"));
			setTextColor(Color.argb(0xFF, 0, 0, 0));
			setBackgroundColor(Color.argb(0x00, 0, 0, 0));
			
			// Turns off the keyboard opening by itself on focus, since showInputMethod opens it
			// explicitly.
			setHideSoftInputOnFocus(this);
			
			setOnClickListener(mEditTextOnClickListener);
			setOnFocusChangeListener(mEditTextOnFocusChangeListener);
			addTextChangedListener(mEditTextWatcher);
		}
		
		@Override
		protected void onFocusChanged(boolean focused, int direction,
				Rect previouslyFocusedRect) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
		/**
		 * 设置文本编辑框获取焦点时保持隐藏软键盘
		 * @param ed 负责获取焦点的软键盘
		 */
		private void setHideSoftInputOnFocus(EditText ed){
			//获取当前SDK版本号
			int currentVersion = Build.VERSION.SDK_INT ;
			String methodName = null ;
			// API 16 and up uses setShowSoftInputOnFocus and API 14 and 15
			// setSoftInputShownOnFocus, both looked up by reflection; older versions or a missing
			// method fall back to TYPE_NULL input, and other invocation failures are only printed.
			if( currentVersion >= 16 ){
				// 4.1
				methodName = "setShowSoftInputOnFocus" ;
			}else if( currentVersion >= 14 ){
				// 4.0
				methodName = "setSoftInputShownOnFocus" ;
			}
			if(methodName == null){
				ed.setInputType(InputType.TYPE_NULL);
			}else{
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				try {
					setShowSoftInputOnFocus = cls.getMethod(methodName,boolean.class);
					setShowSoftInputOnFocus.setAccessible(true);
					setShowSoftInputOnFocus.invoke(ed,false);
				} catch (NoSuchMethodException e) {
					ed.setInputType(InputType.TYPE_NULL);
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public int getElementType() {
			// Type 1 marks a text box; getAllPhoto takes 2 as a grid, and days report 3.
			return 1;
		}

		@Override
		public void xmlSerializerNotesData(XmlSerializer xmlSerializer)
				throws Exception {
			xmlSerializer.startTag(null, "text");
			// Written as a CDATA section, which parseContent reads back with nextText.
			xmlSerializer.cdsect(getText().toString());
			xmlSerializer.endTag(null, "text");
		}
	}
	
	
	/** 天容器；
	 *  包含各项参数设置、提供接口将自己拼接到XML格式字符串中 */
	private class GoPublishDayPanel extends LinearLayout implements GoPublishElement{
		/**
		 * Number given at creation and never changed; since only the last day can be deleted, the
		 * numbers stay in sequence.
		 */
		private int mDayNumber;
		public GoPublishDayPanel(Context context,int dayNumber,boolean addEditText) {
			super(context);
			mDayNumber = dayNumber;
			init(context,dayNumber,addEditText);
		}

		private void init(Context context,int dayNumber,boolean addEditText){
			
			LinearLayout.LayoutParams dayLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		
			setLayoutParams(dayLayoutParams);
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(getResources().getColor(R.color.white));
			
			// Parsed days pass false and get their boxes from the XML instead.
			if(addEditText){
				GoPublishEditText editView = new GoPublishEditText(context,mMinimumHeight);
				setEditTextHint(editView, dayNumber);
				addView(editView);
			}
		}
		public int getDayNumber(){
			return mDayNumber;
		}
		
		/**
		 * 是否含有字符
		 * @return true存在非空字符，false不含字符串或者只有空白字符
		 */
		public boolean hasContent(){
			// Only a day holding a single box whose trimmed text is empty counts as empty; any day
			// with a grid has content even if every box is blank.
			boolean has = true;
			int childCount = getChildCount();
			if(childCount == 1){
				GoPublishEditText editText  = (GoPublishEditText) getChildAt(0);
				if(editText.getText().toString().trim().length()<1){
					has = false;
				}
			}
			return has;
		}
		@Override
		public int getElementType() {
			return 3;
		}

		@Override
		public void xmlSerializerNotesData(XmlSerializer xmlSerializer)
				throws Exception {
			// An empty day is written as a bare day element with its id, which parseContent turns
			// back into a day with one fresh box.
			if(!hasContent()){
				xmlSerializer.startTag(null, "day");
				xmlSerializer.attribute(null, "id", "" + mDayNumber);
				xmlSerializer.endTag(null, "day");
				return;
			}else{
				xmlSerializer.startTag(null, "day");
				xmlSerializer.attribute(null, "id", "" + mDayNumber);
				
				int childCount = getChildCount();
				for (int k = 0; k < childCount; k++) {
					GoPublishElement element = (GoPublishElement) this.getChildAt(k);
					element.xmlSerializerNotesData(xmlSerializer);
				}
				xmlSerializer.endTag(null, "day");
			}
		}
	}
}

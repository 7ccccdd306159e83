/*
 * Holds one journal entry with its times, version counters and add order. obtain builds an entry
 * and derives mScore as start time plus add order, along with a month-day-weekday display string.
 * sort links a list of entries through mPrev and mNext into a chain in ascending mScore order and
 * returns the lowest entry.
 */
package net.calviza.taldevel.widget;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 日记实体类
 */
public class JourneyItem implements Serializable{

	private static Object sLock = new Object();

	/**
	 * id
	 */
	public String mId = null;

	/**
	 * journeyId
	 */
	public String mjourneyId = null;
	/**
	 * detail
	 */
	public String mDetail = null;
	/**
	 * 开始时间
	 */
	public long mStartTime = 0;
	/**
	 * 结束时间
	 */
	public long mEndTime = 0;
	/**
	 * Create Vserson
	 */
	public long mCreateVersion = 0;
	/**
	 * LastmodifyVersion
	 */
	public long mLastModifyVersion = 0;

	/**
	 * Delete Vserson
	 */
	public long mDeleteVersion = 0;
	/**
	 * 添加日记顺序
	 */
	public int mAddOrder = -1;
	
	/**
	 * Filled by the factory path only. The no-argument constructor leaves it "".
	 */
	public String mShowDate = "";
	/**
	 * 积分
	 */
	public long mScore = 0;

	/**
	 * Chain links written by sort: mPrev points to a lower score and mNext to a higher one.
	 */
	public JourneyItem mPrev = null;
	public JourneyItem mNext = null;

	public JourneyItem() {

	}

	private JourneyItem(String id, String journeyId, String detail,
			long startTime, long endTime, long createVersion,
			long lastMoifyVersion, long deleteVersion, int addOrder) {
		mId = id;
		mjourneyId = journeyId;
		mDetail = detail;
		mStartTime = startTime;
		mEndTime = endTime;
		mCreateVersion = createVersion;
		mLastModifyVersion = lastMoifyVersion;
		mDeleteVersion = deleteVersion;
		mAddOrder = addOrder;
		// Example: startTime 1000 with addOrder 3 gives 1003, so entries with the same start time
		// are ordered by add order.
		mScore = mStartTime + mAddOrder;
		mShowDate = getData(mStartTime);
	}
	
	/**  
	 * 时间转换成为 日期
	 */
	private String getData(long millisecond) {
		// Gives "MM-dd" followed by the full Chinese weekday name. DateFormat.format(Object) takes
		// the boxed long as epoch milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd EEEE",Locale.CHINESE);
		return sdf.format(millisecond);
	}

	/**
	 * Returns a new instance on every call.
	 */
	public static JourneyItem obtain(String id, String journeyId,
			String detail, long startTime, long endTime, long createVersion,
			long lastMoifyVersion, long deleteVersion, int addOrder) {
		return new JourneyItem(id, journeyId, detail, startTime, endTime,
				createVersion, lastMoifyVersion, deleteVersion, addOrder);
	}

	/**
	 * Walks from currentPoint toward lower scores (mPrev) or higher scores (mNext) until theItem
	 * fits between two neighbours or past an end, and links it there. Example: chain 10⇄20 with 15
	 * started at 20 gives 15 < 20 and 15 > 10, so 15 is placed between them. An item whose score
	 * equals a node on its path is not linked in.
	 */
	private static void sortLocale(JourneyItem theItem,JourneyItem currentPoint) {
		if(theItem.mScore < currentPoint.mScore) {
			if(currentPoint.mPrev == null) {
				currentPoint.mPrev = theItem;
				theItem.mNext = currentPoint;
			}else{
				if(theItem.mScore < currentPoint.mPrev.mScore) {
					sortLocale(theItem,currentPoint.mPrev);
				}
				if(theItem.mScore > currentPoint.mPrev.mScore) {
					currentPoint.mPrev.mNext = theItem;
					theItem.mNext = currentPoint;
					theItem.mPrev = currentPoint.mPrev;
					currentPoint.mPrev = theItem;
				}
			}
		}else if(theItem.mScore > currentPoint.mScore) {
			if(currentPoint.mNext == null) {
				currentPoint.mNext = theItem;
				theItem.mPrev = currentPoint;
			}else{
				if(theItem.mScore > currentPoint.mNext.mScore) {
					sortLocale(theItem,currentPoint.mNext);
				}
				if(theItem.mScore < currentPoint.mNext.mScore) {
					currentPoint.mNext.mPrev = theItem;
					theItem.mNext = currentPoint.mNext;
					theItem.mPrev = currentPoint;
					currentPoint.mNext = theItem;
				}
			}
		}
		
	}

	/**
	 * Null or empty input returns null. The first element starts the chain, and comparing it with
	 * itself is equal, so it is not re-linked. Example: scores [20, 10, 30] give 10 before 20 and
	 * 30 after it, and 10 is returned.
	 */
	public static JourneyItem sort(List<JourneyItem> item) {
		if(item == null || item.size() <= 0) {
			return null;
		}
		JourneyItem result = item.get(0);
		result.mPrev = null;
		for (JourneyItem i : item) {
			sortLocale(i,result);
		}

		// Items can be inserted before the first element, so the head is found by walking mPrev to
		// the end.
		if(result.mPrev != null) {
			while(result.mPrev != null) {
				result = result.mPrev;
			}
			
		}
		return result;

	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getMjourneyId() {
		return mjourneyId;
	}

	public void setMjourneyId(String mjourneyId) {
		this.mjourneyId = mjourneyId;
	}

	public String getmDetail() {
		return mDetail;
	}

	public void setmDetail(String mDetail) {
		this.mDetail = mDetail;
	}

	public long getmStartTime() {
		return mStartTime;
	}

	/**
	 * Setting mStartTime or mAddOrder does not recompute mScore or mShowDate. sort uses mScore as
	 * it stands.
	 */
	public void setmStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
	}

	public long getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(long mEndTime) {
		this.mEndTime = mEndTime;
	}

	public long getmCreateVersion() {
		return mCreateVersion;
	}

	public void setmCreateVersion(long mCreateVersion) {
		this.mCreateVersion = mCreateVersion;
	}

	public long getmLastModifyVersion() {
		return mLastModifyVersion;
	}

	public void setmLastModifyVersion(long mLastModifyVersion) {
		this.mLastModifyVersion = mLastModifyVersion;
	}

	public long getmDeleteVersion() {
		return mDeleteVersion;
	}

	public void setmDeleteVersion(long mDeleteVersion) {
		this.mDeleteVersion = mDeleteVersion;
	}

	public int getmAddOrder() {
		return mAddOrder;
	}

	public void setmAddOrder(int mAddOrder) {
		this.mAddOrder = mAddOrder;
	}

	public String getmShowDate() {
		return mShowDate;
	}

	public void setmShowDate(String mShowDate) {
		this.mShowDate = mShowDate;
	}

	public long getmScore() {
		return mScore;
	}

	public void setmScore(long mScore) {
		this.mScore = mScore;
	}

	@Override
	public String toString() {
		return "id="+mId+" mjourneyId="+mjourneyId+" mDetail="+mDetail+" mStartTime="+mStartTime+" mAddOrder="+mAddOrder+" mScore="+mScore;
	}
	
	
}

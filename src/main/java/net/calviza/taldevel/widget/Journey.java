/*
 * Holds one serializable journey: its id, creator, name, time range, version and the time it was
 * added. obtain runs the only constructor, which derives the day count, the date-range text and
 * the added-at text once; the setters that follow do not recompute them. setItems keeps the raw
 * item list and rebuilds mSortedItems by walking the linked list that JourneyItem.sort returns
 * through mNext. compareTo puts journeys with a later mAddInAt first.
 */
package net.calviza.taldevel.widget;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calviza.taldevel.utils.DateUtil;

public class Journey implements Serializable,Comparable<Journey> {

    // 航程ID
    public String mId;

    // 创建者ID
    public String mOriginator;

    // 名称
    public String mName;

    // 开始时间
    public long mStartTime;

    // 结束时间
    public long mEndTime;

    // 数据版本号
    public long mVersion;

    /**
     * Derived in the constructor from the start, end and add times; later setter calls leave them
     * unchanged.
     */
    public int mDays;
    public String mShowDate;

    public Long mAddInAt;
    public String mShowAddAt;

    // 行程链表头
    public JourneyItem mSortedHead;

    // 行程数据
    public List<JourneyItem> mItems;

    // 排序后的item
    public ArrayList<JourneyItem> mSortedItems;

    private Journey(String id, String originator, String name, long start, long end, long version, long addAt) {
        mSortedItems = new ArrayList<JourneyItem>();
        mSortedHead = null;

        mId = null;
        mOriginator = null;
        mName = null;
        mStartTime = 0;
        mEndTime = 0;
        mVersion = 0;
        mDays = 0;
        mAddInAt = 0L;

        mId = id;
        mOriginator = originator;
        mName = name;
        mStartTime = start;
        mEndTime = end;
        mVersion = version;
        // The day count is the whole days between start and end, plus one: two days apart gives
        // 172800000 / 86400000 + 1 = 3, and 36 hours apart truncates to 1 + 1 = 2.
        mDays = (int) ((end - start) / (86400000)) + 1;
        mAddInAt = addAt;
        mShowDate = getDate(start) + " - " + getDate(end);
        mShowAddAt = getAddDate(mAddInAt);
    }

    public static Journey obtain(String id, String originator, String name,
                                 long start, long end, long version, long addAt) {
        return new Journey(id, originator, name, start, end, version, addAt);
    }

    /**
     * 设置行程内容
     *
     * @param items
     *            行程列表
     */
    public void setItems(List<JourneyItem> items) {
        // A null list is ignored and the previous lists stay. Otherwise mSortedItems is cleared
        // and refilled in place, so a list obtained earlier from getSortedJourneyItems reflects
        // the new order.
        if (items != null) {
            mItems = items;

            if (mItems.size() <= 0)
                mSortedHead = null;

            mSortedHead = JourneyItem.sort(mItems);
            mSortedItems.clear();
            // Follows the mNext links from the head until null, copying each item in sorted order.
            for (JourneyItem theItem = mSortedHead; theItem != null; theItem = theItem.mNext)
                mSortedItems.add(theItem);
        }
    }

    /**
     * 获取行程内容
     */
    public ArrayList<JourneyItem> getItems() {
        // Returns the stored list itself; the cast throws ClassCastException if setItems or
        // setmItems stored a List that is not an ArrayList.
        return (ArrayList<JourneyItem>) mItems;
    }

    private String getDate(long time) {
        // Formats month and day only, in the default time zone, building a new formatter on each
        // call.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINESE);
        return sdf.format(time);
    }
    private String getAddDate(long time) {
        return DateUtil.getShowTime(time);
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmOriginator() {
        return mOriginator;
    }

    public void setmOriginator(String mOriginator) {
        this.mOriginator = mOriginator;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public long getmVersion() {
        return mVersion;
    }

    public void setmVersion(long mVersion) {
        this.mVersion = mVersion;
    }

    public int getmDays() {
        return mDays;
    }

    public void setmDays(int mDays) {
        this.mDays = mDays;
    }

    public String getmShowDate() {
        return mShowDate;
    }

    public void setmShowDate(String mShowDate) {
        this.mShowDate = mShowDate;
    }

    public JourneyItem getmSortedHead() {
        return mSortedHead;
    }

    public void setmSortedHead(JourneyItem mSortedHead) {
        this.mSortedHead = mSortedHead;
    }

    public List<JourneyItem> getmItems() {
        return mItems;
    }

    public void setmItems(List<JourneyItem> mItems) {
        this.mItems = mItems;
    }

    public ArrayList<JourneyItem> getSortedJourneyItems() {
        return mSortedItems;
    }

    /**
     * The arguments are reversed to sort newest first: a journey with mAddInAt 200 comes before
     * one with 100.
     */
    @Override
    public int compareTo(Journey another) {
        return another.mAddInAt.compareTo(this.mAddInAt);
    }
}

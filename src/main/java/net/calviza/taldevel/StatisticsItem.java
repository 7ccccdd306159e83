/*
 * One key's tally: each hit adds one to the count and the given size to the total.
 */
package net.calviza.taldevel;

public class StatisticsItem {
    public String mKey;
    public int mType = DataFlowStatistics.FLOW_TYPE_UNKNOW;
    public int mHitTimes = 0;
    public long mTotalSize = 0;


    StatisticsItem(String key, int type) {
        mKey = key;
        mType = type;
    }

    public void hit(long size) {
        mHitTimes++;
        mTotalSize += size;
    }

}

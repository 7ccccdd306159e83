package net.calviza.taldevel;

public class StatisticsItem {
    public String mKey;
    public int mType = DataFlowStatistics.FLOW_TYPE_UNKNOW;
    public int mHitTimes = 0;
    public int mTotalSize = 0;


    StatisticsItem(String key, int type) {
        mKey = key;
        mType = type;
    }

    public void hit(long size) {
        mHitTimes++;
        // The long size is narrowed to int by the compound assignment, so totals past
        // Integer.MAX_VALUE wrap.
        mTotalSize += size;
    }

}

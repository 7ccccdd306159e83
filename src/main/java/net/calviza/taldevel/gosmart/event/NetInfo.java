/*
 * Holds one snapshot of network status (signal level, a text field, a flow count and an open or
 * closed state) in public mutable fields set by one constructor.
 */
package net.calviza.taldevel.gosmart.event;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NetInfo {
    public static final int OPEN=0;
    public static final int CLOSE=1;
    /**
     * SOURCE retention keeps this annotation out of the class file, so the OPEN/CLOSE limit on
     * netState is checked only at source level.
     */
    @IntDef({OPEN,CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetState{
    }

    // 信号强度(78 + 信号强度 44->33)
    public int signalLevel;
    //外网速度 当前客户端IP 如: “203.0.113.1,10KB/s”
    public String onlinePeople;
    // 本次流量使用情况 KB
    public int flowCount;
    //网络状态 0代表网络已打开，1代表网络已关闭 (NetInfo.NetState)
    public int netState;


    public NetInfo(int signalLevel, String onlinePeople, int flowCount, int netState) {
        this.signalLevel = signalLevel;
        this.onlinePeople = onlinePeople;
        this.flowCount = flowCount;
        this.netState = netState;
    }
}

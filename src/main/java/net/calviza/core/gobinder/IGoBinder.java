package net.calviza.core.gobinder;

/**
 * 描述:模块之间的信息交流通过gobinder通信
 */
public interface IGoBinder {
    /**
     * GoEventReceiver.receiveEvent matches event names by exact string equality. Renaming any
     * constant below breaks receivers that still list the old string. postSimpleEvent carries only
     * this name and no arguments.
     */
    public static final String TAG = "GoBinder";
    
    /** 网络切换事件 **/
    public static final String GOEVENT_CONNECTIVITY_CHANGE = "GoBinder_connectivity_change";
    /** wifi状态开启和关闭 **/
    public static final String GOEVENT_WIFI_ABLE_CHANGED = "GoBinder_wifi_able_changed";
    /** 启动完成广播 **/
    public static final String GOEVENT_BOOT_COMPLETED = "GoBinder_boot_completed";
    /** 数据变更通知 **/
    public static final String GOEVENT_DATA_CHANGE = "GoBinder_data_change";
    /** userid改变 **/
    public static final String GOEVENT_USER_ACTIVE = "GoBinder_user_active";
    /** 电话打进状态** **/
    public static final String GOEVENT_CALLING = "GoBinder_calling";
    /** 电话打出状态** **/
    public static final String GOEVENT_OUT_CALLING = "GoBinder_out_calling";
    /** USB连接状态** **/
    public static final String GOEVENT_CONNECT_USB = "GoBinder_connect_usb";
    /** USB断开状态** **/
    public static final String GOEVENT_DISCONNECT_USB = "GoBinder_disconnect_usb";
    
    
    /**
     * 发送通知
     * @param event 通知内容
     */
    public void postEvent(GoEvent event);
    
    /**
     * 仅通过字符串进行通知的简单事件
     * @param what 通知事件
     */
    public void postSimpleEvent(String what);
    
    /**
     * 注册通知接收者
     * @param rcv 通知接收者
     * @param filter 过滤器
     */
    public void registerReceiver(GoEventReceiver rcv, GoEventFilter filter);
    
    /**
     * 取消注册通知接收者
     * @param rcv 通知接收者
     */
    public void unregisterReceiver(GoEventReceiver rcv);
}

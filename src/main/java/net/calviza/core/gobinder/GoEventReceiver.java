/*
 * Base class for event listeners. Subclasses handle events in onGoEvent, while receiveEvent only
 * reports whether an event's what string matches any name in mWhats. _prev and _next chain
 * receivers together.
 */
package net.calviza.core.gobinder;

import java.util.ArrayList;

/**
 * 描述:通知接收接收者
 */
public abstract class GoEventReceiver {
    public String   mId = ("id-" + System.currentTimeMillis());
    public GoEventReceiver _prev = null;
    public GoEventReceiver _next = null;  
    public ArrayList<String> mWhats = new ArrayList<String>();
    public int mPriority = 100;
    
    /**
     * 通知事件回调接口
     * @param event 通知事件
     * @return true消费事件  否则没有消费
     */
    public abstract boolean onGoEvent(GoEvent event);
    
    
    /**
     * 接收通知
     * @param event 通知事件
     * @return 如果有接受，返回true 否则返回false
     */
    public boolean receiveEvent(GoEvent event) {
        boolean ret = false;
        // A null event or a null what yields false. Matching uses case-sensitive equals, so an
        // empty mWhats also yields false.
        if (event == null || event.what == null) {
            return ret;
        }
        for (String what : mWhats) {
            if (event.what.equals(what)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
    
}

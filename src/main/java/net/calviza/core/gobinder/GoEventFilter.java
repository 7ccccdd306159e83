/*
 * Collects the event names a receiver listens for, plus a priority that defaults to 100, to be
 * passed with a receiver when registering.
 */
package net.calviza.core.gobinder;

import java.util.ArrayList;

/**
 * 描述:通知过滤器
 */
public class GoEventFilter {
    public ArrayList<String> mWhats = new ArrayList<String>();
    public int mPriority = 100;
    
    /**
     * 添加对哪种GoEvent事件进行监听
     * @param what GoEvent事件
     */
    public void addWhat(String what) {
        // Duplicates are appended as-is, with no check.
        mWhats.add(what);
    }
    
    /**
     * 设置事件过滤器优先级
     * @param priority 优先级
     */
    public void setPriority(int priority) {
        mPriority = priority;
    }
}

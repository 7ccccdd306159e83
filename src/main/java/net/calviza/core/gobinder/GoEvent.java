/*
 * A mutable event record passed between modules and keyed by its what string. It carries optional
 * numeric, text and Bundle payloads. _prev and _next let events be chained into a doubly linked
 * list. toString renders every field except those two links, for logging.
 */
package net.calviza.core.gobinder;

import android.os.Bundle;

/**
 * 描述:通知事件
 * 使用方法:使用字符串进行通知
 */
public class GoEvent {
	/** 通知事件 **/
    public String   what = "";
    /** 通知事件id **/
    public long     _id = 0;
    /** 通知事件优先级 **/
    public int      priority = 108;
    /** 扩展参数 **/
    public long     arg1;
    /** 扩展参数 **/
    public long     arg2;
    /** 扩展参数 **/
    public String   desc;
    /** 扩展参数 **/
    public Bundle   ext;
    /** 事件链条前一个事件 **/
    public GoEvent  _prev = null;
    /** 事件链条后一个事件 **/
    public GoEvent  _next = null;
    
    // 重载toString方法
    public String toString () {
        return new StringBuilder()           
            .append("GoEvent: ")
            .append("_id=").append(_id)
            .append(" what=").append(what)
            .append(" priority=").append(priority)
            .append(" arg1=").append(arg1)
            .append(" arg2=").append(arg2)
            .append(" desc=").append(desc)
            .append(" ext=").append(ext)
            .toString()
        ; 
    }
}

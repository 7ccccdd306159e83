/*
 * Columns shared by both push record tables. Title is the id column, so a save with an existing
 * title updates that row. The defaults and the construction-time timestamp give a displayable
 * record before anything is saved.
 */
package net.calviza.taldevel.cutils.push.table;

import com.hyphenate.util.DateUtils;

import java.util.Date;

import org.xutils.db.annotation.Column;

/**
 * 信鸽推送记录数据库
 */
public class BasePushTable {
    @Column(name = "isNewPush")
    public boolean isNewPush;
    @Column(name = "title", isId = true)
    public String title = "系统消息";
    @Column(name = "content")
    public String content = "点击查看";
    @Column(name = "time")
    public String time = DateUtils.getTimestampString(new Date());
}

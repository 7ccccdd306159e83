package net.calviza.chat.bean;

import android.view.View;

import net.calviza.chat.R;
import net.calviza.chat.db.SessionTable;

/**
 * 群聊天操作面板
 */
public class GroupPanel {
    /**
     * Every entry carries SessionTable.SESSION_TYPE_GROUP. PanelTools splits this array into
     * pages of PAGE_SIZE, so five entries make one page.
     */
    public static final ChatPanel[] DATA = {
            ChatPanel.build(1, SessionTable.SESSION_TYPE_GROUP, R.drawable.chat_footer_panel_img, View.VISIBLE, R.string.panel_picture),
            ChatPanel.build(2, SessionTable.SESSION_TYPE_GROUP, R.drawable.chat_footer_panel_photo, View.VISIBLE, R.string.panel_photo),
            ChatPanel.build(9, SessionTable.SESSION_TYPE_GROUP, R.drawable.chat_footer_panel_photo, View.INVISIBLE, R.string.panel_photo),
            ChatPanel.build(9, SessionTable.SESSION_TYPE_GROUP, R.drawable.chat_footer_panel_photo, View.INVISIBLE, R.string.panel_photo),
            ChatPanel.build(9, SessionTable.SESSION_TYPE_GROUP, R.drawable.chat_footer_panel_photo, View.INVISIBLE, R.string.panel_photo),
    };
}

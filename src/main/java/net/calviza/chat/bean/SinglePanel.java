package net.calviza.chat.bean;

import android.view.View;

import net.calviza.chat.R;
import net.calviza.chat.db.SessionTable;

/**
 * 单聊天操作面板
 */
public class SinglePanel {
    /**
     * Every entry carries SessionTable.SESSION_TYPE_SINGLE. Five entries fit on one page of
     * PanelTools.PAGE_SIZE.
     */
    public static final ChatPanel[] DATA = {
            ChatPanel.build(1, SessionTable.SESSION_TYPE_SINGLE, R.drawable.chat_footer_panel_img, View.VISIBLE, R.string.panel_picture),
            ChatPanel.build(2, SessionTable.SESSION_TYPE_SINGLE, R.drawable.chat_footer_panel_photo, View.VISIBLE, R.string.panel_photo),
            ChatPanel.build(8, SessionTable.SESSION_TYPE_SINGLE, R.drawable.chat_footer_panel_photo, View.INVISIBLE, R.string.panel_photo),
            ChatPanel.build(0, SessionTable.SESSION_TYPE_SINGLE, R.drawable.chat_footer_panel_photo, View.INVISIBLE, R.string.panel_photo),
            ChatPanel.build(0, SessionTable.SESSION_TYPE_SINGLE, R.drawable.chat_footer_panel_photo, View.INVISIBLE, R.string.panel_photo),
    };
}

package net.calviza.chat.bean;

import net.calviza.chat.R;

/**
 * 单聊天操作面板
 */
public class SinglePanel {
    /**
     * Every entry carries 1302, the value of SessionTable.SESSION_TYPE_SINGLE. Five entries fit on
     * one page of PanelTools.PAGE_SIZE.
     */
    public static final ChatPanel[] DATA = {
            ChatPanel.build(1, 1302, R.drawable.chat_footer_panel_img, 0, R.string.panel_picture),
            ChatPanel.build(2, 1302, R.drawable.chat_footer_panel_photo, 0, R.string.panel_photo),
            ChatPanel.build(8, 1302, R.drawable.chat_footer_panel_photo, 4, R.string.panel_photo),
            ChatPanel.build(0, 1302, R.drawable.chat_footer_panel_photo, 4, R.string.panel_photo),
            ChatPanel.build(0, 1302, R.drawable.chat_footer_panel_photo, 4, R.string.panel_photo),
    };
}

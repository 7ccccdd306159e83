package net.calviza.chat.bean;

import net.calviza.chat.R;

/**
 * 群聊天操作面板
 */
public class GroupPanel {
    /**
     * Every entry carries 1303, the value of SessionTable.SESSION_TYPE_GROUP. PanelTools splits
     * this array into pages of PAGE_SIZE, so five entries make one page.
     */
    public static final ChatPanel[] DATA = {
            ChatPanel.build(1, 1303, R.drawable.chat_footer_panel_img, 0, R.string.panel_picture),
            ChatPanel.build(2, 1303, R.drawable.chat_footer_panel_photo, 0, R.string.panel_photo),
            ChatPanel.build(9, 1303, R.drawable.chat_footer_panel_photo, 4, R.string.panel_photo),
            ChatPanel.build(9, 1303, R.drawable.chat_footer_panel_photo, 4, R.string.panel_photo),
            ChatPanel.build(9, 1303, R.drawable.chat_footer_panel_photo, 4, R.string.panel_photo),
    };
}

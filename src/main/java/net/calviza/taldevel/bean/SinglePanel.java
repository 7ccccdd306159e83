/*
 * Fixed array of ChatPanel entries, each built with ChatPanel.build from an int, the number 1302,
 * a drawable resource, another number and a label string.
 */
package net.calviza.taldevel.bean;

import net.calviza.taldevel.R;

public class SinglePanel {
	public static final ChatPanel[] DATA = {
			ChatPanel.build(1, 1302,
					R.drawable.chat_footer_panel_img, 0,
					"\u7167\u7247"),

			ChatPanel.build(2, 1302,
					R.drawable.chat_footer_panel_photo, 0,
					"\u62cd\u7167"),

			ChatPanel.build(8, 1302,
					R.drawable.chat_footer_panel_sign, 4,
					"\u538b\u529b\u6d4b\u8bd5"),

			ChatPanel.build(0, 1302,
					R.drawable.chat_footer_panel_sign, 4, ""),
			
			ChatPanel.build(0, 1302,
					R.drawable.chat_footer_panel_sign, 4, "") };
}

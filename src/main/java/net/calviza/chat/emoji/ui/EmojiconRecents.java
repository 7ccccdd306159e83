/*
 * Contract for recording an emoji the user picked.
 */
package net.calviza.chat.emoji.ui;

import android.content.Context;

import net.calviza.chat.emoji.Emojicon;

public interface EmojiconRecents {
	public void addRecentEmoji(Context context, Emojicon emojicon);
}

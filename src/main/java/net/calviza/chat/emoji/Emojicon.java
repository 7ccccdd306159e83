package net.calviza.chat.emoji;

import java.io.Serializable;

import net.calviza.chat.emoji.ui.EmojiconHandler;

/**
 * One emoji of the chat panel: its code point, the text that stands for it, the drawable that
 * draws it and its kind (1 small face, 2 big picture above EMOJI_DIVIDER, 0 empty cell).
 */
public class Emojicon implements Serializable {
    private int icon;
    private int codePonit;
    private String emoji;
    private int type;

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emoji = new Emojicon();
        emoji.codePonit = codePoint;
        emoji.emoji = newString(codePoint);
        emoji.icon = EmojiconHandler.getEmojiResource(codePoint);
        emoji.type = codePoint > EmojiconHandler.EMOJI_DIVIDER ? 2 : 1;
        return emoji;
    }

    public static Emojicon fromResource(int icon, int codePoint, int type) {
        Emojicon emoji = new Emojicon();
        emoji.icon = icon;
        emoji.codePonit = codePoint;
        emoji.emoji = codePoint == 0 ? "" : newString(codePoint);
        emoji.type = type;
        return emoji;
    }

    public static String newString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public int getIcon() {
        return icon;
    }

    public int getCodePonit() {
        return codePonit;
    }

    public String getEmoji() {
        return emoji;
    }

    public int getType() {
        return type;
    }
}

package net.calviza.taldevel.widget;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Turns Chinese text into the first letters of its characters' pinyin; other characters are kept.
 */
public class PinYing {

    /** "北京abc" gives "bjabc". */
    public String String2Alpha(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                sb.append(pinyins[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

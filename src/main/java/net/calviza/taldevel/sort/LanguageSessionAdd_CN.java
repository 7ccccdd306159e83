package net.calviza.taldevel.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import net.calviza.taldevel.bean.SessionAdd;

/**
 * 中文排序: orders the people offered for a session by name, in pinyin order for Chinese
 * characters.
 */
public class LanguageSessionAdd_CN implements Comparator<SessionAdd> {
    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(SessionAdd s1, SessionAdd s2) {
        return mCollator.compare(String.valueOf(s1.getName()), String.valueOf(s2.getName()));
    }
}

package net.calviza.taldevel.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import net.calviza.taldevel.bean.Friend;

/**
 * 中文排序: orders friends by name as a Chinese reader expects (pinyin order for Chinese
 * characters).
 */
public class LanguageComparator_CN implements Comparator<Friend> {
    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Friend f1, Friend f2) {
        return mCollator.compare(String.valueOf(f1.getName()), String.valueOf(f2.getName()));
    }
}

package net.calviza.taldevel.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import net.calviza.taldevel.bean.MobileContactsInfo;

/**
 * Orders phone contacts by name, in pinyin order for Chinese characters.
 */
public class MobileContactsInfoComparator implements Comparator<MobileContactsInfo> {
    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(MobileContactsInfo c1, MobileContactsInfo c2) {
        return mCollator.compare(String.valueOf(c1.getName()), String.valueOf(c2.getName()));
    }
}

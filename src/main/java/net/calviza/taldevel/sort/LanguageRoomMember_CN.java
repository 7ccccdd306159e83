package net.calviza.taldevel.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import net.calviza.taldevel.bean.RoomMember;

/**
 * 中文排序: orders room members by their nick in the group, in pinyin order for Chinese
 * characters.
 */
public class LanguageRoomMember_CN implements Comparator<RoomMember> {
    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(RoomMember m1, RoomMember m2) {
        return mCollator.compare(String.valueOf(m1.getMember().getNick()),
                String.valueOf(m2.getMember().getNick()));
    }
}

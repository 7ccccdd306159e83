/*
 * Maps private code points to drawable resources, bracketed text descriptions and sendable names
 * for two emoji sets, and uses these maps to put image spans into chat text. The small set has 70
 * entries keyed 0x1f001 to 0x1f070, and the hot set has 48 entries keyed 0x2F001 to 0x2F048. The
 * static blocks fill every table once when the class is initialized, and the methods only read
 * them afterward. The lookup methods turn a description or a received name into a code point, and
 * turn a code point into a resource, description or send name. The addEmojis overloads all end in
 * one scanner. It walks a Spannable by code point, looks each one up in the resource table and
 * attaches an EmojiconSpan over the chars it occupies.
 */
package net.calviza.chat.emoji.ui;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Map;

import net.calviza.chat.R;

/**
 * @description：处理聊天页面emojicon表情的管理类
 */

public final class EmojiconHandler {

    /**
     * Equals 0x1f070, the highest small-set key, so every small-set key is at or below it and
     * every hot-set key is above it.
     */
    public static final int EMOJI_DIVIDER = 0x1f070;

    /**
     * Maps a code point to a drawable resource id for both sets. SparseIntArray.get returns 0 for
     * an absent key, and addEmojis treats 0 as no icon. The constructor argument is only an
     * initial capacity; the array grows to hold all 118 entries.
     */
    private static final SparseIntArray sEmojisMap = new SparseIntArray(70);
    /**
     * Keyed by a single char value rather than a full code point. getSoftbankEmojiResource reads
     * it, and a 0 result sends addEmojis on to the code-point table.
     */
    private static final SparseIntArray sSoftbanksMap = new SparseIntArray(70);
    /**
     * Maps a code point to its bracketed description for both sets. Values are stored as Object,
     * so getEmojiDes returns Object. Several descriptions appear in both sets, for example "[拜拜]"
     * under 0x1f004 and under 0x2F004, so a description alone does not identify a set.
     */
    private static final SparseArray<Object> sEmojiDesMap = new SparseArray<>(48);

    /*description to code point*/
    private static final Map<String, Integer> transEmojiMap = new HashMap<>();
    /*received name to code point*/
    private static final Map<String, Integer> transBigEmojiMapForReceive = new HashMap<>();
    /*code point to name for sending*/
    private static final SparseArray<Object> transBigEmojiMapForSend = new SparseArray<>(48);

    static {
        /**************小表情*****************/
        sEmojisMap.put(0x1f001, R.drawable.emoji_1_1);
        // Keys are hex literals whose last three digits read like the drawable's index, so
        // emoji_1_10 sits at 0x1f010 and the values 0x1f00a to 0x1f00f have no entry. Each key is
        // above 0xFFFF, so in a Java string it takes a surrogate pair of two chars.
        sEmojisMap.put(0x1f002, R.drawable.emoji_1_2);
        sEmojisMap.put(0x1f003, R.drawable.emoji_1_3);
        sEmojisMap.put(0x1f004, R.drawable.emoji_1_4);
        sEmojisMap.put(0x1f005, R.drawable.emoji_1_5);
        sEmojisMap.put(0x1f006, R.drawable.emoji_1_6);
        sEmojisMap.put(0x1f007, R.drawable.emoji_1_7);
        sEmojisMap.put(0x1f008, R.drawable.emoji_1_8);
        sEmojisMap.put(0x1f009, R.drawable.emoji_1_9);
        sEmojisMap.put(0x1f010, R.drawable.emoji_1_10);
        sEmojisMap.put(0x1f011, R.drawable.emoji_1_11);
        sEmojisMap.put(0x1f012, R.drawable.emoji_1_12);
        sEmojisMap.put(0x1f013, R.drawable.emoji_1_13);
        sEmojisMap.put(0x1f014, R.drawable.emoji_1_14);
        sEmojisMap.put(0x1f015, R.drawable.emoji_1_15);
        sEmojisMap.put(0x1f016, R.drawable.emoji_1_16);
        sEmojisMap.put(0x1f017, R.drawable.emoji_1_17);
        sEmojisMap.put(0x1f018, R.drawable.emoji_1_18);
        sEmojisMap.put(0x1f019, R.drawable.emoji_1_19);
        sEmojisMap.put(0x1f020, R.drawable.emoji_1_20);
        sEmojisMap.put(0x1f021, R.drawable.emoji_1_21);
        sEmojisMap.put(0x1f022, R.drawable.emoji_1_22);
        sEmojisMap.put(0x1f023, R.drawable.emoji_1_23);
        sEmojisMap.put(0x1f024, R.drawable.emoji_1_24);
        sEmojisMap.put(0x1f025, R.drawable.emoji_1_25);
        sEmojisMap.put(0x1f026, R.drawable.emoji_1_26);
        sEmojisMap.put(0x1f027, R.drawable.emoji_1_27);
        sEmojisMap.put(0x1f028, R.drawable.emoji_1_28);
        sEmojisMap.put(0x1f029, R.drawable.emoji_1_29);
        sEmojisMap.put(0x1f030, R.drawable.emoji_1_30);
        sEmojisMap.put(0x1f031, R.drawable.emoji_1_31);
        sEmojisMap.put(0x1f032, R.drawable.emoji_1_32);
        sEmojisMap.put(0x1f033, R.drawable.emoji_1_33);
        sEmojisMap.put(0x1f034, R.drawable.emoji_1_34);
        sEmojisMap.put(0x1f035, R.drawable.emoji_1_35);
        sEmojisMap.put(0x1f036, R.drawable.emoji_1_36);
        sEmojisMap.put(0x1f037, R.drawable.emoji_1_37);
        sEmojisMap.put(0x1f038, R.drawable.emoji_1_38);
        sEmojisMap.put(0x1f039, R.drawable.emoji_1_39);
        sEmojisMap.put(0x1f040, R.drawable.emoji_1_40);
        sEmojisMap.put(0x1f041, R.drawable.emoji_1_41);
        sEmojisMap.put(0x1f042, R.drawable.emoji_1_42);
        sEmojisMap.put(0x1f043, R.drawable.emoji_1_43);
        sEmojisMap.put(0x1f044, R.drawable.emoji_1_44);
        sEmojisMap.put(0x1f045, R.drawable.emoji_1_45);
        sEmojisMap.put(0x1f046, R.drawable.emoji_1_46);
        sEmojisMap.put(0x1f047, R.drawable.emoji_1_47);
        sEmojisMap.put(0x1f048, R.drawable.emoji_1_48);
        sEmojisMap.put(0x1f049, R.drawable.emoji_1_49);
        sEmojisMap.put(0x1f050, R.drawable.emoji_1_50);
        sEmojisMap.put(0x1f051, R.drawable.emoji_1_51);
        sEmojisMap.put(0x1f052, R.drawable.emoji_1_52);
        sEmojisMap.put(0x1f053, R.drawable.emoji_1_53);
        sEmojisMap.put(0x1f054, R.drawable.emoji_1_54);
        sEmojisMap.put(0x1f055, R.drawable.emoji_1_55);
        sEmojisMap.put(0x1f056, R.drawable.emoji_1_56);
        sEmojisMap.put(0x1f057, R.drawable.emoji_1_57);
        sEmojisMap.put(0x1f058, R.drawable.emoji_1_58);
        sEmojisMap.put(0x1f059, R.drawable.emoji_1_59);
        sEmojisMap.put(0x1f060, R.drawable.emoji_1_60);
        sEmojisMap.put(0x1f061, R.drawable.emoji_1_61);
        sEmojisMap.put(0x1f062, R.drawable.emoji_1_62);
        sEmojisMap.put(0x1f063, R.drawable.emoji_1_63);
        sEmojisMap.put(0x1f064, R.drawable.emoji_1_64);
        sEmojisMap.put(0x1f065, R.drawable.emoji_1_65);
        sEmojisMap.put(0x1f066, R.drawable.emoji_1_66);
        sEmojisMap.put(0x1f067, R.drawable.emoji_1_67);
        sEmojisMap.put(0x1f068, R.drawable.emoji_1_68);
        sEmojisMap.put(0x1f069, R.drawable.emoji_1_69);
        sEmojisMap.put(0x1f070, R.drawable.emoji_1_70);

        /**************热门表情8*6*****************/
        sEmojisMap.put(0x2F001, R.drawable.emoji_2_1);
        // The hot set follows the same pattern in the 0x2F000 range, with 48 entries for emoji_2_1
        // to emoji_2_48. These keys are also supplementary code points that take two chars each in
        // text.
        sEmojisMap.put(0x2F002, R.drawable.emoji_2_2);
        sEmojisMap.put(0x2F003, R.drawable.emoji_2_3);
        sEmojisMap.put(0x2F004, R.drawable.emoji_2_4);
        sEmojisMap.put(0x2F005, R.drawable.emoji_2_5);
        sEmojisMap.put(0x2F006, R.drawable.emoji_2_6);
        sEmojisMap.put(0x2F007, R.drawable.emoji_2_7);
        sEmojisMap.put(0x2F008, R.drawable.emoji_2_8);
        sEmojisMap.put(0x2F009, R.drawable.emoji_2_9);
        sEmojisMap.put(0x2F010, R.drawable.emoji_2_10);
        sEmojisMap.put(0x2F011, R.drawable.emoji_2_11);
        sEmojisMap.put(0x2F012, R.drawable.emoji_2_12);
        sEmojisMap.put(0x2F013, R.drawable.emoji_2_13);
        sEmojisMap.put(0x2F014, R.drawable.emoji_2_14);
        sEmojisMap.put(0x2F015, R.drawable.emoji_2_15);
        sEmojisMap.put(0x2F016, R.drawable.emoji_2_16);
        sEmojisMap.put(0x2F017, R.drawable.emoji_2_17);
        sEmojisMap.put(0x2F018, R.drawable.emoji_2_18);
        sEmojisMap.put(0x2F019, R.drawable.emoji_2_19);
        sEmojisMap.put(0x2F020, R.drawable.emoji_2_20);
        sEmojisMap.put(0x2F021, R.drawable.emoji_2_21);
        sEmojisMap.put(0x2F022, R.drawable.emoji_2_22);
        sEmojisMap.put(0x2F023, R.drawable.emoji_2_23);
        sEmojisMap.put(0x2F024, R.drawable.emoji_2_24);
        sEmojisMap.put(0x2F025, R.drawable.emoji_2_25);
        sEmojisMap.put(0x2F026, R.drawable.emoji_2_26);
        sEmojisMap.put(0x2F027, R.drawable.emoji_2_27);
        sEmojisMap.put(0x2F028, R.drawable.emoji_2_28);
        sEmojisMap.put(0x2F029, R.drawable.emoji_2_29);
        sEmojisMap.put(0x2F030, R.drawable.emoji_2_30);
        sEmojisMap.put(0x2F031, R.drawable.emoji_2_31);
        sEmojisMap.put(0x2F032, R.drawable.emoji_2_32);
        sEmojisMap.put(0x2F033, R.drawable.emoji_2_33);
        sEmojisMap.put(0x2F034, R.drawable.emoji_2_34);
        sEmojisMap.put(0x2F035, R.drawable.emoji_2_35);
        sEmojisMap.put(0x2F036, R.drawable.emoji_2_36);
        sEmojisMap.put(0x2F037, R.drawable.emoji_2_37);
        sEmojisMap.put(0x2F038, R.drawable.emoji_2_38);
        sEmojisMap.put(0x2F039, R.drawable.emoji_2_39);
        sEmojisMap.put(0x2F040, R.drawable.emoji_2_40);
        sEmojisMap.put(0x2F041, R.drawable.emoji_2_41);
        sEmojisMap.put(0x2F042, R.drawable.emoji_2_42);
        sEmojisMap.put(0x2F043, R.drawable.emoji_2_43);
        sEmojisMap.put(0x2F044, R.drawable.emoji_2_44);
        sEmojisMap.put(0x2F045, R.drawable.emoji_2_45);
        sEmojisMap.put(0x2F046, R.drawable.emoji_2_46);
        sEmojisMap.put(0x2F047, R.drawable.emoji_2_47);
        sEmojisMap.put(0x2F048, R.drawable.emoji_2_48);
    }

    static {
        /**************小表情描述**************/
        sEmojiDesMap.put(0x1f001, "[笑脸]");
        // These are the same 70 keys as the small part of sEmojisMap, so every small code point
        // with an icon also has a description.
        sEmojiDesMap.put(0x1f002, "[kiss]");
        sEmojiDesMap.put(0x1f003, "[挨打]");
        sEmojiDesMap.put(0x1f004, "[拜拜]");
        sEmojiDesMap.put(0x1f005, "[鄙视]");
        sEmojiDesMap.put(0x1f006, "[闭嘴]");
        sEmojiDesMap.put(0x1f007, "[不开心]");
        sEmojiDesMap.put(0x1f008, "[打哈欠]");
        sEmojiDesMap.put(0x1f009, "[大哭]");
        sEmojiDesMap.put(0x1f010, "[大笑]");
        sEmojiDesMap.put(0x1f011, "[倒霉]");
        sEmojiDesMap.put(0x1f012, "[恶魔]");
        sEmojiDesMap.put(0x1f013, "[愕然]");
        sEmojiDesMap.put(0x1f014, "[奋斗]");
        sEmojiDesMap.put(0x1f015, "[鼓掌]");
        sEmojiDesMap.put(0x1f016, "[害羞]");
        sEmojiDesMap.put(0x1f017, "[哼]");
        sEmojiDesMap.put(0x1f018, "[饥饿]");
        sEmojiDesMap.put(0x1f019, "[加油]");
        sEmojiDesMap.put(0x1f020, "[奸笑]");
        sEmojiDesMap.put(0x1f021, "[贱笑]");
        sEmojiDesMap.put(0x1f022, "[结冰]");
        sEmojiDesMap.put(0x1f023, "[惊恐]");
        sEmojiDesMap.put(0x1f024, "[惊喜]");
        sEmojiDesMap.put(0x1f025, "[纠结]");
        sEmojiDesMap.put(0x1f026, "[可怜]");
        sEmojiDesMap.put(0x1f027, "[困]");
        sEmojiDesMap.put(0x1f028, "[流汗]");
        sEmojiDesMap.put(0x1f029, "[骂人]");
        sEmojiDesMap.put(0x1f030, "[藐视]");
        sEmojiDesMap.put(0x1f031, "[呕吐]");
        sEmojiDesMap.put(0x1f032, "[强势]");
        sEmojiDesMap.put(0x1f033, "[切]");
        sEmojiDesMap.put(0x1f034, "[亲亲女]");
        sEmojiDesMap.put(0x1f035, "[亲亲]");
        sEmojiDesMap.put(0x1f036, "[热]");
        sEmojiDesMap.put(0x1f037, "[色]");
        sEmojiDesMap.put(0x1f038, "[生病]");
        sEmojiDesMap.put(0x1f039, "[生气]");
        sEmojiDesMap.put(0x1f040, "[胜利]");
        sEmojiDesMap.put(0x1f041, "[石化]");
        sEmojiDesMap.put(0x1f042, "[竖中指]");
        sEmojiDesMap.put(0x1f043, "[睡觉]");
        sEmojiDesMap.put(0x1f044, "[思考]");
        sEmojiDesMap.put(0x1f045, "[死了]");
        sEmojiDesMap.put(0x1f046, "[叹气]");
        sEmojiDesMap.put(0x1f047, "[调皮]");
        sEmojiDesMap.put(0x1f048, "[偷笑]");
        sEmojiDesMap.put(0x1f049, "[挖鼻屎]");
        sEmojiDesMap.put(0x1f050, "[委屈]");
        sEmojiDesMap.put(0x1f051, "[想到了]");
        sEmojiDesMap.put(0x1f052, "[兴奋]");
        sEmojiDesMap.put(0x1f053, "[嘘]");
        sEmojiDesMap.put(0x1f054, "[疑问]");
        sEmojiDesMap.put(0x1f055, "[悠闲]");
        sEmojiDesMap.put(0x1f056, "[晕]");
        sEmojiDesMap.put(0x1f057, "[赞]");
        sEmojiDesMap.put(0x1f058, "[抓狂]");
        sEmojiDesMap.put(0x1f059, "[装B]");
        sEmojiDesMap.put(0x1f060, "[装酷]");
        sEmojiDesMap.put(0x1f061, "[爱心]");
        sEmojiDesMap.put(0x1f062, "[大便]");
        sEmojiDesMap.put(0x1f063, "[喝彩]");
        sEmojiDesMap.put(0x1f064, "[礼物]");
        sEmojiDesMap.put(0x1f065, "[强]");
        sEmojiDesMap.put(0x1f066, "[弱]");
        sEmojiDesMap.put(0x1f067, "[太阳]");
        sEmojiDesMap.put(0x1f068, "[月亮]");
        sEmojiDesMap.put(0x1f069, "[炸弹]");
        sEmojiDesMap.put(0x1f070, "[猪肉刀]");

        /********热门表情********/
        sEmojiDesMap.put(0x2F001, "[HI]");
        // Hot-set descriptions reuse many small-set strings, such as "[鄙视]" and "[奋斗]". Only the
        // small-set pairs are inverted into transEmojiMap below, so getTransEmoji never returns a
        // 0x2F code point for any of these 48 strings.
        sEmojiDesMap.put(0x2F002, "[挨揍]");
        sEmojiDesMap.put(0x2F003, "[爱钱]");
        sEmojiDesMap.put(0x2F004, "[拜拜]");
        sEmojiDesMap.put(0x2F005, "[鄙视]");
        sEmojiDesMap.put(0x2F006, "[吃货]");
        sEmojiDesMap.put(0x2F007, "[出发啦]");
        sEmojiDesMap.put(0x2F008, "[打电话]");
        sEmojiDesMap.put(0x2F009, "[打雷]");
        sEmojiDesMap.put(0x2F010, "[发呆]");
        sEmojiDesMap.put(0x2F011, "[发火]");
        sEmojiDesMap.put(0x2F012, "[犯贱]");
        sEmojiDesMap.put(0x2F013, "[奋斗]");
        sEmojiDesMap.put(0x2F014, "[鼓掌]");
        sEmojiDesMap.put(0x2F015, "[害羞]");
        sEmojiDesMap.put(0x2F016, "[好累]");
        sEmojiDesMap.put(0x2F017, "[好天气]");
        sEmojiDesMap.put(0x2F018, "[花痴]");
        sEmojiDesMap.put(0x2F019, "[画圈圈]");
        sEmojiDesMap.put(0x2F020, "[饥饿]");
        sEmojiDesMap.put(0x2F021, "[加班]");
        sEmojiDesMap.put(0x2F022, "[奸笑]");
        sEmojiDesMap.put(0x2F023, "[结冰]");
        sEmojiDesMap.put(0x2F024, "[惊恐]");
        sEmojiDesMap.put(0x2F025, "[惊吓]");
        sEmojiDesMap.put(0x2F026, "[沮丧]");
        sEmojiDesMap.put(0x2F027, "[举重]");
        sEmojiDesMap.put(0x2F028, "[可怜]");
        sEmojiDesMap.put(0x2F029, "[冷]");
        sEmojiDesMap.put(0x2F030, "[两眼发光]");
        sEmojiDesMap.put(0x2F031, "[骂人]");
        sEmojiDesMap.put(0x2F032, "[呕吐]");
        sEmojiDesMap.put(0x2F033, "[亲亲]");
        sEmojiDesMap.put(0x2F034, "[热]");
        sEmojiDesMap.put(0x2F035, "[生病]");
        sEmojiDesMap.put(0x2F036, "[胜利]");
        sEmojiDesMap.put(0x2F037, "[石化]");
        sEmojiDesMap.put(0x2F038, "[竖中指]");
        sEmojiDesMap.put(0x2F039, "[睡觉]");
        sEmojiDesMap.put(0x2F040, "[睡着了]");
        sEmojiDesMap.put(0x2F041, "[送花]");
        sEmojiDesMap.put(0x2F042, "[无语]");
        sEmojiDesMap.put(0x2F043, "[谢谢]");
        sEmojiDesMap.put(0x2F044, "[疑问]");
        sEmojiDesMap.put(0x2F045, "[阴险]");
        sEmojiDesMap.put(0x2F046, "[幽灵]");
        sEmojiDesMap.put(0x2F047, "[有杀气]");
        sEmojiDesMap.put(0x2F048, "[赞]");
    }

    static {
        /**************描述转表情**************/
        transEmojiMap.put("[笑脸]", 0x1f001);
        // This table is the exact inverse of the small-set descriptions: getTransEmoji("[kiss]")
        // gives 0x1f002, and getEmojiDes(0x1f002) gives "[kiss]" back. Editing one table without
        // the other breaks that round trip. HashMap matches keys with String.equals, so brackets
        // and letter case must match exactly.
        transEmojiMap.put("[kiss]", 0x1f002);
        transEmojiMap.put("[挨打]", 0x1f003);
        transEmojiMap.put("[拜拜]", 0x1f004);
        transEmojiMap.put("[鄙视]", 0x1f005);
        transEmojiMap.put("[闭嘴]", 0x1f006);
        transEmojiMap.put("[不开心]", 0x1f007);
        transEmojiMap.put("[打哈欠]", 0x1f008);
        transEmojiMap.put("[大哭]", 0x1f009);
        transEmojiMap.put("[大笑]", 0x1f010);
        transEmojiMap.put("[倒霉]", 0x1f011);
        transEmojiMap.put("[恶魔]", 0x1f012);
        transEmojiMap.put("[愕然]", 0x1f013);
        transEmojiMap.put("[奋斗]", 0x1f014);
        transEmojiMap.put("[鼓掌]", 0x1f015);
        transEmojiMap.put("[害羞]", 0x1f016);
        transEmojiMap.put("[哼]", 0x1f017);
        transEmojiMap.put("[饥饿]", 0x1f018);
        transEmojiMap.put("[加油]", 0x1f019);
        transEmojiMap.put("[奸笑]", 0x1f020);
        transEmojiMap.put("[贱笑]", 0x1f021);
        transEmojiMap.put("[结冰]", 0x1f022);
        transEmojiMap.put("[惊恐]", 0x1f023);
        transEmojiMap.put("[惊喜]", 0x1f024);
        transEmojiMap.put("[纠结]", 0x1f025);
        transEmojiMap.put("[可怜]", 0x1f026);
        transEmojiMap.put("[困]", 0x1f027);
        transEmojiMap.put("[流汗]", 0x1f028);
        transEmojiMap.put("[骂人]", 0x1f029);
        transEmojiMap.put("[藐视]", 0x1f030);
        transEmojiMap.put("[呕吐]", 0x1f031);
        transEmojiMap.put("[强势]", 0x1f032);
        transEmojiMap.put("[切]", 0x1f033);
        transEmojiMap.put("[亲亲女]", 0x1f034);
        transEmojiMap.put("[亲亲]", 0x1f035);
        transEmojiMap.put("[热]", 0x1f036);
        transEmojiMap.put("[色]", 0x1f037);
        transEmojiMap.put("[生病]", 0x1f038);
        transEmojiMap.put("[生气]", 0x1f039);
        transEmojiMap.put("[胜利]", 0x1f040);
        transEmojiMap.put("[石化]", 0x1f041);
        transEmojiMap.put("[竖中指]", 0x1f042);
        transEmojiMap.put("[睡觉]", 0x1f043);
        transEmojiMap.put("[思考]", 0x1f044);
        transEmojiMap.put("[死了]", 0x1f045);
        transEmojiMap.put("[叹气]", 0x1f046);
        transEmojiMap.put("[调皮]", 0x1f047);
        transEmojiMap.put("[偷笑]", 0x1f048);
        transEmojiMap.put("[挖鼻屎]", 0x1f049);
        transEmojiMap.put("[委屈]", 0x1f050);
        transEmojiMap.put("[想到了]", 0x1f051);
        transEmojiMap.put("[兴奋]", 0x1f052);
        transEmojiMap.put("[嘘]", 0x1f053);
        transEmojiMap.put("[疑问]", 0x1f054);
        transEmojiMap.put("[悠闲]", 0x1f055);
        transEmojiMap.put("[晕]", 0x1f056);
        transEmojiMap.put("[赞]", 0x1f057);
        transEmojiMap.put("[抓狂]", 0x1f058);
        transEmojiMap.put("[装B]", 0x1f059);
        transEmojiMap.put("[装酷]", 0x1f060);
        transEmojiMap.put("[爱心]", 0x1f061);
        transEmojiMap.put("[大便]", 0x1f062);
        transEmojiMap.put("[喝彩]", 0x1f063);
        transEmojiMap.put("[礼物]", 0x1f064);
        transEmojiMap.put("[强]", 0x1f065);
        transEmojiMap.put("[弱]", 0x1f066);
        transEmojiMap.put("[太阳]", 0x1f067);
        transEmojiMap.put("[月亮]", 0x1f068);
        transEmojiMap.put("[炸弹]", 0x1f069);
        transEmojiMap.put("[猪肉刀]", 0x1f070);

        /****************hotemoji *****************/
        transBigEmojiMapForReceive.put("emoji_2_1", 0x2F001);
        // Received names equal the hot drawable names. For example, "emoji_2_10" maps to 0x2F010,
        // which sEmojisMap then maps to R.drawable.emoji_2_10.
        transBigEmojiMapForReceive.put("emoji_2_2", 0x2F002);
        transBigEmojiMapForReceive.put("emoji_2_3", 0x2F003);
        transBigEmojiMapForReceive.put("emoji_2_4", 0x2F004);
        transBigEmojiMapForReceive.put("emoji_2_5", 0x2F005);
        transBigEmojiMapForReceive.put("emoji_2_6", 0x2F006);
        transBigEmojiMapForReceive.put("emoji_2_7", 0x2F007);
        transBigEmojiMapForReceive.put("emoji_2_8", 0x2F008);
        transBigEmojiMapForReceive.put("emoji_2_9", 0x2F009);
        transBigEmojiMapForReceive.put("emoji_2_10", 0x2F010);
        transBigEmojiMapForReceive.put("emoji_2_11", 0x2F011);
        transBigEmojiMapForReceive.put("emoji_2_12", 0x2F012);
        transBigEmojiMapForReceive.put("emoji_2_13", 0x2F013);
        transBigEmojiMapForReceive.put("emoji_2_14", 0x2F014);
        transBigEmojiMapForReceive.put("emoji_2_15", 0x2F015);
        transBigEmojiMapForReceive.put("emoji_2_16", 0x2F016);
        transBigEmojiMapForReceive.put("emoji_2_17", 0x2F017);
        transBigEmojiMapForReceive.put("emoji_2_18", 0x2F018);
        transBigEmojiMapForReceive.put("emoji_2_19", 0x2F019);
        transBigEmojiMapForReceive.put("emoji_2_20", 0x2F020);
        transBigEmojiMapForReceive.put("emoji_2_21", 0x2F021);
        transBigEmojiMapForReceive.put("emoji_2_22", 0x2F022);
        transBigEmojiMapForReceive.put("emoji_2_23", 0x2F023);
        transBigEmojiMapForReceive.put("emoji_2_24", 0x2F024);
        transBigEmojiMapForReceive.put("emoji_2_25", 0x2F025);
        transBigEmojiMapForReceive.put("emoji_2_26", 0x2F026);
        transBigEmojiMapForReceive.put("emoji_2_27", 0x2F027);
        transBigEmojiMapForReceive.put("emoji_2_28", 0x2F028);
        transBigEmojiMapForReceive.put("emoji_2_29", 0x2F029);
        transBigEmojiMapForReceive.put("emoji_2_30", 0x2F030);
        transBigEmojiMapForReceive.put("emoji_2_31", 0x2F031);
        transBigEmojiMapForReceive.put("emoji_2_32", 0x2F032);
        transBigEmojiMapForReceive.put("emoji_2_33", 0x2F033);
        transBigEmojiMapForReceive.put("emoji_2_34", 0x2F034);
        transBigEmojiMapForReceive.put("emoji_2_35", 0x2F035);
        transBigEmojiMapForReceive.put("emoji_2_36", 0x2F036);
        transBigEmojiMapForReceive.put("emoji_2_37", 0x2F037);
        transBigEmojiMapForReceive.put("emoji_2_38", 0x2F038);
        transBigEmojiMapForReceive.put("emoji_2_39", 0x2F039);
        transBigEmojiMapForReceive.put("emoji_2_40", 0x2F040);
        transBigEmojiMapForReceive.put("emoji_2_41", 0x2F041);
        transBigEmojiMapForReceive.put("emoji_2_42", 0x2F042);
        transBigEmojiMapForReceive.put("emoji_2_43", 0x2F043);
        transBigEmojiMapForReceive.put("emoji_2_44", 0x2F044);
        transBigEmojiMapForReceive.put("emoji_2_45", 0x2F045);
        transBigEmojiMapForReceive.put("emoji_2_46", 0x2F046);
        transBigEmojiMapForReceive.put("emoji_2_47", 0x2F047);
        transBigEmojiMapForReceive.put("emoji_2_48", 0x2F048);
        /**********bigemoji****************/
        transBigEmojiMapForSend.put(0x2F001, "emoji_2_1");
        // This table is the exact inverse of transBigEmojiMapForReceive. getBigEmojiUrl(0x2F010)
        // gives "emoji_2_10", and getBigTransEmoji turns that back into 0x2F010. Only hot-set code
        // points have entries.
        transBigEmojiMapForSend.put(0x2F002, "emoji_2_2");
        transBigEmojiMapForSend.put(0x2F003, "emoji_2_3");
        transBigEmojiMapForSend.put(0x2F004, "emoji_2_4");
        transBigEmojiMapForSend.put(0x2F005, "emoji_2_5");
        transBigEmojiMapForSend.put(0x2F006, "emoji_2_6");
        transBigEmojiMapForSend.put(0x2F007, "emoji_2_7");
        transBigEmojiMapForSend.put(0x2F008, "emoji_2_8");
        transBigEmojiMapForSend.put(0x2F009, "emoji_2_9");
        transBigEmojiMapForSend.put(0x2F010, "emoji_2_10");
        transBigEmojiMapForSend.put(0x2F011, "emoji_2_11");
        transBigEmojiMapForSend.put(0x2F012, "emoji_2_12");
        transBigEmojiMapForSend.put(0x2F013, "emoji_2_13");
        transBigEmojiMapForSend.put(0x2F014, "emoji_2_14");
        transBigEmojiMapForSend.put(0x2F015, "emoji_2_15");
        transBigEmojiMapForSend.put(0x2F016, "emoji_2_16");
        transBigEmojiMapForSend.put(0x2F017, "emoji_2_17");
        transBigEmojiMapForSend.put(0x2F018, "emoji_2_18");
        transBigEmojiMapForSend.put(0x2F019, "emoji_2_19");
        transBigEmojiMapForSend.put(0x2F020, "emoji_2_20");
        transBigEmojiMapForSend.put(0x2F021, "emoji_2_21");
        transBigEmojiMapForSend.put(0x2F022, "emoji_2_22");
        transBigEmojiMapForSend.put(0x2F023, "emoji_2_23");
        transBigEmojiMapForSend.put(0x2F024, "emoji_2_24");
        transBigEmojiMapForSend.put(0x2F025, "emoji_2_25");
        transBigEmojiMapForSend.put(0x2F026, "emoji_2_26");
        transBigEmojiMapForSend.put(0x2F027, "emoji_2_27");
        transBigEmojiMapForSend.put(0x2F028, "emoji_2_28");
        transBigEmojiMapForSend.put(0x2F029, "emoji_2_29");
        transBigEmojiMapForSend.put(0x2F030, "emoji_2_30");
        transBigEmojiMapForSend.put(0x2F031, "emoji_2_31");
        transBigEmojiMapForSend.put(0x2F032, "emoji_2_32");
        transBigEmojiMapForSend.put(0x2F033, "emoji_2_33");
        transBigEmojiMapForSend.put(0x2F034, "emoji_2_34");
        transBigEmojiMapForSend.put(0x2F035, "emoji_2_35");
        transBigEmojiMapForSend.put(0x2F036, "emoji_2_36");
        transBigEmojiMapForSend.put(0x2F037, "emoji_2_37");
        transBigEmojiMapForSend.put(0x2F038, "emoji_2_38");
        transBigEmojiMapForSend.put(0x2F039, "emoji_2_39");
        transBigEmojiMapForSend.put(0x2F040, "emoji_2_40");
        transBigEmojiMapForSend.put(0x2F041, "emoji_2_41");
        transBigEmojiMapForSend.put(0x2F042, "emoji_2_42");
        transBigEmojiMapForSend.put(0x2F043, "emoji_2_43");
        transBigEmojiMapForSend.put(0x2F044, "emoji_2_44");
        transBigEmojiMapForSend.put(0x2F045, "emoji_2_45");
        transBigEmojiMapForSend.put(0x2F046, "emoji_2_46");
        transBigEmojiMapForSend.put(0x2F047, "emoji_2_47");
        transBigEmojiMapForSend.put(0x2F048, "emoji_2_48");
    }

    /**
     * Every member is static, and the private constructor prevents instances.
     */
    private EmojiconHandler() {
    }

    /**
     * Returns true for chars 0xE000 to 0xEFFF, because shifting right by 12 keeps the top four
     * bits of the 16-bit char. For example, 0xE415 >> 12 is 0xE, while 0x4E2D >> 12 is 0x4. This
     * range lies in the BMP Private Use Area, so each such char is a whole code point.
     */
    public static boolean isSoftBankEmoji(final char c) {
        return ((c >> 12) == 0xe);
    }

    /**
     * Returns the drawable id for a code point from either set, or 0 when the code point is
     * absent; unknown input does not throw.
     */
    public static int getEmojiResource(int codePoint) {
        return sEmojisMap.get(codePoint);
    }

    /**
     * Returns the send name, for example "emoji_2_1" for 0x2F001. Callers must pass a hot-set code
     * point: for any other value SparseArray.get returns null, and the toString call throws
     * NullPointerException.
     */
    public static String getBigEmojiUrl(int codePoint) {
        return transBigEmojiMapForSend.get(codePoint).toString();
    }

    /**
     * The char is widened to int for the lookup. A 0 return means no match, which lets addEmojis
     * fall back to the code-point lookup.
     */
    private static int getSoftbankEmojiResource(char c) {
        return sSoftbanksMap.get(c);

    }

    /**
     * Returns the description string typed as Object, or null when the code point has no
     * description.
     */
    public static Object getEmojiDes(int codePoint) {
        return sEmojiDesMap.get(codePoint);
    }

    /**
     * Maps a description to a small-set code point. The result is boxed and null on a miss, so
     * unboxing it into an int without a check throws.
     */
    public static Integer getTransEmoji(String code) {
        return transEmojiMap.get(code);
    }
    /**
     * Maps a received hot name to its code point, or returns null on a miss, such as an unknown
     * name or a small-set name.
     */
    public static Integer getBigTransEmoji(String code){
        return transBigEmojiMapForReceive.get(code);
    }

    /**
     * Processes the whole text with the bundled images: index 0 and length -1 select every char.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int verticalAlignment) {
        addEmojis(context, text, emojiSize, 0, -1, false, verticalAlignment);
    }

    /**
     * Scans from index to index + length with the bundled images. A negative length, or one
     * reaching past the end, runs to the end of the text.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int index, int length, int verticalAlignment) {
        addEmojis(context, text, emojiSize, index, length, false, verticalAlignment);
    }

    /**
     * Covers the whole text; when useSystemDefault is true, the text is left unchanged.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, boolean useSystemDefault, int verticalAlignment) {
        addEmojis(context, text, emojiSize, 0, -1, useSystemDefault, verticalAlignment);
    }

    /**
     * Core scanner that the other three overloads delegate to. It clears every EmojiconSpan on the
     * text, then walks the chosen range one match at a time. Private Use Area chars are checked in
     * the one-char table first and in the code-point table otherwise, and each matched icon gets
     * one span. Spans are set in place on the passed Spannable, and nothing is returned.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int index, int length, boolean useSystemDefault, int verticalAlignment) {

        // Returns before clearing, so any EmojiconSpan already on the text stays in place when the
        // system default is requested.
        if (useSystemDefault) return;

        // This value is the room left after index and is used only to clamp length.
        int textLengthToProcessMax = text.length() - index;
        // The result is an exclusive end position. With text length 10 and index 2, the room is 8,
        // so length 3 gives end 5 and chars 2 to 4 are scanned. Length -1, or any length of 8 or
        // more, gives end 10.
        int textLengthToProcess = (length < 0 || length >= textLengthToProcessMax) ? text.length() : (index + length);

        // Spans are removed across the whole text, not just the scanned range, so repeated calls
        // do not stack two spans on one emoji. Spans outside index to end are dropped and are not
        // re-added by this call.
        EmojiconSpan[] oldSpans = text.getSpans(0, text.length(), EmojiconSpan.class);
        for (int i = 0; i < oldSpans.length; i++) {
            text.removeSpan(oldSpans[i]);
        }

        // skip holds the number of chars the current position consumed. Every pass leaves it at 1
        // or more, because a Private Use match sets 1 and the fallback uses charCount, which is at
        // least 1, so the loop always advances.
        int skip;
        for (int i = index; i < textLengthToProcess; i += skip) {
            skip = 0;
            int icon = 0;
            // charAt reads a single UTF-16 unit. For a supplementary emoji this is the high
            // surrogate, which never passes isSoftBankEmoji because surrogates lie in 0xD800 to
            // 0xDFFF.
            char c = text.charAt(i);
            if (isSoftBankEmoji(c)) {
                icon = getSoftbankEmojiResource(c);
                // A matched Private Use char covers exactly one char. A miss leaves icon at 0, so
                // the code-point path below runs.
                skip = icon == 0 ? 0 : 1;
            }
            // Fall back to the full code point when no SoftBank icon matched
            if (icon == 0) {
                int unicode = Character.codePointAt(text, i);
                skip = Character.charCount(unicode);
                // Code points up to 0xff, the Latin-1 range, skip the table lookup. Both emoji
                // sets sit far above this bound, so the check only saves lookups for ordinary
                // text.
                if (unicode > 0xff) icon = getEmojiResource(unicode);
            }

            // App resource ids are positive, while a miss in either table left icon at 0. Each
            // match gets its own EmojiconSpan built from the passed context, size and alignment.
            if (icon > 0) {
                // With EXCLUSIVE_EXCLUSIVE, text inserted at either end of the span does not join
                // it. The span runs from i to i + skip, covering both
                // chars of a surrogate pair.
                text.setSpan(new EmojiconSpan(context, icon, emojiSize, verticalAlignment), i, i + skip, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}

/*
 * Holds a fixed table of 48 Emojicon entries, each built with Emojicon.fromCodePoint. EmojiTools
 * cuts the table into 6 pages of 8, and the grid fragment shows them for emojiType 2.
 */
package net.calviza.chat.emoji;

/**
 * @Description 眼镜少年\小怪兽
 * 
 */
public class GlassBoy {
	 /**
	  * Array order is grid order, so a new entry extends the last page or opens a new page at each
	  * multiple of 8. final fixes only the reference, and elements can still be reassigned.
	  */
	 public static final Emojicon[] DATA = new Emojicon[]{
		 Emojicon.fromCodePoint(0x2f001),
		 Emojicon.fromCodePoint(0x2f002),
		 Emojicon.fromCodePoint(0x2f003),
		 Emojicon.fromCodePoint(0x2f004),
		 Emojicon.fromCodePoint(0x2f005),
		 Emojicon.fromCodePoint(0x2f006),
		 Emojicon.fromCodePoint(0x2f007),
		 Emojicon.fromCodePoint(0x2f008),
		 Emojicon.fromCodePoint(0x2f009),
		 Emojicon.fromCodePoint(0x2f010),
		 Emojicon.fromCodePoint(0x2f011),
		 Emojicon.fromCodePoint(0x2f012),
		 Emojicon.fromCodePoint(0x2f013),
		 Emojicon.fromCodePoint(0x2f014),
		 Emojicon.fromCodePoint(0x2f015),
		 Emojicon.fromCodePoint(0x2f016),
		 Emojicon.fromCodePoint(0x2f017),
		 Emojicon.fromCodePoint(0x2f018),
		 Emojicon.fromCodePoint(0x2f019),
		 Emojicon.fromCodePoint(0x2f020),
		 Emojicon.fromCodePoint(0x2f021),
		 Emojicon.fromCodePoint(0x2f022),
		 Emojicon.fromCodePoint(0x2f023),
		 Emojicon.fromCodePoint(0x2f024),
		 Emojicon.fromCodePoint(0x2f025),
		 Emojicon.fromCodePoint(0x2f026),
		 Emojicon.fromCodePoint(0x2f027),
		 Emojicon.fromCodePoint(0x2f028),
		 Emojicon.fromCodePoint(0x2f029),
		 Emojicon.fromCodePoint(0x2f030),
		 Emojicon.fromCodePoint(0x2f031),
		 Emojicon.fromCodePoint(0x2f032),
		 Emojicon.fromCodePoint(0x2f033),
		 Emojicon.fromCodePoint(0x2f034),
		 Emojicon.fromCodePoint(0x2f035),
		 Emojicon.fromCodePoint(0x2f036),
		 Emojicon.fromCodePoint(0x2f037),
		 Emojicon.fromCodePoint(0x2f038),
		 Emojicon.fromCodePoint(0x2f039),
		 Emojicon.fromCodePoint(0x2f040),
		 Emojicon.fromCodePoint(0x2f041),
		 Emojicon.fromCodePoint(0x2f042),
		 Emojicon.fromCodePoint(0x2f043),
		 Emojicon.fromCodePoint(0x2f044),
		 Emojicon.fromCodePoint(0x2f045),
		 Emojicon.fromCodePoint(0x2f046),
		 Emojicon.fromCodePoint(0x2f047),
		 Emojicon.fromCodePoint(0x2f048)};
}

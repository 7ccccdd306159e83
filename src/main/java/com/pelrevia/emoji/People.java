/*
 * Holds a fixed table of 84 Emojicon entries that EmojiTools slices into pages of 21 by array
 * position. The first 70 are built from the hex code points listed, running from 0x1F001 to
 * 0x1F070. The remaining 14 are Emojicon.fromResource(0, 0, 0) placeholders, which, per the inline
 * note, pad out the last page. Together they make 70 + 14 = 84 = 4 × 21, so every page from
 * getPageData is full.
 */
package com.pelrevia.emoji;

/**
 * The order of DATA is the display order: entry k goes to page k / 21 at slot k % 21, so index 69
 * is page 3, slot 6.
 */
public class People {

    /**
     * Keep the total a multiple of 21 when editing. One extra code point with the same padding
     * would give 85 entries and ceil(85 / 21.0) = 5 pages, the fifth holding a single placeholder.
     * Dropping a placeholder would leave the last page one slot short.
     */
    public final static Emojicon[] DATA = new Emojicon[]  {
	    Emojicon.fromCodePoint(0x1F001),Emojicon.fromCodePoint(0x1F002),
	    Emojicon.fromCodePoint(0x1F003),
	    Emojicon.fromCodePoint(0x1F004),
	    Emojicon.fromCodePoint(0x1F005),
	    Emojicon.fromCodePoint(0x1F006),
	    Emojicon.fromCodePoint(0x1F007),
	    Emojicon.fromCodePoint(0x1F008),
	    Emojicon.fromCodePoint(0x1F009),
	    
	    Emojicon.fromCodePoint(0x1F010),
	    Emojicon.fromCodePoint(0x1F011),
	    Emojicon.fromCodePoint(0x1F012),
	    Emojicon.fromCodePoint(0x1F013),
	    Emojicon.fromCodePoint(0x1F014),
	    Emojicon.fromCodePoint(0x1F015),
	    Emojicon.fromCodePoint(0x1F016),
	    Emojicon.fromCodePoint(0x1F017),
	    Emojicon.fromCodePoint(0x1F018),
	    Emojicon.fromCodePoint(0x1F019),
	    
	    Emojicon.fromCodePoint(0x1F020),
	    Emojicon.fromCodePoint(0x1F021),
	    Emojicon.fromCodePoint(0x1F022),
	    Emojicon.fromCodePoint(0x1F023),
	    Emojicon.fromCodePoint(0x1F024),
	    Emojicon.fromCodePoint(0x1F025),
	    Emojicon.fromCodePoint(0x1F026),
	    Emojicon.fromCodePoint(0x1F027),
	    Emojicon.fromCodePoint(0x1F028),
	    Emojicon.fromCodePoint(0x1F029),
	    
	    Emojicon.fromCodePoint(0x1F030),
	    Emojicon.fromCodePoint(0x1F031),
	    Emojicon.fromCodePoint(0x1F032),
	    Emojicon.fromCodePoint(0x1F033),
	    Emojicon.fromCodePoint(0x1F034),
	    Emojicon.fromCodePoint(0x1F035),
	    Emojicon.fromCodePoint(0x1F036),
	    Emojicon.fromCodePoint(0x1F037),
	    Emojicon.fromCodePoint(0x1F038),
	    Emojicon.fromCodePoint(0x1F039),
	    
	    Emojicon.fromCodePoint(0x1F040),
	    Emojicon.fromCodePoint(0x1F041),
	    Emojicon.fromCodePoint(0x1F042),
	    Emojicon.fromCodePoint(0x1F043),
	    Emojicon.fromCodePoint(0x1F044),
	    Emojicon.fromCodePoint(0x1F045),
	    Emojicon.fromCodePoint(0x1F046),
	    Emojicon.fromCodePoint(0x1F047),
	    Emojicon.fromCodePoint(0x1F048),
	    Emojicon.fromCodePoint(0x1F049),
	    
	    Emojicon.fromCodePoint(0x1F050),
	    Emojicon.fromCodePoint(0x1F051),
	    Emojicon.fromCodePoint(0x1F052),
	    Emojicon.fromCodePoint(0x1F053),
	    Emojicon.fromCodePoint(0x1F054),
	    Emojicon.fromCodePoint(0x1F055),
	    Emojicon.fromCodePoint(0x1F056),
	    Emojicon.fromCodePoint(0x1F057),
	    Emojicon.fromCodePoint(0x1F058),
	    Emojicon.fromCodePoint(0x1F059),
	    
	    Emojicon.fromCodePoint(0x1F060),
	    Emojicon.fromCodePoint(0x1F061),
	    Emojicon.fromCodePoint(0x1F062),
	    Emojicon.fromCodePoint(0x1F063),
	    Emojicon.fromCodePoint(0x1F064),
	    Emojicon.fromCodePoint(0x1F065),
	    Emojicon.fromCodePoint(0x1F066),
	    Emojicon.fromCodePoint(0x1F067),
	    Emojicon.fromCodePoint(0x1F068),
	    Emojicon.fromCodePoint(0x1F069),
	    
	    Emojicon.fromCodePoint(0x1F070),

	    // 空位，补齐最后一页
	    Emojicon.fromResource(0, 0, 0), Emojicon.fromResource(0, 0, 0), Emojicon.fromResource(0, 0, 0),
	    Emojicon.fromResource(0, 0, 0), Emojicon.fromResource(0, 0, 0), Emojicon.fromResource(0, 0, 0),
	    Emojicon.fromResource(0, 0, 0), Emojicon.fromResource(0, 0, 0), Emojicon.fromResource(0, 0, 0),
	    Emojicon.fromResource(0, 0, 0), Emojicon.fromResource(0, 0, 0), Emojicon.fromResource(0, 0, 0),
	    Emojicon.fromResource(0, 0, 0), Emojicon.fromResource(0, 0, 0)
    };
    
}

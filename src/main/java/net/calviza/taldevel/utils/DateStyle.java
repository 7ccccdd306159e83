/*
 * Ten fixed date patterns, each read through getValue and handed to SimpleDateFormat by DateUtil.
 */
package net.calviza.taldevel.utils;

/**
 * Date formats used with DateUtil; each constant holds its SimpleDateFormat pattern.
 */
public enum DateStyle {

    YYYY_MM_DD("yyyy-MM-dd"),
    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
    YYYY_MM_DD_EN("yyyy/MM/dd"),
    YYYY_MM_DD_HH_MM_EN("yyyy/MM/dd HH:mm"),
    YYYY_MM_DD_HH_MM_POINT("yyyy.MM.dd HH:mm"),
    /**
     * The Chinese characters are not pattern letters, so SimpleDateFormat prints them as literal
     * text between the numbers.
     */
    YYYY_MM_DD_CN("yyyy年MM月dd日"),
    YYYY_MM_DD_HH_MM_CN("yyyy年MM月dd日 HH:mm"),
    MM_DD_CN("MM月dd日"),
    MM_DD_EEEE("MM-dd EEEE"),
    HH_MM("HH:mm");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

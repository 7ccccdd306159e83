/*
 * Holds a date as year, month and day strings, plus count, extra and a long date.
 */
package net.calviza.taldevel.user.model;

public class ChatGuideBean {
    public String year;
    public String month;
    public String day;
    public String count;

    public String extra;
    public long date;
}

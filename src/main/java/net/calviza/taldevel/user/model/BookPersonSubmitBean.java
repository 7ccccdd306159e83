/*
 * Plain holder for one traveller's submitted name, sex, card number, birthday and type.
 */
package net.calviza.taldevel.user.model;

public class BookPersonSubmitBean {
    public int sex;
    public String name;
    public String cardno;
    public long birthday;
    public int type;
}

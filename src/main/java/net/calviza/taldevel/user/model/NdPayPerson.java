/*
 * Holds a person's name, mobile number, an int type and a card number, all set together by the
 * constructor.
 */
package net.calviza.taldevel.user.model;

public class NdPayPerson {
    public String name;
    public String mobile;
    public int type;
    public String cardno;

    public NdPayPerson(String name, String mobile, int type, String cardno){
        this.name = name;
        this.mobile = mobile;
        this.type = type;
        this.cardno = cardno;
    }
}

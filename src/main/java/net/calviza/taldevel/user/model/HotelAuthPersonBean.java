/*
 * Holds one person's given name and family name for a hotel booking.
 */
package net.calviza.taldevel.user.model;

//新的酒店信息
public class HotelAuthPersonBean {
    public String givenName;

    public String familyName;

    /**
     * Takes familyName first and givenName second, the reverse of the field order.
     */
    public HotelAuthPersonBean(String familyName, String givenName) {
        this.givenName = givenName;
        this.familyName = familyName;
    }
}

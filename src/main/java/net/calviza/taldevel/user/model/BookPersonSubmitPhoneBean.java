/*
 * Plain holder for a phone number, an urgent phone number and an email address.
 */
package net.calviza.taldevel.user.model;

public class BookPersonSubmitPhoneBean {
    public String phone;
    public String urgentPhone;
    public String email;
}

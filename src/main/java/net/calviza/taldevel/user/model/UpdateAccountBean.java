/*
 * Holds a head image string and a nickname for an account update.
 */
package net.calviza.taldevel.user.model;

public class UpdateAccountBean {
    public String head;
    public String nick;
}

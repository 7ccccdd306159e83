/*
 * Holds authPerson and childPerson counts, which the constructor sets in that order.
 */
package net.calviza.taldevel.user.model;

public class ReSetPersonBean {
    public int authPerson;

    public int childPerson;

    public ReSetPersonBean(int authPerson, int childPerson) {
        this.authPerson = authPerson;
        this.childPerson = childPerson;
    }
}

/*
 * A serializable pair of Date values, comeDate and outDate, stored by the constructor without
 * checks on order or null.
 */
package net.calviza.taldevel.guide.model;

import java.io.Serializable;
import java.util.Date;

public class ReChoiceDate implements Serializable {

    public Date comeDate;
    public Date outDate;

    public ReChoiceDate(Date comeDate, Date outDate) {
        this.comeDate = comeDate;
        this.outDate = outDate;
    }
}

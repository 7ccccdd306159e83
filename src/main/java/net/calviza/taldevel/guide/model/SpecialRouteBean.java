/*
 * A serializable pair of id and name strings, both starting as empty strings rather than null.
 */
package net.calviza.taldevel.guide.model;

import java.io.Serializable;

public class SpecialRouteBean implements Serializable {

    public String idStr = "";
    public String nameStr = "";
}

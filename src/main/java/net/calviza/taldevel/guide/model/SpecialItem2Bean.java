/*
 * A serializable selectable entry with id, name, logo and fee; check starts false.
 */
package net.calviza.taldevel.guide.model;

import java.io.Serializable;

public class SpecialItem2Bean implements Serializable {

    public int id;
    public String name;
    public String logo;
    public int fee;
    public boolean check = false;
}

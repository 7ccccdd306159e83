/*
 * A serializable selectable entry with id, name and logo; check starts false.
 */
package net.calviza.taldevel.guide.model;

import java.io.Serializable;

public class GuideEditBean implements Serializable {

    public int id;
    public String name;
    public String logo;
    public boolean check = false;
}

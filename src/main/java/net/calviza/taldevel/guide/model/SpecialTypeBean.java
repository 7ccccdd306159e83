/*
 * A serializable selectable entry with id, name, logo, description, typeId and posOrder; check
 * starts false.
 */
package net.calviza.taldevel.guide.model;

import java.io.Serializable;

public class SpecialTypeBean implements Serializable {

    public int id;
    public String name;
    public String logo;
    public String description;
    public int typeId;
    public int posOrder;//posOrder=0选中

    public boolean check = false;
}

/*
 * A named sort option with an int sort id.
 */
package net.calviza.taldevel.user.model;

public class SortBean {
    public String name;
    public int sortId;

    public SortBean (String name, int sortId){
        this.name = name;
        this.sortId = sortId;
    }
}

/*
 * A selectable entry with a string id and a name; check starts false.
 */
package net.calviza.taldevel.guide.model;

public class RouteCityBean {


    public String id;
    public String name;

    public boolean check = false;
}

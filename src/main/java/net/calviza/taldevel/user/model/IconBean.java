/*
 * Pairs an int resource value with a display name string.
 */
package net.calviza.taldevel.user.model;

public class IconBean {

    public int res;
    public String name;

    public IconBean(int res, String name){
        this.res = res;
        this.name = name;
    }
}

/*
 * A sort option; its constructor takes the name before the id.
 */
package net.calviza.taldevel.user.model;

//排序
public class HotelSortBean {
    public int id;
    public String name;

    public HotelSortBean(String name, int id){
        this.name = name;
        this.id = id;
    }
}

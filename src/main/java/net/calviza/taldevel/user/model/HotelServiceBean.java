/*
 * One hotel service entry with an int id, a name and a loge string.
 */
package net.calviza.taldevel.user.model;

//服务内容
public class HotelServiceBean {
    public int id;
    public String name;
    public String loge;
}

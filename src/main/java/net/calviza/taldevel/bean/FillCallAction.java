package net.calviza.taldevel.bean;

/**
 * One item of an activity's sign-up form as the form screen builds it: type 5755 for the fixed
 * items (phone, sex, carpool, car model, room sharing) and 5756 for items the author added, the
 * item's key and its title.
 */
public class FillCallAction {
    private int type;
    private String key;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package net.calviza.taldevel.bean;

/**
 * One answer of the activity sign-up form: the item's key (a form code such as 5744 for the
 * phone), its title and the value filled in.
 */
public class ActivityFill {
    private String key;
    private String name;
    private String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

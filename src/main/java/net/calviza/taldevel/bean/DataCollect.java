package net.calviza.taldevel.bean;

/**
 * One collected usage counter: its key and how many times it was counted.
 */
public class DataCollect {
    private String key;
    private Integer value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}

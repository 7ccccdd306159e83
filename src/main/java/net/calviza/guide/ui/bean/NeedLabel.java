/*
 * Selectable label with a name, an id and a click flag, which OwneditLabelHolder toggles between 1
 * (selected) and 0.
 */
package net.calviza.guide.ui.bean;

import java.io.Serializable;

public class NeedLabel implements Serializable{
    public String name;
    public int id;
    public  int click;

    public NeedLabel(String name, int id, int click) {
        this.name = name;
        this.id = id;
        this.click = click;
    }
}

/*
 * Serializable image entry with a URL, a free-form flag string and a type that stays 1 unless a
 * caller reassigns it.
 */
package net.calviza.guide.ui.bean;

import java.io.Serializable;

public class NeedOwneditImageBean implements Serializable{


    public int type = 1;

    public String imageUrl;

    public String flag;

    public NeedOwneditImageBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public NeedOwneditImageBean() {
    }
}

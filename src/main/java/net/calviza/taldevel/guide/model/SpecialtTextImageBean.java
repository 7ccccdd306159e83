/*
 * One item of type_image (1) or type_text (2), with local 0 or 1; the no-argument constructor
 * leaves type at 0, which matches neither type.
 */
package net.calviza.taldevel.guide.model;

public class SpecialtTextImageBean {

    public static final int type_image = 1;
    public static final int type_text = 2;

    public static final int local_LOCAL = 0;//本地图片或编辑框
    public static final int local_NET = 1;//网络图片

    public String content;
    public int type;
    public int local;

    public SpecialtTextImageBean() {

    }

    public SpecialtTextImageBean(String content, int type, int local) {
        this.content = content;
        this.type = type;
        this.local = local;
    }
}

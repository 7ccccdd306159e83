package net.calviza.bgworker.widget.multiimage.bean;

/**
 * @description 图片信息: path, name and time added. Two images are equal when their paths match,
 * ignoring case.
 */
public class Multi_Image {
    public String path;
    public String name;
    public long time;

    public Multi_Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Multi_Image && path.equalsIgnoreCase(((Multi_Image) o).path);
    }

    @Override
    public int hashCode() {
        return path.toLowerCase().hashCode();
    }
}

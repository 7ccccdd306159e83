/*
 * Holds one image folder's name, path, cover image and images, and treats two folders as equal
 * when their paths match, ignoring case.
 */
package net.calviza.bgworker.widget.multiimage.bean;

import java.util.List;

/**
 * @description 保存文件夹的信息
 */
public class Multi_Folder {
    public String       name;//当前文件夹的名字
    public String       path;//当前文件夹的路径
    public Multi_Image    cover;//当前文件夹需要显示的缩略图
    public List<Multi_Image> multiImages;//当前对应的所有图片集合
    @Override
    public boolean equals(Object o) {
        try {
            // A non-folder argument makes the cast throw; that is logged, and the result falls
            // back to identity comparison.
            Multi_Folder other = (Multi_Folder)o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}

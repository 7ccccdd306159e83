/*
 * Holds one circle item's id, icon source, touch-slot centre and computed layout box.
 */
package net.calviza.launcher.baseViews;

public class CricBean implements Comparable<CricBean> {
    public String id, icon, desc;
    public float hitX, layoutR;
    public int layoutX, layoutY, layoutW, layoutH;
    public Object tag;

    @Override
    public int compareTo(CricBean o) {
        // The arguments are reversed, so sorting orders by descending layoutR.
        return Float.compare(o.layoutR, layoutR);
    }
}

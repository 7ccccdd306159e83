/*
 * Keeps running per-key tallies of transfer sizes in three static lists, one for uploads, one for
 * downloads and one for any other type code. post picks the list by type, finds the item for the
 * key or appends a new one, and adds one hit plus the length to it.
 */
package net.calviza.taldevel;

import java.util.Iterator;
import java.util.LinkedList;

public class DataFlowStatistics {
    public static final int FLOW_TYPE_UNKNOW = 0;
    public static final int FLOW_TYPE_UPLOAD = 1;
    public static final int FLOW_TYPE_DOWNLOAD = 2;
    public static LinkedList<StatisticsItem> sUploadItems;
    public static LinkedList<StatisticsItem> sDownLoadItems;
    public static LinkedList<StatisticsItem> sUnknowItems;

    static {
        sUploadItems = new LinkedList<>();
        sDownLoadItems = new LinkedList<>();
        sUnknowItems = new LinkedList<>();
    }

    public DataFlowStatistics() {
    }

    /**
     * Null or blank keys are ignored. For example, post("a", 1, 200) then post("A", 1, 300) leaves
     * one upload item with 2 hits and a total of 500, since lookup ignores case.
     */
    public static void post(String key, int type, long len) {
        if (key == null || key.trim().equals("")) {
            return;
        }
        LinkedList<StatisticsItem> theItems;
        switch (type) {
            case DataFlowStatistics.FLOW_TYPE_UPLOAD:
                theItems = sUploadItems;
                break;
            case DataFlowStatistics.FLOW_TYPE_DOWNLOAD:
                theItems = sDownLoadItems;
                break;
            default:
                // Any other code, such as 7, lands here, while the new item still records 7 as its
                // type.
                theItems = sUnknowItems;
                break;
        }
        StatisticsItem item = findItemByKey(key, theItems);
        if (item == null) {
            item = new StatisticsItem(key, type);
            theItems.add(item);
        }
        item.hit(len);
    }

    private static StatisticsItem findItemByKey(String key, LinkedList<StatisticsItem> items) {

        Iterator<StatisticsItem> iterator = items.iterator();
        StatisticsItem item;

        while (iterator.hasNext()) {
            item = iterator.next();
            if (item.mKey.equalsIgnoreCase(key))
                return item;
        }

        return null;
    }

}

package com.common.widget.dropdownmenu.util;

import java.util.Collection;

public class CommonUtil {

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

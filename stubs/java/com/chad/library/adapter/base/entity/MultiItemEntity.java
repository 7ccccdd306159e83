// Working replacement for the BaseRecyclerViewAdapterHelper library: an item that carries its own
// view type for BaseMultiItemQuickAdapter. Serializable, as callers pass items in intent extras.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public class MultiItemEntity implements Serializable {

    protected int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}

/*
 * Response shape with a status code and items, each carrying one orderStatus integer (1 in the
 * sample).
 */
package net.calviza.core.order.bean;

import java.util.List;

public class ChangeOrderMoneyBean {

    /**
     * status : 200
     * item : [{"orderStatus":1}]
     */

    public int status;
    /**
     * orderStatus : 1
     */

    public List<ItemEntity> item;

    public static class ItemEntity {
        public int orderStatus;
    }
}

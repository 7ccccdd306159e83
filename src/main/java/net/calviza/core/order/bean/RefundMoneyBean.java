/*
 * Models a response with a status code and entries that each hold an id, two prices, the
 * timestamps startTime and nowTime, a status and a size, as shown in the sample.
 */
package net.calviza.core.order.bean;

import java.util.List;

public class RefundMoneyBean {

    /**
     * status : 200
     * item : [{"id":"5692925789208bc7712598e6","price":1,"disOrderPrice":1,"startTime":1452254492610,"nowTime":1452330823405,"status":0,"size":0}]
     */

    public int status;
    /**
     * id : 5692925789208bc7712598e6
     * price : 1.0
     * disOrderPrice : 1.0
     * startTime : 1452254492610
     * nowTime : 1452330823405
     * status : 0
     * size : 0
     */

    public List<ItemEntity> item;

    public static class ItemEntity {
        public String id;
        public double price;
        public double disOrderPrice;
        public long startTime;
        public long nowTime;
        public int status;
        public int size;
    }
}

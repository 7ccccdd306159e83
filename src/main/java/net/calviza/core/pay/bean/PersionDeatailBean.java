/*
 * Models a response with a status code, a message and a nested list of person records. Each record
 * is tied to an order id and holds a type, a name, a card number and a mobile number.
 */
package net.calviza.core.pay.bean;

import java.util.List;

public class PersionDeatailBean {

    /**
     * status : 200
     * message : success
     * item : [[{"id":817,"orderid":"5661da998298dce63321288d","type":3,"name":"","cardno":"","mobile":""}]]
     */

    public int status;
    public String message;
    /**
     * id : 817
     * orderid : 5661da998298dce63321288d
     * type : 3
     * name :
     * cardno :
     * mobile :
     */

    public List<List<ItemEntity>> item;

    public static class ItemEntity {
        public int id;
        public String orderid;
        public int type;
        public String name;
        public String cardno;
        public String mobile;
    }
}

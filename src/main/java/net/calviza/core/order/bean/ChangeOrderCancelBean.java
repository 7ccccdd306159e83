/*
 * Response shape with a status code and an untyped item list, which is empty in the sample.
 */
package net.calviza.core.order.bean;

import java.util.List;

public class ChangeOrderCancelBean {

    /**
     * item : []
     * status : 200
     */

    public List<?> item;
    public int status;
}

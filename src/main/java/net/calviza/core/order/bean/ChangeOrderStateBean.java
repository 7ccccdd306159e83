/*
 * Response shape with a status code and an untyped item list, which is empty in the sample.
 */
package net.calviza.core.order.bean;

import java.util.List;

public class ChangeOrderStateBean {

    /**
     * status : 200
     * item : []
     */

    public int status;
    public List<?> item;
}

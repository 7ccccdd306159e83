/*
 * Pairs an int resource value with a list of URL strings. The constructor keeps the caller's list
 * reference and does not copy it.
 */
package net.calviza.taldevel.user.model;

import java.util.List;

public class FlowBean {

    public int res;
    public List<String>  urls;

    public FlowBean(int res, final List<String> urls){
        this.res = res;
        this.urls = urls;
    }
}

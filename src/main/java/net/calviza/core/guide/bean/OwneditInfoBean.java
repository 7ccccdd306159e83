/*
 * Same shape as EvaluateInfoBean: an int status and an untyped item list.
 */
package net.calviza.core.guide.bean;

import java.util.List;

public class OwneditInfoBean {

    public int status;
    public List<?> item;
}

/*
 * Holds a typed result and reports whether that result is valid.
 */
package com.taldevel.impl;

public interface CommonResponse<T> {


    public void setResult(T result);

    public T getResult();
    public boolean isValid();

}

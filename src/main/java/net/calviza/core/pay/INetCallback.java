/*
 * Same two-method typed callback shape, declared separately in this package.
 */
package net.calviza.core.pay;

public  interface INetCallback<T> {
    void success(T result);
    void Error(T error);
}

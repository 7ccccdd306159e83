/*
 * Generic callback that reports either a success result or an error, both of type T.
 */
package net.calviza.core.order;

public  interface INetCallback<T> {
    void success(T result);
    void Error(T error);
}

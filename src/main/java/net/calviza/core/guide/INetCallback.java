/*
 * Generic callback that hands a T to either success or Error.
 */
package net.calviza.core.guide;

public interface INetCallback<T> {
    void success(T t);
    void Error(T t);
}

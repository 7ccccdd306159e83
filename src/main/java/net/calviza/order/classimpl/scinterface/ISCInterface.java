/*
 * Message.what codes that the request classes' messageSwitch methods dispatch on.
 */
package net.calviza.order.classimpl.scinterface;

public interface ISCInterface
{
    static final int SUCCESS = 0;
    static final int ERROR = 1;
}

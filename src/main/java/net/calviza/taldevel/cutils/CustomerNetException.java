/*
 * Unchecked exception carrying only a message, as a subtype of IllegalStateException.
 */
package net.calviza.taldevel.cutils;

public class CustomerNetException extends IllegalStateException {

    public CustomerNetException(String string) {
        super(string);
    }
}

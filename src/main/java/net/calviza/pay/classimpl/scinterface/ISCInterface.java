/*
 * Shared status codes: zero signals success and one signals an error.
 */
package net.calviza.pay.classimpl.scinterface;

public interface ISCInterface {

	public static final int ERROR = 1;
	public static final int SUCCESS = 0;
}

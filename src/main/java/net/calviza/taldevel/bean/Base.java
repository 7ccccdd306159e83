/*
 * Serializable base class that holds a shared UTF-8 charset name.
 */
package net.calviza.taldevel.bean;

import java.io.Serializable;

public class Base implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String UTF8 = "UTF-8";

}

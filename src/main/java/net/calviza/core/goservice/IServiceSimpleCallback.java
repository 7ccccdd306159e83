/*
 * A callback with no payload, used by delService to report success or failure.
 */
package net.calviza.core.goservice;

public interface IServiceSimpleCallback {
	public void success();
	public void error();
}

package net.calviza.taldevel.message;

import net.calviza.core.gosocket.IGoSocketMsg;

/**
 * A message that GoRoute can send: generation B names the same five members IGoSocketMsg, so this
 * is that interface under the name generation A uses.
 */
public interface RouteAble extends IGoSocketMsg {
}

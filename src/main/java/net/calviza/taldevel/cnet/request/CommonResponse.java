/*
 * Response type that declares no fields or methods of its own.
 */
package net.calviza.taldevel.cnet.request;

import com.common.util.INoProguard;

public class CommonResponse implements INoProguard {

}

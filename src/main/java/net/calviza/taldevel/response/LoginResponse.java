/*
 * An empty response type with no fields or methods of its own.
 */
package net.calviza.taldevel.response;

public class LoginResponse {

}

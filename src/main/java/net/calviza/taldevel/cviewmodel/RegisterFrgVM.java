/*
 * Declares an empty class in the view-model package, with no fields or methods.
 */
package net.calviza.taldevel.cviewmodel;

public class RegisterFrgVM {
}

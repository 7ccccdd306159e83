/*
 * Empty class that declares no fields, constructors or methods.
 */
package net.calviza.taldevel.user.model;

public class HotelSearchHotel {
}

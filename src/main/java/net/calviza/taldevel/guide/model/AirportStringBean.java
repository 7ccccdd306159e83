/*
 * A serializable holder for a single name string, given at construction.
 */
package net.calviza.taldevel.guide.model;

import java.io.Serializable;

public class AirportStringBean implements Serializable {

    public String name;

    public AirportStringBean(String name) {
        this.name = name;
    }
}

/*
 * Maps the country-code reply: a status, a message, and items that each carry a countryCode.
 */
package net.calviza.user.bean;

import java.util.List;

public class GetCountry {

    public int status;
    public String message;
    public List<ItemEntity> item;

    public static class ItemEntity {

        public String countryCode;
    }
}

/*
 * A plain holder of public fields; feeIds starts as an empty string rather than null, type starts
 * at 2, insurance at 1, and every other field at its Java default.
 */
package net.calviza.taldevel.guide.model;

public class CreateAirportBean {
    public String airport;
    public long id;
    public String title;
    public String content;
    public String description;
    public String images;
    public String feeIds = "";
    public String brand;
    public String model;
    public String carnum;
    public int driverAge;
    public int seats;
    public int mostPeople;
    public int baggage;
    public int price;
    public int timesLong;
    public int type = 2;
    public byte insurance = 1;
}

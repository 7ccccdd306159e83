/*
 * Has the same fields as CreateAirportBean without airport; feeIds starts as an empty string, type
 * as 2 and insurance as 1.
 */
package net.calviza.taldevel.guide.model;

public class CreateCharteredBean {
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

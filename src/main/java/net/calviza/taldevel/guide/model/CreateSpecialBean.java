/*
 * Like CreateCharteredBean but with sType in place of model and carnum; feeIds, type and insurance
 * start at the same defaults.
 */
package net.calviza.taldevel.guide.model;

public class CreateSpecialBean {

    public long id;
    public String title;
    public String content;
    public String description;
    public String images;
    public String feeIds = "";
    public String brand;
    public int sType;
    public int driverAge;
    public int seats;
    public int mostPeople;
    public int baggage;
    public int price;
    public int timesLong;
    public int type = 2;
    public byte insurance = 1;
}

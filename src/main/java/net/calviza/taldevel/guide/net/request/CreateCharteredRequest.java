/*
 * Holds the request body for creating or updating a guide service, sent through
 * BHttpApi.GuideCreateOrUpdate with String as the result.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;

public class CreateCharteredRequest {
    public static class Req extends CommonRequest {

        /**
         * Starts at 0 unless the caller sets an existing service id.
         */
        public long id = 0;
        public long userId;
        public int sType;
        public String title;
        public int type;
        /**
         * Defaults to an empty string rather than null, unlike the other String fields here.
         */
        public String feeIds = "";
        public String description;
        public String images;
        public int price;
        public String cityIds;
        public String content;
        /**
         * Defaults to 1; it is a byte, as is insurance in the service-info ServiceCarBean.
         */
        public byte insurance = 1;
        public int baggage;
        public String brand;
        public int timesLong;
        public String model;
        public String airport;
        public int seats;
        public String carnum;
        public int driverAge;
        public int mostPeople;
    }

}

/*
 * Asks for an amount converted between two currencies and gets back both amounts, a rate field
 * named currency, and date and time strings.
 */
package net.calviza.taldevel.user.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class FindCountryRateByName {

    public static class Req extends CommonRequest {
        public String fromCurrency;
        public String toCurrency;
        public float amount;

        /**
         * All three fields are set here; amount is a float, so large or fractional values are
         * subject to float precision.
         */
        public Req(String fromCurrency, String toCurrency, float amount) {
            this.fromCurrency = fromCurrency;
            this.toCurrency = toCurrency;
            this.amount = amount;
        }
    }

    public static class Res extends CommonResponse {

        public float amount;
        public float convertedamount;
        public float currency;
        public String date;
        public String fromCurrency;
        public String time;
        public String toCurrency;
    }
}

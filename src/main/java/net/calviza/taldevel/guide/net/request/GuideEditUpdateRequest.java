/*
 * Holds the guide profile update request: car brand, seats, images, label ids and car images.
 */
package net.calviza.taldevel.guide.net.request;

import net.calviza.taldevel.cnet.request.CommonRequest;

public class GuideEditUpdateRequest {

    public static class Req extends CommonRequest {

        public String carBrand;
        public int carSeats;
        public String images;
        public long userId;
        public String labelIds;
        public String carImages;
    }

}

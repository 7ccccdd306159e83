/*
 * Sends a list of itemId and qId pairs for the current account, whose id is read from AccountMgr
 * at construction. Item extends neither base class and serves only as the element type of
 * resultList.
 */
package net.calviza.taldevel.user.net.request;

import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.request.CommonRequest;
import net.calviza.taldevel.cnet.request.CommonResponse;

public class UploadProtraitRequest {

    public static class Item {

        public int itemId;
        public int qId;

    }

    public static class Req extends CommonRequest {

        public long userId = AccountMgr.INSTANCE.getAccount().id;
        /**
         * Has no initializer, so it is null until the caller assigns a list.
         */
        public List<Item> resultList;
    }

    public static class Res extends CommonResponse {
    }


}

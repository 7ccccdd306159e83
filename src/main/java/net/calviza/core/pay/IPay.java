/*
 * Only the contract. The two startPayAty overloads and startShareAty take a Context to open
 * screens; the request methods return nothing, and their answers arrive through the INetCallback
 * they are given.
 */
package net.calviza.core.pay;

import android.content.Context;

import java.util.List;

import net.calviza.core.pay.ndbean.NdPayPerson;

/**
 * Contract of the pay module: the pay and share screens and the pay requests.
 */
public interface IPay {
    /**
     * A field of an interface is implicitly public, static and final, so this is a constant.
     */
    String TAG = "Pay";

    /**
     * The shorter overload; the longer one takes also position, discountMoney, CouponMoney and
     * CouponId.
     */
    void startPayAty(Context context, String guideHeadUrl, String guideName, String guideTitle, String time, int personSize, double price, int number, String serviceName, String neworderid);

    /**
     * CouponMoney is an int here while discountMoney is a double.
     */
    void startPayAty(Context context, String guideHeadUrl, String guideName, String guideTitle, String time, int personSize, double price, int number, String serviceName, String neworderid, int position, double discountMoney, int CouponMoney, String CouponId);

    /**
     * Takes only a Context and an order id.
     */
    void startShareAty(Context context, String orderId);

    <T> void RequestPay(String orderId, long discountId, int payType, long userId, String token, List<NdPayPerson> payInfos, INetCallback<T> iNetCallback);

    <T> void RequestWeiXinPayInfo(String orderId, long couponId, int payType, long userId, String token, List<NdPayPerson> payInfos, INetCallback<T> iNetCallback);

    /**
     * Takes a raw INetCallback, with no type parameter as the methods around it have.
     */
    void ChangeOrderState(String id, long userId, String token, INetCallback iNetCallback);

    <T> void PersonDetailInfo(String orderId, long userId, String sessionId, INetCallback<T> iNetCallback);
}

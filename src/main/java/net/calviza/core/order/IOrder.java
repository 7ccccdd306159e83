/*
 * Declares order operations: opening the booking and order-list screens, creating an order,
 * fetching pages of user and guide orders, and sending refund, price-change and cancel requests.
 * Each network method returns its outcome through an INetCallback whose type the caller chooses.
 * Most of these methods also take an HTTP mark and an event tag alongside their own arguments.
 */
package net.calviza.core.order;

import android.content.Context;

public interface IOrder {
    String  TAG = "Order";
    String CHANGE2PAY = "change2pay";
    void  startServiceBookAty(Context context,long productId,String productName,String name,String avater,int userId,double discountPrice,int price,int serviceType);
    <T> void newOrderInfo(long uid, long pid, int volume, int payType, long channel, String coupons, int price, int childType, INetCallback<T> callback);

    boolean getIsNewOrder(Context context);
    void startAllUserOrderAty(Context context, long userId);
    <T> void allUserOrderInfo(String httpMark,final int times, final long createdAt, String eventTag, INetCallback<T> callback);

    String GOEVENT_REFISHORDER = "Orderrefishorder";

    <T> void allGuideOrderInfo(String httpMark,final int times, final long createdAt, String eventTag, INetCallback<T> callback);

    <T> void RefundMoneyInfo(String httpMark,final long id,String eventTag,INetCallback<T> callback);

    <T> void UserRefundInfoInfo(String httpMark,final String reason,final long id,String eventTag,INetCallback<T> callback);

    <T> void ChangeOrderMoneyInfo(String httpMark,double oldPrice,final long id,String eventTag,INetCallback<T> callback);

    <T> void ChangeOrderCancelInfo(String httpMark,long id,String eventTag,INetCallback<T> callback);

}

/*
 * Order module entry point. It registers the cache table and an upgrade hook with SqliteHelper,
 * and in onReady looks up the HTTP and event-binder modules and the shared database helper. Each
 * request method builds a fresh wrapper around the HTTP module and hands it the arguments and
 * callback, so replies reach callers through INetCallback. While active it listens for routed
 * socket messages. On an order-status message with the matching status, it sets a new-order flag
 * in shared preferences and posts a refresh event, and getIsNewOrder reads that flag back.
 */
package net.calviza.order.classimpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.j256.ormlite.support.ConnectionSource;

import net.calviza.core.base.GoModule;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.ljdb.IDbUpgrade;
import net.calviza.core.ljdb.SqliteHelper;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.IOrder;
import net.calviza.order.classimpl.netclazz.AllGuideOrderInfo;
import net.calviza.order.classimpl.netclazz.AllUserOrderInfo;
import net.calviza.order.classimpl.netclazz.ChangeOrderCancelInfo;
import net.calviza.order.classimpl.netclazz.ChangeOrderMoneyInfo;
import net.calviza.order.classimpl.netclazz.NewOrderInfo;
import net.calviza.order.classimpl.netclazz.RefundMoneyInfo;
import net.calviza.order.classimpl.netclazz.UserRefundInfo;
import net.calviza.order.db.dbbean.CacheHistory;
import net.calviza.order.ui.aty.AllUserOrderAty;
import net.calviza.order.ui.aty.ServiceBookAty;
import net.calviza.order.ui.aty.TestAty;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderImpl extends GoModule implements IOrder, IDbUpgrade {
    /**
     * Static and exposed through getSqliteHelper. It stays null until onReady gets past
     * SqliteHelper.getInstance without an exception.
     */
    private static SqliteHelper sSqliteHelper = null;
    //网络绑定
    private IGoHttp igohttp = null;
    /**
     * Set in onReady. onActive needs it to register mReceiver, and the receiver needs it to post
     * the refresh event.
     */
    private IGoBinder mGoBinder = null;

    @Override
    public String getTag() {
        return null;
    }


    @Override
    public void onInstance() {
        // Both settings are static on SqliteHelper. The onUpgrade hook below is empty, so this
        // module adds no migration steps.
        SqliteHelper.addTable(CacheHistory.class);
        SqliteHelper.setUpgrade(this);
    }


    @Override
    public void onReady() {
        // The three lookups run in order inside one try block. If one throws, the fields after it
        // stay null and the exception is only printed.
        try {
            igohttp = (IGoHttp) getModule("GoHttp");
            sSqliteHelper = SqliteHelper.getInstance(getContext());
            mGoBinder = (IGoBinder) getModule("GoBinder");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActive() {
        // Only the routed socket-message event is let through, and that is the only case mReceiver
        // handles.
        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("GoRoute_receive_msg");
        mGoBinder.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onRecycle() {
        if (mGoBinder != null) {
            mGoBinder.unregisterReceiver(mReceiver);
        }
    }


    @Override
    public void startTestActivity(Context cxt, Bundle args) {
        TestAty.startAty(cxt);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    public void startServiceBookAty(Context context, long guideid, String guideimage, String guidename, String guidetitle, int serviceType, double price, int personnum, int serviceId) {
        ServiceBookAty.startAty(context, guideid, guideimage, guidename, guidetitle, serviceType, price, personnum, serviceId);
    }

    @Override
    public void startAllUserOrderAty(Context context, long userId) {
        AllUserOrderAty.startAty(context, userId);
    }

    @Override
    public boolean getIsNewOrder(Context context) {
        // Reads the flag that mReceiver sets, and gives false when the Sharewhl preferences hold
        // no isNew entry.
        SharedPreferences sp = context.getSharedPreferences("Sharewhl", Context.MODE_PRIVATE);
        return sp.getBoolean("isNew", false);
    }


    public static SqliteHelper getSqliteHelper() {
        return sSqliteHelper;
    }

    /**
     * 1.	请求用户所有的订单数据
     *
     * @param iNetCallback 数据回调
     */
    @Override
    public void allUserOrderInfo(String updateAt, int size, long userId, String token, INetCallback iNetCallback) {
        // Each call builds its own wrapper, because a wrapper's handler is released after the
        // first reply it delivers.
        new AllUserOrderInfo(igohttp).execute(updateAt, size, userId, token, iNetCallback);

    }


    /**
     * 4.	创建订单接口
     *
     * @param iNetCallback 数据回调
     */
    @Override
    public void newOrderInfo(long startTime, long endTime, int serviceId, int persons, long userId, String token, int times, int type, INetCallback iNetCallback) {
        // All arguments pass in the same order to NewOrderInfo.execute; no check of the time range
        // or counts happens here.
        new NewOrderInfo(igohttp).execute(startTime, endTime, serviceId, persons, userId, token, times, type, iNetCallback);
    }

    /**
     * 取消订单接口
     *
     * @param iNetCallback 数据回调
     */
    @Override
    public void ChangeOrderCancelInfo(String orderid, long userId, String token, INetCallback iNetCallback) {
        // ChangeOrderCancelInfo adds a fixed status value itself; only the order id, user id,
        // token and callback come from here.
        new ChangeOrderCancelInfo(igohttp).execute(orderid, userId, token, iNetCallback);
    }

    /**
     * 5.	退款接口
     *
     * @param iNetCallback 数据回调
     */
    @Override
    public void UserRefundInfoInfo(String orderid, String reason, long userId, String token, INetCallback iNetCallback) {
        new UserRefundInfo(igohttp).execute(orderid, reason, userId, token, iNetCallback);
    }

    /**
     * 6.	请求导游所有订单数据
     *
     * @param iNetCallback 数据回调
     */
    @Override
    public void allGuideOrderInfo(String updateAt, int size, long userId, String token, INetCallback iNetCallback) {
        new AllGuideOrderInfo(igohttp).execute(updateAt, size, userId, token, iNetCallback);
    }


    /**
     * 7.	改价接口
     *
     * @param iNetCallback 数据回调
     */
    @Override
    public void ChangeOrderMoneyInfo(String orderid, double price, long userId, String token, INetCallback iNetCallback) {
        new ChangeOrderMoneyInfo(igohttp).execute(orderid, price, userId, token, iNetCallback);
    }

    /**
     * 8.确定退款接口
     *
     * @param iNetCallback 数据回调
     */
    @Override
    public void RefundMoneyInfo(String orderid, long userId, String token, INetCallback iNetCallback) {
        new RefundMoneyInfo(igohttp).execute(orderid, userId, token, iNetCallback);
    }

    /**
     * One instance serves the whole module life. onActive registers it and onRecycle unregisters
     * the same object, so it must not be replaced between those calls.
     */
    private GoEventReceiver mReceiver = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent event) {
            switch (event.what) {
                case "GoRoute_receive_msg":
                    // The socket message travels in the event extras under _msg. Message types
                    // other than 722 fall through without effect.
                    IGoSocketMsg msg = (IGoSocketMsg) event.ext.getSerializable("_msg");
                    switch (msg.getMessageType()) {
                        // 订单状态消息
                        case 722:
                            try {
                                JSONObject object = new JSONObject(msg.getMessageContent());
                                // optInt yields 0 when k2200 is absent or cannot be read as a
                                // number, so such messages never equal 2224 and change nothing.
                                int status = object.optInt("k2200");
                                if (2224 == status) {
                                    SharedPreferences sp = OrderImpl.this.getContext().getSharedPreferences("Sharewhl", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putBoolean("isNew", true);
                                    // commit stores the flag before the refresh event is posted,
                                    // so a receiver that calls getIsNewOrder for that event reads
                                    // true.
                                    edit.commit();
                                    mGoBinder.postSimpleEvent("Orderrefishorder");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                    break;
            }
            // Returns false for every event, handled or not.
            return false;
        }

    };

}

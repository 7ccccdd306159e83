/*
 * Sends an order-cancel request and routes the reply through a Handler. The listener only wraps
 * the outcome in a Message. The handler caches a success reply, parses it into
 * ChangeOrderCancelBean and calls success. On failure it loads the last stored reply for the same
 * user and order, then calls Error with that bean or null.
 */
package net.calviza.order.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.bean.ChangeOrderCancelBean;
import net.calviza.order.classimpl.scinterface.ISCInterface;
import net.calviza.order.db.dao.CacheDao;
import net.calviza.order.db.dbbean.CacheHistory;
import net.calviza.order.global.IUrlConfig;
import net.calviza.order.utils.JsonToBean;

import org.json.JSONObject;

/**
 * 取消订单
 */

public class ChangeOrderCancelInfo implements ISCInterface {

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public ChangeOrderCancelInfo(IGoHttp igohttp) {
        this.igohttp = igohttp;
    }

    /**
     * The no-argument constructor ties this handler to the Looper of the thread that constructs
     * the wrapper.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Queued messages are cleared and the handler released before dispatch, so only the
            // first reply is processed.
            ChangeOrderCancelInfo.this.mhandler.removeCallbacksAndMessages(null);
            ChangeOrderCancelInfo.this.mhandler = null;
            messageSwitch(msg);

        }

    };

    public void messageSwitch(Message msg) {
        switch (msg.what) {
            case SUCCESS:
                success((CacheHistory) msg.obj);
                break;
            case ERROR:
                error((String) msg.obj);
                break;

        }
    }


    public void execute(String orderid, long userId, String token, INetCallback iNetCallback) {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.ChangeOrderCancelUrl;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", orderid);
        // Status is always sent as 6, whatever the caller passes; only id, userId and token vary
        // per call.
        map.put("status", 6);
        map.put("userId", userId);
        map.put("token", token);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                Message message = Message.obtain();

                message.what = SUCCESS;
                // The key is url + userId + orderid, so each order of this user has its own entry.
                message.obj = new CacheHistory(url + userId + "_" + orderid,response.toString());

                mhandler.sendMessage(message);

            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                Message message = Message.obtain();

                message.what = ERROR;
                // On failure the fallback is the last cancel response stored for this user
                // and this order.
                message.obj =url + userId + "_" + orderid;

                mhandler.sendMessage(message);

            }
        });
    }

    private void success(CacheHistory cacheHistory) {
        //先缓存数据
        CacheDao.getInstance().add(cacheHistory);
        //在转bean
        ChangeOrderCancelBean bean = JsonToBean.getInstance().getBean(cacheHistory.value, ChangeOrderCancelBean.class);
        // iNetCallback may be null; the reply is cached before this check either way.
        if (null != iNetCallback) {
            iNetCallback.success(bean);
        }
    }

    private void error(String url) {

        CacheHistory cache = CacheDao.getInstance().getCache(url);
        ChangeOrderCancelBean bean = null;
        if(null != cache){
            // Without a stored reply the callback still fires, as Error(null).
            bean = JsonToBean.getInstance().getBean(cache.value, ChangeOrderCancelBean.class);
        }

        if (null != iNetCallback) {
            iNetCallback.Error(bean);
        }
    }
}

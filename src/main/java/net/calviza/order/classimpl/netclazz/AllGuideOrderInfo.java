/*
 * Posts the guide-order list request and brings the reply back through a Handler. A success reply
 * is stored in the cache table, parsed into an AllUserOrderBean and passed to the callback's
 * success. A failure looks up the last stored reply under the same key and passes its parsed bean,
 * or null, to Error. The HTTP listener only packages the outcome into a Message; caching, parsing
 * and callbacks all run in the handler.
 */
package net.calviza.order.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.bean.AllUserOrderBean;
import net.calviza.order.classimpl.scinterface.ISCInterface;
import net.calviza.order.db.dao.CacheDao;
import net.calviza.order.db.dbbean.CacheHistory;
import net.calviza.order.global.IUrlConfig;
import net.calviza.order.utils.JsonToBean;

import org.json.JSONObject;

/**
 * 请求所有的导游订单
 */

public class AllGuideOrderInfo implements ISCInterface {

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public AllGuideOrderInfo(IGoHttp igohttp) {
        this.igohttp = igohttp;
    }

    //传数据到ui——界面
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Clears queued messages and releases the handler before dispatching, so the first
            // reply ends this wrapper's use.
            AllGuideOrderInfo.this.mhandler.removeCallbacksAndMessages(null);
            AllGuideOrderInfo.this.mhandler = null;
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


    public void execute(String updateAt, int size, long userId, String token, INetCallback iNetCallback) {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.AllGuideOrderUrl;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("updateAt", updateAt);
        map.put("size", size);
        map.put("userId", userId);
        map.put("token", token);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                Message message = Message.obtain();

                message.what = SUCCESS;
                // The cache key is the URL plus the user id; userId 42 gives url + "42". updateAt
                // and size are not part of it, so every page request for one user shares that key.
                message.obj = new CacheHistory(url + userId,response.toString());

                mhandler.sendMessage(message);

            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                Message message = Message.obtain();

                message.what = ERROR;
                message.obj =url + userId;

                mhandler.sendMessage(message);

            }
        });
    }

    private void success(CacheHistory cacheHistory) {
        //先缓存数据
        CacheDao.getInstance().add(cacheHistory);
        //在转bean
        AllUserOrderBean bean = JsonToBean.getInstance().getBean(cacheHistory.value,AllUserOrderBean.class);
        if (null != iNetCallback) {
            iNetCallback.success(bean);
        }
    }

    private void error(String url) {

        CacheHistory cache = CacheDao.getInstance().getCache(url);
        AllUserOrderBean bean = null;
        // With no cached reply, the callback still fires as Error(null).
        if(null != cache){
            bean = JsonToBean.getInstance().getBean(cache.value, AllUserOrderBean.class);
        }

        if (null != iNetCallback) {
            iNetCallback.Error(bean);
        }
    }
}

/*
 * Posts the user-order list request and returns the outcome on the main thread through a Handler.
 * A success reply is cached under the request key, parsed into AllUserOrderBean and passed to
 * success. A failure reads the last cached reply for the same key and passes its bean, or null, to
 * Error. The HTTP listener only wraps results in Messages; everything else happens in the handler.
 */
package net.calviza.order.classimpl.netclazz;

import android.os.Handler;
import android.os.Looper;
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
 * 请求所有的用户订单
 */

public class AllUserOrderInfo implements ISCInterface {

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public AllUserOrderInfo(IGoHttp igohttp) {
        this.igohttp = igohttp;
    }

    //传数据到ui——界面
    private Handler mhandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            // The handler drops queued messages and nulls itself before dispatching, which limits
            // each wrapper to a single reply.
            AllUserOrderInfo.this.mhandler.removeCallbacksAndMessages(null);
            AllUserOrderInfo.this.mhandler = null;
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
        final String url = IUrlConfig.AllUserOrderUrl;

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
                // The key joins the URL and the user id; userId 7 gives url + "7". updateAt and
                // size are left out, so all pages fetched for that user share one key.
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
        // A missing cache entry leaves bean null, and Error(null) is still delivered.
        if(null != cache){
            bean = JsonToBean.getInstance().getBean(cache.value,AllUserOrderBean.class);
        }

        if (null != iNetCallback) {
            iNetCallback.Error(bean);
        }
    }
}

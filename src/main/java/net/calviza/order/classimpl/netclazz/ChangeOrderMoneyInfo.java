/*
 * Sends a price change for one order and returns the outcome through a Handler. The listener only
 * packs the result into a Message. The handler caches a success reply, parses it into
 * ChangeOrderMoneyBean and calls success. On failure it reads the last cached reply for the same
 * user and order and calls Error with that bean, or with null when nothing is stored.
 */
package net.calviza.order.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.bean.ChangeOrderMoneyBean;
import net.calviza.order.classimpl.scinterface.ISCInterface;
import net.calviza.order.db.dao.CacheDao;
import net.calviza.order.db.dbbean.CacheHistory;
import net.calviza.order.global.IUrlConfig;
import net.calviza.order.utils.JsonToBean;

import org.json.JSONObject;

/**
 * 修改价格
 */

public class ChangeOrderMoneyInfo implements ISCInterface {

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public ChangeOrderMoneyInfo(IGoHttp igohttp) {
        this.igohttp = igohttp;
    }

    //传数据到ui——界面
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Clearing the queue and nulling the field before dispatch means this wrapper
            // processes only its first reply.
            ChangeOrderMoneyInfo.this.mhandler.removeCallbacksAndMessages(null);
            ChangeOrderMoneyInfo.this.mhandler = null;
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


    public void execute(final String orderid, double price, long userId, String token, INetCallback iNetCallback) {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.ChangeOrderMoneyUrl;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", orderid);
        // price is boxed into a Double in the map; how it is encoded in the request is left to
        // IGoHttp.
        map.put("price", price);
        map.put("userId", userId);
        map.put("token", token);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                Message message = Message.obtain();

                message.what = SUCCESS;
                // The key url + userId + "_" + orderid leaves out price. For example, userId 42 and
                // order "7" give url + "42_7" for every price change on that order by that user.
                message.obj = new CacheHistory(url + userId + "_" + orderid,response.toString());

                mhandler.sendMessage(message);

            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                Message message = Message.obtain();

                message.what = ERROR;
                // The fallback key matches the success key, so an error returns the last stored
                // price-change response for this user and order.
                message.obj =  url + userId + "_" + orderid;

                mhandler.sendMessage(message);

            }
        });
    }

    private void success(CacheHistory cacheHistory) {
        //先缓存数据
        CacheDao.getInstance().add(cacheHistory);
        //在转bean
        ChangeOrderMoneyBean bean = JsonToBean.getInstance().getBean(cacheHistory.value,ChangeOrderMoneyBean.class);
        if (null != iNetCallback) {
            iNetCallback.success(bean);
        }
    }

    private void error(String url) {

        CacheHistory cache = CacheDao.getInstance().getCache(url);
        ChangeOrderMoneyBean bean = null;
        if(null != cache){
            // With no stored reply, bean stays null and Error(null) is delivered.
            bean = JsonToBean.getInstance().getBean(cache.value,ChangeOrderMoneyBean.class);
        }

        // The callback is optional; with a null iNetCallback the cache lookup still runs, but
        // nothing is reported.
        if (null != iNetCallback) {
            iNetCallback.Error(bean);
        }
    }
}

/*
 * Posts an order id with the user id and token to the refund-amount endpoint and hands a parsed
 * RefundMoneyBean to the caller's INetCallback. The HTTP listener posts a Message to mhandler,
 * whose thread runs one of two paths. success stores the raw reply under a per-user, per-order
 * key. error parses the last reply stored for that key, or passes null. mhandler is dropped after
 * its first message, so an instance serves only one execute call.
 */
package net.calviza.order.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.bean.RefundMoneyBean;
import net.calviza.order.classimpl.scinterface.ISCInterface;
import net.calviza.order.db.dao.CacheDao;
import net.calviza.order.db.dbbean.CacheHistory;
import net.calviza.order.global.IUrlConfig;
import net.calviza.order.utils.JsonToBean;

import org.json.JSONObject;

public class RefundMoneyInfo implements ISCInterface
{
    private INetCallback iNetCallback;
    private IGoHttp igohttp = null;

    public RefundMoneyInfo(IGoHttp igohttp)
    {
        this.igohttp = igohttp;
    }

    /**
     * Bound to the Looper of the constructing thread, so cache access and callbacks run there.
     */
    private Handler mhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
            messageSwitch(msg);
        }
    };


    /**
     * Dispatches on msg.what using the ISCInterface codes; other values are ignored.
     */
    public void messageSwitch(Message msg)
    {
        switch (msg.what)
        {
            case SUCCESS:
                success((CacheHistory) msg.obj);
                break;
            case ERROR:
                error((String) msg.obj);
                break;
        }
    }

    public void execute(String orderid, long userId, String token, INetCallback iNetCallback)
    {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.RefundMoneyUrl;
        HashMap<String, Object> map = new HashMap<>();
        // The order id is sent under the parameter name id.
        map.put("id", orderid);
        map.put("userId", userId);
        map.put("token", token);
        igohttp.postGoRequest(url, true, map, new IGoRequestListener()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Message message = Message.obtain();
                message.what = SUCCESS;
                // The key is the URL plus the user id and the order id, so each order of a user
                // keeps its own cached refund amount.
                message.obj = new CacheHistory(url + userId + "_" + orderid, response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject lastResponse, String info)
            {
                Message message = Message.obtain();
                message.what = ERROR;
                // Example: userId 42 and orderid A1 give url + "42_A1". This must match the key
                // built in onResponse, or the fallback finds nothing.
                message.obj = url + userId + "_" + orderid;
                mhandler.sendMessage(message);
            }
        });
    }

    private void success(CacheHistory cacheHistory)
    {
        CacheDao.getInstance().add(cacheHistory);
        RefundMoneyBean bean = JsonToBean.getInstance().getBean(cacheHistory.value,
                RefundMoneyBean.class);
        if (iNetCallback != null) iNetCallback.success(bean);
    }

    /**
     * Passes null to Error when no reply is stored for the key.
     */
    private void error(String url)
    {
        CacheHistory cache = CacheDao.getInstance().getCache(url);
        RefundMoneyBean bean = null;
        if (cache != null)
            bean = JsonToBean.getInstance().getBean(cache.value,
                    RefundMoneyBean.class);
        if (iNetCallback != null)
            iNetCallback.Error(bean);
    }
}

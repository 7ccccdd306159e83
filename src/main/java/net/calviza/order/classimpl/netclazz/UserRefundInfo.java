/*
 * Posts a refund request for an order, with a reason and the user's id and token, and hands a
 * parsed UserRefundBean to the caller's INetCallback. Replies travel from the HTTP listener
 * through a Message to mhandler. success stores the raw reply and calls back. error parses the
 * reply stored for the same user and order, or passes null when none exists. mhandler is set to
 * null after its first message, so one instance handles one execute call.
 */
package net.calviza.order.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.bean.UserRefundBean;
import net.calviza.order.classimpl.scinterface.ISCInterface;
import net.calviza.order.db.dao.CacheDao;
import net.calviza.order.db.dbbean.CacheHistory;
import net.calviza.order.global.IUrlConfig;
import net.calviza.order.utils.JsonToBean;

import org.json.JSONObject;

public class UserRefundInfo implements ISCInterface
{
    private INetCallback iNetCallback;
    private IGoHttp igohttp = null;

    public UserRefundInfo(IGoHttp igohttp)
    {
        this.igohttp = igohttp;
    }

    /**
     * Created with the object, so it runs messages on the Looper of the constructing thread.
     */
    private Handler mhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Clearing pending messages before dispatch keeps any second reply from running.
            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
            messageSwitch(msg);
        }
    };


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

    public void execute(String orderid, String reason, long userId, String token, INetCallback iNetCallback)
    {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.UserRefundUrl;
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderid);
        // The reason is sent but left out of the cache key, so a failed request can fall back to a
        // reply stored for a different reason.
        map.put("reason", reason);
        map.put("userId", userId);
        map.put("token", token);
        igohttp.postGoRequest(url, true, map, new IGoRequestListener()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Message message = Message.obtain();
                message.what = SUCCESS;
                // The key is the URL plus the user id and order id. The reason is not part of it,
                // so each order's refund replies share one row.
                message.obj = new CacheHistory(url + userId + "_" + orderid, response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject lastResponse, String info)
            {
                Message message = Message.obtain();
                message.what = ERROR;
                // Built the same way as the success key; the two must stay equal for the fallback
                // to match.
                message.obj = url + userId + "_" + orderid;
                mhandler.sendMessage(message);
            }
        });
    }

    private void success(CacheHistory cacheHistory)
    {
        CacheDao.getInstance().add(cacheHistory);
        UserRefundBean bean = JsonToBean.getInstance().getBean(cacheHistory.value,
                UserRefundBean.class);
        if (iNetCallback != null) iNetCallback.success(bean);
    }

    /**
     * The parameter is the cache key, not a bare URL.
     */
    private void error(String url)
    {
        CacheHistory cache = CacheDao.getInstance().getCache(url);
        UserRefundBean bean = null;
        if (cache != null)
            bean = JsonToBean.getInstance().getBean(cache.value,
                    UserRefundBean.class);
        if (iNetCallback != null)
            iNetCallback.Error(bean);
    }
}

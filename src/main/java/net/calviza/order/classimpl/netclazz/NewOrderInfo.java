/*
 * Sends a new-order POST with the service, time span, head count and user credentials, and hands a
 * parsed NewOrderBean to the caller's INetCallback. The HTTP listener wraps each outcome in a
 * Message for mhandler, so success or error runs on the thread that built the object. success
 * stores the raw reply under the request's key, and error reads that stored reply back. mhandler
 * is set to null after its first message, so an instance handles only one execute call.
 */
package net.calviza.order.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.bean.NewOrderBean;
import net.calviza.order.classimpl.scinterface.ISCInterface;
import net.calviza.order.db.dao.CacheDao;
import net.calviza.order.db.dbbean.CacheHistory;
import net.calviza.order.global.IUrlConfig;
import net.calviza.order.utils.JsonToBean;

import org.json.JSONObject;

/**
 * Posts a new-order request and passes a NewOrderBean to the callback. On failure it falls back to
 * the last reply cached for the same user and request parameters.
 */
public class NewOrderInfo implements ISCInterface
{
    /**
     * Replaced on each execute call; success and error skip the callback when it is null.
     */
    private INetCallback iNetCallback;
    private IGoHttp igohttp = null;

    public NewOrderInfo(IGoHttp igohttp)
    {
        this.igohttp = igohttp;
    }

    /**
     * Built together with the object, so it binds to the constructing thread's Looper, and that
     * thread must have one.
     */
    private Handler mhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Clearing the queue and dropping the handler means only the first message is
            // processed.
            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
            messageSwitch(msg);
        }
    };


    /**
     * SUCCESS messages carry a CacheHistory and ERROR messages carry the cache-key String; any
     * other what value is ignored.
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

    public void execute(long startTime, long endTime, int serviceId, int persons,
                        long userId, String token, int times, int type, INetCallback iNetCallback)
    {

        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.NewUserOrderUrl;
        // Example: userId 5, serviceId 2, startTime 100, endTime 200, persons 3, times 1 and type
        // 0 give url + "?userId=5&serviceId=2&startTime=100&endTime=200&persons=3&times=1&type=0";
        // the token is left out.
        final String cacheKey = url + "?userId=" + userId + "&serviceId=" + serviceId
                + "&startTime=" + startTime + "&endTime=" + endTime + "&persons=" + persons
                + "&times=" + times + "&type=" + type;
        HashMap<String, Object> map = new HashMap<>();
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("serviceId", serviceId);
        map.put("persons", persons);
        map.put("times", times);
        map.put("type", type);

        map.put("userId", userId);
        map.put("token", token);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Message message = Message.obtain();
                message.what = SUCCESS;
                // The key combines the URL with the user and order parameters, so replies are
                // cached per user and per order request.
                message.obj = new CacheHistory(cacheKey, response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject lastResponse, String info)
            {
                Message message = Message.obtain();
                message.what = ERROR;
                // Only the key is passed, so error can look up the last reply stored for the same
                // request.
                message.obj = cacheKey;
                mhandler.sendMessage(message);
            }
        });
    }

    /**
     * The reply is written before parsing, so a later failure with the same key falls back to it.
     */
    private void success(CacheHistory cacheHistory)
    {
        CacheDao.getInstance().add(cacheHistory);
        NewOrderBean bean = JsonToBean.getInstance().getBean(cacheHistory.value,
                NewOrderBean.class);
        if (iNetCallback != null) iNetCallback.success(bean);
    }

    /**
     * The parameter holds the cache key; with no stored row, Error receives null.
     */
    private void error(String url)
    {
        CacheHistory cache = CacheDao.getInstance().getCache(url);
        NewOrderBean bean = null;
        if (cache != null)
            bean = JsonToBean.getInstance().getBean(cache.value,
                    NewOrderBean.class);
        if (iNetCallback != null)
            iNetCallback.Error(bean);
    }
}

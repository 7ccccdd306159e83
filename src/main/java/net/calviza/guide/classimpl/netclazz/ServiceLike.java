/*
 * Posts a like for a service id on behalf of a user and returns a ServiceLikeBean through an
 * INetCallback. execute keeps the callback and sends both ids. The listener hands the outcome to
 * the Handler as a Message, and messageSwitch routes it. Successful replies are cached in CacheDao
 * by service id, and failures return the cached reply for that id, if any.
 */
package net.calviza.guide.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.ServiceLikeBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class ServiceLike implements ISCInterface {

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public ServiceLike(IGoHttp igohttp) {
        this.igohttp = igohttp;
    }

    /**
     * No Looper is given, so this binds to the constructing thread's Looper, and the callback runs
     * there.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler removes pending work and nulls itself before dispatching, so each
            // instance processes one reply.
            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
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

    public void execute(long id, long userId, INetCallback iNetCallback) {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.ServiceLike;
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("userId", userId);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = Message.obtain();
                message.what = SUCCESS;
                // The key is the URL plus the service id only: id 7 gives ServiceLike followed by
                // "7". Different users liking the same id read and overwrite one entry.
                message.obj = new CacheHistory(url + id, response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                Message message = Message.obtain();
                message.what = ERROR;
                message.obj = url + id;
                mhandler.sendMessage(message);
            }
        });

    }

    /**
     * The raw JSON is stored before it is parsed, so the cache keeps the reply text whatever the
     * parse returns.
     */
    private void success(CacheHistory cacheHistory) {
        CacheDao.getInstance().add(cacheHistory);
        ServiceLikeBean bean = JsonToBean.getInstance().getBean(cacheHistory.value, ServiceLikeBean.class);
        if (iNetCallback != null) {
            iNetCallback.success(bean);
        }
    }

    /**
     * A failure with nothing cached for this id calls Error with null.
     */
    private void error(String url) {
        CacheHistory cache = CacheDao.getInstance().getCache(url);
        ServiceLikeBean bean = null;
        if (cache != null) {
            bean = JsonToBean.getInstance().getBean(cache.value, ServiceLikeBean.class);
        }
        if (iNetCallback != null) {
            iNetCallback.Error(bean);
        }

    }

}

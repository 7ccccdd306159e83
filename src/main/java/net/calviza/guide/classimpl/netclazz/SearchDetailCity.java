/*
 * Searches city details by keyword and delivers a SearchDetailCityBean through an INetCallback.
 * execute saves the callback and posts the keyword. The network listener forwards either a
 * CacheHistory or the cache key to the Handler as a Message, and messageSwitch picks success or
 * error. Each success is cached under the URL plus the keyword, which lets a failed search for the
 * same keyword reuse the last good reply.
 */
package net.calviza.guide.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.SearchDetailCityBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class SearchDetailCity implements ISCInterface {

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public SearchDetailCity(IGoHttp igohttp) {
        this.igohttp = igohttp;
    }

    /**
     * Uses the Looper of whichever thread builds this object, so results arrive on that thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clearing the queue and the field makes this a one-shot handler: one reply per
            // instance.
            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
            messageSwitch(msg);
        }
    };

    /**
     * Codes other than SUCCESS and ERROR fall through silently. The casts depend on the listener
     * putting a CacheHistory or a String into obj.
     */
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

    public void execute(String city, INetCallback iNetCallback) {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.SearchDetailCityUrl;
        HashMap<String, Object> map = new HashMap<>();
        map.put("keyword", city);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = Message.obtain();
                message.what = SUCCESS;
                // The key is the URL followed by the keyword, so "Rome" gives SearchDetailCityUrl
                // followed by "Rome". A null city is concatenated as the text "null".
                message.obj = new CacheHistory(url + city, response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                Message message = Message.obtain();
                message.what = ERROR;
                message.obj = url + city;
                mhandler.sendMessage(message);
            }
        });

    }

    private void success(CacheHistory cacheHistory) {
        CacheDao.getInstance().add(cacheHistory);
        SearchDetailCityBean bean = JsonToBean.getInstance().getBean(cacheHistory.value, SearchDetailCityBean.class);
        if (iNetCallback != null) {
            iNetCallback.success(bean);
        }
    }

    /**
     * A search with no stored reply reaches Error with a null bean.
     */
    private void error(String url) {
        CacheHistory cache = CacheDao.getInstance().getCache(url);
        SearchDetailCityBean bean = null;
        if (cache != null) {
            bean = JsonToBean.getInstance().getBean(cache.value, SearchDetailCityBean.class);
        }
        if (iNetCallback != null) {
            iNetCallback.Error(bean);
        }

    }

}

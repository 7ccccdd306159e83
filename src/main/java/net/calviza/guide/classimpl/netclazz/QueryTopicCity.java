/*
 * Fetches one page of topic cities for a start position and page size, and returns a parsed
 * QueryTopicCityBean through an INetCallback. execute records the callback and posts both values.
 * The listener turns the reply or the failure into a Message, and the Handler passes it to
 * messageSwitch. Replies are written to CacheDao before parsing, and failures fall back to the
 * last reply stored under the same key.
 */
package net.calviza.guide.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.QueryTopicCityBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class QueryTopicCity implements ISCInterface {

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public QueryTopicCity(IGoHttp igohttp) {
        this.igohttp = igohttp;
    }

    /**
     * Bound to the Looper of the constructing thread, because no Looper is passed; callbacks are
     * delivered on that thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The field is nulled after the first message, so an instance serves a single execute.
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

    public void execute(int posOrder, int size, INetCallback iNetCallback) {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.QueryTopicCityUrl;
        HashMap<String, Object> map = new HashMap<>();
        map.put("posOrder", posOrder);
        map.put("size", size);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = Message.obtain();
                message.what = SUCCESS;
                // Only posOrder goes into the key. posOrder 20 gives QueryTopicCityUrl followed by
                // "20", whether size is 10 or 50, so different page sizes from one position share
                // an entry.
                message.obj = new CacheHistory(url + posOrder, response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                Message message = Message.obtain();
                message.what = ERROR;
                message.obj = url + posOrder;
                mhandler.sendMessage(message);
            }
        });

    }

    private void success(CacheHistory cacheHistory) {
        CacheDao.getInstance().add(cacheHistory);
        QueryTopicCityBean bean = JsonToBean.getInstance().getBean(cacheHistory.value, QueryTopicCityBean.class);
        if (iNetCallback != null) {
            iNetCallback.success(bean);
        }
    }

    /**
     * Returns the cached bean when one exists; otherwise Error is called with null.
     */
    private void error(String url) {
        CacheHistory cache = CacheDao.getInstance().getCache(url);
        QueryTopicCityBean bean = null;
        if (cache != null) {
            bean = JsonToBean.getInstance().getBean(cache.value, QueryTopicCityBean.class);
        }
        if (iNetCallback != null) {
            iNetCallback.Error(bean);
        }

    }

}

/*
 * Requests the data for a dialog using a fixed object type and returns a ShowDialogBean through an
 * INetCallback. execute stores the callback and posts the request. The listener posts the reply or
 * the failure to the Handler, which routes it via messageSwitch. Because no caller value reaches
 * the request, the cache key is the URL alone, and every call writes and reads one CacheDao entry.
 */
package net.calviza.guide.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.ShowDialogBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class ShowDialogInfo implements ISCInterface {

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public ShowDialogInfo(IGoHttp igohttp) {
        this.igohttp = igohttp;
    }

    /**
     * Tied to the Looper of the thread that constructs this object; success and error run on that
     * thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After the first message the field is null, so each instance delivers a single
            // result.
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

    public void execute(INetCallback iNetCallback) {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.ShowDialog;
        HashMap<String, Object> map = new HashMap<>();
        // objType is the only parameter and is always 6, which is why the key below needs nothing
        // beyond the URL.
        map.put("objType", 6);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = Message.obtain();
                message.what = SUCCESS;
                // Each success replaces the single entry stored under the bare URL.
                message.obj = new CacheHistory(url, response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                Message message = Message.obtain();
                message.what = ERROR;
                message.obj = url;
                mhandler.sendMessage(message);
            }
        });

    }

    private void success(CacheHistory cacheHistory) {
        CacheDao.getInstance().add(cacheHistory);
        ShowDialogBean bean = JsonToBean.getInstance().getBean(cacheHistory.value, ShowDialogBean.class);
        if (iNetCallback != null) {
            iNetCallback.success(bean);
        }
    }

    /**
     * On failure, the last stored reply under the URL is parsed and passed on; if there is none,
     * Error gets null.
     */
    private void error(String url) {
        CacheHistory cache = CacheDao.getInstance().getCache(url);
        ShowDialogBean bean = null;
        if (cache != null) {
            bean = JsonToBean.getInstance().getBean(cache.value, ShowDialogBean.class);
        }
        if (iNetCallback != null) {
            iNetCallback.Error(bean);
        }

    }

}

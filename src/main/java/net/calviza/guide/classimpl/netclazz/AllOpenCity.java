/*
 * Fetches the list of open cities with an empty POST body, caches the raw JSON under the bare URL,
 * and falls back to that cached copy when the request fails. The listener posts a message to
 * mhandler, so success and error run on the thread that created the object. There they parse JSON
 * into AllOpenCityBean and call the stored INetCallback. Each instance serves one request, because
 * the handler discards itself after its first message.
 */
package net.calviza.guide.classimpl.netclazz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.AllOpenCityBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class AllOpenCity implements ISCInterface{

    private IGoHttp igohttp=null;
    public AllOpenCity(IGoHttp igohttp){
        this.igohttp=igohttp;
    }

    /**
     * Handler() binds to the Looper of the constructing thread, so the object must be created on a
     * thread that has one, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Clears any other queued message and drops the handler, so only the first result is
            // ever delivered.
            mhandler.removeCallbacksAndMessages(null);
            mhandler=null;
            messageSwitch(msg);
        }
    };

    @Override
    public void messageSwitch(Message msg) {
        switch (msg.what){
            case SUCCESS:
                success((CacheHistory) msg.obj);
                break;
            case ERROR:
                error((String) msg.obj);
                break;
        }
    }


    /**
     * Set in execute before the request is posted, because success and error read this field
     * rather than a parameter.
     */
    private INetCallback iNetCallback;

    public void execute(INetCallback iNetCallback){
        this.iNetCallback =iNetCallback;

        final String url= IUrlConfig.AllOpenCityUrl;
        HashMap<String,Object> map=new HashMap<>();
        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message=Message.obtain();
                message.what=SUCCESS;
                // The key is the URL alone because the request takes no parameters, so every
                // successful call writes under this one key.
                message.obj=new CacheHistory(url,response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject response, String error) {
                Message message=Message.obtain();
                message.what=ERROR;
                // The error message carries only the key, the same string used on success, so
                // error can look up the cached copy.
                message.obj=url;
                mhandler.sendMessage(message);
            }
        });
    }

    private void success(CacheHistory cacheHistory){
        // The raw JSON is stored before parsing, so the cache is written even when the callback is
        // null.
        CacheDao.getInstance().add(cacheHistory);
        AllOpenCityBean allOpenCityBean= JsonToBean.getInstance().getBean(cacheHistory.value, AllOpenCityBean.class);
        if(iNetCallback!=null){
            iNetCallback.success(allOpenCityBean);
        }
    }

    private void error(String url){
        CacheHistory cacheHistory=CacheDao.getInstance().getCache(url);
        AllOpenCityBean allOpenCityBean=null;
        if(cacheHistory!=null){
            allOpenCityBean= JsonToBean.getInstance().getBean(cacheHistory.value, AllOpenCityBean.class);
        }
        if(iNetCallback!=null){
            // Error receives the bean parsed from the cache, or null when nothing was stored under
            // this URL.
            iNetCallback.Error(allOpenCityBean);
        }
    }
}

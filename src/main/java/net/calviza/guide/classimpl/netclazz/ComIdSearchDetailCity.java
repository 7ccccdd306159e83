/*
 * Looks up detail for one item by numeric id and caches the response under the URL with that id
 * appended. On failure it returns the cached copy for the same id. The network listener only posts
 * messages, and mhandler runs success or error on the creating thread. Those methods parse into
 * ComIdSearchDetailCityBean and call the INetCallback saved by execute. The handler clears itself
 * after one message, so each instance is single-use.
 */
package net.calviza.guide.classimpl.netclazz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.ComIdSearchDetailCityBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class ComIdSearchDetailCity implements ISCInterface {
    private IGoHttp igohttp=null;
    public ComIdSearchDetailCity(IGoHttp igohttp){
        this.igohttp=igohttp;
    }

    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Drops the handler after the first message, so a second result for this instance is
            // not handled.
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

    private INetCallback iNetCallback;

    public void execute(int id,INetCallback iNetCallback){
        this.iNetCallback =iNetCallback;

        final String url= IUrlConfig.ComIdSearchDetailUrl;
        HashMap<String,Object> map=new HashMap<>();
        // id is the only request field, and the only part of the cache key besides the URL.
        map.put("id",id);
        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message=Message.obtain();
                message.what=SUCCESS;
                // The id is appended with no separator, so id 42 gives url+"42"; ids 1 and 12 give
                // url+"1" and url+"12", which are different keys.
                message.obj=new CacheHistory(url+id,response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject response, String error) {
                Message message=Message.obtain();
                message.what=ERROR;
                // Matches the success key for the same id, which is what lets error find the
                // cached response.
                message.obj=url+id;
                mhandler.sendMessage(message);
            }
        });
    }

    private void success(CacheHistory cacheHistory){
        // The cache is written first, then the stored value is parsed for the callback.
        CacheDao.getInstance().add(cacheHistory);
        ComIdSearchDetailCityBean comIdSearchDetailCityBean= JsonToBean.getInstance().getBean(cacheHistory.value, ComIdSearchDetailCityBean.class);
        if(iNetCallback!=null){
            iNetCallback.success(comIdSearchDetailCityBean);
          }
    }

    private void error(String url){
        CacheHistory cacheHistory=CacheDao.getInstance().getCache(url);
        ComIdSearchDetailCityBean comIdSearchDetailCityBean=null;
        if(cacheHistory!=null){
            comIdSearchDetailCityBean= JsonToBean.getInstance().getBean(cacheHistory.value, ComIdSearchDetailCityBean.class);
        }
        if(iNetCallback!=null){
            // Error receives the cached bean, or null if this id was never stored.
            iNetCallback.Error(comIdSearchDetailCityBean);
        }
    }
}

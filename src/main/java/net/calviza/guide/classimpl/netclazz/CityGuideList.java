/*
 * Requests a page of city guides filtered by rating and recommendation id. It caches the JSON
 * under a key built from the URL and all four parameters, and serves that cached page when the
 * request fails. As in the other request classes, a Handler moves the result to the creating
 * thread before it is parsed into CityGuideListBean and passed to the callback. An instance
 * handles one response and is then spent.
 */
package net.calviza.guide.classimpl.netclazz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.CityGuideListBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class CityGuideList implements ISCInterface {

    private IGoHttp igohttp=null;
    public CityGuideList(IGoHttp igohttp){
        this.igohttp=igohttp;
    }

    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the first message is handled; the handler is dropped afterwards, so the object
            // cannot be reused.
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

    /**
     * The parameters are effectively final, which lets the anonymous listener capture them to
     * build its key.
     */
    public void execute(long updateAt,float rating,int recomId,int size,INetCallback iNetCallback){
        this.iNetCallback =iNetCallback;

        final String url= IUrlConfig.CityGuideListUrl;
        HashMap<String,Object> map=new HashMap<>();
        // updateAt is sent as a string, while rating, recomId and size go in as numbers.
        map.put("updateAt",String.valueOf(updateAt));
        map.put("rating",rating);
        map.put("recomId",recomId);
        map.put("size",size);
        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message=Message.obtain();
                message.what=SUCCESS;
                // The left operand is a String, so the values are concatenated, not added. Each
                // value is preceded by its name, so recomId 3, updateAt 1500, rating 4.5 and
                // size 10 give the key url+"|recomId=3|updateAt=1500|rating=4.5|size=10".
                message.obj=new CacheHistory(url+"|recomId="+recomId+"|updateAt="+updateAt+"|rating="+rating+"|size="+size,response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject response, String error) {
                Message message=Message.obtain();
                message.what=ERROR;
                // Built exactly like the success key, so a failed call reads the row that a
                // matching successful call stored. Changing one format without the other breaks
                // the fallback.
                message.obj=url+"|recomId="+recomId+"|updateAt="+updateAt+"|rating="+rating+"|size="+size;
                mhandler.sendMessage(message);
            }
        });
    }

    private void success(CacheHistory cacheHistory){
        // The caller gets the parsed bean; the cache holds the raw JSON.
        CacheDao.getInstance().add(cacheHistory);
        CityGuideListBean cityGuideListBean= JsonToBean.getInstance().getBean(cacheHistory.value, CityGuideListBean.class);
        if(iNetCallback!=null){
            iNetCallback.success(cityGuideListBean);
        }
    }

    private void error(String url){
        CacheHistory cacheHistory=CacheDao.getInstance().getCache(url);
        CityGuideListBean cityGuideListBean=null;
        if(cacheHistory!=null){
            cityGuideListBean= JsonToBean.getInstance().getBean(cacheHistory.value, CityGuideListBean.class);
        }
        if(iNetCallback!=null){
            // null when no page was stored under this key.
            iNetCallback.Error(cityGuideListBean);
        }
    }
}

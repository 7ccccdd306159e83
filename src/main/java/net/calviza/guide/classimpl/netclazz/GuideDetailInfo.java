/*
 * Fetches one guide's detail for a given viewing user and caches the JSON under the URL plus the
 * guide's uid. If the request fails it returns the cached copy for that uid. The listener posts
 * SUCCESS or ERROR messages to mhandler, which runs on the creating thread and calls success or
 * error. Those methods parse into GuideDetailInfoBean and call the INetCallback saved by execute.
 * Each instance takes one response.
 */
package net.calviza.guide.classimpl.netclazz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.GuideDetailInfoBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class GuideDetailInfo implements ISCInterface {
    private IGoHttp igohttp=null;
    public GuideDetailInfo(IGoHttp igohttp){
        this.igohttp=igohttp;
    }

    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // After the first message the handler clears itself and is set to null, so the
            // instance is single-use.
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

    public void execute(long uid,long viewUserId,INetCallback iNetCallback){
        this.iNetCallback =iNetCallback;

        final String url= IUrlConfig.GuideDetailInfoUrl;
        HashMap<String,Object> map=new HashMap<>();
        // Both ids are sent as strings.
        map.put("userId",String.valueOf(uid));
        map.put("viewUserId",String.valueOf(viewUserId));
        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message=Message.obtain();
                message.what=SUCCESS;
                // viewUserId is left out of the key, so uid 3 viewed by user 5 or by user 6 is
                // stored under the same url+"3".
                message.obj=new CacheHistory(url+uid,response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject response, String error) {
                Message message=Message.obtain();
                message.what=ERROR;
                // Same key as on success, so an error returns whatever was stored for this guide,
                // whichever user viewed it.
                message.obj=url+uid;
                mhandler.sendMessage(message);
            }
        });
    }

    private void success(CacheHistory cacheHistory){
        // The cache is written before parsing, even when no callback is set.
        CacheDao.getInstance().add(cacheHistory);
        GuideDetailInfoBean guideDetailInfoBean= JsonToBean.getInstance().getBean(cacheHistory.value, GuideDetailInfoBean.class);
        if(iNetCallback!=null){
            iNetCallback.success(guideDetailInfoBean);
        }
    }

    private void error(String url){
        CacheHistory cacheHistory=CacheDao.getInstance().getCache(url);
        GuideDetailInfoBean guideDetailInfoBean=null;
        if(cacheHistory!=null){
            guideDetailInfoBean= JsonToBean.getInstance().getBean(cacheHistory.value, GuideDetailInfoBean.class);
        }
        if(iNetCallback!=null){
            // Error gets the cached bean, or null when this uid has no stored response.
            iNetCallback.Error(guideDetailInfoBean);
        }
    }

}

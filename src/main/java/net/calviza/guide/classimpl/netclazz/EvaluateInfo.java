/*
 * Submits an evaluation by POST: the user id, order id, text, images, rating, commented user and
 * token. The response is cached under the URL plus userId, and on failure the cached response for
 * that key is returned. Both outcomes go through mhandler to the creating thread, where they are
 * parsed into EvaluateInfoBean and passed to the INetCallback saved in execute. One instance
 * handles one response.
 */
package net.calviza.guide.classimpl.netclazz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.EvaluateInfoBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class EvaluateInfo implements ISCInterface {
    private IGoHttp igohttp=null;
    public EvaluateInfo(IGoHttp igohttp){
        this.igohttp=igohttp;
    }

    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // After the first message the handler clears its queue and is set to null, so each
            // instance sends one submission.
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

    public void execute(long userId,String orderid,String content,String images,int rating,long comUser,String token,INetCallback iNetCallback){
        this.iNetCallback =iNetCallback;

        final String url= IUrlConfig.CommmentsGuideUrl;
        HashMap<String,Object> map=new HashMap<>();
        map.put("userId",userId);
        map.put("orderid",orderid);
        map.put("content",content);
        map.put("images",images);
        map.put("rating",rating);
        map.put("comUser",comUser);
        // The token travels in the body along with the other fields.
        map.put("token",token);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message=Message.obtain();
                message.what=SUCCESS;
                // Only userId joins the key, so evaluations by user 7 for orders A and B both map
                // to url+"7".
                message.obj=new CacheHistory(url+userId,response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject response, String error) {
                Message message=Message.obtain();
                message.what=ERROR;
                // Same key as on success, so an error returns a response stored for this user,
                // which need not belong to this order.
                message.obj=url+userId;
                mhandler.sendMessage(message);
            }
        });
    }

    private void success(CacheHistory cacheHistory){
        // Caching happens before parsing and before the null check on the callback.
        CacheDao.getInstance().add(cacheHistory);
        EvaluateInfoBean evaluateInfoBean= JsonToBean.getInstance().getBean(cacheHistory.value, EvaluateInfoBean.class);
        if(iNetCallback!=null){
            iNetCallback.success(evaluateInfoBean);
        }
    }

    private void error(String url){
        CacheHistory cacheHistory=CacheDao.getInstance().getCache(url);
        EvaluateInfoBean evaluateInfoBean=null;
        if(cacheHistory!=null){
            evaluateInfoBean= JsonToBean.getInstance().getBean(cacheHistory.value, EvaluateInfoBean.class);
        }
        if(iNetCallback!=null){
            // Error gets the bean parsed from the cache, or null when nothing was stored for this
            // user.
            iNetCallback.Error(evaluateInfoBean);
        }
    }
}

/*
 * Posts a guide's user id with createAt and size, then routes the response or the failure through
 * mhandler to the constructing thread. success caches the JSON and parses it into
 * GuideCommentsListBean. error looks up the same page key and parses the stored copy. Either way,
 * the INetCallback passed to execute receives the bean, through success or Error.
 */
package net.calviza.guide.classimpl.netclazz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.GuideCommentsListBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

/**
 * A single-use request for a guide's comment page. It stores the response under url+userId plus
 * the page parameters and
 * returns the stored copy on error.
 */
public class GuideCommentsList implements ISCInterface {

    private IGoHttp igohttp=null;
    public GuideCommentsList(IGoHttp igohttp){
        this.igohttp=igohttp;
    }

    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the first message is processed; the handler is cleared and nulled afterwards.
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
     * The callback is stored before the request goes out, because the message handlers read the
     * field later.
     */
    public void execute(long userId,int createAt,int size,INetCallback iNetCallback){
        this.iNetCallback =iNetCallback;

        final String url= IUrlConfig.GuideCommmentsUrl;
        HashMap<String,Object> map=new HashMap<>();
        // userId, createAt and size go into the body as numbers; createAt is an int here, unlike
        // the long updateAt in CityGuideList.
        map.put("userId",userId);
        map.put("createAt",createAt);
        map.put("size",size);
        // Keys join userId, createAt and size with underscores, so userId 9, createAt 0 and size
        // 20 give url+"9_0_20".
        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message=Message.obtain();
                message.what=SUCCESS;
                // The key includes createAt and size, so each page is stored separately.
                message.obj=new CacheHistory(url+userId+"_"+createAt+"_"+size,response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject response, String error) {
                Message message=Message.obtain();
                message.what=ERROR;
                // On failure, this returns the stored copy of the requested page, if any.
                message.obj=url+userId+"_"+createAt+"_"+size;
                mhandler.sendMessage(message);
            }
        });
    }

    private void success(CacheHistory cacheHistory){
        // The raw response is cached before it is parsed for the callback.
        CacheDao.getInstance().add(cacheHistory);
        GuideCommentsListBean guideCommentsListBean= JsonToBean.getInstance().getBean(cacheHistory.value, GuideCommentsListBean.class);
        if(iNetCallback!=null){
            iNetCallback.success(guideCommentsListBean);
        }
    }

    private void error(String url){
        CacheHistory cacheHistory=CacheDao.getInstance().getCache(url);
        GuideCommentsListBean guideCommentsListBean=null;
        if(cacheHistory!=null){
            guideCommentsListBean= JsonToBean.getInstance().getBean(cacheHistory.value, GuideCommentsListBean.class);
        }
        if(iNetCallback!=null){
            // null when nothing was stored for this page.
            iNetCallback.Error(guideCommentsListBean);
        }
    }
}

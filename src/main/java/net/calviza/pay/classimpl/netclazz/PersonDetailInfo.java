/*
 * Fetches a person's details for an id and hands a PersionDeatailBean to an INetCallback. The
 * response listener posts a SUCCESS or ERROR Message to mhandler, which runs messageSwitch on the
 * constructing thread's Looper. On success the raw JSON is written to CacheDao and parsed; on
 * error the last cached copy under the same key is parsed instead. mhandler removes its messages
 * and is set to null on the first message, so one instance serves a single execute.
 */
package net.calviza.pay.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.pay.INetCallback;
import net.calviza.core.pay.bean.PersionDeatailBean;
import net.calviza.pay.classimpl.scinterface.ISCInterface;
import net.calviza.pay.db.dao.CacheDao;
import net.calviza.pay.db.dbbean.CacheHistory;
import net.calviza.pay.global.IUrlConfig;
import net.calviza.pay.utils.JsonToBean;

import org.json.JSONObject;

public class PersonDetailInfo implements ISCInterface {

    private IGoHttp igohttp = null;
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
            messageSwitch(msg);
        }
    };

    private INetCallback iNetCallback;

    public PersonDetailInfo(IGoHttp igohttp){

        this.igohttp = igohttp;
    }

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

    /**
     * The third argument is sent as token, and PayImpl passes its sessionId here.
     */
    public void execute(final String id,final long userId,final String token,INetCallback iNetCallback)
    {
        this.iNetCallback = iNetCallback;

        final String url = IUrlConfig.PersonDetail;
        HashMap<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("userId",userId);
        map.put("token",token);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                Message message = Message.obtain();
                message.what = SUCCESS;
                // The key uses both userId and id, so each id fetched for one user has its own entry,
                // e.g. userId 7 and id "3" give PersonDetail + "7_3".
                message.obj = new CacheHistory(url  + userId + "_" + id, response.toString());

                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject jsonObject, String s) {

                Message message = Message.obtain();
                message.what = ERROR;
                // This must match the key built in onResponse, so that a failed request finds the
                // response cached by an earlier success for the same user and id.
                message.obj = url + userId + "_" + id;

                mhandler.sendMessage(message);

            }
        });

    }

    private void success(CacheHistory cacheHistory){

        // The response is cached before it is parsed, so a body that does not parse into the bean
        // is still kept for later error fallbacks.
        CacheDao.getInstance().add(cacheHistory);

        PersionDeatailBean personBean = JsonToBean.getInstance().getBean(cacheHistory.value, PersionDeatailBean.class);
        if(iNetCallback != null ){

            iNetCallback.success(personBean);
        }

    }

    private void error(String tag){

        PersionDeatailBean personBean = null;
        CacheHistory cacheHistory = CacheDao.getInstance().getCache(tag);
        if(cacheHistory != null){

            personBean = JsonToBean.getInstance().getBean(cacheHistory.value, PersionDeatailBean.class);
        }

        // iNetCallback is optional, and the cache lookup still runs when it is null.
        if(iNetCallback != null){

            iNetCallback.Error(personBean);
        }

    }

}

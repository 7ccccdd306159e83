/*
 * Posts an order state change and delivers the parsed ChangeOrderStateBean to an INetCallback. The
 * HTTP listener wraps the outcome in a Message and sends it to mhandler, whose handleMessage runs
 * messageSwitch on the thread that created this object. On success the raw response is stored in
 * CacheDao under url plus id and then parsed; on error the last stored response for that key is
 * reloaded instead. Each instance answers one request, since the handler clears itself and drops
 * its reference on the first message.
 */
package net.calviza.pay.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.order.bean.ChangeOrderStateBean;
import net.calviza.core.pay.INetCallback;
import net.calviza.pay.classimpl.scinterface.ISCInterface;
import net.calviza.pay.db.dao.CacheDao;
import net.calviza.pay.db.dbbean.CacheHistory;
import net.calviza.pay.global.IUrlConfig;
import net.calviza.pay.utils.JsonToBean;

import org.json.JSONObject;

public class ChangeOrderStateInfo implements ISCInterface {

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object, and that thread must have one.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
            messageSwitch(msg);
        }
    };

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public ChangeOrderStateInfo(IGoHttp igohttp){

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

    public void execute(final String id, final long userId, final String token, INetCallback iNetCallback){

        this.iNetCallback = iNetCallback;

        final String url = IUrlConfig.ChangeOrderStateUrl;
        HashMap<String,Object> map = new HashMap<>();
        map.put("id",id);
        // The status sent is always 1, and callers cannot choose another value.
        map.put("status",1);
        map.put("userId",userId);
        map.put("token",token);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                Message message = Message.obtain();
                message.what = SUCCESS;
                // The cache key is the URL followed by the order id, e.g. id "42" gives
                // ChangeOrderStateUrl + "42". onError builds the same key so that error can find
                // this entry.
                message.obj = new CacheHistory(url + id, response.toString());

                mhandler.sendMessage(message);

            }

            @Override
            public void onError(JSONObject jsonObject, String s) {

                Message message = Message.obtain();
                message.what = ERROR;
                message.obj = url + id;

                mhandler.sendMessage(message);

            }
        });

    }

    private void success(CacheHistory cacheHistory){

        CacheDao.getInstance().add(cacheHistory);

        ChangeOrderStateBean changeOrderStateBean = JsonToBean.getInstance().getBean(cacheHistory.value,ChangeOrderStateBean.class);
        if(iNetCallback != null){

            iNetCallback.success(changeOrderStateBean);
        }
    }

    private void error(String tag){

        ChangeOrderStateBean changeOrderStateBean = null;

        // If no response is stored, Error is called with null.
        CacheHistory cacheHistory = CacheDao.getInstance().getCache(tag);
        if (cacheHistory != null) {

            changeOrderStateBean = JsonToBean.getInstance().getBean(cacheHistory.value, ChangeOrderStateBean.class);
        }
        if(iNetCallback != null){

            iNetCallback.Error(changeOrderStateBean);
        }

    }

}

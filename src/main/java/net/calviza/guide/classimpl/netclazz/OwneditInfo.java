/*
 * Posts an owner's profile edit (user id, images, label ids, token, car brand, seats and car
 * images) and hands the parsed OwneditInfoBean to an INetCallback. execute stores the callback and
 * sends the request. The listener wraps the reply or the failure in a Message for the Handler,
 * which routes it through messageSwitch. A successful reply is saved in CacheDao under the
 * endpoint URL plus the user id. A failure reads back whatever was last saved under that key.
 */
package net.calviza.guide.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.OwneditInfoBean;
import net.calviza.guide.classimpl.scinterface.ISCInterface;
import net.calviza.guide.db.dao.CacheDao;
import net.calviza.guide.db.dbbean.CacheHistory;
import net.calviza.guide.global.IUrlConfig;
import net.calviza.guide.utils.JsonToBean;

import org.json.JSONObject;

public class OwneditInfo implements ISCInterface {

    private IGoHttp igohttp = null;
    private INetCallback iNetCallback;

    public OwneditInfo(IGoHttp igohttp) {
        this.igohttp = igohttp;
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object; success and error run on that thread, and that thread must have a Looper.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any other queued messages, then clears the field before dispatching, so each
            // instance handles only one reply.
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

    public void execute(long userId, String images, String labelIds, String token
            , String carBrand, String carSeats, String carImages, INetCallback iNetCallback) {
        this.iNetCallback = iNetCallback;
        final String url = IUrlConfig.OwneditUrl;
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("images", images);
        map.put("carImages", carImages);
        map.put("labelIds", labelIds);
        map.put("token", token);
        map.put("carBrand", carBrand);
        map.put("carSeats", carSeats);

        // The cache key is the URL with the user id appended: user 42 gives OwneditUrl followed by
        // "42". The other fields are not part of the key, so every edit for one user shares one
        // entry.
        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Message message = Message.obtain();
                message.what = SUCCESS;
                message.obj = new CacheHistory(url + userId, response.toString());
                mhandler.sendMessage(message);
            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                Message message = Message.obtain();
                message.what = ERROR;
                message.obj = url + userId;
                mhandler.sendMessage(message);
            }
        });

    }

    private void success(CacheHistory cacheHistory) {
        CacheDao.getInstance().add(cacheHistory);
        OwneditInfoBean bean = JsonToBean.getInstance().getBean(cacheHistory.value, OwneditInfoBean.class);
        if (iNetCallback != null) {
            iNetCallback.success(bean);
        }
    }

    /**
     * With no saved entry, the bean stays null and Error receives null, so callbacks must cope
     * with a null bean.
     */
    private void error(String url) {
        CacheHistory cache = CacheDao.getInstance().getCache(url);
        OwneditInfoBean bean = null;
        if (cache != null) {
            bean = JsonToBean.getInstance().getBean(cache.value, OwneditInfoBean.class);
        }
        if (iNetCallback != null) {
            iNetCallback.Error(bean);
        }

    }

}

/*
 * Sends the same payment request as RequestPayInfo, with identical form fields and payInfos array,
 * but parses the reply as a WeiXinPayBean for the INetCallback. The IGoHttp listener posts a
 * SUCCESS or ERROR Message to mhandler, which runs on the constructing thread's Looper and calls
 * messageSwitch once before clearing itself. On success the raw JSON is stored in CacheDao and
 * parsed. On error the last stored JSON for the same key is parsed and passed to Error, or null is
 * passed if nothing is stored.
 */
package net.calviza.pay.classimpl.netclazz;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.pay.INetCallback;
import net.calviza.core.pay.bean.WeiXinPayBean;
import net.calviza.core.pay.ndbean.NdPayPerson;
import net.calviza.pay.classimpl.scinterface.ISCInterface;
import net.calviza.pay.db.dao.CacheDao;
import net.calviza.pay.db.dbbean.CacheHistory;
import net.calviza.pay.global.IUrlConfig;
import net.calviza.pay.utils.JsonToBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestWeiXinPayInfo implements ISCInterface {

    private IGoHttp igohttp = null;

    private INetCallback iNetCallback;

    /**
     * Cleared and set to null on its first message, and PayImpl creates a new instance for each
     * call.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            mhandler.removeCallbacksAndMessages(null);
            mhandler = null;
            messageSwitch(msg);
        }
    };

    public RequestWeiXinPayInfo(IGoHttp igohttp){

        this.igohttp = igohttp;
    }

    public void messageSwitch(Message msg) {

        switch (msg.what){

            case SUCCESS:
                success((CacheHistory)msg.obj);
                break;

            case ERROR:
                error((String)msg.obj);
                break;
        }
    }

    public void execute(final String orderId,final long couponId,final int payType,final long userId,final String token,List<NdPayPerson> ndPayPersonList,INetCallback iNetCallback){

        this.iNetCallback = iNetCallback;

        // Uses RequestPayUrl, the same URL RequestPayInfo posts to. The cache key below is also
        // url plus orderId, so both classes read and write the same CacheDao entry for an order.
        final String url = IUrlConfig.RequestPayUrl;
        HashMap<String,Object> map = new HashMap<>();
        map.put("orderId",orderId);
        map.put("couponId",couponId);
        map.put("payType",payType);
        map.put("userId",userId);
        map.put("token",token);

        JSONArray jsonArray = new JSONArray();
        try {
            // ndPayPersonList must be non-null, and an empty list yields an empty array. Each
            // person maps to name, mobile, type and cardno.
            for(int i = 0; i < ndPayPersonList.size(); i++){
                NdPayPerson ndPayPerson = ndPayPersonList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", ndPayPerson.name);
                jsonObject.put("mobile", ndPayPerson.phone);
                jsonObject.put("type", ndPayPerson.type);
                jsonObject.put("cardno", ndPayPerson.card);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("payInfos",jsonArray);

        igohttp.postGoRequest(url, true, map, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                Message message = Message.obtain();
                message.what = SUCCESS;
                message.obj = new CacheHistory(url + orderId, response.toString());

                mhandler.sendMessage(message);


            }

            @Override
            public void onError(JSONObject jsonObject, String s) {

                Message message = Message.obtain();
                message.what = ERROR;
                message.obj = url + orderId;

                mhandler.sendMessage(message);

            }
        });
    }

    private void success(CacheHistory cacheHistory){

        CacheDao.getInstance().add(cacheHistory);

        WeiXinPayBean weiXinPayBean = JsonToBean.getInstance().getBean(cacheHistory.value,WeiXinPayBean.class);

        if(iNetCallback != null){

            iNetCallback.success(weiXinPayBean);
        }

    }

    private void error(String tag){

        WeiXinPayBean weiXinPayBean =null;

        // tag is url plus orderId, e.g. RequestPayUrl + "A1" for order "A1". The fallback may
        // therefore be a response first saved by RequestPayInfo that is now parsed as a
        // WeiXinPayBean.
        CacheHistory cacheHistory = CacheDao.getInstance().getCache(tag);

        if(cacheHistory != null){

            weiXinPayBean = JsonToBean.getInstance().getBean(cacheHistory.value,WeiXinPayBean.class);
        }

        if(iNetCallback != null){

            iNetCallback.Error(weiXinPayBean);
        }

    }

}

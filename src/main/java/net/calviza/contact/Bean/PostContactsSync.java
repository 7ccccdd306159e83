/*
 * Posts a contact sync request carrying the user id, update time and token to the contact host's
 * Synchronization endpoint through the GoHttp module. The reply, or the error info, is parsed with
 * fastjson and sent as a message to a Handler on the background worker's Looper. That Handler
 * passes it to the registered listener along with the run state. Callers set the fields and the
 * listener before execute. The run state is only stored and passed through.
 */
package net.calviza.contact.Bean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import net.calviza.contact.moduleImpl.ContactImpl;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;

import org.json.JSONObject;

public class PostContactsSync {
    /**
     * Message codes that tell handleMessage whether to call onResponse or onErrorResponse.
     */
    private static final int WHAT_RESPONSE = 0x100;
    private static final int WHAT_ERROR = 0x101;

    IBgWorker bgWorker;
    IGoHttp mRequest;

    private long mUid;
    private long mUpdateTime;
    private String mToken;

    public static final int RUN_STATE_START = 100;
    public static final int RUN_STATE_STOP = 101;
    public static final int RUN_STATE_TIMING = 102;
    private int mRunState;

    private String mUrl = Const.HOST_URL_CONTACT + "Synchronization";

    private MyHandler mHandler;

    public PostContactsSync() {
        try {
            // Modules are looked up by name; any exception is swallowed, which leaves the fields
            // null, and with mHandler null every reply is dropped.
            bgWorker = (IBgWorker) ContactImpl.getModule("BgWorker");
            mRequest = (IGoHttp) ContactImpl.getModule("GoHttp");
            // Binding to the worker's Looper makes listener callbacks run on that worker's thread,
            // not on the thread of the HTTP callback.
            mHandler = new MyHandler(bgWorker.getLooper());
        } catch (Exception e) {
        }
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public int getRunState() {
        return mRunState;
    }

    public void setRunState(int runSatte) {
        this.mRunState = runSatte;
    }

    public void execute() {


        //POST方式请求，参数，url处理
        HashMap<String, Object> parms = new HashMap<>();
        // Values are read when execute runs, so the setters must be called first.
        parms.put("userId", mUid);
        parms.put("updateTime", mUpdateTime);
        parms.put("token", mToken);

        // post请求
        mRequest.postGoRequest(mUrl, false, parms, new IGoRequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(WHAT_RESPONSE,
                            com.alibaba.fastjson.JSONObject.parse(response.toString()));
                    // arg1 carries the run state as it is when the reply arrives, not as it was
                    // when execute was called.
                    msg.arg1 = mRunState;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(WHAT_ERROR,
                            com.alibaba.fastjson.JSONObject.parse(info));
                    msg.arg1 = mRunState;
                    mHandler.sendMessage(msg);
                }
            }
        });

    }

    public interface OnContactsSyncListener {
        public void onResponse(com.alibaba.fastjson.JSONObject response, int mRunState);

        public void onErrorResponse(com.alibaba.fastjson.JSONObject errorResult, int mRunState);
    }

    private OnContactsSyncListener mListener;

    public void setOnContactsSyncListener(OnContactsSyncListener listener) {
        mListener = listener;
    }

    class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Without a listener, messages are handled and dropped silently.
            if (mListener != null) {
                if (msg.what == WHAT_RESPONSE) {
                    mListener.onResponse((com.alibaba.fastjson.JSONObject) msg.obj, msg.arg1);
                } else if (msg.what == WHAT_ERROR) {
                    mListener.onErrorResponse((com.alibaba.fastjson.JSONObject) msg.obj, msg.arg1);
                }
            }
        }
    }
}

/*
 * Tracks a SmartGo device on the local network by listening for UDP broadcasts and turning them
 * into stored records, binder events and timed connection statistics. A SmartGoListener thread
 * receives datagrams and passes at most one pending buffer through mRecvBuffer, under mRecvLock,
 * to a SmartGoDataHandler thread. That thread parses '$'-terminated text and routes it by prefix.
 * Status broadcasts update the record table, post events, manage a low-battery notification and
 * re-arm mCheckAction on the background looper, which declares a disconnect after 6.8 seconds of
 * silence. Connection and network intervals are held as "serial-startMillis" strings and written
 * to the voice-actions table when they close.
 */
package net.taldevel.smartgo;

import android.content.Context;
import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;

import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IBaseRequestListener;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.core.user.IUserInfo;
import net.calviza.core.utils.PreferencesUtils;
import net.taldevel.smartgo.dao.RTVoiceActionsDao;
import net.taldevel.smartgo.dao.SmartGoRecordDao;
import net.taldevel.smartgo.db.RTVoiceActionsTable;
import net.taldevel.smartgo.db.SmartGoRecordTable;
import net.taldevel.smartgo.utils.SystemUtil;

import org.json.JSONObject;

public class SmartGoWorker {

    private static final String TAG = "SmartGoWorker";

    public static final String BROADCAST_IP = "255.255.255.255";
    /**
     * The listener binds to this port for device status broadcasts; test() also sends its sample
     * datagrams here.
     */
    public static final int BROADCAST_PORT = 3857;

    /**
     * Target host and port for sendReq, which sends each request there three times.
     */
    public static final String SEND_IP = "192.168.28.1";
    public static final int SEND_PORT = 31576;

    private static SmartGoWorker sInstance = null;
    private Context mContext = null;
    private IGoBinder mGoBinder;
    private IGoHttp mGoHttp;
    private IUserInfo mUserInfo;
    private IBgWorker mBgWorker;
    private IGoWebView mGoWebView;

    private DatagramSocket mReceiveSocket = null;
    private SmartGoListener mSmartGoListener = null;
    private SmartGoDataHandler mSmartGoDataHandler = null;
    /**
     * Set from the voice field of each status broadcast and cleared on disconnect; isVoiceOn
     * returns it.
     */
    private boolean mMayVoiceOn = false;

    /**
     * Built on the BgWorker looper in the constructor, so mCheckAction runs on that background
     * thread and not on the UDP threads.
     */
    private Handler mHandler = null;
    // 低电量提示只需要提示一次
    private boolean mNeedNotifyLowButtery = true;

    /**
     * Registered in the constructor for the route-online and login events; neither case takes any
     * action and the method always returns false.
     */
    private GoEventReceiver mEventReceiver = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent evt) {
            switch (evt.what) {
                case "GoRoute_online":
                    break;

                case "UserInfo_login":
                    break;
            }
            return false;
        }
    };

    /**
     * Single-slot handoff between the two threads: non-null means a datagram is waiting. While the
     * slot is full, new datagrams are dropped, and the handler clears the slot after processing.
     * Read and written only under mRecvLock.
     */
    private byte[] mRecvBuffer = null;
    private int mRecvBufferSize = 0;
    private Object mRecvLock = new Object();

    /**
     * Stamped on each status broadcast; mCheckAction measures silence from this value.
     */
    private long mLastReceivedTime = 0; // 最后接收时间

    /**
     * mCurrSmartGoSerial starts from the saved "devSerialNo" preference and is replaced by each
     * broadcast; mLastSmartGoSerial gets the current value when a disconnect is detected.
     */
    private String mCurrSmartGoSerial = "", mLastSmartGoSerial = ""; // SmartGoSerial序列号

    private boolean mIsConnected = false;
    /**
     * An empty string means no interval is open; otherwise the value is the serial and start time
     * joined by '-', for example "ABC-5000", which is split back apart when the interval is
     * closed.
     */
    private String mConnectPointInfo = "", // 记录当前连接附带snno-beginTime type=4
            mNetworkPointInfo = ""; // 记录网络连接附带snno-beginTime type=5

    /**
     * Example: the last broadcast arrives at t=0 and the first check runs at 6000 ms, which is not
     * more than 6800, so the check is rescheduled for 9000 ms. There the gap of 9000 ms exceeds
     * 6800 and onDisconnect runs. The check locks the worker so it cannot interleave with
     * onReceivedBroadcastData or onDisconnect.
     */
    private Runnable mCheckAction = new Runnable() {
        @Override
        public void run() {
            synchronized (SmartGoWorker.this) {
                long currTime = System.currentTimeMillis();
                if (currTime - mLastReceivedTime > 6800) { // 最后收到SmartGo数据已经超过6.8秒
                    mHandler.removeCallbacks(mCheckAction);
                    onDisconnect();
                } else { // 每3秒钟检测一次
                    mHandler.removeCallbacks(mCheckAction);
                    mHandler.postDelayed(mCheckAction, 3000);
                }
            }
        }
    };

    public String getCurrSmartGoSerial() {
        return mCurrSmartGoSerial;
    }

    public String getLastSmartGoSerial() {
        return mLastSmartGoSerial;
    }

    public boolean isVoiceOn() {
        return mMayVoiceOn;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Drains the handoff slot one datagram per loop pass, then sleeps one second, so at most about
     * one datagram is processed per second. It exits as soon as it finds the slot empty, and the
     * listener then starts a new handler.
     */
    class SmartGoDataHandler extends BaseThread {

        private boolean mRunning = false;

        SmartGoDataHandler() {
            start();
        }

        @Override
        public void run() {
            mRunning = true;
            for (; ; ) {
                synchronized (mRecvLock) {
                    if (mRecvBuffer == null) {
                        // Clearing mRunning lets the listener see that this handler has ended and
                        // create a new one on the next datagram.
                        mRunning = false;
                        break;
                    }
                    handleReceiveData(mRecvBuffer, mRecvBufferSize);
                    mRecvBuffer = null;
                }
                try {
                    // The sleep happens outside the lock, so the listener can refill the slot
                    // during the pause.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isRunning() {
            return mRunning;
        }
    }

    /**
     * Owns the socket bound to BROADCAST_PORT and calls receive in a loop until disAble clears
     * mAble, then closes the socket.
     */
    class SmartGoListener extends BaseThread {
        private boolean mAble = true;
        private DatagramSocket mSocket = null;
        private final int BUFF_LENG = 3072;
        private int mFailds = 0;

        SmartGoListener() {
            start();
        }

        /**
         * receive blocks on the socket, so the loop only notices this after the next datagram
         * arrives or the socket fails.
         */
        void disAble() {
            mAble = false;
        }

        @Override
        public void run() {
            this.setName("SmartGoWorker");
            for (; mAble; ) {
                receive();
            }
            if (mSocket != null) {
                mSocket.close();
            }
        }

        private void receive() {
            if (!mAble) {
                return;
            }

            // Bind failures back off linearly: the first retry comes without delay, then after 1
            // s, 2 s and so on. A successful bind resets the counter.
            if (mSocket == null) {
                try {
                    mSocket = new DatagramSocket(BROADCAST_PORT);
                    mFailds = 0;
                } catch (SocketException e) {
                    mSocket = null;
                    e.printStackTrace();
                    try {
                        Thread.sleep((mFailds++) * 1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            if (mSocket != null) {
                // A fresh buffer is used for each datagram because the array itself is handed to
                // the handler; reusing one array would overwrite data still waiting in the slot.
                // Datagrams longer than 3072 bytes are truncated by DatagramPacket.
                byte[] buffer = new byte[BUFF_LENG];
                DatagramPacket packet = new DatagramPacket(buffer, BUFF_LENG);
                try {
                    Debuger.logD(TAG, "Socket listening...");
                    mSocket.receive(packet);

                    // Discards a datagram that arrives after disAble was called during the
                    // blocking receive.
                    if (!mAble) {
                        return;
                    }

                    // Fills the slot only when it is empty; otherwise this datagram is lost.
                    synchronized (mRecvLock) {
                        if (mRecvBuffer == null) {
                            mRecvBuffer = buffer;
                            mRecvBufferSize = packet.getLength();
                        }
                    }

                    // Starts a handler when none exists yet or the previous one has exited on an
                    // empty slot.
                    if (mSmartGoDataHandler == null || !mSmartGoDataHandler.isRunning()) {
                        mSmartGoDataHandler = new SmartGoDataHandler();
                    }

                } catch (Exception e) {
                    Debuger.logD(TAG, "Socket listen timeout");
                    e.printStackTrace();

                    if (mSocket != null) {
                        mSocket.close();
                    }
                    mSocket = null;
                } catch (Throwable p) {
                    throw p;
                }
            }
        }
    }

    /**
     * If a module lookup throws, the fields after it stay null and the registerReceiver or
     * getLooper call below then fails.
     */
    private SmartGoWorker(Context cxt) {
        mContext = cxt;
        mCurrSmartGoSerial = PreferencesUtils.getString(mContext, "devSerialNo");
        try {
            mGoBinder = (IGoBinder) SmartGoImpl.getModule("GoBinder");
            mGoHttp = (IGoHttp) SmartGoImpl.getModule("GoHttp");
            mUserInfo = (IUserInfo) SmartGoImpl.getModule("UserInfo");
            mBgWorker = (IBgWorker) SmartGoImpl.getModule("BgWorker");
            mGoWebView = (IGoWebView) SmartGoImpl.getModule("GoWebView");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSmartGoListener == null) {
            mSmartGoListener = new SmartGoListener();
        }
        // Reset on every construction, so reportDataFlow runs again on incoming data until the
        // server confirms with status 1.
        PreferencesUtils.putBoolean(mContext, "uped", false);
        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("GoRoute_online");
        filter.addWhat("UserInfo_login");
        this.mGoBinder.registerReceiver(mEventReceiver, filter);

        mHandler = new Handler(mBgWorker.getLooper());
    }

    /**
     * Synchronized so only one worker, and so only one listener thread, is ever created; its
     * context comes from SmartGoImpl.
     */
    public static synchronized SmartGoWorker getInstance() {
        if (sInstance == null) {
            sInstance = new SmartGoWorker(SmartGoImpl.getContext());
        }
        return sInstance;
    }

    /**
     * Goes on only when a user is logged in, the bound device serial is set and not "?", a device
     * is connected and the bound serial equals the current one. It then probes an outside site,
     * and if that request fails it opens the device's authentication page in the web view.
     */
    private void checkVerify() {
        String devSn = this.mUserInfo.getUserInfoString("_bind_dev_sn");
        if (devSn == null
                || devSn.trim().equals("")
                || devSn.equals("?")
                || !this.mUserInfo.hasLogin()) {
            return;
        }
        if (!isConnected()) {
            return;
        }
        if (!devSn.equals(getCurrSmartGoSerial())) {
            return;
        }
        this.mGoHttp.postBaseRequest(
                "http://www.baidu.com",
                false,
                null,
                new IBaseRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Debuger.logD(TAG, "connect internet success");
                    }

                    @Override
                    public void onError(String lastResponse, String msg) {
                        Debuger.logD(TAG, "connect internet failed");
                        mGoWebView.showPage(
                                mContext,
                                "http://192.168.28.1/taldevel/auth.php?wg=YOUR_WG_KEY");
                    }
                });
    }

    /**
     * Called from mCheckAction. Example: with mConnectPointInfo "ABC-5000" and the clock at 12000,
     * it stores a connect row for ABC with trigger time 5000 and duration 7000, then clears the
     * field. An open network interval is closed the same way.
     */
    private synchronized void onDisconnect() {
        mLastSmartGoSerial = mCurrSmartGoSerial;
        mIsConnected = false;

        GoEvent evt = new GoEvent();
        evt.what = "SmartGo2";
        mGoBinder.postEvent(evt);

        mMayVoiceOn = false;

        // 记录时间
        if (!mConnectPointInfo.equals("")) { // 说明以前无状态变化，还保持连接的状态
            String[] snnos = mConnectPointInfo.split("-");
            long duration = System.currentTimeMillis() - Long.valueOf(snnos[1]);
            recordDuration(snnos[0], RTVoiceActionsTable.TYPE_DUR_SG_CONNECT, duration, Long.valueOf(snnos[1]));
            mConnectPointInfo = "";
        }

        if (!mNetworkPointInfo.equals("")) {
            String[] snnos = mNetworkPointInfo.split("-");
            long duration = System.currentTimeMillis() - Long.valueOf(snnos[1]);
            recordDuration(snnos[0], RTVoiceActionsTable.TYPE_DUR_SG_NET_CONNECT, duration, Long.valueOf(snnos[1]));
            mNetworkPointInfo = "";
        }
    }

    /**
     * Takes a datagram only if its last byte is '$'; anything else, including an empty packet
     * whose index -1 throws into the silent catch, is ignored. GO text holding NET_CONNECTION
     * posts SmartGo10, other GO text is parsed as a status broadcast, and SG_REQ and SG_RSP text
     * is forwarded whole as SmartGo7 and SmartGo8. Other prefixes are dropped.
     */
    private void handleReceiveData(byte[] buffer, int size) {

        try {
            if (((char) buffer[size - 1]) != '$') {
                return;
            }

            // The whole 3072-byte array is decoded with the default charset; keeping only the text
            // before the first '$' drops the unused trailing bytes.
            String dataStr = new String(buffer).split("\\$")[0];

            Debuger.logD("handleReceiveData:", dataStr);

            // The data-flow report repeats on every datagram until the server acknowledges it.
            if (!PreferencesUtils.getBoolean(this.mContext, "uped", false)) {
                reportDataFlow();
            }

            if (dataStr.startsWith("GO")) {
                Debuger.logD(TAG, "_GO:" + dataStr);
                if (dataStr.contains("NET_CONNECTION")) {
                    Debuger.logD("ONKEY_NETWORK:", dataStr);
                    GoEvent event = new GoEvent();
                    event.what = "SmartGo10";
                    this.mGoBinder.postEvent(event);
                } else {
                    onReceivedBroadcastData(dataStr);
                }
            } else if (dataStr.startsWith("SG_REQ")) {

                GoEvent event = new GoEvent();
                event.what = "SmartGo7";
                event.desc = dataStr;
                this.mGoBinder.postEvent(event);
            } else if (dataStr.startsWith("SG_RSP")) {

                Debuger.logD(TAG, "SG_RSP:" + dataStr);
                GoEvent event = new GoEvent();
                event.what = "SmartGo8";
                event.desc = dataStr;
                this.mGoBinder.postEvent(event);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * These helpers return the default when the index is past the end or the text does not parse;
     * for example, with five fields, index 7 gives 0 for the int and long versions.
     */
    private int getIndexValueInt(String[] datas, int index, int defaultV) {
        try {
            defaultV = Integer.valueOf(datas[index]);
        } catch (Throwable e) {
        }
        return defaultV;
    }

    private long getIndexValueLong(String[] datas, int index, long defaultV) {
        try {
            defaultV = Long.valueOf(datas[index]);
        } catch (Throwable e) {
        }
        return defaultV;
    }

    private String getIndexValueString(String[] datas, int index, String defaultV) {
        try {
            defaultV = datas[index];
        } catch (Throwable e) {
        }
        return defaultV;
    }

    /**
     * Drops the final two characters and splits on '&'. Fields are read by position: 0 serial, 1
     * MAC, 2 network (0 means on), 3 voice (1 means on), 4 battery, then 7 to 10. A broadcast with
     * fewer than four fields has its record and connection state applied, but the voice and
     * network steps throw into the silent catch and are skipped.
     */
    private synchronized void onReceivedBroadcastData(String dataStr) {
        try {
            dataStr = dataStr.substring(0, dataStr.length() - 2);

            String[] datas = dataStr.split("&");
            // reportDataFlow reads this saved serial as its devNo.
            PreferencesUtils.putString(mContext, "SN", datas[0]);

            SmartGoRecordTable record =
                    new SmartGoRecordTable(
                            this.mUserInfo.getUserInfoString("_id"), // 用户ID
                            getIndexValueString(datas, 0, "?table"), // SmartGo Serial_No
                            getIndexValueString(datas, 1, ""), // MAC
                            getIndexValueInt(datas, 2, 0), // 网络状态
                            getIndexValueInt(datas, 3, 0), // 语音功能
                            getIndexValueInt(datas, 4, 0), // 电量
                            getIndexValueLong(datas, 7, 0), // 连接路由器的时间
                            getIndexValueString(datas, 8, ""), // SD卡空闲空间，单位M
                            getIndexValueInt(datas, 9, 0), // Apmode
                            getIndexValueInt(datas, 10, 0)
                            );

            // Updates when the serial is the current one or already stored; otherwise it inserts
            // the record and uploads any records not yet reported.
            if (datas[0].equals(mCurrSmartGoSerial)
                    || SmartGoRecordDao.getInstance().containsRecord(datas[0])) {
                SmartGoRecordDao.getInstance().updateRecord(record);

                Debuger.logD(TAG, "update record serial=" + mCurrSmartGoSerial);
            } else {
                String key = SmartGoRecordDao.getInstance().insert(record);
                Debuger.logD(TAG, "insert new  record key=" + key);

                reportRecord();
            }

            GoEvent evt = new GoEvent();
            evt.what = "SmartGo9";
            evt.desc = datas[0];
            mGoBinder.postEvent(evt);

            // The notification fires at most once per worker: a battery of 25 triggers it and
            // clears the flag, while a later 30 only cancels it. The flag is never set back to
            // true.
            if (mNeedNotifyLowButtery && record.getBattery() <= 25) { // 显示Notification提示
                mNeedNotifyLowButtery = false;
                mBgWorker.postNotify(
                        10369,
                        "SmartGo低电量！",
                        "SmartGo低电量！",
                        "SmartGo电量低于25%，为了不影响使用，请尽快充电！");
            } else {
                if (record.getBattery() > 25) {
                    mBgWorker.cancelNotify(10369);
                }
            }

            // 6秒后开始检测是否仍能收到SmartGo的广播
            mCurrSmartGoSerial = datas[0];
            mIsConnected = true;
            mLastReceivedTime = System.currentTimeMillis();
            // Removing before posting keeps a single pending check, so each broadcast pushes the
            // next check 6 s further out.
            mHandler.removeCallbacks(mCheckAction);
            mHandler.postDelayed(mCheckAction, 6000);

            // Only the first broadcast after a disconnect opens a connect interval, so its start
            // time marks when the connection began.
            if (mConnectPointInfo.equals("")) { // 假定连接成功后的数据都是告知连接成功
                mConnectPointInfo = mCurrSmartGoSerial + "-" + mLastReceivedTime;
            }

            // 根据SmartGo的广播，通知语音状态
            notifyReceivedVoiceState(Integer.valueOf(datas[3]) == 1);

            // 网络状态
            notifyNetworkState(Integer.valueOf(datas[2]) == 0);
        } catch (Throwable th) {
        }
    }

    /**
     * Sends the saved serial with fixed imei and flows values. Only a response with status 1 sets
     * "uped"; on errors the flag stays false and the next datagram tries again.
     */
    private synchronized void reportDataFlow() {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("devNo", PreferencesUtils.getString(mContext, "SN"));
        map.put("imei", 1);
        map.put("flows", 0);
        Debuger.logD("DeviceSN", PreferencesUtils.getString(mContext, "SN"));
        this.mGoHttp.postGoRequest(
                Const.HOST_URL + "addDeviceFlow",
                false,
                map,
                new IGoRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        int status = response.optInt("status", 0);
                        if (status == 1) {
                            Debuger.logD("", "DeviceSN_Ok");
                            PreferencesUtils.putBoolean(mContext, "uped", true);
                        }
                    }

                    @Override
                    public void onError(JSONObject json, String msg) {
                        Debuger.logD("", "DeviceSN_No" + msg);
                    }
                });
    }

    /**
     * Picks unreported records by the current login state and sends one request per record. The
     * success callback marks the record by whether the uid captured at send time is positive, not
     * by hasLogin.
     */
    private synchronized void reportRecord() {
        List<SmartGoRecordTable> records;
        if (this.mUserInfo.hasLogin()) {
            records = SmartGoRecordDao.getInstance().queryNeedReportLogin();
        } else {
            records = SmartGoRecordDao.getInstance().queryNeedReportUnlogin();
        }
        if (records == null || records.isEmpty()) {
            return;
        }
        for (SmartGoRecordTable record : records) {
            final String serial = record.getSerial();
            // Read once per record before the request, so the callback uses the uid as it was at
            // send time.
            final long uid = this.mUserInfo.getUserInfoLong("_id");
            HashMap<String, Object> map = new HashMap<>();
            map.put("userId", uid);
            map.put("devType", 1);
            map.put("appMac", SystemUtil.getMacAddr(mContext));
            map.put("snno", serial);
            map.put("devMac", record.getMacAddr());
            this.mGoHttp.postGoRequest(
                    Const.HOST_URL + "addAppDeviceLog",
                    false,
                    map,
                    new IGoRequestListener() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.optInt("status", 0) == 1) {
                                if (uid > 0) {
                                    SmartGoRecordDao.getInstance().setReportLogin(serial);
                                } else {
                                    SmartGoRecordDao.getInstance().setReportUnlogin(serial);
                                }
                            }
                        }

                        @Override
                        public void onError(JSONObject json, String msg) {
                            Debuger.logD(TAG, "report error");
                        }
                    });
        }
    }

    /**
     * Stores one row with the interval's start time, its length, the current user id, the duration
     * type and the device serial.
     */
    private void recordDuration(String serial, int type, long duration, long beginTime) {
        RTVoiceActionsTable rva = new RTVoiceActionsTable();
        rva.setTriggerTime(beginTime);
        rva.setDuration(duration);
        rva.setUid(this.mUserInfo.getUserInfoLong("_id"));
        rva.setType(type);
        rva.setSerial(serial);
        RTVoiceActionsDao.getInstance().insert(rva);
    }

    /**
     * Posts SmartGo3 or SmartGo4 on every broadcast, not only when the state changes.
     */
    private void notifyReceivedVoiceState(boolean isOn) {
        GoEvent evt = new GoEvent();
        if (isOn) {
            evt.what = "SmartGo3";
        } else {
            evt.what = "SmartGo4";
        }
        mGoBinder.postEvent(evt);

        mMayVoiceOn = isOn;
    }

    /**
     * Opens a network interval on the first "on" and records and clears it on the next "off";
     * repeating the same state changes nothing.
     */
    private void notifyNetworkState(boolean isOn) {
        if (isOn) {
            if (mNetworkPointInfo.equals("")) { // 网络连接
                mNetworkPointInfo = mCurrSmartGoSerial + "-" + System.currentTimeMillis();
            }
        } else { // 网络断开
            if (!mNetworkPointInfo.equals("")) {
                String[] snnos = mNetworkPointInfo.split("-");
                long duration = System.currentTimeMillis() - Long.valueOf(snnos[1]);
                recordDuration(snnos[0], RTVoiceActionsTable.TYPE_DUR_SG_NET_CONNECT, duration, Long.valueOf(snnos[1]));
                mNetworkPointInfo = "";
            }
        }
    }

    /**
     * Drops the request when no device is connected. Otherwise a new thread sends the same packet
     * three times, 500 ms apart, from a temporary socket, so one request takes about a second.
     */
    public void sendReq(final String req) {
        if (!isConnected()) {
        } else {
            new BaseThread() {

                @Override
                public void run() {
                    DatagramSocket socket = null;
                    try {
                        // Encoded with the platform default charset.
                        byte[] buff = req.getBytes();
                        InetAddress targetAddr = InetAddress.getByName(SEND_IP);
                        DatagramPacket packet =
                                new DatagramPacket(buff, buff.length, targetAddr, SEND_PORT);
                        socket = new DatagramSocket();
                        socket.send(packet);

                        Thread.sleep(500);
                        socket.send(packet);

                        Thread.sleep(500);
                        socket.send(packet);

                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            socket.close();
                        } catch (Throwable e1) {
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Runs ten rounds, each waiting 5 s, broadcasting a sample status datagram to BROADCAST_PORT
     * and waiting 3 s more, so about 80 s in total. The sample uses the format handleReceiveData
     * parses: a GO-prefixed serial, '&'-separated fields and a closing '$'.
     */
    public void test() {
        new BaseThread() {

            @Override
            public void run() {
                int count = 0;
                while (count++ < 10) {
                    try {
                        Thread.sleep(5000);

                        DatagramSocket socket = new DatagramSocket();
                        InetAddress targetAddr = InetAddress.getByName("255.255.255.255");

                        String serial = "GO" + System.currentTimeMillis();

                        String dataStr = serial + "&68:76:4f:2b:0d:6f&0&0&2&00000000$";
                        byte[] buff = dataStr.getBytes();
                        DatagramPacket packet =
                                new DatagramPacket(buff, buff.length, targetAddr, BROADCAST_PORT);
                        socket.send(packet);
                        socket.close();

                        Thread.sleep(3000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}

/*
 * Runs a background thread that broadcasts a signed JSON heartbeat over UDP to the LAN and keeps a
 * list of neighbours heard from. Each loop pass reports liveness to LanKeeper, starts a broadcast
 * once the current rate interval has passed, prunes silent neighbours every fourth pass, and slows
 * the rate the longer no neighbour is seen. Incoming datagrams come in through onReceiveBeat and
 * are parsed on their own BeatHandler thread. That thread checks the signature, answers directly
 * when the sender asks for a receipt, then updates or adds the neighbour. Every change to the
 * neighbour list goes through the synchronized operateNeighbours, and joins and leaves are
 * reported to GoRoute with a snapshot of the list.
 */
package net.calviza.gosocket;

import android.content.Context;
import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.gosocket.NeighbourInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LanHeartbeat extends BaseThread {

    static final String TAG = "LanHeartbeat";

    /**
     * Every broadcast beat goes to this port; direct replies instead use the respond port each
     * peer puts in its own beat.
     */
    private static final int BROADCAST_PORT = 39563;
    private static final int BROADCAST_PORT_SUB = 23687;
    private static final String BROADCAST_IP = LanKeeper.BROADCAST_IP;

    /**
     * Short JSON keys shared by the sender in generateBeatData and the parser in BeatHandler, so
     * both sides must change together.
     */
    private static final String MSG_FOR_WHAT = "k1";
    private static final String MSG_TIME_STAMP = "k6";
    private static final String MSG_SIGN = "k7";
    private static final String MSG_IP = "k10";
    private static final String MSG_MAC = "k8";

    private static final String MSG_PORT = "k403";
    private static final String MSG_RESPOND_PORT = "k404";
    private static final String MSG_RECEIPT = "k405";

    private static final String MSG_USER_ID = "k3";
    private static final String MSG_USER_TYPE = "k9";

    /**
     * A beat carrying RECEIPT_YES asks each receiver to unicast a beat back; RECEIPT_NO asks for
     * nothing.
     */
    private static final int RECEIPT_YES = 508;
    private static final int RECEIPT_NO = 509;

    private static final int BUFF_LENG = 1024;

    /**
     * Created on the first getsInstance call; after resetInstance the next call builds and starts
     * a fresh thread.
     */
    private static LanHeartbeat sInstance = null;

    /**
     * Written by stopBeat on another thread and read by the loop, hence volatile.
     */
    private volatile boolean mGoOn = true;
    /**
     * Gates every outgoing beat, both broadcasts and direct replies, and follows the wifi state
     * reported by GoRoute.
     */
    private volatile boolean mNeedSendBeat = false;

    private Vector<NeighbourInfo> mNeighbours = new Vector<NeighbourInfo>();
    private Context mContext = null;
    private GoRoute mRoute = null;
    private LanKeeper mLanKeeper = null;

    /**
     * Counts loop passes so cleanup runs on every fourth pass, roughly once a minute at the fixed
     * 15 s sleep.
     */
    private int mSleepCount = 0;

    private volatile int mRate = 15000; // heartbeat rate, 15s ,45s, 5mins,30mins

    /**
     * -1 in mNoNeighboursTime means neighbours are present or the empty period has not been
     * stamped yet.
     */
    private volatile long mStartTime = -1;
    private volatile long mNoNeighboursTime = -1;

    /**
     * Starting at -1 makes the first pass broadcast unless the device booted less than one rate
     * interval ago.
     */
    private volatile long mLastBroadcastTime = -1;

    /**
     * The loop wakes at this fixed period, so broadcasts land on 15 s steps: a 45 s rate fires
     * about every third pass.
     */
    private int mThreadSleepTime = 15000;

    private final int ACTION_CLEAN = 0;
    private final int ACTION_ADD = 1;
    private final int ACTION_REMOVE = 2;
    private final int ACTION_FIND = 3;
    private final int ACTION_UPDATE = 4;
    private final int ACTION_GET = 5;

    /**
     * The thread is started inside the constructor, so run may begin before setName; the online
     * burst is launched even earlier, if wifi is already up.
     */
    private LanHeartbeat(Context cxt, GoRoute route, LanKeeper keeper) {
        mContext = cxt;
        mRoute = route;
        mLanKeeper = keeper;

        mNeedSendBeat = mRoute.getWifiConnected();
        if (mNeedSendBeat) {
            notifyOnline();
        }

        // Level 1 only lasts until the first loop pass, which forces level 2 during the first
        // three minutes.
        setBeatRateLevel(1);

        mStartTime = SystemClock.elapsedRealtime();

        start();
        Debuger.mark();
        setName(TAG);
    }

    /**
     * Returns the existing instance if there is one, ignoring the new arguments.
     */
    static LanHeartbeat getsInstance(Context cxt, GoRoute route, LanKeeper keeper)
            throws SocketException {
        if (sInstance == null) {
            sInstance = new LanHeartbeat(cxt, route, keeper);
        }
        return sInstance;
    }

    static void resetInstance() {
        sInstance = null;
    }

    /**
     * Maps a level to a broadcast interval in ms: 0 or 1 gives 15000, 2 gives 45000, 3 gives
     * 300000, and 4 or more gives 1800000.
     */
    private void setBeatRateLevel(int level) {
        if (level <= 1) {
            mRate = 15000;
        } else if (level <= 2) {
            mRate = 45000;
        } else if (level <= 3) {
            mRate = 300000;
        } else if (level > 3) {
            mRate = 1800000;
        }
    }

    /**
     * Turning wifi off only mutes sending; the loop keeps running and keeps pruning neighbours.
     */
    void onWifiAbleChanged(boolean able) {
        mNeedSendBeat = able;
        if (mNeedSendBeat) {
            notifyOnline();
        }
    }

    /**
     * The interrupt breaks the loop's sleep so it rechecks mGoOn at once instead of after up to 15
     * s.
     */
    void stopBeat() {
        mGoOn = false;
        this.interrupt();
    }

    /**
     * Sends three receipt-requesting broadcasts at about 0 s, 3 s and 8 s. Each call updates
     * mLastBroadcastTime, so the main loop's own broadcast waits a full interval after the last
     * one. The final 10 s sleep only delays the end of the thread.
     */
    private void notifyOnline() {
        new BaseThread() {
            @Override
            public void run() {
                sendBeat(RECEIPT_YES);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                sendBeat(RECEIPT_YES);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
                sendBeat(RECEIPT_YES);
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                }
            }
        }.start();
    }

    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        while (mGoOn) {

            // elapsedRealtime is monotonic and counts deep sleep, so the interval maths here is
            // not affected by wall-clock changes.
            long currentTime = SystemClock.elapsedRealtime();

            // 心跳线程存活监测
            mLanKeeper.heartbeatReportAlive();

            // The send runs on its own thread so that socket work never delays the loop.
            // mLastBroadcastTime is set only once that send finishes.
            if (currentTime - mLastBroadcastTime > mRate) {
                new BaseThread() {
                    @Override
                    public void run() {
                        sendBeat(RECEIPT_NO);
                    }
                }.start();
            }

            mSleepCount++;
            // every 4 loops
            if (mSleepCount > 3) {
                mSleepCount = 0;
                operateNeighbours(ACTION_CLEAN, null, null);
            }

            // 若长时间无邻居，调小心跳频率
            if (mNoNeighboursTime > 0) {
                // Example: after 20 minutes with no neighbour, checkTime is 1,200,000, so level 3
                // (5 min) applies; after 30 minutes it becomes level 4 (30 min).
                long checkTime = currentTime - mNoNeighboursTime;
                if (checkTime > 1800000) {
                    setBeatRateLevel(4);
                } else if (checkTime > 900000) {
                    setBeatRateLevel(3);
                }
            }

            // 根据邻居数量改变无邻居的标识
            if (mNeighbours.size() > 0) {
                // Any neighbour clears the timer; the first empty pass afterwards stamps a new
                // start time.
                mNoNeighboursTime = -1;
            } else {
                if (mNoNeighboursTime <= 0) {
                    mNoNeighboursTime = currentTime;
                }
            }

            // Runs after the no-neighbour check, so during the first three minutes level 2 always
            // wins. Nothing in this class returns to level 1 after the constructor.
            if (currentTime - mStartTime < 180000) {
                setBeatRateLevel(2);
            }

            try {
                // An interrupt from stopBeat lands here; the stack trace is printed and the while
                // test then ends the loop.
                sleep(mThreadSleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        super.run();
    }

    int getSleepTime() {
        return mThreadSleepTime;
    }

    /**
     * Unicasts to the peer's respond port with RECEIPT_NO, so the peer's handler does not answer
     * again and no reply loop forms.
     */
    private void respondBeat(String ip, int port) {
        if (mNeedSendBeat) {
            try {
                InetAddress targetAddr = InetAddress.getByName(ip);
                byte[] buff = generateBeatData(RECEIPT_NO);
                DatagramPacket packet = new DatagramPacket(buff, buff.length, targetAddr, port);
                mLanKeeper.socketSend(packet);

            } catch (final Exception e) {
                Debuger.logE(TAG, "respondBeat beat failed !");
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts one beat. The lock on this is the same monitor that guards operateNeighbours, so
     * a send and neighbour-list work never overlap. Failures are only logged.
     */
    private void sendBeat(final int receipt) {
        if (mNeedSendBeat) {
            try {
                byte[] buff;
                InetAddress targetAddr = InetAddress.getByName(BROADCAST_IP);
                buff  = generateBeatData(receipt);
                synchronized (this) {
                    DatagramPacket packet = new DatagramPacket(buff, buff.length, targetAddr, BROADCAST_PORT);

                    mLanKeeper.socketSend(packet);

                    mLastBroadcastTime = SystemClock.elapsedRealtime();
                }
            } catch (final Exception e) {
                Debuger.logD(TAG, "send beat failed !");
                e.printStackTrace();
            }
        }
    }

    /**
     * The signature covers only the MAC and the timestamp; the other fields are sent unsigned. A
     * logged-out user is sent with id -1 and placeholder icon and nickname values. Both port
     * fields carry the same receive port.
     */
    private byte[] generateBeatData(int receipt) {
        JSONObject jsonObject = new JSONObject();
        String ip = mRoute.getWifiIpAddress();
        long id = mRoute.getUserInfo().getUserInfoLong("_id");
        int type = mRoute.getUserInfo().getUserInfoInt("_type");
        try {
            jsonObject.put(MSG_FOR_WHAT, 507);

            // WIFI信号强度
            jsonObject.put("k16", mRoute.getWifiSignalStrength());

            jsonObject.put(MSG_PORT, mLanKeeper.getMsgReceivePort());
            jsonObject.put(MSG_RESPOND_PORT, mLanKeeper.getMsgReceivePort());
            jsonObject.put(MSG_IP, ip);
            jsonObject.put(MSG_USER_ID, !mRoute.getUserInfo().hasLogin() ? -1 : id);
            jsonObject.put(MSG_USER_TYPE, type);
            // The timestamp is elapsed time since boot, used here only as signature input;
            // receivers do not compare it with their own clock.
            long time = SystemClock.elapsedRealtime();
            jsonObject.put(MSG_TIME_STAMP, time);
            jsonObject.put(MSG_MAC, mRoute.getMacAddress());
            String sign_str = mRoute.getMacAddress() + time;
            jsonObject.put("k19", SimpleEncrypter.isSecure());
            String sign = SimpleEncrypter.generateSignCodeCommon(
                    SimpleEncrypter.isSecure(), sign_str);
            jsonObject.put(MSG_SIGN, sign);

            if (mRoute.getUserInfo().hasLogin()) {
                jsonObject.put("k23", mRoute.getUserInfo().getUserInfoString("_icon_uri"));
                jsonObject.put("k24", mRoute.getUserInfo().getUserInfoString("_nice_name"));
            } else {
                jsonObject.put("k23", "unknow");
                jsonObject.put("k24", "unknow");
            }

            jsonObject.put(MSG_RECEIPT, receipt);

        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        // The fallback payload lacks the keys BeatHandler reads, so a receiver drops it in its
        // catch block.
        return jsonObject == null ? "{status:failed}".getBytes() : jsonObject.toString().getBytes();
    }

    /**
     * Each datagram gets its own thread, so a slow parse or reply never blocks the caller.
     */
    void onReceiveBeat(String msg, SocketAddress address) {
        new BeatHandler(msg, address);
    }

    class BeatHandler extends BaseThread {

        private String mMsg = null;
        private SocketAddress mAddress = null;

        /**
         * Starts itself; callers just construct it.
         */
        BeatHandler(String msg, SocketAddress address) {
            mMsg = msg;
            mAddress = address;
            start();
        }

        public void run() {
            if (mMsg == null || mMsg.trim().equalsIgnoreCase("")) {
                return;
            }
            JSONObject json;
            try {
                // This receive time becomes the neighbour's mark time, which the cleanup uses to
                // decide when the neighbour has gone silent.
                long time = SystemClock.elapsedRealtime();
                json = new JSONObject(mMsg);

                // Prefer the packet's real source address over the self-reported one. k10 is used
                // only when the source is missing or loopback, and a loopback result is then
                // rejected.
                String ip = null;
                if (mAddress != null && mAddress instanceof InetSocketAddress) {
                    InetSocketAddress addr = (InetSocketAddress)mAddress;
                    if (!addr.getAddress().isLoopbackAddress()) {
                        ip = addr.getAddress().getHostAddress();
                    }
                }
                if (ip == null) {
                    ip = json.getString(MSG_IP);
                }
                if (InetAddress.getByName(ip).isLoopbackAddress()) {
                    throw new Exception("not a normal ip address");
                }

                String mac = json.getString(MSG_MAC);
                long timeStamp = json.getLong(MSG_TIME_STAMP);
                int respond_port = json.getInt(MSG_RESPOND_PORT);
                String sign = json.getString(MSG_SIGN);
                // Optional fields: a missing signal strength becomes -1, and a missing k19 is
                // treated as secure when the signature is recomputed.
                int level = json.optInt("k16", -1);
                boolean isSecure = json.optBoolean("k19", true);
                String sign_str = mac + timeStamp;
                String genSign = SimpleEncrypter.generateSignCodeCommon(isSecure, sign_str);
                // 忽略自身的心跳和签名不符的心跳
                if (!mac.equalsIgnoreCase(mRoute.getMacAddress()) && sign.equals(genSign)) {
                    // Reached only for a foreign MAC with a matching signature; a missing required
                    // key throws and the whole beat is dropped.
                    int port = json.getInt(MSG_PORT);
                    long userId = json.getLong(MSG_USER_ID);
                    int userType = json.getInt(MSG_USER_TYPE);
                    int receipt = json.getInt(MSG_RECEIPT);
                    String iconUrl = json.optString("k23", "none");
                    String nick = json.optString("k24", "none");

                    // 需要回送
                    if (mNeedSendBeat && receipt == RECEIPT_YES) {
                        respondBeat(ip, respond_port);
                    }
                    NeighbourInfo men = new NeighbourInfo(mac, userId, nick,
                            iconUrl, userType, ip, port, time);
                    men.setWifiSignalStrength(level);
                    men.setSecure(isSecure);
                    // Known MACs are refreshed in place without notification. An unknown one is
                    // added (replacing any entry with the same IP), raises the beat rate to level
                    // 2, clears the no-neighbour timer and is announced online.
                    boolean hasCatched = operateNeighbours(ACTION_UPDATE, men, null) != null;
                    if (!hasCatched) {
                        operateNeighbours(ACTION_ADD, men, null);
                        setBeatRateLevel(2);

                        mNoNeighboursTime = -1;

                        notifyNeighbourOnline(men);
                    }
                }

            } catch (Exception e) {
                Debuger.logE(TAG, "decode String to json failed");
                e.printStackTrace();
            }
            super.run();
        }
    }

    /**
     * Multiplexes all list operations under the instance lock. ADD, CLEAN and REMOVE return null,
     * FIND returns the match or null, UPDATE returns the neighbour only if its MAC was known, and
     * GET returns a copy.
     */
    private synchronized Object operateNeighbours(int action, NeighbourInfo neighbour, String ip) {
        switch (action) {
            case ACTION_CLEAN: {
                long currentTime = SystemClock.elapsedRealtime();
                // Matches are collected first and removed afterwards, because removing from the
                // Vector inside the for-each would throw ConcurrentModificationException.
                ArrayList<NeighbourInfo> needDel = new ArrayList<>();
                for (NeighbourInfo info : mNeighbours) {
                    // 3分钟
                    if ((currentTime - info.getMarkTime()) >= 180000) {
                        needDel.add(info);
                    }
                }
                for (NeighbourInfo info : needDel) {
                    mNeighbours.remove(info);
                    Debuger.logD(TAG, "user id=" + info.getId() + " ip="
                            + info.getCurrIpAddr() + " mac=" + info.getMac()
                            + " nick=" + info.getNick() + " offline");
                    // Called while still holding the lock; getNeighbours re-enters the same
                    // monitor, so the snapshot passed on already excludes the removed entry.
                    notifyNeighbourOffline(info);
                }
                break;
            }
            case ACTION_ADD: {
                if (neighbour == null) {
                    return null;
                }

                // 根据IP清理
                ArrayList<NeighbourInfo> del = new ArrayList<>();
                // An entry with the same IP but another MAC is replaced without an offline
                // notification.
                String neighbourIp = neighbour.getCurrIpAddr();
                for (NeighbourInfo temp : mNeighbours) {
                    if (neighbourIp.equals(temp.getCurrIpAddr())) {
                        del.add(temp);
                    }
                }
                for (NeighbourInfo temp : del) {
                    mNeighbours.remove(temp);
                    Debuger.logD(TAG, "user id=" + temp.getId() + " ip="
                            + temp.getCurrIpAddr() + " mac=" + temp.getMac()
                            + " nick=" + temp.getNick() + " offLine");
                }


                mNeighbours.add(neighbour);

                Debuger.logD(TAG, "user id=" + neighbour.getId() + " ip="
                        + neighbour.getCurrIpAddr() + " mac=" + neighbour.getMac()
                        + " nick=" + neighbour.getNick() + " onLine");
                break;
            }
            case ACTION_REMOVE: {
                mNeighbours.remove(neighbour);
                break;
            }
            case ACTION_FIND: {
                if (ip == null) {
                    return null;
                }
                for (NeighbourInfo info : mNeighbours) {
                    String temp = info.getCurrIpAddr();
                    if (ip.equals(temp)) {
                        return info;
                    }
                }
                break;
            }
            // MAC matching ignores case. Every matching entry is swapped for the new object, which
            // refreshes the mark time, signal strength and user fields.
            case ACTION_UPDATE: {
                long currentTime = SystemClock.elapsedRealtime();
                boolean hasCatched = false;

                // 根据MAC清理
                ArrayList<NeighbourInfo> del = new ArrayList<>();
                String theKey = neighbour.getMac();
                for (NeighbourInfo info : mNeighbours) {
                    String key = info.getMac();
                    if (key.equalsIgnoreCase(theKey)) {
                        hasCatched = true;
                        del.add(info);
                    }
                }

                if (hasCatched) {
                    for (NeighbourInfo info : del) {
                        mNeighbours.remove(info);
                    }
                    mNeighbours.add(neighbour);
                    return neighbour;
                }
                break;
            }
            // A copy is returned so callers can iterate it without holding the lock.
            case ACTION_GET: {
                Vector<NeighbourInfo> neighbours = new Vector<NeighbourInfo>();
                neighbours.addAll(mNeighbours);
                return neighbours;
            }
            default:
                break;
        }
        return null;
    }

    synchronized Vector<NeighbourInfo> getNeighbours() {
        return (Vector<NeighbourInfo>) operateNeighbours(ACTION_GET, null, null);
    }

    /**
     * Called from a BeatHandler thread after the list update, with a fresh snapshot that already
     * includes the new neighbour.
     */
    private void notifyNeighbourOnline(NeighbourInfo neighbour) {
        mRoute.onNeighbourOnline(getNeighbours(), neighbour);
    }

    private void notifyNeighbourOffline(NeighbourInfo neighbour) {
        mRoute.onNeighbourOffline(getNeighbours(), neighbour);
    }
}

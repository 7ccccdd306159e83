/*
 * Announces this device on the local Wi‑Fi network with signed UDP broadcast heartbeats and keeps
 * a list of the other devices whose heartbeats it receives. A single background thread loops every
 * 15 s: it reports itself alive to the LanKeeper, broadcasts a beat whenever mRate has passed
 * since the last broadcast, drops stale neighbours and adjusts the rate. LanKeeper hands incoming
 * datagrams to onReceiveBeat, and each one is parsed on its own BeatHandler thread, checked, and
 * then merged into mNeighbours. All list access and each broadcast send lock the same LanHeartbeat
 * monitor, and GoRoute is told when a neighbour appears or expires.
 */
package net.calviza.taldevel.goroute;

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

import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.core.gosocket.NeighbourInfo;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is designed to find other devices offering tourist guide service
 * in the same LAN environment.</br>
 * It will continuously send message to broadcast address to tell other devices
 * the local device is also available.</br>
 * It will monitor broadcast message sent which from other devices and reply it
 * when a receipt is requested.</br>
 * The broadcast interval grows while no neighbour has been seen for a long time.
 */
public class LanHeartbeat extends BaseThread {

    /**
     * Lazily created by getsInstance; later calls return this instance and ignore their arguments
     * until resetInstance clears it.
     */
    private static LanHeartbeat sInstance = null;
    static final String TAG = "LanHeartbeat";

    private Context mContext = null;
    private GoRoute mRoute = null;
    private LanKeeper mLanKeeper = null;
    /**
     * Loop flag for run(). It is cleared by stopBeat and read each pass, so it is volatile across
     * threads.
     */
    private volatile boolean mGoOn = true;
    /**
     * Gates every outgoing packet in sendBeat and respondBeat. It follows the Wi‑Fi state passed
     * to the constructor and to onWifiAbleChanged.
     */
    private volatile boolean mNeedSendBeat = false;
    /**
     * Counts loop passes. Every fourth pass triggers a neighbour clean, which is about once a
     * minute at the 15 s sleep.
     */
    private int mSleepCount = 0;
    /**
     * Minimum gap in ms between periodic broadcasts, chosen by setBeatRateLevel.
     */
    private volatile int mRate = 15000;
    private volatile long mStartTime = -1;
    /**
     * Elapsed-realtime moment since which the neighbour list has been empty, or -1 while
     * neighbours exist. run() uses it to slow the beat after 15 and 30 minutes alone.
     */
    private volatile long mNoNeighboursTime = -1;
    /**
     * Set after each successful broadcast. It starts at -1, so the first loop pass always
     * broadcasts.
     */
    private volatile long mLastBroadcastTime = -1;
    private static final int BROADCAST_PORT = 39563;
    private static final int BROADCAST_PORT_SUB = 23687;
    private static final String BROADCAST_IP = LanKeeper.BROADCAST_IP;
    private static final int BUFF_LENG = 1024;

    private static final String MSG_FOR_WHAT = "k1";

    /**
     * Receipt flags carried under MSG_RECEIPT. A receiver answers only a RECEIPT_YES beat, and its
     * answer carries RECEIPT_NO, so replies never trigger further replies.
     */
    private static final int RECEIPT_NO = 509;
    private static final int RECEIPT_YES = 508;

    private static final String MSG_PORT = "k403";
    private static final String MSG_RESPOND_PORT = "k404";
    private static final String MSG_IP = "k10";
    private static final String MSG_USER_ID = "k3";
    private static final String MSG_USER_TYPE = "k9";
    private static final String MSG_TIME_STAMP = "k6";
    private static final String MSG_MAC = "k8";
    private static final String MSG_SIGN = "k7";
    private static final String MSG_RECEIPT = "k405";

    private final int ACTION_CLEAN = 0;
    private final int ACTION_ADD = 1;
    private final int ACTION_REMOVE = 2;
    private final int ACTION_FIND = 3;
    private final int ACTION_UPDATE = 4;
    private final int ACTION_GET = 5;

    /**
     * Fixed loop period of run(). Broadcast timing is therefore rounded up to whole passes: with
     * mRate 45000 a beat goes out on the first 15 s pass whose elapsed time exceeds 45000 ms.
     */
    private int mThreadSleepTime = 15000;

    /**
     * Known neighbours. Each entry is replaced by MAC on update, and by IP when a new one is
     * added; every access goes through the synchronized operateNeighbours.
     */
    private Vector<NeighbourInfo> mNeighbours = new Vector<NeighbourInfo>();

    /**
     * Starts the thread at the end of construction. If Wi‑Fi is already connected, it first sends
     * a burst of receipt-requesting beats so that peers answer at once.
     */
    private LanHeartbeat(Context mContext, GoRoute mRoute, LanKeeper mLanKeeper) {
        this.mContext = mContext;
        this.mRoute = mRoute;
        this.mLanKeeper = mLanKeeper;
        this.mNeedSendBeat = this.mRoute.getWifiConnected();
        if (mNeedSendBeat) {
            notifyOnline();
        }

        setBeatRateLevel(1);
        mStartTime = SystemClock.elapsedRealtime();
        this.start();
        Debuger.mark();
        this.setName("LanHeartbeat");
    }

    static LanHeartbeat getsInstance(Context mContext, GoRoute mRoute,
                                     LanKeeper mLanKeeper) throws SocketException {
        if (sInstance == null) {
            sInstance = new LanHeartbeat(mContext, mRoute, mLanKeeper);
        }
        return sInstance;
    }

    /**
     * Only drops the singleton reference. The running loop is ended by stopBeat.
     */
    static void resetInstance() {
        sInstance = null;
    }

    /**
     * Maps a level to a broadcast interval: 1 or less gives 15 s, 2 gives 45 s, 3 gives 5 min, and
     * anything above 3 gives 30 min.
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
     * Turning Wi‑Fi on re-announces the device with the receipt-requesting burst. Turning it off
     * silences all sends without stopping the loop.
     */
    void onWifiAbleChanged(boolean able) {
        mNeedSendBeat = able;
        if (mNeedSendBeat) {
            notifyOnline();
        }
    }

    /**
     * Clearing the flag before interrupting lets the interrupted sleep fall through to the mGoOn
     * check, so the loop ends without waiting out the 15 s.
     */
    void stopBeat() {
        mGoOn = false;
        this.interrupt();
    }

    /**
     * On a separate thread, sends three beats asking for receipts, at 0 s, about 3 s and about 8
     * s. Peers that miss the first broadcast still get a chance to reply directly.
     */
    private void notifyOnline() {
        (new BaseThread(new Runnable() {
            @Override
            public void run() {
                sendBeat(RECEIPT_YES);
                try {
                    Thread.sleep(3*1000);
                } catch (InterruptedException ignored) {
                }
                sendBeat(RECEIPT_YES);
                try {
                    Thread.sleep(5*1000);
                } catch (InterruptedException ignored) {
                }
                sendBeat(RECEIPT_YES);
                try {
                    Thread.sleep(10*1000);
                } catch (InterruptedException ignored) {
                }
            }
        })).start();
    }

    @Override
    public void run() {
        // Background priority keeps the periodic work from competing with foreground threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        long current = 0;
        while (mGoOn) {
            current = SystemClock.elapsedRealtime();

            // Reported every pass, even when nothing is broadcast.
            mLanKeeper.heartbeatReportAlive();

            // The send runs on its own thread and stamps mLastBroadcastTime only when it finishes.
            // A slow send can therefore lead the next pass to start another one.
            if (current - mLastBroadcastTime > mRate) {
                (new BaseThread(new Runnable() {
                    @Override
                    public void run() {
                        sendBeat(RECEIPT_NO);
                    }
                })).start();
            }

            // Pre-increment means passes 4, 8, 12 and so on clean out neighbours not seen for 3
            // minutes.
            if (++mSleepCount > 3) {
                mSleepCount = 0;
                operateNeighbours(ACTION_CLEAN, null, null);
            }
            long checkTime = 0;
            // Backoff is checked against the time recorded on an earlier pass. For example, after
            // 20 minutes with no neighbours checkTime is 1,200,000, which exceeds 900,000, so the
            // level becomes 3 and beats go every 5 minutes.
            if (mNoNeighboursTime > 0) {
                checkTime = current - mNoNeighboursTime;
                if (checkTime > 30 * 60 * 1000) {
                    setBeatRateLevel(4);
                } else if (checkTime > 15 * 60 * 1000) {
                    setBeatRateLevel(3);
                }
            }
            // Seeing neighbours only clears the timer here. The rate returns to level 2 only when
            // BeatHandler adds a new neighbour.
            if (mNeighbours.size() > 0) {
                mNoNeighboursTime = -1;
            } else {
                if (mNoNeighboursTime <= 0) {
                    mNoNeighboursTime = current;
                }
            }

            // During the first 3 minutes after start this forces level 2 on every pass, overriding
            // the level 1 set in the constructor.
            checkTime = current - mStartTime;
            if (checkTime < 3 * 60 * 1000) {
                setBeatRateLevel(2);
            }
            try {
                // An interrupt from stopBeat lands here; the catch lets the while condition end
                // the loop.
                Thread.sleep(mThreadSleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.run();
    }

    int getSleepTime(){
        return mThreadSleepTime;
    }

    /**
     * Unicast reply to a neighbour that asked for a receipt. It is sent with RECEIPT_NO so that
     * the neighbour does not answer back.
     */
    private void respondBeat(String ip, int port) {
        if (mNeedSendBeat) {
            DatagramPacket packet = null;
            byte[] buff;
            InetAddress targetAddr = null;
            try {
                targetAddr = InetAddress.getByName(ip);
                buff = generateBeatData(RECEIPT_NO);
                packet = new DatagramPacket(buff, buff.length, targetAddr, port);
                mLanKeeper.socketSend(packet);
            } catch (Exception e) {
                Debuger.logE(TAG, "respondBeat beat failed !");
                e.printStackTrace();
            } finally {
                buff = null;
                packet = null;
                targetAddr = null;
            }
        }
    }

    /**
     * Broadcasts a heartbeat to the LAN. The beat carries a sign code built
     * from the mac address and the time stamp.
     *
     * @param receipt RECEIPT_NO(not needed) & RECEIPT_YES(needed)
     * @see #MSG_RECEIPT
     */
    private void sendBeat(int receipt) {
        if (mNeedSendBeat) {
            DatagramPacket packet = null;
            byte[] buff = null;
            InetAddress targetAddr = null;
            try {
                targetAddr = InetAddress.getByName(BROADCAST_IP);
                buff = generateBeatData(receipt);
                // Locks the same monitor as operateNeighbours, so a broadcast and a neighbour-list
                // change never run at the same time.
                synchronized (LanHeartbeat.this) {
                    packet = new DatagramPacket(buff, buff.length, targetAddr, BROADCAST_PORT);
                    mLanKeeper.socketSend(packet);
                    mLastBroadcastTime = SystemClock.elapsedRealtime();
                }
            } catch (Exception e) {
                Debuger.logD(TAG, "send beat failed !");
                e.printStackTrace();
            } finally {
                buff = null;
                targetAddr = null;
                packet = null;
            }
        }
    }

    /**
     * @param receipt RECEIPT_NO(not needed) & RECEIPT_YES(needed)
     * @see #MSG_RECEIPT
     */
    private byte[] generateBeatData(int receipt) {
        // Builds the JSON beat. Both port keys carry LanKeeper's receive port; the receiver uses
        // MSG_PORT for the neighbour entry and MSG_RESPOND_PORT for receipts.
        JSONObject jsonObject = new JSONObject();
        String ip = mRoute.getWifiIpAddress();
        try {
            jsonObject.put(MSG_FOR_WHAT, 507);
            jsonObject.put("k16", mRoute.getWifiSignalStrength());
            jsonObject.put(MSG_PORT, mLanKeeper.getMsgReceivePort());
            jsonObject.put(MSG_RESPOND_PORT, mLanKeeper.getMsgReceivePort());
            jsonObject.put(MSG_IP, ip);
            jsonObject.put(MSG_USER_ID, CurrentUserInfos.getInstance().getId());
            jsonObject.put(MSG_USER_TYPE, mRoute.getCurrentUserType());
            // The time stamp is time since boot, not wall time. Together with the MAC it forms the
            // signed string, so the sign changes with every beat.
            long time = SystemClock.elapsedRealtime();
            jsonObject.put(MSG_TIME_STAMP, time);
            jsonObject.put(MSG_MAC, mRoute.getMacAddress());
            String sign_str = mRoute.getMacAddress()+time;
            jsonObject.put("k19", SimpleEncrypter.isSecure());
            // BeatHandler rebuilds this sign from the MAC, the time stamp and the "k19" flag, so
            // all three must stay in the payload under these keys.
            String sign = SimpleEncrypter.generateSignCodeCommon(SimpleEncrypter.isSecure(), sign_str);
            jsonObject.put(MSG_SIGN, sign);
            String iconUrl = CurrentUserInfos.getInstance().getUserIconUri();
            // Blank icon and nick are sent as "none", the same default the receiver uses when the
            // keys are absent.
            if (iconUrl == null || iconUrl.trim().equals("")){
                iconUrl = "none";
            }
            String nick = CurrentUserInfos.getInstance().getNickName();
            if (nick == null || nick.trim().equals("")){
                nick = "none";
            }
            jsonObject.put("k23", iconUrl);
            jsonObject.put("k24", nick);
            jsonObject.put(MSG_RECEIPT, receipt);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        // On a JSON failure the literal "{status:failed}" is sent instead. Receivers then fail to
        // parse it or to find the required keys, and the error is only logged.
        return jsonObject == null ? "{status:failed}".getBytes() : jsonObject
                .toString().getBytes();
    }

    /**
     * Each datagram gets its own handler thread, so slow parsing or a receipt reply does not hold
     * up the receiving socket.
     */
    void onReceiveBeat(String msg, SocketAddress address) {
        new BeatHandler(msg, address);
    }

    class BeatHandler extends BaseThread {

        private String mMsg = null;
        private SocketAddress mAddress = null;

        BeatHandler(String msg, SocketAddress address) {
            mMsg = msg;
            mAddress = address;
            this.start();
        }

        @Override
        public void run() {
            // Blank messages are skipped entirely.
            if (mMsg != null && !mMsg.trim().equalsIgnoreCase("")) {
                try {
                    // Arrival time, taken before parsing. It is passed into the NeighbourInfo that
                    // the 3‑minute expiry in ACTION_CLEAN later checks.
                    long time = SystemClock.elapsedRealtime();
                    JSONObject json = new JSONObject(mMsg);
                    String ip = null;
                    // The packet's source address is preferred over the IP the sender claims. It
                    // is used only if it is IPv4 and not loopback; loopback is accepted when
                    // LanKeeper.ON_THIS_MACHINE is set. Otherwise the "k10" field is used.
                    if (mAddress != null
                            && mAddress instanceof InetSocketAddress) {
                        InetSocketAddress addr = (InetSocketAddress) mAddress;
                        if ((!addr.getAddress().isLoopbackAddress() || LanKeeper.ON_THIS_MACHINE)
                                && InetAddressUtils.isIPv4Address(addr
                                .getAddress().getHostAddress())) {
                            ip = addr.getAddress().getHostAddress();
                        }
                    }
                    if (ip == null) {
                        ip = json.getString(MSG_IP);
                    }
                    // Whichever address was chosen is checked again against the same rules. A
                    // claimed IP that fails them aborts handling through the catch below.
                    InetAddress theIp = InetAddress.getByName(ip);
                    if ((theIp.isLoopbackAddress() && !LanKeeper.ON_THIS_MACHINE)
                            || !InetAddressUtils.isIPv4Address(theIp
                            .getHostAddress())) {
                        throw new Exception("not a normal ip address");
                    }

                    String mac = json.getString(MSG_MAC);

                    long timeStamp = json.getLong(MSG_TIME_STAMP);
                    int respond_port = json.getInt(MSG_RESPOND_PORT);
                    String sign = json.getString(MSG_SIGN);
                    int level = json.optInt("k16", -1);
                    // A beat without "k19" is verified as secure, matching the default used for
                    // signing when the flag is absent.
                    boolean isSecure = json.optBoolean("k19", true);
                    String genSign = SimpleEncrypter.generateSignCodeCommon(isSecure, mac + timeStamp);
                    // ignore own beats and beats with a wrong sign code
                    if (!mac.equalsIgnoreCase(mRoute.getMacAddress())) {
                        if (sign.equals(genSign)) {
                            int port = json.getInt(MSG_PORT);
                            long userId = json.getLong(MSG_USER_ID);
                            int userType = json.getInt(MSG_USER_TYPE);
                            int receipt = json.getInt(MSG_RECEIPT);

                            String iconUrl = json.optString("k23", "none");

                            String nick = json.optString("k24", "none");
                            // Receipt replies go to the sender's respond port, not its message
                            // port.
                            if (mNeedSendBeat && receipt == RECEIPT_YES) {
                                respondBeat(ip, respond_port);
                            }

                            NeighbourInfo men = new NeighbourInfo(mac, userId, nick,
                                    iconUrl, userType, ip, port, time);
                            men.setWifiSignalStrength(level);
                            men.setSecure(isSecure);
                            // Update replaces any entries with the same MAC and returns non-null.
                            // Only a MAC not seen before is added, which resets the rate to 45 s,
                            // clears the no-neighbour timer and notifies GoRoute; refreshing a
                            // known neighbour sends no notification.
                            boolean isUpdate = operateNeighbours(ACTION_UPDATE,
                                    men, null) != null ? true : false;
                            if (!isUpdate) {
                                operateNeighbours(ACTION_ADD, men, null);
                                setBeatRateLevel(2);
                                mNoNeighboursTime = -1;
                                notifyNeighbourOnline(men);
                            }
                        }
                    }
                } catch (Exception e) {
                    Debuger.logE(TAG, "decode String to json failed");
                    e.printStackTrace();
                }
                super.run();
            }
        }

    }

    /**
     * Single synchronized entry point for all reads and writes of mNeighbours. The action code
     * selects the operation, and the result is a NeighbourInfo, a Vector copy or null.
     */
    private synchronized Object operateNeighbours(int action,
                                                  NeighbourInfo info, String ip) {
        Object result = null;
        switch (action) {
            // Removes entries whose mark time is at least 180000 ms (3 min) old and notifies
            // GoRoute for each. The callback runs while this monitor is still held.
            case ACTION_CLEAN:
                long current = SystemClock.elapsedRealtime();
                ArrayList<NeighbourInfo> needDel = new ArrayList<>();
                for (NeighbourInfo info_temp : mNeighbours) {
                    if (current - info_temp.getMarkTime() >= 180000L) {
                        needDel.add(info_temp);
                    }
                }
                for (NeighbourInfo info_temp : needDel) {
                    mNeighbours.remove(info_temp);
                    Debuger.logD(TAG,
                            "user id=" + info_temp.getId() + " ip="
                                    + info_temp.getCurrIpAddr() + " mac="
                                    + info_temp.getMac() + " nick="
                                    + info_temp.getNick() + " offline");
                    notifyNeighbourOffline(info_temp);
                }
                break;

            // Before adding, any entry with the same IP is dropped, for example another device
            // that now holds that address. Those removals are only logged, not reported as
            // offline.
            case ACTION_ADD:
                if (info == null) {
                    result = null;
                    break;
                }
                ArrayList<NeighbourInfo> del = new ArrayList<>();
                String neighbourIp = info.getCurrIpAddr();
                for (NeighbourInfo temp : mNeighbours) {
                    if (neighbourIp.equals(temp.getCurrIpAddr())) {
                        del.add(temp);
                    }
                }
                for (NeighbourInfo temp : del) {
                    mNeighbours.remove(temp);
                    Debuger.logD(TAG,
                            "user id=" + temp.getId() + " ip="
                                    + temp.getCurrIpAddr() + " mac="
                                    + temp.getMac() + " nick="
                                    + temp.getNick() + " offLine");
                }
                mNeighbours.add(info);
                Debuger.logD(TAG,
                        "user id=" + info.getId() + " ip="
                                + info.getCurrIpAddr() + " mac="
                                + info.getMac() + " nick="
                                + info.getNick() + " onLine");
                break;

            case ACTION_REMOVE:
                mNeighbours.remove(info);
                break;

            case ACTION_FIND:
                // A null IP, or no match, gives null; otherwise the first entry with that IP is
                // returned.
                if (ip == null) {
                    result = null;
                    break;
                }
                for (NeighbourInfo temp : mNeighbours) {
                    if (ip.equals(temp.getCurrIpAddr())) {
                        result = temp;
                        break;
                    }
                }
                break;

            // Matching is by MAC, ignoring case. The new info replaces every match, which also
            // refreshes its mark time; with no match the list is left alone and null tells the
            // caller to add instead.
            case ACTION_UPDATE:
                current = SystemClock.elapsedRealtime();
                boolean hasCatched = false;
                ArrayList<NeighbourInfo> delete = new ArrayList<>();
                String theKey = info.getMac();
                for (NeighbourInfo temp : mNeighbours) {
                    String key = temp.getMac();
                    if (key.equalsIgnoreCase(theKey)) {
                        hasCatched = true;
                        delete.add(temp);
                    }
                }
                if (hasCatched) {
                    for (NeighbourInfo temp : delete) {
                        mNeighbours.remove(temp);
                    }
                    mNeighbours.add(info);
                    result = info;
                } else {
                    result = null;
                }
                break;

            case ACTION_GET:
                // Returns a new Vector holding the same entries, so callers can iterate without
                // the lock while the live list changes.
                Vector<NeighbourInfo> neighbours = new Vector<>();
                neighbours.addAll(mNeighbours);
                result = neighbours;
                break;

            default:
                result = null;
                break;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    synchronized Vector<NeighbourInfo> getNeighbours() {
        return (Vector<NeighbourInfo>) operateNeighbours(ACTION_GET, null, null);
    }

    /**
     * Passes GoRoute a snapshot of the list that already includes the added entry.
     */
    private void notifyNeighbourOnline(NeighbourInfo info) {
        mRoute.onNeighbourOnline(getNeighbours(), info);
    }

    /**
     * Called during ACTION_CLEAN after the entry has been removed, so the snapshot no longer
     * contains it.
     */
    private void notifyNeighbourOffline(NeighbourInfo info) {
        mRoute.onNeighbourOffline(getNeighbours(), info);
    }

}

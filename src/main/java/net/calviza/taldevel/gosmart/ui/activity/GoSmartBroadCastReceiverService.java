/*
 * Listens on a fixed UDP port for status datagrams and republishes them on the event bus.
 * onHandleIntent opens the socket lazily and loops without end. For each packet, parseReceiveData
 * keeps the text before the first '$', and dispatchResult checks the current Wi-Fi name. It then
 * posts the connection state on "net_connected", device status on "net_info", and command results
 * on "flow_clear" or "net_switch". Any exception ends the loop, posts a disconnected state and
 * closes the socket, so a later start opens a fresh one.
 */
package net.calviza.taldevel.gosmart.ui.activity;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.common.util.L;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.gosmart.event.NetInfo;

import org.simple.eventbus.EventBus;

public class GoSmartBroadCastReceiverService extends IntentService {

    /**
     * Read by dispatchResult: while true, a NET_CONNECTION status does not open the auth page.
     */
    public static boolean currentConnectionWebSizeShow = false;
    public static final String TAG = "GoSmartService";
    public static final int BROADCAST_PORT = 3857;
    private DatagramSocket socket;
    private DatagramPacket packet;


    public static void startService(Context context) {
        context.startService(new Intent(context, GoSmartBroadCastReceiverService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, GoSmartBroadCastReceiverService.class));
    }


    public GoSmartBroadCastReceiverService() {
        super("GoSmartBroadCastReceiverService");
        // If the process dies while onHandleIntent is running, the system redelivers the start
        // intent, so listening resumes.
        setIntentRedelivery(true);
    }

    /**
     * True only when the SSID, quotes removed, starts with the fixed prefix and the part after it
     * is all digits: prefix plus "01" splits into "" and "01" and passes, while the bare prefix
     * leaves a single part and fails.
     */
    public static boolean goSmartNameVaild(Context context, boolean... isShowSettingsDialog) {
        boolean isGoSmart = false;
        if (context != null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String SSID = wm.getConnectionInfo().getSSID();
            if (!TextUtils.isEmpty(SSID)) {
                SSID = SSID.replace("\"", "");
                if (SSID.startsWith("TripLink")) {
                    String[] strings = SSID.split("TripLink");
                    if (strings.length > 1) {
                        isGoSmart = TextUtils.isDigitsOnly(strings[1]);
                    }
                }
            }
            // The settings dialog is offered only when the name matches and exactly one true flag
            // is passed.
            if (isGoSmart && isShowSettingsDialog != null && isShowSettingsDialog.length == 1 && isShowSettingsDialog[0]) {
                showSettingsDialog(context);
            }
        }
        return isGoSmart;
    }

    private static void showSettingsDialog(final Context context) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.title("提示").content("点击跳转设置界面").titleTextSize(15).btnText("取消", "前往");
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


    /**
     * Runs on the IntentService worker thread and never returns normally, so later start intents
     * wait behind it until an exception ends the loop.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        L.e(TAG, "start---->");
        try {
            while (true) {
                L.e(TAG, "run---->");
                // Socket and packet are built once and reused; the catch block resets socket to
                // null so the next run rebuilds both.
                if (socket == null) {
                    socket = new DatagramSocket(BROADCAST_PORT);
                    byte[] buffer = new byte[1024 * 3];
                    // 创建一个数据包(接受打包)用来存储接收到的数据
                    packet = new DatagramPacket(buffer, buffer.length);
                }

                // 通过网络来获取数据
                socket.receive(packet);//程序会在这里阻塞
                // getLength gives this datagram's size, so bytes left over from an earlier, longer
                // packet are ignored.
                dispatchResult(parseReceiveData(packet.getData(), packet.getLength()));
                Thread.sleep(2000);
            }
        } catch (Exception e) {
            L.e(TAG, "exception---->:" + e.getMessage());
            // Tells subscribers the link is lost; the loop is not restarted here.
            EventBus.getDefault().post(false, "net_connected");
            e.printStackTrace();
            // The field is cleared before closing so it never refers to a closed socket.
            DatagramSocket s = socket;
            socket = null;
            if (s != null) {
                s.close();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(TAG, "stop---->");
    }

    @Nullable
    private String parseReceiveData(byte[] arry, int length) {
        L.e(TAG, " handleReceiveData Start---->");
        String rep = null;
        if (arry == null || length <= 0 || length > arry.length) {
            return null;
        }
        byte endFlag = arry[length - 1];
        if ((char) endFlag == '$') {
            String[] parts = new String(arry, 0, length).split("\\$");
            if (parts.length > 0) {
                rep = parts[0];
            }
            L.e(TAG, " handleReceiveData---->" + rep);
        }
        return rep;
    }

    private void dispatchResult(String dispatchResResult) {
        L.d(TAG, "dispatchResResult:" + dispatchResResult);
        // A non-matching Wi-Fi name posts disconnected before the payload is looked at, even when
        // the payload is valid.
        if (!goSmartNameVaild(this)) {
            EventBus.getDefault().post(false, "net_connected");
            return;
        }
        if (TextUtils.isEmpty(dispatchResResult)) {
            L.e(TAG, "GOService needParserData can be null");
            return;
        }
        // The last character is dropped before splitting on '&', while the prefix checks below use
        // the untrimmed text.
        String pureResult = dispatchResResult.substring(0, dispatchResResult.length() - 1);
        if (dispatchResResult.startsWith("GO")) {
            EventBus.getDefault().post(true, "net_connected");
            String[] goValues = pureResult.split("&");
            // Status needs at least 11 fields; NetInfo receives fields 9, 10, 7 and 4 in that
            // order. A non-numeric field skips this event instead of ending the receive loop.
            if (goValues.length > 10) {
                try {
                    EventBus.getDefault().post(new NetInfo(Integer.valueOf(goValues[9]),
                            goValues[10],
                            Integer.valueOf(goValues[7]),
                            Integer.valueOf(goValues[4])
                    ), "net_info");
                } catch (NumberFormatException e) {
                    L.e(TAG, "net_info parse error:" + e.getMessage());
                }
            }

            if (dispatchResResult.contains("NET_CONNECTION")) {
                L.d(TAG, "NET_CONNECTION");
                // The auth page opens only while the flag is false and the account type is
                // anything but Logout.
                if (!currentConnectionWebSizeShow &&
                        AccountMgr.INSTANCE.getCurrentAccountType() != AccountMgr.AccountType.Logout) {
                    L.d(TAG, "START_AUTH_PAGE");
                    ConnecSuccessAty.startAty(this, "http://203.0.113.1/portal/auth.php?wg=YOUR_WG_TOKEN");
                }
            }
        } else if (dispatchResResult.startsWith("SG_RSP")) {
            // In a response, field 1 holds the command name and field 3 its result; four or fewer
            // fields are ignored.
            String[] splitBy = pureResult.split("&");
            L.d(TAG, "rep:" + dispatchResResult);
            if (splitBy.length <= 3) {
                return;
            }
            // The clear-traffic check comes first, so a name containing both markers counts as
            // clearing; field 0 goes to the activity's flowClear.
            if (splitBy[1].contains("CLEN_DF") && splitBy[3].equalsIgnoreCase("OK")) {//清空流量成功
                EventBus.getDefault().post(new String(splitBy[0]), "flow_clear");
            } else if (splitBy[1].contains("NET_") && splitBy[3].equalsIgnoreCase("OK")) { //切换公网 成功
                EventBus.getDefault().post(new String("Net"), "net_switch");
            }
        }
    }

}

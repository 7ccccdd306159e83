/*
 * Handles Tencent XG push callbacks. Registration results update the stored token and push
 * setting, shown notifications are recorded, and clicked ones open a page. Both notification paths
 * parse the custom-content JSON into a PushBean and replace its title and content with the
 * notification's own. Shown notifications become rows flagged new through PushDBUtil, which also
 * posts the refresh event. The click path itself only starts activities and writes nothing.
 */
package net.calviza.taldevel.cutils.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.util.GsonUtils;
import com.common.util.L;
import com.orhanobut.hawk.Hawk;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.concurrent.TimeUnit;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.model.Account;
import net.calviza.taldevel.cui.message.SystemMessageAty;
import net.calviza.taldevel.cutils.push.table.NotifyPushTable;
import net.calviza.taldevel.cutils.push.table.OrderPushTable;
import net.calviza.taldevel.user.model.SettingBean;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PushReceiver extends XGPushBaseReceiver {
    private static final String TAG = "PushReceiver：";

    // 推送消息类型
    public static final String ACTIVITY_MSG = "活动消息";
    public static final String ORDER_MSG = "订单消息";
    public static final String SYSTEM_MSG = "系统消息";

    @Override
    public void onRegisterResult(final Context context, final int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }

        // Error code 0 is success: the token goes into the account record and the Hawk key
        // xgtoken, and the push setting is turned on.
        if (errorCode == 0) {
            String md5token = message.getToken();
            L.d(TAG, "注册成功：" + md5token);
            Account account = AccountMgr.INSTANCE.getAccount();
            account.xgToken = md5token;
            Hawk.put("xgtoken", md5token);
            AccountMgr.INSTANCE.updateAccount(account);
            SettingBean seting = SettingBean.getSeting();
            seting.push = true;
            SettingBean.updateSeting(seting);
        } else {
            // 注册失败，5 秒后重新注册
            Observable.timer(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {

                @Override
                public void call(Long aLong) {
                    L.d(TAG, "注册失败-重新注册，错误码:" + errorCode);
                    // A failed retry comes back through this callback, so retries repeat every 5
                    // seconds until registration succeeds. The application context is used because
                    // the call runs after this callback has returned.
                    XGPushManager.registerPush(context.getApplicationContext());
                }
            });
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // Success clears the stored token and turns the push setting off. A failure is only logged
        // and leaves both unchanged.
        if (errorCode == 0) {
            Hawk.put("xgtoken", null);
            SettingBean seting = SettingBean.getSeting();
            seting.push = false;
            SettingBean.updateSeting(seting);
        } else {
            L.d(TAG, "反注册失败，错误码:" + errorCode);
        }

    }

    /**
     * Tag results and in-app text messages get no handling here.
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
    }

    // 通知被点击后的处理
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Only notifications of action type 1 with action type 0 are routed; others are ignored. A
        // parse or routing exception is logged and swallowed, so a bad payload does not throw out
        // of the receiver.
        if (message.getNotificationActionType() == 1) {
            // APP方式打开通知
            if (message.getActionType() == 0L) {
                String customContent = message.getCustomContent();
                if (!TextUtils.isEmpty(customContent)) {
                    try {
                        PushBean pushBean = GsonUtils.INSTANCE.gson.fromJson(customContent, PushBean.class);
                        if (pushBean != null) {
                            // Values parsed from the JSON for these two fields are overwritten by
                            // the notification's own text.
                            pushBean.title = message.getTitle();
                            pushBean.content = message.getContent();
                            openPushTarget(context, pushBean);
                        }

                    } catch (Exception e) {
                        L.d(TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 根据对应类型跳转页面
     */
    private void openPushTarget(Context context, PushBean pushBean) {
        // Type 2224 opens SystemMessageAty with 1, types 2301 and 2303 open it with 0, and types
        // 2302 and 2304 open the topic page at the bean's url.
        switch (pushBean.type) {
            case PushBean.ORDER:
                SystemMessageAty.startForPush(context, 1);
                break;
            case PushBean.PURE_TEXT:
            case PushBean.PURE_TEXT_IMG:
                SystemMessageAty.startForPush(context, 0);
                break;
            case PushBean.LINK_TEXT:
            case PushBean.LINK_TEXT_IMG:
                SpecialTopicActivity.startAty(context, true, pushBean.url, SpecialTopicActivity.LOAD_TYPE1);
                break;
            default:
                // Other types from 1 to 2299 are handled like orders; for example, type 100 opens
                // SystemMessageAty with 1. Types 0, negative, or 2305 and above open nothing.
                // ORDER is inside this range but is caught by its own case first.
                if (pushBean.type > 0 && pushBean.type < 2300) {
                    SystemMessageAty.startForPush(context, 1);
                }
                break;
        }
    }

    /**
     * 收到消息后保存到推送列表
     */
    private void saveNotifyRecord(PushBean pushBean) {
        // The row title is the category name, not the notification title. Title is the table's id
        // column, so each category keeps one row that the latest message replaces.
        NotifyPushTable pushTable = new NotifyPushTable();
        pushTable.isNewPush = true;
        pushTable.content = pushBean.content;

        // Unlike openPushTarget, every unlisted type falls to the default. For example, 2302 gives
        // ACTIVITY_MSG with index 0, while 100 or 9999 gives SYSTEM_MSG with index 1.
        switch (pushBean.type) {
            case PushBean.ORDER:
                pushTable.title = ORDER_MSG;
                pushTable.index = 1;
                break;
            case PushBean.PURE_TEXT:
            case PushBean.PURE_TEXT_IMG:
                pushTable.title = ACTIVITY_MSG;
                pushTable.index = 0;
                break;
            case PushBean.LINK_TEXT:
            case PushBean.LINK_TEXT_IMG:
                pushTable.title = ACTIVITY_MSG;
                pushTable.index = 0;
                break;
            default:
                pushTable.title = SYSTEM_MSG;
                pushTable.index = 1;
                break;
        }

        PushDBUtil.X.saveMessage(pushTable);

        // Order messages are also copied into the order table read by getOrderMessage. This test
        // matches only when the ORDER case above ran.
        if (ORDER_MSG.equalsIgnoreCase(pushTable.title)) {
            PushDBUtil.X.saveMessage(new OrderPushTable(pushTable));
        }
    }

    // 通知出现在通知栏时的处理
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Records are written when the notification is displayed, so a message counts as new even
        // if never tapped. Unlike the click path, the action type is not checked here.
        if (message.getNotificationActionType() == 1) {
            // APP方式打开通知
            String customContent = message.getCustomContent();
            if (!TextUtils.isEmpty(customContent)) {
                try {
                    PushBean pushBean = GsonUtils.INSTANCE.gson.fromJson(customContent, PushBean.class);
                    if (pushBean != null) {
                        pushBean.title = message.getTitle();
                        pushBean.content = message.getContent();
                        saveNotifyRecord(pushBean);
                    }
                } catch (Exception e) {
                    L.d(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * 跳转到对应页面
     */
    public void readyGo(Context from, Class<?> clz, Bundle extras) {
        Intent intent = new Intent(from, clz);
        // The context may not be an Activity, and Android throws when an activity is started from
        // a non-Activity context without FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (null != extras) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
    }
}

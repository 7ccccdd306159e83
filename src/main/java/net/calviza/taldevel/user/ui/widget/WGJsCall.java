/*
 * Handlers that a web page calls with string-list arguments. One opens a service detail screen
 * after a login check, one shows a guide dialog after an application that updates the account and
 * restarts the app, and one prepares a share dialog. Arguments are read by position through
 * getListItem, which gives null for any missing position. Every handler uses the Context taken
 * from the weak reference at construction.
 */
package net.calviza.taldevel.user.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.frame.base.BaseAppManager;
import com.common.util.SystemTool;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.LoginUtil;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cui.share.ShareBean;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

/**
 * 供网页JS调用的方法
 *
 */
public class WGJsCall {
    private Context context;

    /**
     * The weak reference is dereferenced only once, after which the context is held as a plain
     * field; it is null if the reference was already cleared.
     */
    public WGJsCall(WeakReference<Context> weakReference) {
        context = weakReference.get();
    }

    /**
     * 客制化服务的跳转
     */
    public void gotoServe(ArrayList<String> strings) {
        // Only the first argument, the service id, is used; positions 1 to 3 are read and
        // discarded.
        final String id = getListItem(strings, 0);
        getListItem(strings, 1);
        getListItem(strings, 2);
        getListItem(strings, 3);

        LoginUtil.checkLogin(context, new LoginUtil.LoginCallback() {
            @Override
            public void onLogin() {
                Intent intent = new Intent(context, ServiceDetailsActivity.class);
                // The id must be integer text, because Integer.valueOf throws
                // NumberFormatException otherwise. An empty or missing id opens the screen without
                // the extra.
                if (!TextUtils.isEmpty(id)) {
                    intent.putExtra("service_list_item_id_for_details", Integer.valueOf(id));//拿出id传到客制化内容详情
                }
                context.startActivity(intent);
            }
        }, IAccountStatus.StartType.All);
    }

    /**
     * 申请成功后弹出注册引导对话框
     */
    public void showSuccessApply(ArrayList<String> tage) {
        // An empty list is treated as "nothing", so the dialog appears only when the first
        // argument equals "ztxApply".
        String isSuccess = tage.size() > 0 ? tage.get(0) : "nothing";
        if ("ztxApply".equals(isSuccess)) {

            View view = View.inflate(context, R.layout.item_toregister_guide, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(view).create();
            // Back presses and outside taps cannot dismiss this dialog.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            TextView changeTv = (TextView) view.findViewById(R.id.mChangeBtn);
            changeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更新账户后清空页面栈并重启应用
                    AccountMgr.INSTANCE.asyncUpdateAccount(false, new Runnable() {
                        @Override
                        public void run() {
                            // This callback is passed to the account update; it clears the managed
                            // activity stack and then restarts the app.
                            BaseAppManager.Instance.clear();
                            SystemTool.rebootApp(context);
                        }
                    });


                }
            });
            alertDialog.show();
        }
    }

    //取指定位置的参数，越界时返回null
    private String getListItem(ArrayList<String> strings, int i) {
        String str = null;
        try {
            str = strings.get(i);
        } catch (IndexOutOfBoundsException e) {
        }
        return str;
    }


    /**
     * 网页分享
     *
     * @param strings
     */
    public void webShare(ArrayList<String> strings) {
        try {
            ShareBean shareBean = new ShareBean();

            // All four positions must be present: a null from getListItem reaches
            // URLDecoder.decode, which throws NullPointerException, and only
            // UnsupportedEncodingException is caught. Each value is URL-decoded as UTF-8.
            String httpUrl = URLDecoder.decode(getListItem(strings, 0), "UTF-8");
            String title = URLDecoder.decode(getListItem(strings, 1), "UTF-8");
            String desc = URLDecoder.decode(getListItem(strings, 2), "UTF-8");
            String shareImage = URLDecoder.decode(getListItem(strings, 3), "UTF-8");

            //"#"表示该项未设置
            if (!TextUtils.isEmpty(title) && !"#".equals(title)) {
                shareBean.title = title;
            }
            if (!TextUtils.isEmpty(desc) && !"#".equals(desc)) {
                shareBean.content = desc;
            }
            if (!TextUtils.isEmpty(shareImage) && !"#".equals(shareImage)) {
                shareBean.ImageUrl = shareImage;
            }
            if (!TextUtils.isEmpty(httpUrl) && !"#".equals(httpUrl)) {
                shareBean.HttpUrl = httpUrl;
            }
            ((SpecialTopicActivity) context).sharedialog2 = new ShareDialog(context, shareBean);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}

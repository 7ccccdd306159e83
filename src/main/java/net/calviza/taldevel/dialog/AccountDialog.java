/*
 * Shows a small dialog for one account-history entry, titled with its name and offering only a
 * delete button. The entry is the one at mPosition in the caller's list, and deletion removes it
 * from the DAO (matched by groupId and accountId), from that list, and refreshes the caller's
 * adapter. For entries whose local status is 3 or 0, a FinancialManageMessage is first sent
 * through a GoRoute message sender, and the send listener posts 2 or 3 to mHandler, which finishes
 * or abandons the deletion on the handler's thread. onCreate must have run before any click, since
 * it builds both the views and the sender.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.AccountHistoryAdapter;
import net.calviza.taldevel.bean.AccountHistory;
import net.calviza.taldevel.dao.AccountDao;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.FinancialManageMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * 记账历史item的删除dialog
 */
public class AccountDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;

    private TextView mTitle;

    private Button mEditBn,mDeleteBn;

    private MessageSender mSender = null;
    private GoRoute mRoute = null;
    private CurrentUserInfos mCurrentUserInfos = null;
    //联网删除时显示的进度条
    GoProgressDialog mProgressDialog;
    private String mGroupId;           //这笔记账历史所在群组的id号
    /**
     * Shared with the caller's adapter: removal here changes the caller's own list, and
     * notifyDataSetChanged makes the adapter show it.
     */
    private List<AccountHistory> mList;
    /**
     * Read at click time and again in mHandler when the success message arrives, so the entry must
     * still sit at this index until the send finishes.
     */
    private int mPosition;
    private AccountHistoryAdapter mAdapter;
    private AccountDao mDao;

    public AccountDialog(Context context, String groupId, List<AccountHistory> list, int position, AccountHistoryAdapter adapter) {
        super(context);
        mContext = context;
        mGroupId = groupId;
        mList = list;
        mPosition = position;
        mAdapter = adapter;
        mDao = AccountDao.getInstance();
        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        Window wind = this.getWindow();
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        wind.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wind.setWindowAnimations(android.R.style.Animation_Dialog);
        this.setContentView(R.layout.message_dialog);
        initView();
        // Runs after initView; if getMessageSender throws, mSender stays null and deleteBn falls
        // back to posting 3 itself.
        initSender();
    }


    private void initSender() {
        mRoute = GoRoute.getsInstance(mContext);
        try {
            mSender = mRoute.getMessageSender(mOnSendMessageListener);
        } catch (Exception e) {
            e.printStackTrace();
            mSender = null;
        }
    }

    public void initView() {
        mTitle = (TextView) this.findViewById(R.id.message_title);
        mEditBn = (Button) this.findViewById(R.id.dialog_button_one);
        mDeleteBn = (Button) this.findViewById(R.id.dialog_button_two);
        mEditBn.setText(R.string.edit);
        mDeleteBn.setText(R.string.delete);
        mEditBn.setVisibility(View.GONE);//记账本无法修编辑，只能删除
        // Needs mPosition to be a valid index into mList, or get throws.
        showTitle(mList.get(mPosition));
        mEditBn.setOnClickListener(this);
        mDeleteBn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is handled; the edit button is hidden in initView and has no
        // branch here.
        switch (v.getId()) {
            case R.id.dialog_button_two:
                deleteBn();
                break;
        }

    }

    public void editBn(){

    }

    /**
     * 本地状态为3或0时发送删除消息，成功后再删除本地记录；否则直接删除本地记录
     */
    public void deleteBn() {
        final AccountHistory item = mList.get(mPosition);
        if (item.getLocalStatus() != 3 && item.getLocalStatus() != 0) {
            // The DAO delete takes a condition map; the entry is matched on both its group id and
            // its own id.
            Map<String, Object> where = new HashMap<String, Object>();
            where.put("groupId", item.getGroupId());
            where.put("accountId", item.getId());
            mDao.delete(where);
            mList.remove(mPosition);
            mAdapter.notifyDataSetChanged();
            // The local-only path closes at once, without progress or a toast.
            this.cancel();
        } else {
            // The progress dialog stays open until mHandler receives 2 or 3.
            showDialog("正在删除...");
            // The user id is sent as a string. The group id comes from the constructor's groupId,
            // while the local deletes use item.getGroupId().
            FinancialManageMessage accountMessage = FinancialManageMessage.obtainDeleteFinancial(String.valueOf(mCurrentUserInfos.getId())
                    , mGroupId, item.getId(), item.getName(), item.getFeeAt());
            // The local record stays until the send completes. The listener then posts 2 (sent
            // over the network) or 3 (send error) to mHandler; without a sender 3 is posted here.
            if (mSender == null) {
                mHandler.sendEmptyMessage(3);
            } else {
                mSender.sendMessage(GoRouteMessage.obtain(accountMessage));
            }
        }

    }

    public void showTitle(AccountHistory item) {
        String title = "";
        // When Tools.isEmpty reports the name empty, the title is left blank rather than showing
        // the raw value.
        title = Tools.isEmpty(item.getName()) ? "" : item.getName();
        mTitle.setText(title);
    }

    private void showDialog(String title) {
        // Reused while open; closeDialog nulls it, so the next call builds a fresh one.
        if (mProgressDialog == null) {
            mProgressDialog = new GoProgressDialog(mContext, false, false);
        }
        mProgressDialog.setProgressText(title);
        mProgressDialog.show();
    }

    private void closeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog=null;
        }
    }


    /**
     * Only the two internet-stage callbacks post to mHandler. The local-stage ones just log, so
     * the progress dialog stays up through them.
     */
    private MessageSender.OnSendMessageCompletedListener mOnSendMessageListener = new MessageSender.OnSendMessageCompletedListener() {

        @Override
        public void onSendErrorInLocal(int errorType, String msgId, int msgType, Bundle extra) {
             Debuger.logI("lwl","onSendErrorInLocal=");
        }

        @Override
        public void onSendErrorInInernet(int errorType, String msgId, int msgType, Bundle extra) {
            Debuger.logI("lwl","onSendErrorInInernet=");
            mHandler.sendEmptyMessage(3);
        }

        @Override
        public void onSendSuccessInLocal(String msgId, int msgType) {
            Debuger.logI("lwl","onSendSuccessInLocal=");
        }

        @Override
        public void onSendSuccessInInernet(String msgId, int msgType) {
            Debuger.logI("lwl","onSendSuccessInInernet=");
            mHandler.sendEmptyMessage(2);
        }
    };
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the dialog; UI work
     * from the send callbacks runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                closeDialog();
                // Re-reads the entry by mPosition, then deletes it the same way as the local-only
                // path, adding a success toast.
                AccountHistory item = mList.get(mPosition);
                Map<String, Object> where = new HashMap<String, Object>();
                where.put("groupId", item.getGroupId());
                where.put("accountId", item.getId());
                mDao.delete(where);
                mList.remove(mPosition);
                mAdapter.notifyDataSetChanged();
                AccountDialog.this.cancel();
                ToastUtil.makeText(mContext, "删除成功");
            } else if (msg.what == 3) {
                // On a send error the local record is kept and both dialogs close.
                closeDialog();
                AccountDialog.this.cancel();
                ToastUtil.makeText(mContext, "网络不给力，删除失败！");
            }
        }
    };
}

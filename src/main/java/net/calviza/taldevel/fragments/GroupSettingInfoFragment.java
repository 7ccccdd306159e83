/*
 * Lets the user edit a group's name and description, prefilled from the locally stored member
 * record for the group id passed in the arguments. Saving validates the name, sends both values as
 * a session message through the GoRoute sender, and shows a progress dialog with an 8-second
 * timeout. A receiver registered for message type 724 waits for a reply with content type 2715; on
 * that reply it dismisses the dialog and swaps back to GroupSettingFragment. The receiver is
 * registered in onCreateView and unregistered in onDestroy, and the progress dialog is the state
 * shared by the save click, the timeout and the reply.
 */
package net.calviza.taldevel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;

public class GroupSettingInfoFragment extends BaseFragment {
    public ImageButton mBack;
    public Button mHeadRightBn;
    public TextView mTitle;
    private EditText mEditGroupName;
    private EditText mEditGrouptDes;
    private RelativeLayout mHeadLaout;

    private GoProgressDialog mProgressDialog = null;

    private GoRoute mRoute = null;
    private MessageReceiver mReceiver = null;
    private MessageSender mSender = null;
    private MessageStatusListener mStatusListener = null;
    /**
     * Timeout in milliseconds for a save; after 8000 ms with the progress dialog still showing,
     * the save is reported as timed out.
     */
    private long delayMillis = 8000;

    /**
     * Both ids start as "-1" until onCreateView fills mUid and initData fills mGroupId; goBack
     * parses mGroupId back to an int.
     */
    private String mUid = "-1";
    private String mGroupId = "-1";

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only calls super; the handler is used just to post the timeout runnable on the
            // Looper of the thread that builds the fragment.
            super.handleMessage(msg);
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.group_info_modify_fragment, null);

        // Concatenating with "" turns the numeric user id into the string form
        // SessionMessage.obtain expects.
        mUid = "" + CurrentUserInfos.getInstance(context).getId();

        // Order matters: inject sets up the sender and receiver, and initView must run before
        // setListener and initData because both use the view fields it assigns.
        inject();
        initView(v);
        setListener();
        initData();
        return v;
    }

    /**
     * If building the sender throws, mSender is left null and the receiver is still registered;
     * the filter limits delivery to type 724.
     */
    private void inject() {
        //注册消息接收接口
        mRoute = GoRoute.getsInstance(context);
        try {
            mStatusListener = new MessageStatusListener();
            mSender = mRoute.getMessageSender(mStatusListener);
        } catch (Exception e) {
            e.printStackTrace();
            mSender = null;
        }
        mReceiver = new ChatSettingReceiver();
        MessageFilter filter = new MessageFilter();
        filter.addType(724);
        mRoute.registerMsgReceiver(mReceiver, filter);
    }

    private void initView(View v) {
        mBack = (ImageButton) v.findViewById(R.id.headLeftImage);
        mTitle = (TextView) v.findViewById(R.id.headCenter);
        mHeadLaout = (RelativeLayout) v.findViewById(R.id.head_layout);
        ImageButton headImage = (ImageButton) v.findViewById(R.id.headRightImage);
        headImage.setVisibility(View.GONE);
        mHeadRightBn = (Button) v.findViewById(R.id.headRightOtherBn);
        mHeadRightBn.setVisibility(View.VISIBLE);
        mHeadRightBn.setText("保存");

        mEditGroupName = (EditText) v.findViewById(R.id.groupt_info_modify_name);
        mEditGrouptDes = (EditText) v.findViewById(R.id.groupt_info_modify_des);

        // The header height is a base of 150 scaled by the device factor and truncated by the int
        // cast, e.g. a factor of 0.5 gives 75; LinearLayout params are used, so the header's
        // parent must be a LinearLayout.
        float scaleHeight = Tools.getScaleHeight(context);
        int titleHeight = (int) (150 * scaleHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        mHeadLaout.setLayoutParams(params);
    }

    private void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });
        mHeadRightBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed; the description is sent as typed and is not validated.
                String groupName = mEditGroupName.getText().toString().trim();
                String groupDes = mEditGrouptDes.getText().toString();
                // Checks run in order: special characters first, then the length from
                // Tools.getCharLength, which must fall in 1..30 inclusive; the first failure shows
                // its toast and stops the save.
                if (Tools.isSpecialChar(groupName)) {
                    ToastUtil.makeText(R.string.group_name_special_char_limit);
                    return;
                }
                int length = Tools.getCharLength(groupName);
                if (length < 1) {
                    ToastUtil.makeText(R.string.group_name_length_lt_limit);
                    return;
                }
                if (length > 30) {
                    ToastUtil.makeText(R.string.group_name_length_gt_limit);
                    return;
                }
                // Created lazily on the first save and reused for later saves; the reply receiver
                // treats a null dialog as no save in progress.
                if (mProgressDialog == null) {
                    mProgressDialog = new GoProgressDialog(context, true, false);
                }
                mProgressDialog.show();
                mProgressDialog.setProgressText("更新群信息中...");
                // Only the group name and description carry values; the other setting fields are
                // passed as empty strings or zero.
                String content = SessionMessage.createSettingContent(groupName, "", 0, 0, "", "", 0, groupDes);
                updateSetting(content, 2711);

                // 超时后关闭进度框并提示
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the reply already dismissed the dialog, nothing happens; otherwise
                        // the dialog is closed and a timeout toast is shown.
                        if (!mProgressDialog.isShowing()) {
                            return;
                        } else {
                            mProgressDialog.dismiss();
                            ToastUtil.makeText(R.string.timed_out);
                            return;
                        }
                    }
                }, delayMillis);
            }
        });
    }

    private void initData() {
        mTitle.setText("群聊名称");
        // The group id arrives as an int argument and is stored as a string for the DAO query and
        // the outgoing message.
        mGroupId = String.valueOf(getArguments().getInt("extra_key_group_id"));
        MemberInfoTable infoTable = MemberInfoDao.getInstance().query(mGroupId, 1);
        // With no stored record, both fields stay empty; a null name or sign is shown as an empty
        // string.
        if (infoTable != null) {
            mEditGroupName.setText(infoTable.getName() == null ? "" : infoTable.getName());
            mEditGrouptDes.setText(infoTable.getSign() == null ? "" : infoTable.getSign());
        }
    }

    private void updateSetting(String content, int status) {
        // Wraps the content in a session message from the current user to the group, with 1303 and
        // the caller's status code, and hands it to the sender for routing.
        SessionMessage sessionMessage =
                SessionMessage.obtain(mUid, mGroupId, 1303, status, content);
        mSender.sendMessage(GoRouteMessage.obtain(sessionMessage));
    }

    /**
     * Rebuilds the group settings screen with the same group id, so the caller must have a
     * parsable mGroupId.
     */
    private void goBack() {
        GroupSettingFragment fragment = new GroupSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_group_id", Integer.valueOf(mGroupId));
        fragment.setArguments(bundle);
        // 收起软键盘
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields are cleared from the keyboard before the fragment is replaced.
        im.hideSoftInputFromWindow(mEditGroupName.getWindowToken(), 0);
        im.hideSoftInputFromWindow(mEditGrouptDes.getWindowToken(), 0);

        replaceFragment(R.id.chat_setting_layout, fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering stops replies from reaching a destroyed fragment; any exception is
            // only logged, so teardown always continues.
            mRoute.unregisterMsgReceiver(mReceiver);
        } catch (Exception e) {
            Debuger.logD(TAG, e.getMessage());
        }
    }

    /**
     * Only a failure reported from the network gives the user feedback; the other outcomes are
     * only logged.
     */
    class MessageStatusListener implements MessageSender.OnSendMessageCompletedListener {

        @Override
        public void onSendErrorInLocal(int errorCode, String uniqueId, int messageType, Bundle ext) {
            Debuger.logD(TAG, "errorCode:" + errorCode);
        }

        /**
         * The toast is posted through runOnUiThread so it shows on the main thread whatever thread
         * calls back.
         */
        @Override
        public void onSendErrorInInernet(int errorCode, String uniqueId, int messageType, Bundle ext) {
            Debuger.logD(TAG, "errorCode:" + errorCode);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText("网络不给力");
                }
            });
        }

        @Override
        public void onSendSuccessInLocal(String uniqueId, int messageType) {
            Debuger.logD(TAG, "onSendSuccessInLocal");
        }

        @Override
        public void onSendSuccessInInernet(String uniqueId, int messageType) {
            Debuger.logD(TAG, "onSendSuccessInLocal");
        }
    }

    /**
     * 返回消息监听接口
     */
    class ChatSettingReceiver extends MessageReceiver {
        /**
         * Acts only on type 724 messages whose content type is 2715, and returns false for every
         * message.
         */
        @Override
        public boolean onMessageReceive(int type, GoRouteMessage msg) {
            Debuger.logD("msg:" + msg);
            if (724 == type) {
                SessionMessage sessionMessage = SessionMessage.obtain(msg);
                if (2715 == sessionMessage.getContentType().intValue()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dismiss and navigation run on the UI thread; with no dialog ever
                            // created, the reply is ignored.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                goBack();
                            }
                        }
                    });
                }
            }
            return false;
        }
    }

}

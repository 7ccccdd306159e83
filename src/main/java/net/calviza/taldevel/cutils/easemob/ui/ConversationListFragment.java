/*
 * Extends the library conversation list with login-dependent panels, a push notice row, a network
 * error banner and long-press deletion. initView sets up the title bar, adds the error banner and
 * the signed-out panel to containers from the superclass, and wires the help, login and push-row
 * clicks. refreshLoginViews switches the two login containers by account type on each resume and
 * after a login. While its view exists, the fragment listens on EventBus: "EaseMessage" refreshes
 * the list, and "PushMessage" redraws the push row from the stored notice.
 */
package net.calviza.taldevel.cutils.easemob.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.easeui.widget.CircleDrawable;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.util.NetUtils;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.message.SystemMessageAty;
import net.calviza.taldevel.cutils.easemob.EaseMobUtil;
import net.calviza.taldevel.cutils.easemob.db.InviteMessgeDao;
import net.calviza.taldevel.cutils.push.PushDBUtil;
import net.calviza.taldevel.cutils.push.table.NotifyPushTable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ConversationListFragment extends EaseConversationListFragment {


    /**
     * Banner shown in errorItemContainer when the network is lost.
     */
    private View networkErrorView;
    private TextView connectErrorText;

    @Override
    public void onResume() {
        super.onResume();
        refreshLoginViews();
    }

    private void refreshLoginViews() {
        final AccountMgr INSTANCE = AccountMgr.INSTANCE;
        // Both containers are null-checked because this also runs from onResume and from the login
        // callback. The Logout type shows unLoginContain and hides LoginContain; any other type
        // does the reverse.
        if(LoginContain != null) LoginContain.setVisibility(INSTANCE.getCurrentAccountType()== AccountMgr.AccountType.Logout ? View.GONE : View.VISIBLE);
        if(unLoginContain != null) unLoginContain.setVisibility(INSTANCE.getCurrentAccountType()== AccountMgr.AccountType.Logout ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        setTitleBg(Color.WHITE);
        setStatusBg(getResources().getColor(R.color.cStatueBar));
        setTitleRightDrawable(R.mipmap.ic_theme_help);
        setTitleRightDrawableListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),"ac0201");
                net.calviza.taldevel.caccount.AccountMgr.INSTANCE.goHelpCenter(getContext());
            }
        });
        // The superclass fields used below (errorItemContainer, unLoginContain, push_item,
        // conversationListView) are touched only after its initView has run.
        super.initView();

        networkErrorView = View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(networkErrorView);
        connectErrorText =  (TextView) networkErrorView.findViewById(R.id.tv_connect_errormsg);

        View inflate = View.inflate(getActivity(), R.layout.em_chat_un_login, null);
        inflate.findViewById(R.id.commitBn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes refreshLoginViews as the follow-up Runnable so the panels can swap once
                // the account flow runs it.
                net.calviza.taldevel.caccount.AccountMgr.INSTANCE.jumpTarget((BaseActivity) getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        refreshLoginViews();
                    }
                }, IAccountStatus.StartType.All);
            }
        });
        unLoginContain.addView(inflate);

        push_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push row goes through the same account gate before opening SystemMessageAty.
                net.calviza.taldevel.caccount.AccountMgr.INSTANCE.jumpTarget((BaseActivity) getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        SystemMessageAty.start(getActivity());
                    }
                }, IAccountStatus.StartType.All);
            }
        });

        // Once data loads, marginView gets a 15dp left margin only when conversationList has
        // entries, and 0 otherwise.
        conversationListView.setDataLoadCompleteCallback(new EaseConversationList.IDataLoadComplete() {
            @Override
            public void onComplete() {
                if(marginView != null){
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginView.getLayoutParams();
                    layoutParams.setMargins(conversationList != null && conversationList.size() > 0 ? DensityUtil.dip2px(getContext(),15.0F) : 0,0,0,0);
                    marginView.setLayoutParams(layoutParams);
                }
            }
        });

        refreshLoginViews();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with the unregister in onDestroyView, so events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event payload is ignored; any "EaseMessage" event reloads the list.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "EaseMessage")
    public void onReveiverEaseMessage(String name){
        refresh();
    }

    @Subscriber(mode = ThreadMode.MAIN,tag = "PushMessage")
    public void onReveiverPushMessage(String name){

        // The stored notice must be non-null, since its fields are read directly.
        NotifyPushTable notifyMessage = PushDBUtil.X.getNotifyMessage();
        // The title selects the icon: an exact match on the activity-message title gets the
        // activity icon, and any other title gets the system icon.
        int resId = "活动消息".equals(notifyMessage.title) ? R.mipmap.ic_activity_icon : R.mipmap.ic_system_icon;
        ImageUtil.loadRoundImg(push_avator,resId, ImageType.ResId);
        push_time.setText(notifyMessage.time);
        push_title.setText(notifyMessage.title);
        push_content.setText(notifyMessage.content);
        // The red dot is drawn only for a new push; otherwise the background is cleared.
        push_redPoint.setBackgroundDrawable(notifyMessage.isNewPush ? new CircleDrawable(Color.parseColor("#EE524D")) : null);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        //将itemView绑定到ContextMenu
        registerForContextMenu(conversationListView);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入聊天页面
                EMConversation conversation = conversationListView.getItem(position);
                // Tapping your own conversation shows a toast instead of opening a chat.
                String userName = conversation.getUserName();
                String currentUser = EMClient.getInstance().getCurrentUser();
                if (userName.equals(currentUser)){
                    Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                }else{
                    AccountMgr.INSTANCE.jumpChatDetail(getActivity(), userName, true);
                }
            }
        });

        //设置会话列表的一些实现的接口
        conversationListView.setConversationListHelper(new EaseConversationList.EaseConversationListHelper() {
            @Override
            public String onSetItemSecondaryText(EMMessage lastMessage) {
                if (lastMessage.getBooleanAttribute("is_open_money_msg", false)) {
                }
                return null;
            }
        });
        super.setUpView();
    }


    /**
     * 网络状态监听事件
     */
    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // With a network present, the banner text is set but the banner stays hidden. Without one,
        // it shows only while logged into the chat service.
        if (NetUtils.hasNetwork(getActivity())){
            connectErrorText.setText(R.string.can_not_connect_chat_server_connection);
            networkErrorView.setVisibility(View.GONE);
        } else {
            connectErrorText.setText(R.string.the_current_network);
            networkErrorView.setVisibility(AccountMgr.INSTANCE.isEaseLoggedIn() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // delete_message passes true as deleteConversation's second argument, and
        // delete_conversation passes false. Any other item also falls back to false.
        boolean deleteMessage = false;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
        }
        // The long-pressed row is found from the adapter position in the menu info; a missing item
        // ends handling without deleting.
        EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if (tobeDeleteCons == null) {
            return true;
        }
        // A failure while deleting is only printed, so the list refresh and unread update below
        // still run.
        try {
            // delete conversation
            EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.getUserName(), deleteMessage);
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reloads the list so the deleted conversation disappears.
        refresh();

        // update unread count
        EaseMobUtil.Instance.postNewMessage();
        return true;
    }
}

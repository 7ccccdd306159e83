/*
 * Hosts a single publishing fragment, a notice form when the intent's type is PUBLISH_TYPE_NOTICE
 * and a travel-note form otherwise. onCreate reads the intent flags, registers a receiver for
 * background send results, and then adds the fragment. Each result broadcast with a status of 0 or
 * 1 is forwarded to every fragment the manager holds. send passes messages to
 * MessageBackgroundHandler together with the from-chat flag. The back key is also forwarded to
 * every fragment before the default handling runs.
 */
package net.calviza.taldevel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.MessageBackgroundHandler;
import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.fragments.PublishBaseFragment;
import net.calviza.taldevel.fragments.PublishNoticeFragment;
import net.calviza.taldevel.fragments.PublishTravelNoteFragment;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.utils.Debuger;

/**  
 * @Description: 发布游记或公告
 * @ClassName:PublishActivity
 */

public class PublishActivity extends BaseActivity {

    /**
     * Read from the intent in initData and passed with every send, so the background handler knows
     * whether this screen was opened from a chat.
     */
    private boolean mFromChat = false;
    /**
     * Stays PUBLISH_TYPE_NOTE when the intent carries no type extra.
     */
    private int mPublishType = PUBLISH_TYPE_NOTE;

    // extra data
    public static final String EXTRA_KEY_PUBLISH_TYPE = "extra_key_publish_type";
    /**
     * Of these keys, only EXTRA_KEY_PUBLISH_TYPE and EXTRA_KEY_IS_FROM_CHAT are read in this
     * class.
     */
    public static final String EXTRA_KEY_CHAT_MESSAGE = "extra_key_chat_message";
    public static final String EXTRA_KEY_IS_FROM_CHAT = "extra_key_is_from_chat";
    public static final String EXTRA_KEY_NOTICE_ID = "extra_key_notice_id";
    public static final String EXTRA_KEY_GROUP_ID = "extra_key_group_id";
    public static final String EXTRA_KEY_NOTE_ID = "extra_key_note_id";
    public static final String EXTRA_KEY_NOTE_OBJECT_JSON = "extra_key_note_object_json";

    public static final String EXTRA_KEY_IS_NEW = "extra_key_is_new";

    // param
    public static final int PUBLISH_TYPE_NOTE = 0x201;
    /**
     * Only this value selects the notice fragment; any other int, including an unknown one, gets
     * the travel-note fragment.
     */
    public static final int PUBLISH_TYPE_NOTICE = 0x202;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    //layout parent
    private FrameLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish);

        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initView();

        // Must run before initFragment, because mPublishType decides which fragment is created.
        initData();

        // inject receiver
        inject();

        initFragment();
    }

    public void initView() {

        mainLayout = (FrameLayout) findViewById(R.id.publish_layout);

    }

    public void initData() {

        mFromChat = getIntent().getBooleanExtra(EXTRA_KEY_IS_FROM_CHAT, false);

        mPublishType = getIntent().getIntExtra(EXTRA_KEY_PUBLISH_TYPE, PUBLISH_TYPE_NOTE);
    }

    public void initFragment() {

        // Stored in a field because sendResult and onKeyDown read it, so those calls depend on
        // initFragment having run.
        mFragmentManager = getSupportFragmentManager();
        // init fragment
        PublishBaseFragment publishBaseFragment;
        if (mPublishType == PUBLISH_TYPE_NOTICE) {

            publishBaseFragment = new PublishNoticeFragment();
        } else {
            publishBaseFragment = new PublishTravelNoteFragment();
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();

        mFragmentTransaction.add(R.id.publish_layout, publishBaseFragment, TAG);

        // The commit is asynchronous, so the fragment shows up in getFragments only once the
        // transaction has executed.
        mFragmentTransaction.commit();
    }

    /* 注册后台广播接收者，接受广播的方式为，
     * 在本页面等待后台广播信息，并且及时更新UI界面
     */
    private void inject() {
        IntentFilter messageFilter = new IntentFilter(
                "action_chat_background_sender");
        // From API 33, registration takes a flag; RECEIVER_NOT_EXPORTED accepts broadcasts only
        // from this app. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_chatBroadcastReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(_chatBroadcastReceiver, messageFilter);
        }
    }


    public void send(ChatMessage chatMessage) {
        // Hands the message and the from-chat flag to the shared background handler; the outcome
        // comes back later as a broadcast to _chatBroadcastReceiver.
        MessageBackgroundHandler.getInstance(this).send(chatMessage, mFromChat);
    }


    /**
     * 发送结果
     * @param isSucceed
     * @param message
     */
    private void sendResult(boolean isSucceed, Message message) {

        // Every fragment in the manager is cast to PublishBaseFragment, so this assumes the
        // manager holds no other fragment type.
        List<Fragment> list = mFragmentManager.getFragments();
        int length = list.size();
        for (int i = 0; i <length; i++) {
            PublishBaseFragment publishBaseFragment = (PublishBaseFragment) list.get(i);
            publishBaseFragment.sendResult(isSucceed,message);
        }
    }

    /**
     * 后台发送结果接收器
     */
    private BroadcastReceiver _chatBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Debuger.logD("MessageBackgroundSender", "_chatBroadcastReceiver");
            // A missing flag defaults to 0, which matches no case, so the broadcast is ignored.
            int what = intent.getIntExtra("extra_key_flag", 0);
            switch (what) {
                case 1001:
                    // Only status 0 or 1 notifies the fragments; any other status is dropped
                    // silently.
                    Message message = (Message) intent.getSerializableExtra("extra_key_serializable_object");

                    // 0：发送失败，1：发送成功
                    if (message.getStatus().intValue() == 0) {
                        sendResult(false, message);
                    } else if (1 == message.getStatus().intValue()) {
                        sendResult(true, message);
                    }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in inject during onCreate.
        unregisterReceiver(_chatBroadcastReceiver);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            List<Fragment> list = mFragmentManager.getFragments();
            int length = list.size();
            for (int i = 0; i <length; i++) {
                PublishBaseFragment publishBaseFragment = (PublishBaseFragment) list.get(i);
                // The fragments' return values are ignored, so the key always goes on to the
                // default handling below.
                publishBaseFragment.onKeyDown(keyCode,event);
            }

        }

        return super.onKeyDown(keyCode, event);
    }
}

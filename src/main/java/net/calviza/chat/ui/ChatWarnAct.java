/*
 * Notice screen shown before a user's first chat. ChatImpl.chat opens it while the
 * "key_first_chat" preference is not true and passes the target id and session type as extras. The
 * button saves the flag as true and calls chat() again with the same arguments, which now gets
 * past the check, then closes this screen. Leaving through the toolbar's home button does not save
 * the flag, so the notice appears again next time.
 */
package net.calviza.chat.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import net.calviza.chat.R;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.chat.utils.SharePreferenceUtil;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.chat.IChat;

/**
 * 第一次聊天前提示
 */
public class ChatWarnAct extends BaseActivity {
    private Button mChatBtn;

    private Toolbar mToolbar;
    private IChat mChat;

    private int mSessionType = 0;

    private String mToId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_warn);

        mChatBtn = (Button) findViewById(R.id.btn_to_chat);
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        // An empty title stops the action bar from showing its default label.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        // These keys match the extras that ChatImpl.chat puts on the intent.
        mSessionType = getIntent().getIntExtra("_session_type", 0);
        mToId = getIntent().getStringExtra("_to_id");
        // The chat module is fetched by name through the static module lookup.
        mChat = (IChat) ChatImpl.getModule("Chat");

        mChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be saved before calling chat(); otherwise chat() would open this
                // screen again.
                SharePreferenceUtil.getInstance().saveValue("key_first_chat", Boolean.valueOf(true));
                mChat.chat(mContext, mToId, mSessionType);
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without saving the flag.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows the current user's sessions in a list read from SessionDao. load empties the shared list,
 * refills it from the database and tells the adapter. It runs on resume and whenever the event bus
 * reports a received chat message. The receiver is registered in onCreate and removed in
 * onDestroy, and a tap starts ChatActivity with the session's opposite id and type.
 */
package net.calviza.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.calviza.chat.adater.SessionAdapter;
import net.calviza.chat.bean.Session;
import net.calviza.chat.db.dao.SessionDao;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.chat.widget.RecyclerOnItemClickListener;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.user.IUserInfo;

/**
 * 会话列表: the current user's chat sessions, newest first, reloaded when a message arrives.
 * Tapping a session opens its chat.
 */
public class SessionActivity extends BaseActivity implements RecyclerOnItemClickListener {
    private final List<Session> mList = new ArrayList<Session>();
    private SessionAdapter mAdapter;
    private IGoBinder mBinder;
    private String mUid;

    private final GoEventReceiver mReceiver = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent event) {
            // The reload changes the list and the adapter, so it is posted to the UI thread
            // whichever thread delivers the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id read once here decides which sessions load returns.
        IUserInfo user = (IUserInfo) ChatImpl.getModule("UserInfo");
        mUid = user.getUserInfoString("_id");
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SessionAdapter(this, mList, this);
        recyclerView.setAdapter(mAdapter);
        setContentView(recyclerView);

        mBinder = (IGoBinder) ChatImpl.getModule("GoBinder");
        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("Chat_message_receive");
        // Registered before the first load in onResume, so a message arriving in between still
        // triggers a reload.
        mBinder.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reloading a finished activity.
        mBinder.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void load() {
        // Cleared and refilled in place because the adapter was given this same list.
        mList.clear();
        mList.addAll(SessionDao.getInstance().queryAll(mUid));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions index mList, which load keeps in step with the adapter.
        Session session = mList.get(position);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("_to_id", session.getOppositeId());
        // intValue throws if the stored session type is null.
        intent.putExtra("_session_type", session.getSessionType().intValue());
        startActivity(intent);
    }
}

package net.calviza.taldevel.widget.gohome;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.SessionAdapter;
import net.calviza.taldevel.background.AppUpgradeListener;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.ChatMessageListener;
import net.calviza.taldevel.background.SessionPageListener;
import net.calviza.taldevel.bean.Session;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.dialog.SessionDialog;
import net.calviza.taldevel.message.AppUpgradeMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.UIHelper;

/**
 * Home page listing the user's chat sessions (newest first, as the database gives them). A tap
 * opens the chat, a long press the session menu; the unread total is the page's notify count.
 */
public class SessionPage extends HomePage implements SessionPageListener.SessionMarkListener,
        ChatMessageListener.SessionListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Session> mList = new ArrayList<Session>();
    private ListView mListView;
    private TextView mEmptyView;
    private SessionAdapter mAdapter;

    public SessionPage(Activity context, GoHome home, String tag) {
        super(context, home, tag);
    }

    /** Shows total as the session page's unread count; call on the main thread. */
    public static void setMarkNum(SessionPage page, int total) {
        page.setNotifyCount(GoHome.TAG_SESSION, total);
    }

    private String getUid() {
        return String.valueOf(CurrentUserInfos.getInstance(getContext()).getId());
    }

    @Override
    protected View onCreateTitleView(ViewGroup parent, LayoutInflater inflater) {
        TextView title = new TextView(getContext());
        title.setText(R.string.app_name);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        return title;
    }

    @Override
    protected View onCreateContentView(ViewGroup parent, LayoutInflater inflater) {
        FrameLayout root = new FrameLayout(getContext());
        mListView = new ListView(getContext());
        mEmptyView = new TextView(getContext());
        mEmptyView.setText("暂无会话");
        mEmptyView.setGravity(Gravity.CENTER);
        root.addView(mListView);
        root.addView(mEmptyView);
        mListView.setEmptyView(mEmptyView);
        mAdapter = new SessionAdapter(getContext(), mList, mListView, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        return root;
    }

    @Override
    protected void onViewCreated() {
        SessionPageListener.getInstance().registerSessionMarkListener(this);
        ChatMessageListener.getInstance(getContext()).registerSessionListener(this);
        reload();
        setLoadingDone();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        mHome.setHomeBubbleFunction(HomeBubble.FUNC_SESSION_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void recycle() {
    }

    @Override
    protected void onDestroy() {
        SessionPageListener.getInstance().unregisterSessionMarkListener(this);
        ChatMessageListener.getInstance(getContext()).unregisterSessionListener(this);
        super.onDestroy();
    }

    /** Reads the sessions and the unread total in the background, then shows them. */
    private void reload() {
        final String uid = getUid();
        new BaseThread(new Runnable() {
            @Override
            public void run() {
                final List<Session> sessions = SessionDao.getInstance().queryAll(uid);
                final int total = SessionDao.getInstance().getSessionMarkNumTotal(uid);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mList.clear();
                        if (sessions != null) {
                            mList.addAll(sessions);
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        setMarkNum(SessionPage.this, total);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSessionMarkId(int id) {
        reload();
    }

    @Override
    public void onSessionMarkTotal() {
        reload();
    }

    @Override
    public void onDeleteSessionId(int sessionTableId) {
        reload();
    }

    @Override
    public void onMessageId(int type, int... id) {
    }

    /** A message came in or went out in a session: its row, or a new one, shows. */
    @Override
    public void onSessionId(int id) {
        reload();
    }

    @Override
    public void onSessionAdd(String sessionId) {
        reload();
    }

    @Override
    public void onSessionRemove(String sessionId) {
        reload();
    }

    @Override
    public void onSessionUnreadTotal(int total) {
    }

    @Override
    public void onMessageUnreadTotal(int total) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Session session = mList.get(position);
        // 1305: app upgrade session
        if (session.getSessionType().intValue() == 1305) {
            AppUpgradeMessage app = AppUpgradeListener.getAppUpgradeMessage(session.getContent());
            AppUpgradeListener.update(getContext(), app);
            ToastUtil.makeText(R.string.down_notifica);
        } else {
            UIHelper.showChat(getContext(), session.getOppositeId(), session.getSessionType(), "",
                    "");
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        new SessionDialog(getContext(), mList, position, mAdapter, this).show();
        return true;
    }
}

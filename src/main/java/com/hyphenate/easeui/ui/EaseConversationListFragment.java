/*
 * Builds the conversation screen in code: a status bar holder, a title bar, and two containers
 * that share the remaining height. One holds the error bar, the notice row, a divider and the
 * conversation list; the other is hidden. After the activity is created, initView and then
 * setUpView fill and wire the views. refresh reloads conversationList on resume and whenever the
 * fragment is shown again. A connection listener added in setUpView posts connect and disconnect
 * to the main thread to hide or show the error bar. It is removed, with pending posts, in
 * onDestroyView.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.StatusBarHolderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Conversation list screen: a title bar, a system-notice entry (push_*), an error bar shown while
 * the chat server is unreachable, and the conversations newest first. Views are built in code.
 * Subclasses fill the containers in initView() and attach listeners in setUpView(); both run once
 * the activity is created.
 */
public class EaseConversationListFragment extends Fragment {

    protected View statusView;
    protected FrameLayout titleBar;
    protected TextView titleView;
    protected ImageView titleRightView;
    /** Shown while logged in; holds the error bar, the notice entry and the list. */
    protected LinearLayout LoginContain;
    /** Shown while logged out; empty until a subclass adds its prompt. */
    protected FrameLayout unLoginContain;
    protected FrameLayout errorItemContainer;
    protected LinearLayout push_item;
    protected ImageView push_avator;
    protected TextView push_title;
    protected TextView push_time;
    protected TextView push_content;
    protected View push_redPoint;
    /** Divider between the notice entry and the list. */
    protected View marginView;
    protected EaseConversationList conversationListView;
    /**
     * Passed to conversationListView.init; later reloads clear and refill this same instance
     * before telling the widget to refresh.
     */
    protected final List<EMConversation> conversationList = new ArrayList<>();

    /**
     * Connection callbacks are posted through this main-looper handler, so view changes run on the
     * UI thread whatever thread the client calls from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onConnectionConnected();
                }
            });
        }

        @Override
        public void onDisconnected(int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onConnectionDisconnected();
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        statusView = new StatusBarHolderView(context);
        // The status bar holder is added first, so it sits above the title bar.
        root.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleBar = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleBar.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleRightView = new ImageView(context);
        titleRightView.setPadding(dp(12), dp(12), dp(12), dp(12));
        titleRightView.setVisibility(View.GONE);
        // The 48 dp right icon stays GONE until setTitleRightDrawable sets an image.
        titleBar.addView(titleRightView, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LoginContain = new LinearLayout(context);
        LoginContain.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 lets the logged-in container take all height left below the
        // title bar.
        root.addView(LoginContain, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        errorItemContainer = new FrameLayout(context);
        // Stays empty here for a subclass to fill; initView hides it, and a disconnect shows it.
        LoginContain.addView(errorItemContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LoginContain.addView(createPushItem(context));

        marginView = new View(context);
        marginView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        LoginContain.addView(marginView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        conversationListView = new EaseConversationList(context);
        // The list takes whatever height is left in LoginContain after the error bar, notice row
        // and divider.
        LoginContain.addView(conversationListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        unLoginContain = new FrameLayout(context);
        unLoginContain.setVisibility(View.GONE);
        // Same weight as LoginContain, so whichever of the two is visible gets the remaining
        // height.
        root.addView(unLoginContain, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * Builds the notice row and assigns every push_* field; onCreateView calls it once.
     */
    private View createPushItem(Context context) {
        push_item = new LinearLayout(context);
        push_item.setOrientation(LinearLayout.HORIZONTAL);
        push_item.setGravity(Gravity.CENTER_VERTICAL);
        push_item.setPadding(dp(15), dp(10), dp(15), dp(10));

        push_avator = new ImageView(context);
        push_item.addView(push_avator, new LinearLayout.LayoutParams(dp(44), dp(44)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(10), 0, dp(10), 0);
        LinearLayout firstLine = new LinearLayout(context);
        push_title = new TextView(context);
        push_title.setTextSize(16);
        push_title.setTextColor(Color.parseColor("#333333"));
        push_title.setText("系统消息");
        // Weight 1 lets the title fill the line and pushes the time to the end.
        firstLine.addView(push_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        push_time = new TextView(context);
        push_time.setTextSize(12);
        push_time.setTextColor(Color.parseColor("#999999"));
        firstLine.addView(push_time);
        texts.addView(firstLine);
        push_content = new TextView(context);
        push_content.setTextSize(13);
        push_content.setTextColor(Color.parseColor("#999999"));
        push_content.setSingleLine(true);
        // Long notice text stays on one line and ends in an ellipsis.
        push_content.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(push_content);
        push_item.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        push_redPoint = new View(context);
        // 8 dp red-dot view; it has no background here, so it shows nothing until one is set.
        push_item.addView(push_redPoint, new LinearLayout.LayoutParams(dp(8), dp(8)));
        return push_item;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before setUpView, so listeners attach to views that are already
        // configured; both need the views from onCreateView.
        initView();
        setUpView();
    }

    protected void initView() {
        titleView.setText("消息");
        errorItemContainer.setVisibility(View.GONE);
    }

    /** Loads the list and starts listening to the connection. Safe to call more than once. */
    protected void setUpView() {
        // Clearing first keeps a repeated call from doubling the list.
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    /** Reloads the conversations from the chat client. Call on the main thread. */
    public void refresh() {
        // Skips the reload while onCreateView has not yet built the list.
        if (conversationListView == null) return;
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.refresh();
    }

    /** Conversations that have at least one message, newest last message first. */
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations with no last message are dropped, which also keeps the comparator from
            // reading a missing message.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // Comparing b before a sorts newest first; e.g. last-message times 500 and 900
                // order as 900, 500.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so messages that arrived while it was away show
        // up.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not resume it, so the list is reloaded here when it
        // is shown again.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener and the pending posts keeps callbacks from touching views after
        // they are destroyed.
        EMClient.getInstance().removeConnectionListener(connectionListener);
        handler.removeCallbacksAndMessages(null);
    }

    public void setTitleBg(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setStatusBg(int color) {
        statusView.setBackgroundColor(color);
    }

    public void setTitleRightDrawable(int resId) {
        titleRightView.setImageResource(resId);
        titleRightView.setVisibility(View.VISIBLE);
    }

    public void setTitleRightDrawableListener(View.OnClickListener listener) {
        titleRightView.setOnClickListener(listener);
    }

    private int dp(int value) {
        // Converts dp to whole pixels with the current density, e.g. 48 dp at density 3 gives 144
        // px. It uses getResources, so the fragment must be attached.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

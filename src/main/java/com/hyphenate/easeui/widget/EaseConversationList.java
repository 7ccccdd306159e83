/*
 * Shows conversations in a ListView through an inner adapter that builds each row in code and
 * fills it from the conversation's account info, last message and unread count. The caller hands
 * over a list with init, then changes it and calls refresh. Both calls fire the optional
 * load-complete callback after the adapter is set or notified. A host helper may supply a row's
 * second line, and the adapter falls back to the message digest.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.db.EaseAccountInfo;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.ImageType;
import com.hyphenate.easeui.utils.ImageUtilOnlyForEase;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * List of conversations: avatar, name, last message, its time and the unread count. Rows are
 * built in code.
 */
public class EaseConversationList extends ListView {

    /** Called after every (re)load of the list. */
    public interface IDataLoadComplete {
        void onComplete();
    }

    /** Lets the host replace a row's second line; returning null keeps the message digest. */
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }

    /**
     * Held by reference, so the caller's later changes appear after refresh; null reads as an
     * empty list.
     */
    private List<EMConversation> conversations;
    private final ConversationAdapter adapter = new ConversationAdapter();
    private IDataLoadComplete dataLoadComplete;
    private EaseConversationListHelper conversationListHelper;

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given list; the caller keeps it up to date and calls refresh(). */
    public void init(List<EMConversation> conversations) {
        this.conversations = conversations;
        // The adapter is set again on every init, so init can be called more than once; the
        // callback runs only after that.
        setAdapter(adapter);
        loadComplete();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        loadComplete();
    }

    private void loadComplete() {
        if (dataLoadComplete != null) {
            dataLoadComplete.onComplete();
        }
    }

    /**
     * Delegates to the adapter, which returns null outside 0 to count-1.
     */
    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }

    public void setDataLoadCompleteCallback(IDataLoadComplete dataLoadComplete) {
        this.dataLoadComplete = dataLoadComplete;
    }

    public void setConversationListHelper(EaseConversationListHelper helper) {
        this.conversationListHelper = helper;
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels and truncates, e.g. 15 at density 3 gives
        // 45.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Row views cached on the row's tag, so a recycled row skips the lookups and is only refilled.
     */
    private static class RowHolder {
        ImageView avatar;
        TextView name;
        TextView message;
        TextView time;
        TextView unread;
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations == null ? 0 : conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return position >= 0 && position < getCount() ? conversations.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as id, so ids are not stable across changes to the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            // A new row is built only when the ListView has none to recycle; otherwise the holder
            // stored on it is reused.
            if (convertView == null) {
                holder = new RowHolder();
                convertView = createRow(parent.getContext(), holder);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();

            EaseAccountInfo info = EaseCommonUtils.getAccountInfo(conversation);
            // Falls back to the conversation's user name when the account has no nickname.
            holder.name.setText(TextUtils.isEmpty(info.getNick()) ? conversation.getUserName() : info.getNick());
            // Cancels any image load still running for this recycled view, so a picture meant for
            // its earlier conversation cannot land here; the placeholder circle then shows until
            // the new avatar arrives.
            Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(new CircleDrawable(Color.parseColor("#D8D8D8")));
            ImageUtilOnlyForEase.loadRoundImg(holder.avatar, info.getHead(), ImageType.RemoteUrl);

            // The helper is asked only when one is set and a last message exists; a null answer
            // means use the digest, and a conversation with no messages shows an empty line and no
            // time.
            String secondary = conversationListHelper == null || last == null ? null : conversationListHelper.onSetItemSecondaryText(last);
            holder.message.setText(secondary != null ? secondary : last == null ? "" : EaseCommonUtils.getMessageDigest(last));
            holder.time.setText(last == null ? "" : DateUtils.getTimestampString(new Date(last.getMsgTime())));

            int unread = conversation.getUnreadMsgCount();
            // Hidden at zero; counts above 99 are capped, so 150 reads 99+.
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            return convertView;
        }

        private View createRow(Context context, RowHolder holder) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(15), dp(10), dp(15), dp(10));

            holder.avatar = new ImageView(context);
            row.addView(holder.avatar, new LinearLayout.LayoutParams(dp(44), dp(44)));

            LinearLayout middle = new LinearLayout(context);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(dp(10), 0, dp(10), 0);
            holder.name = new TextView(context);
            holder.name.setTextSize(16);
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.name.setSingleLine(true);
            middle.addView(holder.name);
            holder.message = new TextView(context);
            holder.message.setTextSize(13);
            holder.message.setTextColor(Color.parseColor("#999999"));
            holder.message.setSingleLine(true);
            holder.message.setEllipsize(TextUtils.TruncateAt.END);
            middle.addView(holder.message);
            // Zero width with weight 1 makes the name and message column take all the width left
            // between the avatar and the time column, so long messages ellipsize instead of
            // pushing the time out.
            row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            holder.time = new TextView(context);
            holder.time.setTextSize(12);
            holder.time.setTextColor(Color.parseColor("#999999"));
            right.addView(holder.time);
            holder.unread = new TextView(context);
            holder.unread.setTextSize(11);
            holder.unread.setTextColor(Color.WHITE);
            holder.unread.setGravity(Gravity.CENTER);
            // The minimum size keeps the badge at least 18 dp across for one-digit counts; the
            // CircleDrawable background fits its circle into the text view's bounds.
            holder.unread.setMinWidth(dp(18));
            holder.unread.setMinHeight(dp(18));
            holder.unread.setBackgroundDrawable(new CircleDrawable(Color.parseColor("#EE524D")));
            right.addView(holder.unread);
            row.addView(right);
            return row;
        }
    }
}

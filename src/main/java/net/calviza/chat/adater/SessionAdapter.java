/*
 * Shows chat sessions in a RecyclerView, each row with a circular icon, an unread badge, a time,
 * the last content and a nickname. The icon URL is the download prefix from the GoRoute socket
 * module, looked up once at construction, plus the session's icon path. A row click is passed to
 * the listener given to the constructor, along with the row's current adapter position.
 */
package net.calviza.chat.adater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.calviza.chat.R;
import net.calviza.chat.bean.Session;
import net.calviza.chat.emoji.ui.EmojiconTextView;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.taldevel.utils.DateUtil;
import com.common.util.GlideCircleTransform;
import net.calviza.chat.widget.RecyclerOnItemClickListener;
import net.calviza.core.gosocket.IGoSocket;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionHolder> {
    private List<Session> mList = null;
    private Context mContext = null;

    /**
     * When the lookup fails this stays null, and string concatenation then yields icon URLs that
     * begin with "null".
     */
    private String mDownUrl;

    private RecyclerOnItemClickListener mItemClickListener;

    public SessionAdapter(Context context, List<Session> mList, RecyclerOnItemClickListener lis) {
        this.mContext = context;
        this.mList = mList;
        this.mItemClickListener = lis;

        try {
            IGoSocket mSocket = (IGoSocket) ChatImpl.getModule("GoRoute");
            mDownUrl = mSocket.getDownloadURL();
        } catch (Exception e) {
        }

    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the rows to refresh.
     */
    public void setList(List<Session> mList) {
        this.mList = mList;
    }

    @Override
    public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_session, null);
        return new SessionHolder(view);
    }

    @Override
    public void onBindViewHolder(SessionHolder holder, int position) {
        Session temp = mList.get(position);
        String url = mDownUrl + temp.getIcon();
        Glide.with(mContext)
             .load(url)
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .crossFade()
             .placeholder(R.drawable.default_user)
             .transform(new GlideCircleTransform(mContext))
             .into(holder.iconImage);

        // The badge is hidden at 0, shows "..." above 99 (150 gives "...") and shows the number
        // otherwise (42 gives "42").
        if (temp.getMarkNum() == 0) {
            holder.markText.setVisibility(TextView.GONE);
        } else if (temp.getMarkNum() > 99) {
            holder.markText.setVisibility(TextView.VISIBLE);
            holder.markText.setText("...");
        } else {
            holder.markText.setVisibility(TextView.VISIBLE);
            holder.markText.setText(String.valueOf(temp.getMarkNum()));
        }

        holder.timeText.setText(getTime(temp.getTime()));
        holder.contentText.setText(temp.getContent());
        holder.titleText.setText(temp.getNickname());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * A null time throws in longValue, and that or any DateUtil failure is caught, so the current
     * time is shown instead.
     */
    public String getTime(Long time) {
        String result = null;
        try {
            result = DateUtil.getShowTime(time.longValue());
        } catch (Exception e) {
            result = DateUtil.getShowTime(System.currentTimeMillis());
        }
        return result;
    }

    class SessionHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView iconImage;
        TextView markText;
        TextView titleText;
        TextView timeText;
        EmojiconTextView contentText;

        public SessionHolder(final View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.front);
            iconImage = (ImageView) itemView.findViewById(R.id.iconImage);
            markText = (TextView) itemView.findViewById(R.id.newMarkText);
            titleText = (TextView) itemView.findViewById(R.id.titleText);
            timeText = (TextView) itemView.findViewById(R.id.timeText);
            contentText = (EmojiconTextView) itemView.findViewById(R.id.contentText);

            // The listener is attached once per holder and reads getAdapterPosition at click time,
            // so it reports the row's current position, which can be RecyclerView.NO_POSITION.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }
}

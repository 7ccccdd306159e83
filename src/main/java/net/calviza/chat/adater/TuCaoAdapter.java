/*
 * Lists ResTuCao entries in a ListView, with each row showing a nickname, a circular avatar and a
 * button. The button opens a one-to-one chat with the entry's id through the Chat module. Rows are
 * recycled through a ViewHolder kept as the view tag, and the button reads its entry back from its
 * own tag.
 */
package net.calviza.chat.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

import net.calviza.chat.R;
import net.calviza.chat.bean.ResTuCao;
import net.calviza.chat.moduleImpl.ChatImpl;
import com.common.util.GlideCircleTransform;
import net.calviza.core.chat.IChat;
import net.calviza.core.consts.Const;
import net.calviza.core.user.IUserInfo;

public class TuCaoAdapter extends BaseAdapter {
    private Context mContext;
    private List<ResTuCao> mList;
    private IUserInfo mCurrentUserInfos;

    public TuCaoAdapter(Context mContext, List<ResTuCao> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Replaces the whole list instead of appending to it, then refreshes the rows.
     */
    public void addList(List<ResTuCao> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ResTuCao getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_tucao, null);

            holder.avator = (ImageView) convertView.findViewById(R.id.tucao_icon);
            holder.content = (TextView) convertView.findViewById(R.id.tucao_content);
            holder.sendBn = (Button) convertView.findViewById(R.id.tucao_bn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResTuCao bean = getItem(position);
        // The content view shows the entry's nickname.
        holder.content.setText(bean.getNick());

        // The avatar URL uses the fixed Const.DOWNLOAD_URL prefix; the image is center-cropped and
        // then made circular, and the default picture appears only on error.
        Glide.with(mContext)
             .load(Const.DOWNLOAD_URL + bean.getImg())
             .error(R.drawable.default_user)
             .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
             .into(holder.avator);

        // The tag lets the click handler find this row's entry.
        holder.sendBn.setTag(bean);
        holder.sendBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResTuCao bean = (ResTuCao) v.getTag();

                // The Chat module is looked up on each click, and the entry's numeric id is passed
                // as a string with the single session type.
                IChat chatUI = (IChat) ChatImpl.getModule("Chat");
                chatUI.chat(mContext, String.valueOf(bean.getId()), IChat.SESSION_TYPE_SINGLE);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        ImageView avator;
        TextView content;
        Button sendBn;
    }
}

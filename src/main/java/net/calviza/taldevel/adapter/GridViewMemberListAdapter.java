/*
 * Backs a grid of group members where each cell shows an avatar, a nick, a role badge and a kick
 * button, and entries with a negative member id are drawn as add or remove tiles instead. The host
 * passes in the list, a Handler and the viewer's level. updateView later swaps the list, turns
 * kick mode on or off and changes the level, then asks the grid to redraw. getView decides for
 * each cell which parts show, and a kick tap goes back to the Handler as a message carrying the
 * chosen Member.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.widget.GoCircularNetworkImageView;

/**
 * <p>
 * Description: 成员列表，九宫格
 */

public class GridViewMemberListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Member> mList;
    /**
     * Target of the kick messages sent by kickClickListener.
     */
    private Handler mHandler;

    // 是否是创建者
    private boolean mIsCreator = false;
    // 是否是踢人状态
    private boolean mIsKick = false;
    // 我的等级
    private int myLevel = 0;
    // 添加、删除小Drawable
    private Drawable addDrawable;
    private Drawable delDrawable;
    private UserIconHelper mUserIconHelper;

    public GridViewMemberListAdapter(Context context, List<Member> list, boolean isCreator, Handler handler, int Level) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        mIsCreator = isCreator;
        mHandler = handler;
        myLevel = Level;
        mUserIconHelper = UserIconHelper.getInstance(context);
        // The add and remove icons are resolved once here, so getView reuses the same two
        // Drawables for every placeholder tile instead of loading them for each cell.
        addDrawable = mContext.getResources().getDrawable(R.drawable.member_list_item_add);
        delDrawable = mContext.getResources().getDrawable(R.drawable.member_list_item_del);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows whatever list updateView last supplied.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.member_list_item, null);
            holder = new ViewHolder();

            holder.avator = (GoCircularNetworkImageView) convertView.findViewById(R.id.member_list_item_avator);
            holder.nick = (TextView) convertView.findViewById(R.id.member_list_item_nick);
            holder.kick = (ImageView) convertView.findViewById(R.id.member_list_item_kick);
            holder.identity = (ImageView) convertView.findViewById(R.id.member_list_item_identity);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Member member = mList.get(position);
        // The avatar edge is the Tools.getScale value times 175, truncated to int; a scale of 2.0
        // gives a 350 by 350 pixel avatar, set again on every bind.
        int widthAndHeight = (int) (Tools.getScale(mContext) * 175);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight);
        holder.avator.setLayoutParams(params);
        // The position is stored on the kick button so the shared listener can find the member; it
        // is reset on each bind because a recycled view may have held another row.
        holder.kick.setTag(position);
        holder.kick.setOnClickListener(kickClickListener);

        // Negative ids mark placeholder tiles: -1 shows the add icon and any other negative id
        // shows the remove icon. In kick mode the placeholder avatar is hidden with INVISIBLE, so
        // it still takes up its cell.
        if (member.getMemberId() < 0) {
            holder.identity.setVisibility(View.INVISIBLE);
            holder.nick.setVisibility(View.INVISIBLE);
            holder.kick.setVisibility(View.GONE);
            if (mIsKick) {
                holder.avator.setVisibility(View.INVISIBLE);
            } else {
                // 显示添加或删除的图标
                if (member.getMemberId() == -1) {
                    holder.avator.setLocalImageDrawable(addDrawable);
                } else {
                    holder.avator.setLocalImageDrawable(delDrawable);
                }
                holder.avator.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nick.setVisibility(View.VISIBLE);
            holder.avator.setVisibility(View.VISIBLE);
            holder.nick.setText(member.getNick());
            // The numeric member id is turned into a string key for the icon helper.
            mUserIconHelper.showUserIcon(holder.avator, member.getMemberId() + "", member.getAvator());
            // Kick buttons appear only in kick mode. A level-99 viewer sees them on everyone
            // except other level-99 members, and a level-2 viewer sees them only on members whose
            // level is 0 or below.
            if (mIsKick) {
                if (myLevel == 99) {
                    if (member.getLevel() == 99) {
                        holder.kick.setVisibility(View.GONE);
                    } else {
                        holder.kick.setVisibility(View.VISIBLE);
                    }
                } else if (myLevel == 2) {
                    if (member.getLevel() > 0) {
                        // 不能踢相同等级的人
                        holder.kick.setVisibility(View.GONE);
                    } else {
                        holder.kick.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.kick.setVisibility(View.GONE);
            }

            // Level 99 gets the group_creator badge and level 2 the group_admin badge; other
            // levels hide the badge but keep its space.
            if (member.getLevel() == 99) {
                holder.identity.setImageResource(R.drawable.group_creator);
                holder.identity.setVisibility(View.VISIBLE);
            } else if (member.getLevel() == 2) {
                holder.identity.setImageResource(R.drawable.group_admin);
                holder.identity.setVisibility(View.VISIBLE);
            } else {
                holder.identity.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        GoCircularNetworkImageView avator;
        TextView nick;
        ImageView kick;
        ImageView identity;
    }

    /**
     * Stores the given list reference itself, then redraws the visible cells with the new kick
     * mode and level.
     */
    public void updateView(List<Member> list, boolean isKick, int level) {
        this.mList = list;
        this.mIsKick = isKick;
        this.myLevel = level;
        this.notifyDataSetChanged();
    }

    // 点击删除用户
    private View.OnClickListener kickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position set as the tag in getView is parsed back and looked up in the current
            // list.
            final int position = Integer.parseInt(v.getTag().toString());
            final Member member = mList.get(position);
            // The message has what 3 and the Member as obj; mHandler's owner decides what happens
            // next.
            Message msg = mHandler.obtainMessage(3, member);
            mHandler.sendMessage(msg);

        }
    };
}

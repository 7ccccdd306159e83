/*
 * Builds grid cells for one page of Member entries. Each cell is made in code once and reused, and
 * stacks a GoNetworkImageView that is ICON_DP square over a one-line nickname. getView loads the
 * icon through the shared UserIconHelper, keyed by the member id, and binds a click that opens
 * that member's info page.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.activities.FriendInfoActivity;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;

/**
 * Grid adapter of one page of a group's unofficial members: icon over nickname; a tap opens the
 * member's page.
 */
public class UnofficialMemberAdapter extends BaseAdapter {

    private static final int ICON_DP = 48;

    private final Context mContext;
    private final List<Member> mList;
    /**
     * Taken once from the helper's shared instance at construction and used for the icon of every
     * cell.
     */
    private final UserIconHelper mUserIconHelper;

    public UnofficialMemberAdapter(Context context, List<Member> list) {
        mContext = context;
        mList = list;
        mUserIconHelper = UserIconHelper.getInstance(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Member getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell must be one built here, with child 0 the network image view and child 1
        // the nickname, as the casts below expect.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_DP,
                    mContext.getResources().getDisplayMetrics());
            cell.addView(new GoNetworkImageView(mContext), new LinearLayout.LayoutParams(size, size));
            TextView nick = new TextView(mContext);
            nick.setGravity(Gravity.CENTER);
            nick.setSingleLine(true);
            cell.addView(nick);
        }
        final Member member = getItem(position);
        mUserIconHelper.showUserIcon((GoNetworkImageView) cell.getChildAt(0),
                String.valueOf(member.getMemberId()), member.getAvator());
        ((TextView) cell.getChildAt(1)).setText(member.getNick());
        // The listener is replaced on every bind, so a reused cell opens the member it now shows
        // rather than one captured earlier.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id goes as text, with FriendInfoActivity.SOURCE_GROUP_MEMBER passed
                // as the source.
                UIHelper.showFriendInfo(mContext, String.valueOf(member.getMemberId()),
                        FriendInfoActivity.SOURCE_GROUP_MEMBER);
            }
        });
        return cell;
    }
}

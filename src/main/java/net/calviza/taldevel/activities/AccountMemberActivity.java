/*
 * Shows the members attached to an account entry as a grid, with two placeholder tiles (ids -100
 * and -101) that act as add and remove buttons. Member ids come in as a string list on the
 * launching intent. A background thread looks them up through GroupMemberDao and posts the results
 * to mHandler, which rebuilds mList with the placeholders and sorts it. The add tile opens
 * SessionAddActivity for a result that replaces the id list and repeats the lookup. The remove
 * tile toggles a kick mode in which tapping a member drops it from both mList and mMemberList.
 * Leaving by the header button or the back key returns the current id list with RESULT_OK.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.AccountMemberAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.AccountMember;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.MemberGrid;

public class AccountMemberActivity extends BaseActivity implements View.OnClickListener, MemberGrid.OnTouchBlankPositionListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private MemberGrid mMemberGrid;
    private AccountMemberAdapter mAdapter;
    private String mGroupId;
    private ArrayList<String> mMemberList;
    /**
     * True while the grid is in remove mode; passed to the adapter on every updateView call.
     */
    private boolean mIsKick = false;
    public static final String EXTRA_GROUPID = "groupid";
    public static final String EXTRA_LIST = "list";
    public static final int REQUESTCODE_ADD_MEMBER = 1;//添加成员请求码
    /**
     * Backs the adapter: always begins with the two placeholder tiles from initData, followed by
     * the looked-up members once they load.
     */
    private List<AccountMember> mList = new ArrayList<AccountMember>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.group_member_manager_fragment);
        // getIntents must run first because initView and initThread read mGroupId and mMemberList;
        // initData runs before initView so the adapter is built with the placeholder tiles.
        getIntents();
        initData();
        initView();
        initThread();
    }

    public void getIntents() {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra(EXTRA_GROUPID);
        mMemberList = intent.getStringArrayListExtra(EXTRA_LIST);
    }

    public void initView() {
        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight()));
        ImageButton leftImage = (ImageButton) findViewById(R.id.headLeftImage);
        TextView centerTextView = (TextView) findViewById(R.id.headCenter);
        ImageButton rightImage = (ImageButton) findViewById(R.id.headRightImage);
        rightImage.setVisibility(View.GONE);
        centerTextView.setText(R.string.join_member);
        leftImage.setOnClickListener(this);
        mMemberGrid = (MemberGrid) findViewById(R.id.member_gridview);
        mAdapter = new AccountMemberAdapter(mContext, mList, mMemberList);
        mMemberGrid.setAdapter(mAdapter);
        mMemberGrid.setOnTouchBlankPositionListener(this);
        mMemberGrid.setOnItemClickListener(this);
    }

    public void initData() {
        AccountMember addMember = new AccountMember();
        // -100 marks the add tile and -101 the remove tile; onItemClick matches on these ids.
        addMember.setMemberId(-100);
        mList.add(addMember);
        AccountMember delMember = new AccountMember();
        delMember.setMemberId(-101);
        mList.add(delMember);
    }
    public void initThread(){
        // With no ids there is nothing to query, so the grid keeps only the two placeholder tiles.
        if(mMemberList != null && !mMemberList.isEmpty()){
            new BaseThread(new Runnable() {
                @Override
                public void run() {
                    // The query runs off the main thread and its result is handed to mHandler
                    // instead of touching mList here; a null or empty result sends no message, so
                    // the grid stays as it was.
                    List<AccountMember> mData = GroupMemberDao.getInstance().queryMemberInfo(mGroupId, mMemberList);
                    if(mData != null && !mData.isEmpty()) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = mData;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headLeftImage:
                Intent intent = new Intent(mContext, AccountActivity.class);
                // Hands the possibly edited id list back to the caller.
                intent.putStringArrayListExtra("extra_key_selected_list", mMemberList);    //选中的
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onTouchBlankPosition() {
        // Touching empty grid space always leaves remove mode.
        mIsKick = false;
        mAdapter.updateView(mList, mIsKick);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountMember member = mAdapter.getItem(position);
        if (member.getMemberId() < 0) {
            if (member.getMemberId() == -100) {
                Intent intent = new Intent(mContext, SessionAddActivity.class);
                intent.putExtra("extra_key_group_id", mGroupId);
                intent.putExtra("extra_key_source", 5);
                intent.putExtra("extra_key_selected_id", getSelectMemberId(mMemberList));
                startActivityForResult(intent, REQUESTCODE_ADD_MEMBER);
            } else if (member.getMemberId() == -101) {
                if (mIsKick) {
                    mIsKick = false;
                } else {
                    // Remove mode turns on only with at least two real members: two placeholders
                    // plus one member gives size 3, which is not above 3, so the mode stays off.
                    if (mList.size() > 3) {
                        mIsKick = true;
                    }
                }
                mAdapter.updateView(mList, mIsKick);
            }
        } else {
            if (mIsKick) {    //踢人操作
                // At size 4 (two members) one removal leaves a single member, so remove mode is
                // switched off, in line with the size > 3 rule for entering it; above 4 the mode
                // stays on for further removals; otherwise the mode is simply left.
                if (mList.size() == 4) {
                    mList.remove(position);
                    // mMemberList holds ids as strings, so the numeric id is converted before
                    // removing it by value.
                    mMemberList.remove(String.valueOf(member.getMemberId()));
                    mIsKick = false;
                    mAdapter.updateView(mList, mIsKick);
                } else if (mList.size() > 4) {
                    mList.remove(position);
                    mMemberList.remove(String.valueOf(member.getMemberId()));
                    mAdapter.updateView(mList, mIsKick);
                } else {
                    mIsKick = false;
                    mAdapter.updateView(mList, mIsKick);
                }
            } else {
                // Outside remove mode, tapping a member opens that member's profile.
                UIHelper.showFriendInfo(mContext, String.valueOf(member.getMemberId()), 3);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_ADD_MEMBER && resultCode == RESULT_OK) {
            // The returned list replaces the old one entirely, and initThread reloads member
            // details for it.
            mMemberList = data.getStringArrayListExtra("extra_key_selected_list");
            initThread();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<AccountMember>  mData = (List<AccountMember>) msg.obj;
                // Clearing and re-running initData rebuilds the placeholders before the fresh
                // members are added, so repeated loads do not duplicate tiles; where the
                // placeholders land after sorting depends on AccountMember's ordering.
                mList.clear();
                initData();
                mList.addAll(mData);
                Collections.sort(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Joins ids with ':' and drops the trailing separator, e.g. ["12","34"] builds "12:34:" and
     * returns "12:34"; a null or empty list returns null.
     */
    public String getSelectMemberId(ArrayList<String> selectUserId) {
        if (selectUserId != null && !selectUserId.isEmpty()) {
            String userId = "";
            for (String id : selectUserId) {
                userId = userId + id + ":";
            }
            return userId.substring(0, userId.length() - 1);
        }
        return null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key behaves like the header button, returning the edited list; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(mContext, AccountActivity.class);
            intent.putStringArrayListExtra("extra_key_selected_list", mMemberList);    //选中的
            setResult(RESULT_OK, intent);
            finish();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}

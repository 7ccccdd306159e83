/*
 * Lets the user choose a tag for one group from a grid of every tag stored locally, with the
 * group's current tag marked. onCreateView first gets the GoRoute sender and registers a receiver
 * for message type 724, then builds the views and fills them. That receiver is unregistered in
 * onDestroy. Picking a different tag sends a setting message through the sender and writes the tag
 * id into the local group row. It then replaces this fragment with GroupSettingFragment, or
 * finishes the activity when no group row exists.
 */
package net.calviza.taldevel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.LabelSettingAdapter;
import net.calviza.taldevel.bean.GroupInfo;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.TagDao;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.TagTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * 群标签设置：选择群标签
 */

public class LabelSettingFragment extends BaseFragment {
    private RelativeLayout mHeadLaout;
    private ImageButton mBack, mMore;
    private TextView mTitle;
    private GridView mTagView;
    /**
     * Backing list for the adapter. A grid position indexes straight into it.
     */
    private List<TagTable> mList = new ArrayList<TagTable>();
    private LabelSettingAdapter mAdapter = null;
    private GoRoute mRoute = null;
    private GroupLabelReceiver mReceiver = null;
    private MessageSender mSender = null;
    private MessageStatusListener mStatusListener = null;
    private String mGroupId;
    private String mUid;
    private GroupInfo groupInfo = null;
    /**
     * Server id of the current tag; 0 when the group has none.
     */
    private int selectedItemId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.label_setting_fragment, null);
        // Must come first: updateSetting needs mSender, and the receiver has to be registered
        // before any message arrives.
        inject();
        initView(contentView);
        setListener();
        initData();
        return contentView;
    }

    private void inject() {
        mRoute = GoRoute.getsInstance(context);
        try {
            mStatusListener = new MessageStatusListener();
            mSender = mRoute.getMessageSender(mStatusListener);
        } catch (Exception e) {
            e.printStackTrace();
            // With no sender, every later updateSetting only shows a network toast; the local tag
            // update still runs.
            mSender = null;
        }
        mReceiver = new GroupLabelReceiver();
        MessageFilter filter = new MessageFilter();
        filter.addType(724);
        mRoute.registerMsgReceiver(mReceiver, filter);
    }

    private void initView(View contentView) {
        mBack = (ImageButton) contentView.findViewById(R.id.headLeftImage);
        mTitle = (TextView) contentView.findViewById(R.id.headCenter);
        mMore = (ImageButton) contentView.findViewById(R.id.headRightImage);
        mHeadLaout = (RelativeLayout) contentView.findViewById(R.id.head_layout);
        mMore.setVisibility(View.GONE);
        mTagView = (GridView) contentView.findViewById(R.id.labelListView);
        float scaleHeight = Tools.getScaleHeight(context);
        // The header height scales from a base of 150. For example, a scale of 0.5 gives 75 px.
        int titleHeight = (int) (150 * scaleHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mHeadLaout.setLayoutParams(params);
    }

    private void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mTagView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int currentId = mList.get(position).getServerId();
                // Tapping the tag that is already selected does nothing, so no message is sent and
                // the screen stays open.
                if (currentId != selectedItemId) {
                    mAdapter.updateView(currentId);
                    // The label is "serverId|type"; for example, id 5 with type 2 gives "5|2".
                    String label = currentId + "|" + mList.get(position).getType();
                    // The label goes in as the sixth argument; every other setting field is left
                    // empty or 0.
                    String content = SessionMessage.createSettingContent("", "", 0, 0, "", label, 0, "");
                    updateSetting(content, 2711);
                    updateTag(currentId);
                    // selectedItemId is not updated, because this fragment is replaced right
                    // after.
                    goBack();
                }
            }
        });
    }

    private void initData() {
        mTitle.setText("群标签设置");
        Bundle bundle = getArguments();
        mUid = "" + CurrentUserInfos.getInstance(context).getId();
        // The group id arrives as an int and is kept as a string, the form the DAOs and messages
        // take.
        mGroupId = String.valueOf(bundle.getInt("extra_key_group_id"));

        groupInfo = GroupDao.getInstance().queryInfo(mGroupId, mUid);

        // When a tag is stored, it must be a numeric string; otherwise parseInt throws.
        if (!Tools.isEmpty(groupInfo.getTag())) {
            selectedItemId = Integer.parseInt(groupInfo.getTag());
        }

        List<TagTable> list = TagDao.getInstance().query();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        // The adapter is created only once per instance; later calls reuse it over the same mList.
        if (mAdapter == null)
            mAdapter = new LabelSettingAdapter(context, mList);
        mAdapter.setSelectedItemId(selectedItemId);
        mTagView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRoute.unregisterMsgReceiver(mReceiver);
    }

    private void updateSetting(String content, int type) {
        // The toast shows at once when the sender could not be created in inject.
        if (mSender == null) {
            ToastUtil.makeText("网络不给力");
            return;
        }
        // Addressed from the current user to this group; the type argument chooses the kind of
        // setting.
        SessionMessage sessionMessage = SessionMessage.obtain(mUid, mGroupId, 1303, type, content);
        mSender.sendMessage(GoRouteMessage.obtain(sessionMessage));
    }

    private void updateTag(int tagId) {
        Map<String, Object> update = new HashMap<String, Object>();
        update.put("tag", tagId);
        // The group row is keyed by the current user plus the group, so the tag changes only in
        // this user's copy.
        String primaryKey = GroupTable.createPrimaryKey(mUid, mGroupId);
        GroupDao.getInstance().update(update, primaryKey);
    }

    private void goBack() {
        // A missing group row means there is no settings page to return to, so the whole activity
        // closes.
        GroupTable groupTable = GroupDao.getInstance().query(mUid, mGroupId);
        if (groupTable != null) {
            Bundle bundle = new Bundle();
            // The string id goes back to int, the form initData reads, so the settings page opens
            // on the same group.
            bundle.putInt("extra_key_group_id", Integer.parseInt(mGroupId));
            GroupSettingFragment groupSettingFragment = new GroupSettingFragment();
            groupSettingFragment.setArguments(bundle);
            replaceFragment(R.id.chat_setting_layout, groupSettingFragment);
        } else {
            getActivity().finish();
        }
    }

    /**
     * 消息接收
     */
    class GroupLabelReceiver extends MessageReceiver {
        public GroupLabelReceiver() {
        }

        @Override
        public boolean onMessageReceive(int type, GoRouteMessage msg) {
            Debuger.logD("msg:" + msg);
            switch (type) {
                case 724:
                    SessionMessage sessionMessage = SessionMessage.obtain(msg);
                    int contentType = sessionMessage.getContentType();
                    if (2715 == contentType) {
                    }
                    break;
            }
            // Returns false for every message, whatever its type.
            return false;
        }
    }

    /**
     * 消息发送状态监听
     */
    class MessageStatusListener implements MessageSender.OnSendMessageCompletedListener {

        @Override
        public void onSendErrorInLocal(int errorCode, String msgId, int type, Bundle ext) {
            Debuger.logD(TAG, "errorCode:" + errorCode);
        }

        /**
         * Only a network send error reaches the user, as a toast; the other callbacks just log.
         */
        @Override
        public void onSendErrorInInernet(int errorCode, String msgId, int type, Bundle ext) {
            Debuger.logD(TAG, "errorCode:" + errorCode);
            ToastUtil.makeText("网络不给力");
        }

        @Override
        public void onSendSuccessInLocal(String msgId, int type) {
            Debuger.logD(TAG, "onSendSuccessInLocal");
        }

        @Override
        public void onSendSuccessInInernet(String msgId, int type) {
            Debuger.logD(TAG, "onSendSuccessInLocal");
        }

    }

}

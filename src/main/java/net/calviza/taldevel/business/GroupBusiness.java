/*
 * Turns group-related server pushes into local database rows and keeps them in step. The
 * JSONObject overloads (addMember, delMember, putIntoGroup, updateGroupSetting, updateGroupAdmin)
 * parse a push into a SessionMessage. The same-named SessionMessage handlers then write through
 * the DAO singletons. They write the per-user group row, the group's own info row (memberIdType
 * 1), per-person info rows (memberIdType 0), group-member rows, member settings, sessions and
 * local tip messages. writeTable bulk-syncs a list of GroupInfo and then passes the member rows to
 * deleteOutTimeGroupMember. Colon-separated fields are usually padded to " : " before splitting
 * and trimmed afterwards, so empty fields keep their positions.
 */
package net.calviza.taldevel.business;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.MessageBackgroundHandler;
import net.calviza.taldevel.background.SessionPageListener;
import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.dao.GroupApplyDao;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.MemberSettingDao;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.GroupMemberTable;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.MemberSettingTable;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.response.GroupInfo;
import net.calviza.taldevel.utils.Tools;

/**
 * @description: 群组相关业务类
 * @package : net.calviza.taldevel.business
 */

public class GroupBusiness {
    /**
     * Holds the single instance that getInstance creates on its first call and returns on every
     * later call.
     */
    private static GroupBusiness mSessionBusiness = null;
    /**
     * A regular expression for String.split. The backslash makes '$' a literal separator between
     * member entries rather than an end-of-input anchor.
     */
    public static final String SPLITER = "\\$";
    /**
     * Passed to updateSession and addTips to choose the joining behaviour: canSend goes to 1, or a
     * "joined" tip is written.
     */
    public static final int FLAG_ADD_MEMBER = 1;
    /**
     * Passed to updateSession and addTips to choose the removal behaviour: canSend goes to 0, or a
     * "no longer a member" tip is written only into an existing session.
     */
    public static final int FLAG_DEL_MEMBER = 2;

    /**
     * Private, so callers get the shared instance through getInstance.
     */
    private GroupBusiness() {
    }

    public static GroupBusiness getInstance() {
        if (mSessionBusiness == null) {
            mSessionBusiness = new GroupBusiness();
        }
        return mSessionBusiness;
    }

    /**
     * Applies a group-settings push in which each settings slot is optional. A slot whose trimmed
     * text is empty is skipped, so a sender can change a single field, for example only the name,
     * without touching the others.
     */
    public void updateGroupsetting(SessionMessage sessionMessage, String mUid) {
        String fromId = sessionMessage.getFromId();
        String sessionId = sessionMessage.getSessionId();

        HashMap<String, Object> updateMap = new HashMap<>();
        HashMap<String, Object> whereMap = new HashMap<>();
        // Padding each colon to " : " before splitting keeps empty and trailing fields, because
        // Java's split drops only trailing empty strings. For example, "Team:::::::" becomes eight
        // parts, "Team" and seven blanks after trimming. The code reads indices 0 to 7, so fewer
        // than eight fields throws ArrayIndexOutOfBoundsException.
        String[] settingArr = sessionMessage.getGroupSettings().replace(":", " : ").split(":");
        //0群名称 2免打扰 3群状态 4群头像 5标签 6加群验证 7群签名

        int auth = getTag(settingArr[5].trim(), 2722);
        int tag = getTag(settingArr[5].trim(), 2721);

        if (!Tools.isEmpty(settingArr[6].trim())) {
            Integer.valueOf(settingArr[6].trim());
        }

        // The group's name lives on its MemberInfo row, where memberId is the session id and
        // memberIdType is 1, not on the group row.
        if (!Tools.isEmpty(settingArr[0].trim())) {
            updateMap.clear();
            whereMap.clear();
            updateMap.put("name", settingArr[0].trim());
            whereMap.put("memberId", sessionId);
            whereMap.put("memberIdType", 1);
            MemberInfoDao.getInstance().update(updateMap, whereMap);
        }
        if (!Tools.isEmpty(settingArr[1].trim())) {
        }
        if (!Tools.isEmpty(settingArr[2].trim())) {
            updateMap.clear();
            whereMap.clear();
            // Do-not-disturb is stored per user under mUid. It is applied only when the push came
            // from this user (fromId equals mUid), so another member's change leaves this user's
            // setting alone.
            if (fromId.equals(mUid)) {
                int memberIdType = 0;
                // The setting is keyed as a group (memberIdType 1) only for group sessions; any
                // other session type uses 0.
                if (sessionMessage.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
                    memberIdType = 1;
                }
                updateMap.put("disturb", settingArr[2].trim());
                MemberSettingDao.getInstance().setMemberSetting(mUid, sessionId, memberIdType, updateMap);
            }
        }
        if (!Tools.isEmpty(settingArr[3].trim())) {
            updateMap.clear();
            whereMap.clear();
            // The group row is keyed by groupId plus uid, so state is a per-user value. Like
            // disturb, it changes only when this user sent the push.
            if (fromId.equals(mUid)) {
                updateMap.put("state", settingArr[3].trim());
                whereMap.put("groupId", sessionId);
                whereMap.put("uid", mUid);
                GroupDao.getInstance().update(updateMap, whereMap);
            }
        }
        // The icon is stored exactly as received. addMember, by contrast, passes the icon through
        // getGroupIcon.
        if (!Tools.isEmpty(settingArr[4].trim())) {
            updateMap.clear();
            whereMap.clear();
            updateMap.put("icon", settingArr[4].trim());
            whereMap.put("memberId", sessionId);
            whereMap.put("memberIdType", 1);
            MemberInfoDao.getInstance().update(updateMap, whereMap);
        }
        // auth and tag are written together whenever field 5 is non-empty. A label list that lacks
        // one of the two types therefore stores 0 for that type.
        if (!Tools.isEmpty(settingArr[5].trim())) {
            updateMap.clear();
            whereMap.clear();
            updateMap.put("auth", auth);
            updateMap.put("tag", tag);
            whereMap.put("groupId", sessionId);
            whereMap.put("uid", mUid);
            GroupDao.getInstance().update(updateMap, whereMap);

        }

        if (!Tools.isEmpty(settingArr[6].trim())) {

            updateMap.clear();
            whereMap.clear();
            // avoidApply is stored as the raw trimmed string from field 6.
            updateMap.put("avoidApply", settingArr[6].trim());
            whereMap.put("groupId", sessionId);
            whereMap.put("uid", mUid);
            GroupDao.getInstance().update(updateMap, whereMap);

        }

        if (!Tools.isEmpty(settingArr[7].trim())) {
            updateMap.clear();
            whereMap.clear();
            // The group signature arrives Base64-encoded and is decoded by Tools.Base64Decode
            // before it is stored on the group info row.
            updateMap.put("sign", Tools.Base64Decode(settingArr[7].trim()));
            whereMap.put("memberId", sessionId);
            whereMap.put("memberIdType", 1);
            MemberInfoDao.getInstance().update(updateMap, whereMap);
        }
    }

    /**
     * Handles a push that places this user into an existing group. It makes sure the member
     * setting, the per-user group row and the group info row exist, inserting only the missing
     * ones. It then batch-writes one group-member row and one member-info row for each entry in
     * the member list.
     */
    public void putIntoGroup(SessionMessage sessionMessage, String mUid) {
        String creatorId = String.valueOf(sessionMessage.getCreatorId());
        String sessionId = sessionMessage.getSessionId();
        // Makes sure a MemberSetting row exists for this group and user before any group data is
        // written.
        hasSetting(sessionId, mUid);
        long createTime = sessionMessage.getTimeStamp();
        // The session info is "name:avatar"; at least two fields are needed.
        String[] arr = sessionMessage.getSessionInfo().replace(":", " : ").split(":");
        String sessionNick = arr[0].trim();
        String sessionAvator = arr[1].trim();

        // Member entries are separated by '$'. Each entry is "id:nick:groupNick:icon:type:source"
        // and needs at least six fields. Fields 4 and 5 must be integers, otherwise parseInt
        // throws NumberFormatException.
        String[] memberInfoArr = sessionMessage.getMemberInfo().split(SPLITER);
        String[] oneUserArr;
        GroupTable groupTable;
        GroupMemberTable groupMemberTable;

        //把群聊的用户信息转换到MemberInfo中
        MemberInfoTable groupInfoTable;

        HashMap<String, Object> whereMap = new HashMap<>();
        whereMap.put("groupId", sessionId);
        whereMap.put("uid", mUid);
        // An existing row is reused, so a repeated push does not insert a second group row. A new
        // row takes its time from the push timestamp and uses the fixed state code 2718.
        groupTable = (GroupTable) net.calviza.taldevel.dao.GroupDao.getInstance().queryForFirst(whereMap);
        if (groupTable == null) {
            groupTable = new GroupTable(mUid, sessionId, createTime, 2718, creatorId, "", "", 0);
            net.calviza.taldevel.dao.GroupDao.getInstance().insert(groupTable);
        }

        whereMap.clear();
        whereMap.put("memberId", sessionId);
        whereMap.put("memberIdType", 1);
        // The group info row is inserted only when it is absent. An existing row keeps its name
        // and avatar here.
        groupInfoTable = (MemberInfoTable) MemberInfoDao.getInstance().queryForFirst(whereMap);

        if (groupInfoTable == null) {
            groupInfoTable = new MemberInfoTable(sessionId, 1, sessionNick, sessionAvator, "");
            MemberInfoDao.getInstance().insert(groupInfoTable);
        }


        List<MemberInfoTable> memberInfoList = new ArrayList<>();
        List<GroupMemberTable> groupMemberList = new ArrayList<>();
        int level;
        for (String item : memberInfoArr) {
            oneUserArr = item.replace(":", " : ").split(":");
            String memberId = oneUserArr[0].trim();
            String memberIcon = oneUserArr[3].trim();
            String userNick;
            String groupUserNick;
            // The display name inside the group falls back to the user's nickname. For example,
            // "42:Ann::a.png:1:2" gives a group nickname of "Ann".
            if (Tools.isEmpty(oneUserArr[1])) {
                userNick = "";
            } else {
                userNick = oneUserArr[1].trim();
            }
            if (Tools.isEmpty(oneUserArr[2].trim())) {
                groupUserNick = userNick;
            } else {
                groupUserNick = oneUserArr[2].trim();
            }
            int userType = Integer.parseInt(oneUserArr[4].trim());
            int userSource = Integer.parseInt(oneUserArr[5].trim());

            String sign = "";

            // A person already stored keeps their name, icon and sign; only platform and type are
            // refreshed from the push. A newly built row gets an empty sign.
            MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(memberId, 0);
            if (memberInfoTable == null) {
                memberInfoTable = new MemberInfoTable();
                memberInfoTable.setMemberId(memberId);
                memberInfoTable.setName(userNick);
                memberInfoTable.setIcon(memberIcon);
                memberInfoTable.setMemberIdType(0);
                memberInfoTable.setPrimaryKey(MemberInfoTable.createPrimaryKey(memberId, 0));
            } else {
                sign = memberInfoTable.getSign();
            }
            memberInfoTable.setSign(sign);
            memberInfoTable.setPlatform(userSource);
            memberInfoTable.setType(userType);
            memberInfoList.add(memberInfoTable);
            level = 0;
            // The creator gets level 99 and everyone else starts at 0. The same convention appears
            // in memberAddAction, createGroup and writeTable.
            if (creatorId.equals(memberId)) {
                level = 99;
            }
            groupMemberTable = new GroupMemberTable(sessionId, memberId, level, groupUserNick);
            groupMemberTable.setPrimaryKey(GroupMemberTable.createPrimaryKey(memberId, sessionId));
            groupMemberList.add(groupMemberTable);
        }
        // Both lists are written only after the loop, as single batches: group members first, then
        // member info.
        GroupMemberDao.getInstance().insertBatch(groupMemberList);
        MemberInfoDao.getInstance().insertBatch(memberInfoList);

    }

    /**
     * Looks up the value paired with a type in a label list. For example, labels "5|2721,3|2722"
     * with type 2722 split on ',' into "5|2721" and "3|2722"; the second pair matches, so the
     * result is 3. A single label "7|2721" with type 2721 gives 7. A list without '|' gives 0.
     * Every comma-separated entry must contain '|' and an integer value, or an exception is
     * thrown.
     */
    private int getTag(String labels, int type) {
        int tag = 0;
        if (!Tools.isEmpty(labels) && labels.contains("|")) {
            if (labels.contains(",")) {
                //有多个标签
                String[] arr = labels.split(",");
                for (String s : arr) {
                    String[] one = s.split("\\|");
                    if (one[1].equals(String.valueOf(type))) {
                        tag = Integer.parseInt(one[0]);
                        break;
                    }
                }
            } else {
                //只有一个标签
                String[] arr = labels.split("\\|");
                if (arr[1].equals(String.valueOf(type))) {
                    tag = Integer.parseInt(arr[0]);
                }
            }
        }
        return tag;
    }

    /**
     * Handles a push announcing that members joined. It makes sure the per-user group row exists
     * and writes the group info row. It marks each responding member's application with status 2
     * and reopens sending on the session. It adds a tip when this user is among the joiners, then
     * batch-writes member info and group-member rows.
     */
    public void addMember(SessionMessage sessionMessage, String mUid) {
        String sessionId = sessionMessage.getSessionId();
        String[] sessionInfo = sessionMessage.getSessionInfo().replace(":", " : ").split(":");
        String creatorId = sessionMessage.getCreatorId().toString();
        HashMap<String, Object> where = new HashMap<>();
        where.put("groupId", sessionId);
        where.put("uid", mUid);
        GroupTable groupTable = (GroupTable) net.calviza.taldevel.dao.GroupDao.getInstance().queryForFirst(where);
        // A group row created here uses time 0, empty auth and tag, level 0, and the fixed codes
        // 2720 for avoidApply and 2718 for state.
        if (groupTable == null) {
            groupTable = new GroupTable();
            groupTable.setCreatorId(creatorId);
            groupTable.setGroupId(sessionId);
            groupTable.setTime(0L);
            groupTable.setUid(mUid);
            groupTable.setAuth("");
            groupTable.setAvoidApply(2720);
            groupTable.setLevel(0);
            groupTable.setState(2718);
            groupTable.setTag("");
            net.calviza.taldevel.dao.GroupDao.getInstance().insert(groupTable);
        }
        // Unlike putIntoGroup, this row is inserted without checking for an existing one. Its icon
        // goes through getGroupIcon, which attaches a fresh time query.
        MemberInfoTable groupInfoTable = new MemberInfoTable(sessionId, 1, sessionInfo[0].trim(), getGroupIcon(sessionInfo[1].trim()), "");
        MemberInfoDao.getInstance().insert(groupInfoTable);
        List<GroupMemberTable> groupMemberList = new ArrayList<>();
        List<MemberInfoTable> memberList = new ArrayList<>();
        String responseMemberids = sessionMessage.getResponseMemberIds();
        String[] memberInfoArr = sessionMessage.getMemberInfo().split(SPLITER);
        GroupMemberTable groupMemberTable;
        MemberInfoTable memberTable;
        String[] oneUserArr;
        // Several responding member ids are joined with '_'; a single id has no separator.
        if (responseMemberids.contains("_")) {
            String[] idArr = responseMemberids.split("_");
            //邀请多个群成员 被邀请人入群审核
            for (String id : idArr) {
                // Sets the application record to status 2 for each listed applicant under this
                // user and group.
                updateGroupApply(mUid, sessionId, id, 2);
                for (String info : memberInfoArr) {
                    oneUserArr = info.replace(":", " : ").split(":");
                    updateSession(mUid, sessionId, FLAG_ADD_MEMBER);
                    groupMemberTable = memberAddAction(oneUserArr, creatorId, sessionId, sessionMessage.getAdminId());
                    groupMemberList.add(groupMemberTable);
                    memberTable = memberInfoAddAction(oneUserArr);
                    memberList.add(memberTable);
                }
                // The join tip is written only when this user is one of the listed members; the id
                // is trimmed before comparing.
                if (id.trim().equals(mUid)) {
                    addTips(sessionMessage, mUid, FLAG_ADD_MEMBER);
                }
            }
        } else {
            // A single responding id takes the same steps as the multi-id branch: application
            // status 2, then a tip if it is this user.
            updateGroupApply(mUid, sessionId, responseMemberids, 2);
            if (responseMemberids.trim().equals(mUid)) {
                addTips(sessionMessage, mUid, FLAG_ADD_MEMBER);
            }
            //被邀请入群
            for (String info : memberInfoArr) {
                oneUserArr = info.replace(":", " : ").split(":");
                groupMemberTable = memberAddAction(oneUserArr, creatorId, sessionId, sessionMessage.getAdminId());
                groupMemberList.add(groupMemberTable);

                // updateSession writes only when canSend has to change from 0 to 1, so repeating
                // it for each entry is harmless.
                updateSession(mUid, sessionId, FLAG_ADD_MEMBER);
                memberTable = memberInfoAddAction(oneUserArr);
                memberList.add(memberTable);
            }
        }
        // Member info is written before group members here, the reverse of putIntoGroup.
        MemberInfoDao.getInstance().insertBatch(memberList);
        GroupMemberDao.getInstance().insertBatch(groupMemberList);
    }

    /**
     * Toggles the canSend flag on this user's group session. FLAG_ADD_MEMBER sets it to 1 and
     * FLAG_DEL_MEMBER sets it to 0. An update is written only when the stored value differs, and
     * nothing happens when the session does not exist.
     */
    private void updateSession(String memberId, String sessionId, int flag) {
        SessionTable sessionTable = SessionDao.getInstance().query(memberId, sessionId, SessionTable.SESSION_TYPE_GROUP);
        if (sessionTable != null) {
            HashMap<String, Object> map = new HashMap<>();
            if (flag == FLAG_ADD_MEMBER) {
                if (sessionTable.getCanSend() == 0) {
                    map.put("canSend", 1);
                    SessionDao.getInstance().update(map, sessionTable.getId());
                }
            } else if (flag == FLAG_DEL_MEMBER) {
                if (sessionTable.getCanSend() == 1) {
                    map.put("canSend", 0);
                    SessionDao.getInstance().update(map, sessionTable.getId());
                }
            }
        }
    }

    /**
     * Writes a local tip message and broadcasts it with code 7. If the group session exists, the
     * tip goes into it with the current time. If not, a join creates a new session first, while a
     * removal writes nothing.
     */
    private void addTips(SessionMessage sessionMessage, String memberId, int flag) {
        //新增通知 已加入群聊
        SessionTable sessionTable = SessionDao.getInstance().query(memberId, sessionMessage.getSessionId(), SessionTable.SESSION_TYPE_GROUP);
        String tips = "";
        if (null != sessionTable) {
            if (flag == FLAG_ADD_MEMBER) {
                // fromId is treated as the inviter. When the member joined by themselves, or the
                // inviter has no stored info, the plain "joined" text is used. Otherwise the text
                // names the inviter.
                MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(sessionMessage.getFromId(), 0);
                tips = "你已加入群聊";
                if (!sessionMessage.getFromId().equals(memberId) && null != memberInfoTable) {
                    tips = memberInfoTable.getName() + "" + "  邀请你加入群聊";
                }
            } else if (flag == FLAG_DEL_MEMBER) {
                tips = "你已不是群成员";
            }
            long time = System.currentTimeMillis();
            // The tip uses the fixed content type 100 and is linked to the existing session's id.
            MessageTable messageTable = MessageTable.parse(memberId, sessionMessage.getFromId(), sessionMessage.getSessionId(), tips, sessionTable.getId(), SessionTable.SESSION_TYPE_GROUP, 100, time);
            // The id returned by insert is stored on the row before it is converted to a Message,
            // so listeners receive the database id.
            int index = MessageDao.getInstance().insert(messageTable);
            messageTable.setId(index);
            Message message = Message.parse(messageTable);
            MessageBackgroundHandler.getInstance(TaldeVel.getInstance()).sendBroadcast(message, 7);
        } else {
            //关闭群聊的不插入数据库  判断条件 FLAG_DEL_MEMBER不插入
            if (flag == FLAG_ADD_MEMBER) {
                MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(sessionMessage.getFromId(), 0);
                tips = "你已加入群聊";
                if (!sessionMessage.getFromId().equals(memberId) && null != memberInfoTable) {
                    tips = memberInfoTable.getName() + "" + "  邀请你加入群聊";
                }
                // The new session is stamped with the push timestamp, not the current time, and it
                // is created able to send.
                long time = sessionMessage.getTimeStamp();
                SessionTable session = new SessionTable();
                session.setCanSend(1);
                session.setContent("");
                session.setContentType(sessionMessage.getSessionType());
                session.setMemberIdType(1);
                session.setOppositeId(sessionMessage.getSessionId());
                session.setSessionId(sessionMessage.getSessionId());
                session.setSessionType(SessionTable.SESSION_TYPE_GROUP);
                session.setTime(time);
                session.setTop(0);
                session.setUid(memberId);
                // The id returned from the session insert links the tip message to that new
                // session.
                int sessionId = SessionDao.getInstance().insert(session);
                MessageTable messageTable = MessageTable.parse(memberId, sessionMessage.getFromId(), sessionMessage.getSessionId(), tips, sessionId, SessionTable.SESSION_TYPE_GROUP, 100, time);
                int index = MessageDao.getInstance().insert(messageTable);
                messageTable.setId(index);
                Message message = Message.parse(messageTable);
                MessageBackgroundHandler.getInstance(TaldeVel.getInstance()).sendBroadcast(message, 7);
            }
        }
    }

    /**
     * Builds one group-member row from a split member entry. The nickname is the group nickname,
     * or the user nickname when that is empty. The level is 99 for the creator and 0 otherwise.
     * The admin check runs last, so a member found in adminId gets 2 even if they are the creator.
     */
    private GroupMemberTable memberAddAction(String[] oneUserArr, String creatorId, String sessionId, String adminId) {
        String nickName;
        if (Tools.isEmpty(oneUserArr[2])) {
            nickName = oneUserArr[1];
        } else {
            nickName = oneUserArr[2];
        }
        int level;
        if (oneUserArr[0].trim().equals(creatorId)) {
            level = 99;
        } else {
            level = 0;
        }
        if (!Tools.isEmpty(adminId) && adminId.contains(oneUserArr[0].trim())) {
            level = 2;
        }
        // The primary key is "memberId_sessionId", built directly rather than through
        // GroupMemberTable.createPrimaryKey.
        String primaryKey = oneUserArr[0].trim() + "_" + sessionId;
        GroupMemberTable memberTable = new GroupMemberTable(sessionId, oneUserArr[0].trim(), level, nickName);
        memberTable.setPrimaryKey(primaryKey);
        return memberTable;
    }

    /**
     * Builds or refreshes one member-info row from a split entry, with the same rules as the loop
     * in putIntoGroup. An existing row keeps its name, icon and sign. Only type (field 4) and
     * platform (field 5) come from the push, and both must parse as integers.
     */
    private MemberInfoTable memberInfoAddAction(String[] oneUserArr) {
        MemberInfoTable memberTable = MemberInfoDao.getInstance().query(oneUserArr[0].trim(), 0);
        int userType = Integer.parseInt(oneUserArr[4].trim());
        int userSource = Integer.parseInt(oneUserArr[5].trim());
        String sign = "";
        if (memberTable == null) {
            memberTable = new MemberInfoTable();
            memberTable.setIcon(oneUserArr[3].trim());
            memberTable.setMemberId(oneUserArr[0].trim());
            memberTable.setMemberIdType(0);
            memberTable.setName(oneUserArr[1].trim());
            memberTable.setPrimaryKey(MemberInfoTable.createPrimaryKey(oneUserArr[0].trim(), 0));
        } else {
            sign = memberTable.getSign();
        }
        memberTable.setSign(sign);
        memberTable.setPlatform(userSource);
        memberTable.setType(userType);
        return memberTable;
    }

    /**
     * Handles a push that removes members. For each id in responseMemberIds, split on '_' when
     * there are several, it runs memberDelAction and then writes a removal tip when the id is this
     * user. Because the removal runs first, a session already deleted in the self-leave case
     * leaves addTips with no session, and it writes nothing.
     */
    public void delMember(SessionMessage sessionMessage, String mUid) {
        String fromId = sessionMessage.getFromId();
        String sessionId = sessionMessage.getSessionId();
        Integer sessionType = sessionMessage.getSessionType();
        if (sessionMessage.getResponseMemberIds().contains("_")) {
            String[] delMemberIdArr = sessionMessage.getResponseMemberIds().split("_");
            for (String item : delMemberIdArr) {
                memberDelAction(sessionId, fromId, sessionType, item, mUid);
                if (item.equals(mUid)) {
                    addTips(sessionMessage, item, FLAG_DEL_MEMBER);
                }
            }
        } else {
            memberDelAction(sessionId, fromId, sessionType, sessionMessage.getResponseMemberIds(), mUid);
            if (sessionMessage.getResponseMemberIds().equals(mUid)) {
                addTips(sessionMessage, sessionMessage.getResponseMemberIds(), FLAG_DEL_MEMBER);
            }
        }
    }

    /**
     * Removes one member, choosing among four cases: who acted (fromId equals mUid or not) and who
     * was removed (memberId equals mUid or not). whereMap is used only in the last case.
     */
    private void memberDelAction(String sessionId, String fromId, Integer sessionType, String memberId, String mUid) {
        HashMap<String, Object> whereMap = new HashMap<>();
        // Location-sign data for the removed member in this group is cleared in every case.
        LocationSignBusiness.getInstance().destorySignFromMessage(memberId, sessionId);
        if (fromId.equals(mUid)) {
            // This user left on their own. The group row is deleted, and the group session is
            // deleted and announced to SessionPageListener so the session list drops it.
            if (memberId.equals(mUid)) {
                String primayKey = GroupTable.createPrimaryKey(mUid, sessionId);
                GroupTable groupTable = GroupDao.getInstance().queryByPrimaryKey(primayKey);
                if (null != groupTable) {
                    if (groupTable.getCreatorId().equals(mUid)) {
                        GroupDao.getInstance().deleteGroup(mUid, sessionId);
                    } else {
                        GroupDao.getInstance().deleteGroup(mUid, sessionId);
                    }
                }
                SessionTable table = SessionDao.getInstance().query(mUid, sessionId, sessionType);
                if (null != table) {
                    MessageBusiness.getInstance().delSession(mUid, table.getId());
                    SessionPageListener.getInstance().onDeleteSessionId(table.getId());
                }
            } else {
                // This user removed someone else, so only that member's row is deleted.
                GroupMemberDao.getInstance().delete(sessionId, memberId);
            }
        } else {
            // Someone else removed this user. The group row is deleted but the session is kept, so
            // the tip from delMember has a session to land in.
            if (memberId.equals(mUid)) {
                GroupDao.getInstance().deleteGroup(mUid, sessionId);
            } else {
                String primayKey = GroupTable.createPrimaryKey(mUid, sessionId);
                GroupTable groupTable = GroupDao.getInstance().queryByPrimaryKey(primayKey);
                if (null != groupTable) {
                    // Someone else's action removed the group's creator. The whole group is
                    // deleted locally, and a "no longer a member" tip is written into the session
                    // if one exists. The session is looked up before the group is deleted.
                    if (groupTable.getCreatorId().equals(memberId)) {
                        SessionTable sessionTable = SessionDao.getInstance().exist(mUid, sessionId, SessionTable.SESSION_TYPE_GROUP);
                        GroupDao.getInstance().deleteGroup(mUid, sessionId);
                        if (sessionTable != null) {
                            long time = System.currentTimeMillis();
                            String tips = "你已不是群成员";
                            MessageTable messageTable = MessageTable.parse(mUid, fromId, sessionId, tips, sessionTable.getId(), SessionTable.SESSION_TYPE_GROUP, 100, time);
                            int index = MessageDao.getInstance().insert(messageTable);
                            messageTable.setId(index);
                            Message message = Message.parse(messageTable);
                            MessageBackgroundHandler.getInstance(TaldeVel.getInstance()).sendBroadcast(message, 7);
                        }
                    } else {
                        // Any other member removed by someone else: only their group-member row is
                        // deleted.
                        whereMap.clear();
                        whereMap.put("groupId", sessionId);
                        whereMap.put("memberId", memberId);
                        GroupMemberDao.getInstance().delete(whereMap);
                    }
                }
            }
        }
    }

    /**
     * Creates this user's setting row for a group, with memberIdType 1 and disturb set to
     * MemberSettingTable.NO_DISTURB, only when no such row exists. An existing row is left
     * unchanged.
     */
    public void hasSetting(String memberId, String mUid) {
        HashMap<String, Object> whereMap = new HashMap<>();
        whereMap.put("uid", mUid);
        whereMap.put("memberId", memberId);
        whereMap.put("memberIdType", 1);
        MemberSettingTable settingTable = (MemberSettingTable) MemberSettingDao.getInstance().queryForFirst(whereMap);
        if (null == settingTable) {
            settingTable = new MemberSettingTable();
            settingTable.setMemberId(memberId);
            settingTable.setUid(mUid);
            settingTable.setMemberIdType(1);
            settingTable.setDisturb(MemberSettingTable.NO_DISTURB);
            MemberSettingDao.getInstance().insert(settingTable);
        }
    }

    /**
     * Sets the member named by adminId in this group to level 2. Here adminId is used as a single
     * member id.
     */
    public void setAdmin(SessionMessage sessionMessage) {
        HashMap<String, Object> whereMap = new HashMap<>();
        HashMap<String, Object> updateMap = new HashMap<>();
        whereMap.put("groupId", sessionMessage.getSessionId());
        whereMap.put("memberId", sessionMessage.getAdminId());
        updateMap.put("level", 2);
        GroupMemberDao.getInstance().update(updateMap, whereMap);
    }

    /**
     * Returns the member named by adminId to level 0, the ordinary member level used elsewhere in
     * this class.
     */
    public void cancelAdmin(SessionMessage sessionMessage) {
        HashMap<String, Object> whereMap = new HashMap<>();
        HashMap<String, Object> updateMap = new HashMap<>();
        whereMap.put("groupId", sessionMessage.getSessionId());
        whereMap.put("memberId", sessionMessage.getAdminId());
        updateMap.put("level", 0);
        GroupMemberDao.getInstance().update(updateMap, whereMap);
    }

    /**
     * Updates the status of the application matching this applicant, this user and this group.
     */
    public void updateGroupApply(String uid, String sessionId, String applicantId, int status) {
        HashMap<String, Object> whereMap = new HashMap<>();
        HashMap<String, Object> updateMap = new HashMap<>();
        whereMap.put("applicantId", applicantId);
        whereMap.put("uid", uid);
        whereMap.put("groupId", sessionId);
        updateMap.put("status", status);
        GroupApplyDao.getInstance().update(updateMap, whereMap);
    }


    /**
     * Creates a group that this user started. It inserts the group row with state code 2717 and
     * the group info row. Only when the group insert returned an id above 0, it adds the listed
     * members, this user as creator at level 99 and, if other members were listed, a group
     * session. It then stores member info from the push.
     */
    public void createGroup(SessionMessage sessionMessage, CurrentUserInfos userInfos) {
        String sessionId = sessionMessage.getSessionId();
        GroupTable table = new GroupTable();
        table.setCreatorId(String.valueOf(userInfos.getId()));
        table.setGroupId(sessionId);
        table.setState(2717);
        table.setUid(String.valueOf(userInfos.getId()));
        table.setTime(0L);
        // Group type 0 uses avoidApply code 2720; any other type uses 2719.
        if (sessionMessage.getGroupType() == 0) {
            table.setAvoidApply(2720);
        } else {
            table.setAvoidApply(2719);
        }
        GroupDao groupDao = GroupDao.getInstance();
        // Makes sure the member setting row exists before the group row is inserted.
        GroupBusiness.getInstance().hasSetting(sessionId, String.valueOf(userInfos.getId()));
        int insertId = groupDao.insert(table);
    /*   创建一个memberinfo,*/
        String sessionInfo = sessionMessage.getSessionInfo();
        sessionInfo = GroupInfo.addSpace(sessionInfo);
        String[] sessionInfos = sessionInfo.split(":");
        MemberInfoTable groupMemberInfoTable = new MemberInfoTable();
        groupMemberInfoTable.setName(sessionInfos[0]);
        // The icon is set only when one was given; otherwise the new row keeps its default.
        if (!Tools.isEmpty(sessionInfos[1])) {
            groupMemberInfoTable.setIcon(sessionInfos[1]);
        }
        groupMemberInfoTable.setMemberId(sessionId);
        groupMemberInfoTable.setMemberIdType(1);
        MemberInfoDao.getInstance().insert(groupMemberInfoTable);

        // All member, session and member-info writes depend on the group insert having returned a
        // positive id.
        if (insertId > 0) {
            /*创建自己后就更新群成员表*/
            String mIds = sessionMessage.getResponseMemberIds();
            if (!Tools.isEmpty(mIds)) {
                MemberInfoDao.getInstance();
                GroupMemberDao mDao = GroupMemberDao.getInstance();
                String[] ids = mIds.split("_");
                String[] nickNames = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    String memberId = ids[i];
                    GroupMemberTable mTable = new GroupMemberTable();
                    mTable.setGroupId(sessionId);
                    mTable.setLevel(0);
                    mTable.setMemberId(memberId);
                    // The nickname comes from member info already stored before this call. Info
                    // carried in this push is written only at the end of the method, so a person
                    // not yet stored gets "".
                    String nickname = getMemberNickName(memberId, 0);
                    nickNames[i] = nickname;
                    mTable.setNickname(nickname);
                    mDao.insert(mTable);
                }
                /*将自己加入群成员表*/
                GroupMemberTable mTable = new GroupMemberTable();
                mTable.setGroupId(sessionId);
                mTable.setLevel(99);
                mTable.setMemberId(String.valueOf(userInfos.getId()));
                String nickname = userInfos.getNickName();
                mTable.setNickname(nickname);
                mDao.insert(mTable);
                /*创建群聊会话*/
                SessionDao sessionDao = SessionDao.getInstance();
                SessionTable sTable = new SessionTable();
                sTable.setContent("");
                sTable.setContentType(MessageTable.MESSAGE_CONTENT_TEXT);
                sTable.setSessionType(SessionTable.SESSION_TYPE_GROUP);
                sTable.setMemberIdType(1);
                sTable.setMarkNum(0);
                sTable.setOppositeId(sessionId);
                sTable.setServerUnreadNum(0);
                sTable.setSessionId(sessionId);
                sTable.setTime(System.currentTimeMillis());
                sTable.setTop(0);
                sTable.setTopTime(System.currentTimeMillis());
                sTable.setUid(String.valueOf(userInfos.getId()));
                sessionDao.insert(sTable);
            } else {
                /*将自己加入群成员表*/
                GroupMemberTable mTable = new GroupMemberTable();
                mTable.setGroupId(sessionId);
                mTable.setLevel(99);
                mTable.setMemberId(String.valueOf(userInfos.getId()));
                String nickname = userInfos.getNickName();
                mTable.setNickname(nickname);
                GroupMemberDao.getInstance().insert(mTable);

            }
            //群消息中的群成员更新到memberinfo表中
            String[] memberInfoArr = sessionMessage.getMemberInfo().split(GroupBusiness.SPLITER);
            String[] oneUserArr;
            List<MemberInfoTable> memberInfoList = new ArrayList<>();
            for (String item : memberInfoArr) {
                oneUserArr = item.replace(":", " : ").split(":");
                String memberId = oneUserArr[0].trim();
                String memberIcon = oneUserArr[3].trim();
                String userNick;
                if (Tools.isEmpty(oneUserArr[1].trim())) {
                    userNick = "";
                } else {
                    userNick = oneUserArr[1].trim();
                }
                int userType = Integer.parseInt(oneUserArr[4].trim());
                int userSource = Integer.parseInt(oneUserArr[5].trim());
                String sign = "";
                MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(memberId, 0);
                if (memberInfoTable == null) {
                    memberInfoTable = new MemberInfoTable();
                    memberInfoTable.setMemberId(memberId);
                    memberInfoTable.setName(userNick);
                    memberInfoTable.setIcon(memberIcon);
                    memberInfoTable.setMemberIdType(0);
                    memberInfoTable.setPrimaryKey(MemberInfoTable.createPrimaryKey(memberId, 0));
                } else {
                    sign = memberInfoTable.getSign();
                }
                memberInfoTable.setSign(sign);
                memberInfoTable.setPlatform(userSource);
                memberInfoTable.setType(userType);
                memberInfoList.add(memberInfoTable);
            }
            MemberInfoDao.getInstance().insertBatch(memberInfoList);
        }


    }

    /**
     * Returns the stored name for the member and type, or "" when no row exists.
     */
    public String getMemberNickName(String memberId, int memberType) {
        String nickname = "";
        MemberInfoDao dao = MemberInfoDao.getInstance();
        MemberInfoTable table = dao.query(memberId, memberType);
        if (null != table) {
            nickname = table.getName();
        }
        return nickname;
    }

    /**
     * Bulk-syncs groups from a list of GroupInfo. An id in groupInfo without '_' counts as a group
     * and yields a group row, a group info row, a setting row and group-member rows. An id with
     * '_' yields only member-info rows for its members. Each kind is collected into lists and then
     * written in four batches.
     */
    public void writeTable(List<GroupInfo> list) {

        String groupName = "";
        String groupIcon = "";
        String groupSign = "";
        int groupLevel = 0;
        int groupApply = 0;
        int groupContacts = 0;
        long groupSyncTime = 0;
        int type = 0; //判断是群成员还是群
        GroupTable groupTable;
        MemberInfoTable memberInfoTable;
        MemberSettingTable memberSettingTable;
        GroupMemberTable mTable;
        String groupInfo;
        String memberInfo;//群成员信息
        String[] members;// 群成员
        String creatorId = "";//创建者id
        String[] groups;//群
        String sessionId;
        GroupInfo item;
        // A null or empty list returns before any DAO call, including the stale-member cleanup.
        if (list == null || list.isEmpty()) {
            return;
        }
        List<MemberInfoTable> memberInfoTableList = new ArrayList<>();
        List<GroupTable> groupTableList = new ArrayList<>();
        List<MemberSettingTable> memberSettingTableList = new ArrayList<>();
        List<GroupMemberTable> groupMemberTableList = new ArrayList<>();

        GroupDao groupDao = GroupDao.getInstance();
        GroupMemberDao groupMemberDao = GroupMemberDao.getInstance();
        MemberInfoDao memberInfoDao = MemberInfoDao.getInstance();
        MemberSettingDao memberSettingDao = MemberSettingDao.getInstance();

        int length = list.size();

        for (int m = 0; m < length; m++) {
            item = list.get(m);
            groupInfo = GroupInfo.addSpace(item.getGroupInfo());
            groups = groupInfo.split(":");


            // Group fields are, in order: id, creator, name, icon, Base64 sign, level, apply flag,
            // an unread slot, contacts flag and sync time. At least ten fields are required.
            sessionId = groups[0];
            if (!sessionId.contains("_")) {//判断是否是群
                creatorId = groups[1];
                groupName = Tools.isEmpty(groups[2]) ? "" : groups[2];
                groupIcon = Tools.isEmpty(groups[3]) ? "" : groups[3];
                groupSign = Tools.isEmpty(groups[4]) ? "" : Tools.Base64Decode(groups[4]);//群介绍
                groupLevel = Tools.isEmpty(groups[5]) ? 0 : Integer.parseInt(groups[5]);
                groupApply = Tools.isEmpty(groups[6]) ? 0 : Integer.parseInt(groups[6]);
                if (!Tools.isEmpty(groups[7])) {
                    Integer.parseInt(groups[7]);
                }
                groupContacts = Tools.isEmpty(groups[8]) ? 0 : Integer.parseInt(groups[8]);
                groupSyncTime = Tools.isEmpty(groups[9]) ? 0 : Long.parseLong(groups[9]);
                groupTable = new GroupTable();
                // A contacts flag of 0 gives state code 2718; any other value gives 2717. An apply
                // flag of 0 gives avoidApply code 2719; any other value gives 2720.
                if (groupContacts == 0) {
                    groupTable.setState(2718);
                } else {
                    groupTable.setState(2717);
                }
                if (groupApply == 0) {
                    groupTable.setAvoidApply(2719);
                } else {
                    groupTable.setAvoidApply(2720);
                }
                String tag = Tools.isEmpty(item.getInterest()) ? "" : item.getInterest();
                String auth = Tools.isEmpty(item.getIdentify()) ? "" : item.getIdentify();
                groupTable.setLevel(groupLevel);
                groupTable.setTag(tag);
                groupTable.setAuth(auth);
                groupTable.setCreatorId(creatorId);
                groupTable.setGroupId(sessionId);
                groupTable.setTime(groupSyncTime);
                // Group and setting rows are owned by the currently signed-in user's id from
                // CurrentUserInfos.
                groupTable.setUid(String.valueOf(CurrentUserInfos.getInstance().getId()));
                groupTable.setPrimaryKey(GroupTable.createPrimaryKey(String.valueOf(CurrentUserInfos.getInstance().getId()), sessionId));
                groupTableList.add(groupTable);

                memberInfoTable = new MemberInfoTable();
                memberInfoTable.setSign(groupSign);
                memberInfoTable.setIcon(groupIcon);
                memberInfoTable.setMemberId(sessionId);
                memberInfoTable.setName(groupName);
                memberInfoTable.setMemberIdType(1);
                memberInfoTable.setPrimaryKey(MemberInfoTable.createPrimaryKey(sessionId, 1));
                memberInfoTableList.add(memberInfoTable);

                // Setting rows are built here with only key fields, so disturb is left at the
                // table's default.
                memberSettingTable = new MemberSettingTable();
                memberSettingTable.setMemberId(sessionId);
                memberSettingTable.setMemberIdType(1);
                memberSettingTable.setUid(String.valueOf(CurrentUserInfos.getInstance().getId()));
                memberSettingTable.setPrimaryKey(MemberSettingTable.createPrimaryKey(String.valueOf(CurrentUserInfos.getInstance().getId()), sessionId, 1));
                memberSettingTableList.add(memberSettingTable);
            }

            memberInfo = GroupInfo.addSpace(item.getMemberInfo());
            members = memberInfo.split(SPLITER);
            for (int i = 0; i < members.length; i++) {
                String info = members[i];
                info = GroupInfo.addSpace(info);
                String[] arrrInfos = info.split(":");
                String memberId = getValueFromArray(arrrInfos, 0);
                // getValueFromArray lets short member entries default instead of throwing. A
                // missing level becomes 1, a missing platform 0 and a missing type 1.
                String nickname = Tools.isEmpty(getValueFromArray(arrrInfos, 1)) ? "" : getValueFromArray(arrrInfos, 1);
                String groupNickName = Tools.isEmpty(getValueFromArray(arrrInfos, 2)) ? nickname : getValueFromArray(arrrInfos, 2);
                String icon = Tools.isEmpty(getValueFromArray(arrrInfos, 3)) ? "" : getValueFromArray(arrrInfos, 3);
                int memberLevel = Tools.isEmpty(getValueFromArray(arrrInfos, 4)) ? 1 : Integer.parseInt(getValueFromArray(arrrInfos, 4));
                int platform = Tools.isEmpty(getValueFromArray(arrrInfos, 5)) ? 0 : Integer.parseInt(getValueFromArray(arrrInfos, 5));//来源
                int memberType = Tools.isEmpty(getValueFromArray(arrrInfos, 6)) ? 1 : Integer.parseInt(getValueFromArray(arrrInfos, 6));

                if (!sessionId.contains("_")) {
                    mTable = new GroupMemberTable();
                    // The creator always gets 99. Otherwise a server level of 2 maps to 2, and 1
                    // or any other value maps to 0. For example, entry "7:Bo::i.png:2" gets level
                    // 2 unless 7 is the creator.
                    if (memberId.equals(creatorId)) {
                        mTable.setLevel(99);
                    } else if (memberLevel == 1) {
                        mTable.setLevel(0);
                    } else if (memberLevel == 2) {
                        mTable.setLevel(2);
                    } else {
                        mTable.setLevel(0);
                    }
                    // Each member row carries the group's sync time, taken from groups[9].
                    mTable.setSyncTime(groupSyncTime);
                    mTable.setGroupId(sessionId);
                    mTable.setMemberId(memberId);
                    mTable.setNickname(groupNickName);
                    mTable.setPrimaryKey(GroupMemberTable.createPrimaryKey(memberId, sessionId));
                    groupMemberTableList.add(mTable);
                }

                // Every member, in groups and non-groups alike, is stored as a person
                // (memberIdType 0).
                type = 0;
                memberInfoTable = new MemberInfoTable();
                memberInfoTable.setIcon(icon);
                memberInfoTable.setMemberId(memberId);
                memberInfoTable.setName(nickname);
                memberInfoTable.setMemberIdType(type);
                memberInfoTable.setPlatform(platform);
                memberInfoTable.setType(memberType);
                memberInfoTable.setPrimaryKey(MemberInfoTable.createPrimaryKey(memberId, type));
                memberInfoTableList.add(memberInfoTable);
            }
        }

        // All collected rows are written only after every GroupInfo has been parsed. Then the
        // cleanup runs with the member rows just written.
        memberInfoDao.insertBatch(memberInfoTableList);
        groupDao.insertBatch(groupTableList);
        memberSettingDao.insertBatch(memberSettingTableList);
        groupMemberDao.insertBatch(groupMemberTableList);
        deleteOutTimeGroupMember(groupMemberTableList);
    }

    /**
     * 删除过时的群成员
     *
     * @param list
     */
    public void deleteOutTimeGroupMember(List<GroupMemberTable> list) {
        // Picks the first row of each run of consecutive rows that share a groupId and passes
        // those rows to GroupMemberDao.deleteBatch. For example, groups A, A, B, A give the first
        // A, the B and the third row, because A appears again after B.
        List<GroupMemberTable> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            GroupMemberTable temp = null;
            for (GroupMemberTable item : list) {
                if (temp == null) {
                    temp = item;
                    result.add(temp);
                    continue;
                }
                // Once the kept row has an empty groupId, no later row is added.
                if (!Tools.isEmpty(temp.getGroupId()) && !temp.getGroupId().equals(item.getGroupId())) {
                    temp = item;
                    result.add(temp);
                }

            }
        }
        GroupMemberDao.getInstance().deleteBatch(result);

    }

    /**
     * Returns the element at the index, or "" when the array is null, empty or too short. For
     * example, index 6 on a five-element array gives "".
     */
    private String getValueFromArray(String[] array, int index) {
        String result = "";
        if (array != null && array.length > 0 && array.length > index) {
            result = array[index];
        }
        return result;
    }

    /**
     * Adds a cache-busting time query to an icon address. Text from the last '?' onward is dropped
     * first, so "a.png?time=1" becomes "a.png?time=<now>" rather than gaining a second query. An
     * icon that Tools.isEmpty reports empty is returned unchanged.
     */
    public static String getGroupIcon(String icon) {
        if (!Tools.isEmpty(icon)) {
            if (icon.lastIndexOf("?") != -1) {
                icon = icon.substring(0, icon.lastIndexOf("?"));
                icon = icon + "?time=" + System.currentTimeMillis();
            } else {
                icon = icon + "?time=" + System.currentTimeMillis();
            }
        }
        return icon;
    }

    /**
     * 解析加群后的消息
     * @param object
     * @return SessionMessge
     */
    public SessionMessage addMember(JSONObject object){
        // k610 is a colon-separated header, "from:session:type:timestamp:contentType". It needs
        // five parts, and parts 2 to 4 must be numeric. k611 is the body that supplies the join
        // fields consumed by addMember(SessionMessage, String).
        SessionMessage sessionMessage = new SessionMessage();
        String[] messageId = object.getString("k610").split(":");
        JSONObject messageContentObject = object.getJSONObject("k611");
        sessionMessage.setFromId(messageId[0]);
        sessionMessage.setSessionId(messageId[1]);
        sessionMessage.setSessionType(Integer.parseInt(messageId[2]));
        sessionMessage.setTimeStamp(Long.parseLong(messageId[3]));
        sessionMessage.setContentType(Integer.parseInt(messageId[4]));

        sessionMessage.setResponseCode(messageContentObject.getLongValue("k2605"));
        sessionMessage.setResponseMemberIds(messageContentObject.getString("k2603"));
        sessionMessage.setMemberInfo(messageContentObject.getString("k2609"));
        sessionMessage.setSessionInfo(messageContentObject.getString("k2608"));
        sessionMessage.setCreatorId(messageContentObject.getInteger("k2610"));
        return sessionMessage;
    }

    /**
     * 解析踢人的消息
     * @param object
     * @return SessionMessage
     */
    public SessionMessage delMember(JSONObject object){
        // Fills only the header and the removed member ids, which is all delMember(SessionMessage,
        // String) reads.
        SessionMessage sessionMessage = new SessionMessage();
        JSONObject messageContentObject = object.getJSONObject("k611");
        String[] messageId = object.getString("k610").split(":");
        sessionMessage.setFromId(messageId[0]);
        sessionMessage.setSessionId(messageId[1]);
        sessionMessage.setSessionType(Integer.parseInt(messageId[2]));
        sessionMessage.setTimeStamp(Long.parseLong(messageId[3]));
        sessionMessage.setContentType(Integer.parseInt(messageId[4]));

        sessionMessage.setResponseMemberIds(messageContentObject.getString("k2603"));
        return sessionMessage;
    }

    /**
     * 解析加群成员的消息
     * @param object
     * @return SessionMessage
     */
    public SessionMessage putIntoGroup(JSONObject object){
        // Carries the session info, member list and creator that putIntoGroup(SessionMessage,
        // String) splits. It has no response ids.
        SessionMessage sessionMessage = new SessionMessage();
        String[] messageId = object.getString("k610").split(":");
        JSONObject messageContentObject = object.getJSONObject("k611");
        sessionMessage.setFromId(messageId[0]);
        sessionMessage.setSessionId(messageId[1]);
        sessionMessage.setSessionType(Integer.parseInt(messageId[2]));
        sessionMessage.setTimeStamp(Long.parseLong(messageId[3]));
        sessionMessage.setContentType(Integer.parseInt(messageId[4]));
        sessionMessage.setSessionInfo(messageContentObject.getString("k2608"));
        sessionMessage.setMemberInfo(messageContentObject.getString("k2609"));
        sessionMessage.setCreatorId(messageContentObject.getInteger("k2610"));
        return sessionMessage;
    }

    /**
     * 解析群设置的消息
     * @param object
     * @return SessionMessage
     */
    public SessionMessage updateGroupSetting(JSONObject object){
        // The k2607 settings string is kept whole; updateGroupsetting splits it into its eight
        // slots.
        SessionMessage sessionMessage = new SessionMessage();
        String[] messageId = object.getString("k610").split(":");
        sessionMessage.setFromId(messageId[0]);
        sessionMessage.setSessionId(messageId[1]);
        sessionMessage.setSessionType(Integer.parseInt(messageId[2]));
        sessionMessage.setTimeStamp(Long.parseLong(messageId[3]));
        sessionMessage.setContentType(Integer.parseInt(messageId[4]));
        sessionMessage.setGroupSettings(object.getJSONObject("k611").getString("k2607"));
        return sessionMessage;
    }

    /**
     * 解析群成员变动资料推送消息
     * @param object
     * @return SessionMessage
     */
    public SessionMessage updateGroupAdmin(JSONObject object){
        // The admin id set here is what setAdmin and cancelAdmin use as the member whose level
        // changes.
        SessionMessage sessionMessage = new SessionMessage();
        String[] messageId = object.getString("k610").split(":");
        sessionMessage.setFromId(messageId[0]);
        sessionMessage.setSessionId(messageId[1]);
        sessionMessage.setSessionType(Integer.parseInt(messageId[2]));
        sessionMessage.setTimeStamp(Long.parseLong(messageId[3]));
        sessionMessage.setContentType(Integer.parseInt(messageId[4]));
        JSONObject messageContentObject = object.getJSONObject("k611");
        sessionMessage.setAdminId(messageContentObject.getString("k2611"));
        sessionMessage.setMemberInfo(messageContentObject.getString("k2609"));
        return sessionMessage;
    }
}

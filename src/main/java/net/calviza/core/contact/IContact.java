/*
 * Declares the contact module's operations: showing its screen, looking up member records by id
 * and type, adding members from fastjson data, and fetching friends by login id or by a list of
 * ids.
 */
package net.calviza.core.contact;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface IContact {
    public static final String TAG = "Contact";
    public static final int RES_BASE = 2400;
    
    public static final int MEMBER_TYPE_SINGLE = 0;
    public static final int MEMBER_TYPE_GROUP = 1;
    public static final int MEMBER_TYPE_SYSTEM = 2;
    
    /**
     * These evaluate to 2401 and 2402, and changing RES_BASE moves both.
     */
    public static final int GOEVENT_LOAD_FRIEND_FAIL = RES_BASE + 1;
    public static final int GOEVENT_LOAD_FRIEND_SUCCESS = RES_BASE + 2;
    
    public void Show(Context context);
    public MemberInfo getMemberInfo(String id, int type);
    public void addMemberInfo(JSONArray json);
    public void addMember(JSONObject jom);
    public List<Friend> getFriendList(String loginid);
    public List<Friend> getFriendListById(List<String> fids);
    public Friend getFriendInfo(String loginid, String fUserid);
}

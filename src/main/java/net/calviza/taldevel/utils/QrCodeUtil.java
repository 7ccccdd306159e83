/*
 * Builds the JSON strings carried by friend and group QR codes. Each is a root object whose
 * "G10001" entry holds a fixed code (10100 for friend, 10101 for group) and whose "G10002" entry
 * holds a nested data object filled from the current user.
 */
package net.calviza.taldevel.utils;

import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.provider.CurrentUserInfos;

public class QrCodeUtil {
    public static String builderFriendCode(CurrentUserInfos userInfo){
        JSONObject root = new JSONObject();
        root.put("G10001", 10100);
        JSONObject data = new JSONObject();
        data.put("G10102", userInfo.getId());
        root.put("G10002", data);
        return root.toString();
    }

    public static String builderGroupCode(String groupId, CurrentUserInfos userInfo){
        JSONObject root = new JSONObject();
        root.put("G10001", 10101);
        JSONObject data = new JSONObject();
        data.put("G10201", groupId);
        // Unlike the friend code, the user id is stored here as a string rather than as the raw
        // value.
        data.put("G10202", String.valueOf(userInfo.getId()));
        root.put("G10002", data);
        return root.toString();
    }
}

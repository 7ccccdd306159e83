/*
 * Assigns a room as the owner of group 1: picks a member for the first empty place, names the room
 * and publishes it, then checks the 739 package, the server's room list over HTTP and the rooms
 * history page. The member is expected as user id 4 both inside the package and in the server's
 * record.
 */
package net.calviza.taldevel;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.widget.PullDownListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Room assignment (RoomAssignActivity) from the tool page, by the group's owner: 739 to the members, then its rooms history. */
public class LegacyRoomJobTest extends LegacyTools {
    @Test
    public void aRoomAssignmentReachesTheMembersAndTheGroupsList() throws Exception {
        start("13800000002", 1);
        View root = tool(R.string.assign_room);
        AdapterView<?> slots = Screens.first(root, net.calviza.taldevel.widget.RoomMemberGrid.class);
        slots.performItemClick(slots.getChildAt(0), 0, 0); // an empty place of the new room
        View picker = host.run(1000).getWindow().getDecorView();
        Screens.tapRow(picker, "导游金敏");
        // Confirming the pick returns to the assignment page, whose root view is the one typed
        // into next.
        Screens.tap(picker, R.id.headRightOtherBn);
        host.run(1000);
        Screens.type(root, R.id.etRoomName, "1208");
        Screens.tap(root, R.id.publish);
        JSONObject msg = next(739);
        assertTrue(msg.getString("k610"), msg.getString("k610").matches("2:1:1303:\\d+:6500"));
        // k6404 holds JSON as a string, so the member id is matched as text inside it rather than
        // parsed.
        assertTrue(JSON.parseObject(msg.getString("k611")).getString("k6404").contains("\"k6409\":\"4\""));
        JSONObject assign = post(2, token, "gobar/room-userList", "\"groupId\":\"1\",\"type\":1,\"createAt\":0,\"size\":5")
                .getJSONArray("item").getJSONArray(0).getJSONObject(0);
        assertEquals(4, assign.getJSONArray("roomVOList").getJSONObject(0).getJSONArray("userList").getJSONObject(0).getIntValue("userId"));

        Screens.tap(tool(R.string.assign_room), R.id.history); // the rooms history lists it; its row opens the rooms
        AdapterView<?> history = Screens.first(host.run(2000).getWindow().getDecorView(), PullDownListView.class);
        // Index 1 is used both for the child and for the position, so the row opened is the second
        // one, not the first.
        history.performItemClick(history.getChildAt(1), 1, 0);
        View rooms = host.run(2000).getWindow().getDecorView();
        assertTrue(Screens.texts(rooms).toString(), Screens.texts(rooms).contains("房间号码:1208"));
    }
}

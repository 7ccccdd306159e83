package net.calviza.taldevel.bean;

/**
 * The small avatar shown in the "chosen" strip while picking room members: the same as the one
 * shown while picking people for a session (SessionAddIcon).
 */
public class RoomMemberAddIcon extends SessionAddIcon {
}

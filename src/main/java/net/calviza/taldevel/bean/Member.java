package net.calviza.taldevel.bean;

import java.io.Serializable;
import net.calviza.taldevel.db.MemberInfoTable;

/**
 * A group member as the member grids show it, read by column name from the member queries:
 * member id, group, level (99 owner, 2 admin, 0 or 1 member), nick and avatar, account type and
 * platform, phone, the group's name and the group's creator. Made-up cells use negative ids (-1
 * "add", -2 "remove"). uId is the user who owns the stored rows.
 */
public class Member implements Serializable {
    private Integer memberId;
    private String groupId;
    private String creatorId;
    private int level;
    private String nick;
    private String avator;
    private int memberType;
    private int memberPlatform;
    private String phone;
    private String groupNick;
    private String uId;

    /**
     * A member from his stored profile (member info row); the level stays 0.
     */
    public static Member parse(MemberInfoTable table) {
        Member member = new Member();
        member.setMemberId(Integer.valueOf(table.getMemberId()));
        member.setNick(table.getName());
        member.setAvator(table.getIcon());
        member.setPhone(table.getMobile());
        member.setMemberType(table.getType());
        member.setMemberPlatform(table.getPlatform());
        return member;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getMemberPlatform() {
        return memberPlatform;
    }

    public void setMemberPlatform(int memberPlatform) {
        this.memberPlatform = memberPlatform;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }
}

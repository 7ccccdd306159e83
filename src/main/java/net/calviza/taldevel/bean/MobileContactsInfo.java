package net.calviza.taldevel.bean;

/**
 * A phone contact matched against the users: name and number from the address book, and once
 * known the member id, nick and icon. type: 0 not registered, 1 friend, 2 registered but not a
 * friend, 3 the user himself, 4 invited, 5 waiting for the friend's answer.
 */
public class MobileContactsInfo {
    private String memberId;
    private String name;
    private String number;
    private int type;
    private String nickName;
    private String icon;

    public MobileContactsInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public MobileContactsInfo(String memberId, String name, String number, int type) {
        this.memberId = memberId;
        this.name = name;
        this.number = number;
        this.type = type;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

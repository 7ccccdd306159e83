package net.calviza.taldevel.bean;

/**
 * One member's share of a bookkeeping record: the member id and the amount.
 */
public class AccountMoney {
    private long memberId;
    private float money;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}

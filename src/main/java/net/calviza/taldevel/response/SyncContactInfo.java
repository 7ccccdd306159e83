package net.calviza.taldevel.response;

/**
 * The data of one contact change: generation B's net.calviza.contact.Bean.SyncContactInfo plus,
 * for a group, the id of its owner (mainId).
 */
public class SyncContactInfo extends net.calviza.contact.Bean.SyncContactInfo {
    private long mainId;

    public long getMainId() {
        return mainId;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
    }
}

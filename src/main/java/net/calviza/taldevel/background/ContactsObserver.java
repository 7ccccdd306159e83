/*
 * Abstract callback for contact changes: subclasses must handle friend deletion, friend addition
 * and sync updates, while onAddGroupApply does nothing unless overridden. Each instance builds a
 * WeakReference to itself in its constructor, which getRef returns.
 */
package net.calviza.taldevel.background;

import java.lang.ref.WeakReference;

public abstract class ContactsObserver {
    public abstract void onDeleteFriend(String uid);

    public abstract void onAddFriend(String uid, int addGroup);

    public abstract void onAddNewFriend(String uid);

    public void onAddGroupApply() {

    }

    public static final int ADD_FRIEND_FROM_CURRENT_USER = 0x000001 << 8;
    /**
     * The two add-friend sources differ only in the low bit: 0x000001 << 8 is 256, and this one is
     * 257.
     */
    public static final int ADD_FRIEND_FROM_FRIEND = (0x000001 << 8) + 1;

    public abstract void onSyncUpdated();

    public WeakReference<ContactsObserver> mRef = null;

    public ContactsObserver() {
        mRef = new WeakReference<ContactsObserver>(this);
    }

    public WeakReference<ContactsObserver> getRef() {
        return mRef;
    }
}

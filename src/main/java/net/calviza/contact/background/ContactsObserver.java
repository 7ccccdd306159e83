/*
 * Abstract callback base for contact changes: subclasses handle sync, friend-relation, new-friend
 * and delete events, and may override the empty group-apply hook. Each instance makes a weak
 * reference to itself in the constructor, so code that holds only getRef() does not keep the
 * observer reachable.
 */
package net.calviza.contact.background;

import java.lang.ref.WeakReference;

public abstract class ContactsObserver {
    /**
     * 代表是本地添加的好友
     */
	public static final int ADD_FRIEND_FROM_CURRENT_USER = 0x100;
    /**
     * 代表是远程添加的好友
     */
    public static final int ADD_FRIEND_FROM_FRIEND = ADD_FRIEND_FROM_CURRENT_USER+1;
    public WeakReference<ContactsObserver> mRef = null; 
  
    public ContactsObserver() {
        mRef = new WeakReference<ContactsObserver>(this);
    }
  
    public WeakReference<ContactsObserver> getRef(){
        return mRef;
    }
  
    /**
     * 同步成功
     */
    public abstract void onSyncUpdated();

    /**
     * 改变好友关系
     *
     */
    public  abstract void onAddFriend(String friendId,int flag);
    
    /**
     * 添加新好友
     */
    public   abstract void onAddNewFriend(String friendId);
    
    /**
     * 删除好友
     */
    public  abstract void onDeleteFriend(String friendId);
    /**
     * 同意加群
     */
    public void onAddGroupApply(){}
}

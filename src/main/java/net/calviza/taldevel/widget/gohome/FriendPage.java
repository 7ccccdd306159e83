/*
 * Builds a friend list page in code: an expandable list with three entry rows on top, an A-Z bar
 * on its right edge, and a background reload that fills both. onViewCreated registers the contacts
 * observer and loads once. Deletes, adds and sync updates reported by the observer reload again,
 * and onDestroy unregisters it. reload reads and sorts on a worker thread, then posts to the main
 * looper, where the adapter, the letter bar and the group expansion are updated together.
 */
package net.calviza.taldevel.widget.gohome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import net.calviza.contact.widget.AssortPinyinView;
import net.calviza.taldevel.activities.FriendGroupActivity;
import net.calviza.taldevel.activities.FriendSearchActivity;
import net.calviza.taldevel.activities.NewFriendActivity;
import net.calviza.taldevel.adapter.FriendManagerAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.ContactsObserver;
import net.calviza.taldevel.background.ContactsWorker;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.sort.AssortPinyinList;

/**
 * Home page with the user's friends, grouped by the first letter of their names' pinyin, with an
 * A-Z bar to jump to a letter, under the ways to the search, the friend requests and the groups. It
 * reloads whenever the contacts change.
 */
public class FriendPage extends HomePage {

    /**
     * Bound to the main looper so reload can post view updates from its worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ExpandableListView mListView;
    private AssortPinyinView mAssortView;
    private FriendManagerAdapter mAdapter;

    /**
     * Only the delete, add and sync callbacks reload; onAddNewFriend leaves the list as it is.
     */
    private final ContactsObserver mObserver = new ContactsObserver() {
        @Override
        public void onDeleteFriend(String uid) {
            reload();
        }

        @Override
        public void onAddFriend(String uid, int addGroup) {
            reload();
        }

        @Override
        public void onAddNewFriend(String uid) {
        }

        @Override
        public void onSyncUpdated() {
            reload();
        }
    };

    public FriendPage(Activity context, GoHome home, String tag) {
        super(context, home, tag);
    }

    @Override
    protected View onCreateTitleView(ViewGroup parent, LayoutInflater inflater) {
        TextView title = new TextView(getContext());
        title.setText("通讯录");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        return title;
    }

    @Override
    protected View onCreateContentView(ViewGroup parent, LayoutInflater inflater) {
        FrameLayout root = new FrameLayout(getContext());
        mListView = new ExpandableListView(getContext());
        // Removes the default expand arrow; reload opens every group anyway.
        mListView.setGroupIndicator(null);
        // The three entry rows are added before setAdapter, which older platform versions require
        // for list headers.
        mListView.addHeaderView(entry("搜索", FriendSearchActivity.class));
        mListView.addHeaderView(entry("新的朋友", NewFriendActivity.class));
        mListView.addHeaderView(entry("群组", FriendGroupActivity.class));
        root.addView(mListView);
        mAssortView = new AssortPinyinView(getContext());
        // 24 dp wide and full height, laid over the list at its right edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (24 * getResources().getDisplayMetrics().density),
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        root.addView(mAssortView, params);

        mAdapter = new FriendManagerAdapter(getContext(), mListView);
        mListView.setAdapter(mAdapter);
        // The adapter is also the child click listener, so it handles taps on friend rows.
        mListView.setOnChildClickListener(mAdapter);
        mAssortView.setOnTouchAssortListener(new AssortPinyinView.OnTouchAssortListener() {
            @Override
            public void onTouchAssortListener(String str) {
                if (mAdapter.getAssort() == null) {
                    return;
                }
                // The letter's index in the key list is taken as the group position; a letter with
                // no friends gives -1 and is ignored.
                int index = mAdapter.getAssort().getHashList().indexOfKey(str);
                if (index != -1) {
                    mListView.setSelectedGroup(index);
                }
            }

            @Override
            public void onTouchAssortUP() {
            }
        });
        return root;
    }

    /** A row above the friends that opens the search, the friend requests or the groups. */
    private View entry(String text, final Class<?> screen) {
        TextView entry = new TextView(getContext());
        entry.setText(text);
        entry.setTextSize(16);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        entry.setPadding(pad, pad, pad, pad);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen given to entry with an explicit intent.
                getContext().startActivity(new Intent(getContext(), screen));
            }
        });
        return entry;
    }

    @Override
    protected void onViewCreated() {
        ContactsWorker.getInstance(getContext()).registerContactsObserver(mObserver);
        // setLoadingDone runs right after reload starts its thread, before the friends arrive.
        reload();
        setLoadingDone();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // Each time the page shows, the home bubble switches to its add-friend function.
        mHome.setHomeBubbleFunction(HomeBubble.FUNC_FRIEND_ADD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void recycle() {
    }

    @Override
    protected void onDestroy() {
        ContactsWorker.getInstance(getContext()).unregisterContactsObserver(mObserver);
        super.onDestroy();
    }

    /** Reads and sorts the friends in the background, then shows every letter group open. */
    private void reload() {
        // The user id is read on the calling thread and captured for the worker.
        final String uid = String.valueOf(CurrentUserInfos.getInstance(getContext()).getId());
        new BaseThread(new Runnable() {
            @Override
            public void run() {
                List<Friend> friends = FriendDao.getInstance().queryFriendList(uid);
                for (Friend friend : friends) {
                    // A friend without a name is named after its friend id, so sorting has a
                    // string to take the first letter from.
                    if (friend.getName() == null) {
                        friend.setName(friend.getFriendId());
                    }
                }
                final AssortPinyinList assortList = new AssortPinyinList();
                assortList.sort(friends);
                // The keys are copied to an array before posting, so the bar and the adapter get
                // data from the same sort.
                final String[] assort = assortList.getHashList().toArray(new String[0]);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Groups are expanded after notifyDataSetChanged, because getGroupCount
                        // then counts the new list.
                        mAdapter.setFriendAssorList(assortList);
                        mAssortView.setAssort(assort);
                        mAdapter.notifyDataSetChanged();
                        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                            mListView.expandGroup(i);
                        }
                    }
                });
            }
        }).start();
    }
}

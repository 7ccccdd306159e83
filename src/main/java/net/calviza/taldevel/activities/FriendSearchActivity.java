/*
 * Searches the current user's friends and group members for a typed key and shows the matches in
 * an expandable list. A search starts only from the confirm button. The two DAO lookups run on a
 * BaseThread worker, and the results return through runOnUiThread. Results are grouped into at
 * most two sections: type 1 for friends, then type 2 for groups. Every section is expanded on
 * display. When the search box becomes empty, the results and loading view are hidden. A search
 * that finishes after that point is dropped. Touching the root view or the list hides the soft
 * keyboard.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.FriendSearchAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.FriendSearchResult;
import net.calviza.taldevel.bean.GroupSearchMember;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Tools;

public class FriendSearchActivity extends BaseActivity {

    private RelativeLayout mHeadLaout;
    private View mRoot;
    private View mVBack;
    private EditText mVSearchEdit;
    private View mVEditDelete;
    private View mVSearchSure;
    private View mVLoadingRoot;
    private ExpandableListView mExpandableListView;
    private FriendSearchAdapter mFriendSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search);

        findViews();
        initViews();
        initData();
    }

    private void findViews() {
        mRoot = findViewById(R.id.root);
        mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
        mVBack = findViewById(R.id.back);
        mVSearchEdit = (EditText) findViewById(R.id.et_search);
        mVEditDelete = findViewById(R.id.ic_edit_delete);
        mVSearchSure = findViewById(R.id.search_sure);
        mVLoadingRoot = findViewById(R.id.loading_root);
        mExpandableListView = (ExpandableListView) findViewById(R.id.resultList);

        // The title height scales from a base of 150; for example, a scale of 0.5 gives 75.
        float scaleHeight = Tools.getScaleHeight(this);
        int titleHeight = (int) (150 * scaleHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mHeadLaout.setLayoutParams(params);
    }

    private void initViews() {
        // The listener returns whatever hideInputMethod reports, so the touch is consumed only
        // when it had a keyboard to hide.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return hideInputMethod();
            }
        });

        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mVSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                String searchKey = text.toString();
                // The delete icon appears as soon as the box holds any text.
                if (searchKey.length() > 0) {
                    if (mVEditDelete.getVisibility() != View.VISIBLE) {
                        mVEditDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Clearing the text cancels what is shown: the spinner and results are hidden.
                    // The pending search's UI callback then sees the empty box and also skips
                    // showing results.
                    mVEditDelete.setVisibility(View.INVISIBLE);
                    mVLoadingRoot.setVisibility(View.GONE);
                    hideSearchResult();
                }
            }

        });

        mVEditDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers the watcher's empty branch above, which also hides
                // the icon and the spinner.
                mVSearchEdit.setText("");
                hideSearchResult();
            }
        });

        mVSearchSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String searchKey = mVSearchEdit.getText().toString();
                // Keys made only of whitespace are ignored. The key is passed untrimmed, so any
                // leading or trailing spaces take part in matching.
                if (searchKey.trim().length() > 0) {
                    searchData(searchKey);
                }
            }
        });

        // Touching the result list also dismisses the keyboard, using the same consume rule as the
        // root view.
        mExpandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return hideInputMethod();
            }
        });
    }

    private boolean hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) FriendSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        // With no focused view there is no keyboard to dismiss. Returning false leaves the touch to the list.
        if (currentFocus == null) return false;
        // hideSoftInputFromWindow reports whether the keyboard was hidden. A true result makes the
        // touch listeners consume the event.
        return imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    private void initData() {
        // The adapter also handles child clicks, so it owns both how rows are drawn and what a tap
        // on a row does.
        mFriendSearchAdapter = new FriendSearchAdapter(this, mExpandableListView);
        mExpandableListView.setAdapter(mFriendSearchAdapter);
        mExpandableListView.setOnChildClickListener(mFriendSearchAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void searchData(final String searchKey) {
        // 显示加载
        mExpandableListView.setVisibility(View.GONE);
        mVLoadingRoot.setVisibility(View.VISIBLE);

        // Both lookups run in the Runnable given to BaseThread. Views are touched only in the
        // runOnUiThread block below.
        new BaseThread(new Runnable() {
            @Override
            public void run() {
                final List<FriendSearchResult> friendSearchResultList = new ArrayList<FriendSearchResult>();
                final List<Friend> friendsResult = searchFriendList(searchKey);
                // Empty sections are skipped. So the result list holds zero, one or two entries,
                // with friends always before groups.
                if (friendsResult != null && friendsResult.size() > 0) {
                    FriendSearchResult friendSearchResult = new FriendSearchResult();
                    friendSearchResult.setData(friendsResult);
                    friendSearchResult.setType(1);
                    friendSearchResultList.add(friendSearchResult);
                }
                List<GroupSearchMember> groupResult = searchGruop(searchKey);
                if (groupResult != null && groupResult.size() > 0) {
                    FriendSearchResult friendSearchResult = new FriendSearchResult();
                    friendSearchResult.setData(groupResult);
                    friendSearchResult.setType(2);
                    friendSearchResultList.add(friendSearchResult);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user cleared the box while the search was running. The watcher has
                        // already hidden the list, so these results would bring it back.
                        if (mVSearchEdit.getText().length() == 0) {
                            return;
                        }
                        showSearchResult();
                        mFriendSearchAdapter.setSearchKey(searchKey);
                        mFriendSearchAdapter.setFriendSearchResultList(friendSearchResultList);
                        mFriendSearchAdapter.notifyDataSetChanged();
                        // Every section is expanded so that matches show without a tap on the
                        // section header.
                        int length = mFriendSearchAdapter.getGroupCount();
                        for (int i = 0; i < length; i++) {
                            mExpandableListView.expandGroup(i);
                        }
                    }
                });
            }
        }).start();
    }

    private List<Friend> searchFriendList(String searchKey) {
        String uid = "" + CurrentUserInfos.getInstance(this).getId();
        return FriendDao.getInstance().searchFriendList(uid, searchKey);
    }

    private List<GroupSearchMember> searchGruop(String searchKey) {
        String uid = "" + CurrentUserInfos.getInstance(this).getId();
        // The DAO result is then filtered again here, and the kept items are changed in place.
        List<GroupSearchMember> groupMemberList = GroupDao.getInstance().searchAllGroupMemberInfoList(uid, searchKey);
        List<GroupSearchMember> groupResult = new ArrayList<GroupSearchMember>();
        for (GroupSearchMember groupSearchMember : groupMemberList) {
            // String.contains is case-sensitive. A group is kept if its joined member names or its
            // group name contain the key. Both branches trim the member names the same way.
            if (groupSearchMember.getGroupMemberNameS().contains(searchKey)) {
                removeNonSearchMember(groupSearchMember, searchKey);
                groupResult.add(groupSearchMember);
            } else if (groupSearchMember.getGroupName().contains(searchKey)) {
                // When only the group name matched, the member string usually has no match left
                // and becomes empty.
                removeNonSearchMember(groupSearchMember, searchKey);
                groupResult.add(groupSearchMember);
            }
        }
        return groupResult;
    }

    /**
     * Cuts the comma-separated member name string down to the names that contain the key, joined
     * with ", ". For example, "Ann, Bob,Annie" with key "Ann" becomes "Ann, Annie".
     */
    private void removeNonSearchMember(GroupSearchMember groupSearchMember, String searchKey) {
        String groupMemberNameS = groupSearchMember.getGroupMemberNameS();
        // A string that Tools.isEmpty reports as empty is set to "" rather than split.
        if (Tools.isEmpty(groupMemberNameS)) {
            groupSearchMember.setGroupMemberNameS("");
        } else {
            // Names are matched before trimming, so a key can match the spaces that follow a
            // comma. Only kept names are trimmed.
            String[] nameSplits = groupMemberNameS.split(",");
            StringBuffer stringBuffer = new StringBuffer();
            int number = 0;
            for (String name : nameSplits) {
                if (name.contains(searchKey)) {
                    // The separator goes only between kept names, so the result has no leading or
                    // trailing comma.
                    if (number > 0) {
                        stringBuffer.append(", ");
                    }
                    stringBuffer.append(name.trim());
                    number++;
                }
            }
            // If no name matched, the stored member string becomes "".
            groupSearchMember.setGroupMemberNameS(stringBuffer.toString());
        }
    }

    private void hideSearchResult() {
        mExpandableListView.setVisibility(View.GONE);
    }

    private void showSearchResult() {
        mExpandableListView.setVisibility(View.VISIBLE);
        // Showing the results also ends the loading state that searchData started.
        mVLoadingRoot.setVisibility(View.GONE);
    }
}

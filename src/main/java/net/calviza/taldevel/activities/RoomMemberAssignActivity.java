/*
 * Lets the user pick members to check into a room. It builds a RoomMemberAssignAdapter from the
 * list held in StaticTemporaryData, and also passes the adapter the horizontal strip of picked
 * members, the shared mAddList and the confirm button. Groups are expanded, and a letter index bar
 * jumps to a group while a floating popup shows the touched letter. Confirm finishes with
 * RESULT_OK and back finishes with RESULT_CANCELED; neither attaches an intent.
 */
package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.adapter.RoomMemberAssignAdapter;
import net.calviza.taldevel.bean.RoomMember;
import net.calviza.taldevel.bean.RoomMemberAddIcon;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.contact.widget.AssortPinyinView;

/**
 * Description: 选择分配成员
 * 
 */
public class RoomMemberAssignActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_KEY_SOURCE = "extra_key_source";

    public static final String EXTRA_KEY_SELECTED_ID = "extra_key_selected_id";
    public static final String EXTRA_KEY_FRIEND_ID = "extra_key_friend_id";
    public static final String EXTRA_KEY_SELECTED_NAME = "extra_key_selected_name";

    // Head
    public ImageButton mHeadLeftImage;
    public TextView mHeadCenter;
    public Button mHeadRightBn;

    private ExpandableListView mExpandListView;
    private AssortPinyinView mLetterSortView;
    private LinearLayout mHeadLayout;
    private HorizontalScrollView mHorizontalView;
    private LinearLayout mAddMemberLayout;
    private RoomMemberAssignAdapter mAdapter;
    /**
     * The list of selected-member icons, handed to the adapter so it can track the picks.
     */
    private List<RoomMemberAddIcon> mAddList = new ArrayList<RoomMemberAddIcon>();
    private String mConfirm = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_member_assign);
        getIntents();
        // setHeadView and initView must run before initData, because the adapter is built from the
        // confirm button and from the layouts they look up.
        setHeadView();
        initView();
        initData();

    }

    public void getIntents() {
        getIntent();

    }

    public void setHeadView() {
        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil
                .getHeadLayoutHeight()));
        mHeadLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
        mHeadCenter = (TextView) findViewById(R.id.headCenter);
        ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);
        headRightImage.setVisibility(View.GONE);
        mHeadRightBn = (Button) findViewById(R.id.headRightOtherBn);
        mHeadRightBn.setVisibility(View.VISIBLE);

        mHeadCenter.setText("选择入住成员");

        mConfirm = getResources().getString(R.string.confirm);

        mHeadRightBn.setText(mConfirm);
        mHeadLeftImage.setOnClickListener(this);
        mHeadRightBn.setOnClickListener(this);

        int lostFocus = context.getResources().getColor(R.color.session_add_unable);

        // The confirm button starts with the session_add_unable colour, but its click listener is
        // already attached.
        mHeadRightBn.setBackgroundColor(lostFocus);
    }

    public void initView() {
        mHeadLayout = (LinearLayout) findViewById(R.id.headFriendLayout);
        mHorizontalView = (HorizontalScrollView) findViewById(R.id.addFriendHorizontalView);
        mAddMemberLayout = (LinearLayout) findViewById(R.id.addFriendLayout);
        mExpandListView = (ExpandableListView) findViewById(R.id.expandListView);
        mLetterSortView = (AssortPinyinView) findViewById(R.id.letterSort);

        TextView emptyView = (TextView) findViewById(R.id.empty);
        // The ExpandableListView shows this view in place of the list whenever the adapter has no
        // groups.
        mExpandListView.setEmptyView(emptyView);

    }

    public void initData() {
        // May be null or empty; the adapter is still created so that the empty view can appear.
        List<RoomMember> list = StaticTemporaryData.getInstance().getAssignRoomMemberList();

        // 初始化新的列表
        mAdapter = new RoomMemberAssignAdapter(context, list, mExpandListView, mAddMemberLayout, mHorizontalView,
                mAddList, mHeadRightBn, mHeadLayout);

        mExpandListView.setAdapter(mAdapter);
        // With no members the letter bar is hidden, and neither the expansion nor the child click
        // listener is set up.
        if (list == null || list.isEmpty()) {
            mLetterSortView.setVisibility(View.GONE);
            return;
        }

        // 展开分组
        int length = mAdapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            mExpandListView.expandGroup(i);
        }

        // 添加字母索引条
        initPinyinAssortView();
        // 设置子目录的点击
        mExpandListView.setOnChildClickListener(mAdapter);

        // 设置Adapter中list的字母搜索信息
        String[] strAssort = (String[]) mAdapter.getAssort().getHashRoomMemberList().toArray(new String[0]);
        mLetterSortView.setAssort(strAssort);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.headLeftImage:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.headRightOtherBn:
                // No intent is attached, so the caller gets only the OK code.
                setResult(RESULT_OK, null);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initPinyinAssortView() {

        // 设置字母索引条的触摸回调
        mLetterSortView.setOnTouchAssortListener(new AssortPinyinView.OnTouchAssortListener() {
            // Inflated once when the listener is created and reused for every popup shown by later
            // touches.
            View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_pinyin_assort_layout, null);
            TextView text = (TextView) layoutView.findViewById(R.id.content);
            PopupWindow popupWindow;

            public void onTouchAssortListener(String str) {

                int index = mAdapter.getAssort().getHashRoomMemberList().indexOfKey(str);
                // -1 means no group exists for that letter, and the list is then left where it is.
                if (index != -1) {
                    mExpandListView.setSelectedGroup(index);
                }

                // While a finger stays on the bar the popup already exists, so only its letter
                // changes.
                if (popupWindow != null) {
                    text.setText(str);
                } else {
                    // AT_MOST with Integer.MAX_VALUE measures the layout at its natural size,
                    // which then gives the popup its width and height.
                    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);
                    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);
                    layoutView.measure(widthMeasureSpec, heightMeasureSpec);

                    popupWindow = new PopupWindow(layoutView, layoutView.getMeasuredWidth(),
                            layoutView.getMeasuredHeight(), false);
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int pinyinViewMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
                    int pinyinViewWidth = getResources().getDrawable(R.drawable.assort_pinyin_bg_top)
                            .getIntrinsicWidth();
                    int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61, dm);
                    int layoutViewWidth = layoutView.getMeasuredWidth();

                    // With Gravity.CENTER the x offset is measured from the screen centre. For
                    // example, at 1080 px wide and density 3 (6dp = 18, 61dp = 183), with a 30 px
                    // bar drawable and a 150 px popup, the offset is 540 - 18 - 30 - 183 - 75 =
                    // 234 px.
                    int locationX = dm.widthPixels / 2 - pinyinViewMarginRight - pinyinViewWidth - marginRight
                            - layoutViewWidth / 2;

                    popupWindow.showAtLocation(RoomMemberAssignActivity.this.getWindow().getDecorView(),
                            Gravity.CENTER, locationX, 0);
                }

                // This also sets the letter on a popup that was just created.
                text.setText(str);
            }

            public void onTouchAssortUP() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Setting the popup to null when the touch ends means the next touch creates and
                // measures a new popup.
                popupWindow = null;
            }
        });

    }

}

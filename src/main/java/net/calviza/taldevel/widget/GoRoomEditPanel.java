/*
 * Lays out an editable list of rooms, one GoRoomView child per RoomInfo, each with a name line, a
 * detail line and a grid of member slots. initContent replaces all children, addRoomData appends
 * to them, and addRoom adds one blank room with four empty member slots and a name derived from
 * the last room's name, then posts a delayed scroll of the ScrollView given to setScrollView down
 * to its bottom. getAllRoomInfo reads the rooms back in child order, first copying each editable
 * room's typed name into its RoomInfo. Member taps and grid touches in each room are passed to the
 * panel's two listeners together with the room view. The panel's type is read only when a room
 * view is built, so setType must come before initContent or addRoomData to affect those rooms.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.RoomInfo;
import net.calviza.taldevel.bean.RoomMember;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;

/**
 * 房间布局编辑界面
 */
public class GoRoomEditPanel extends LinearLayout{

    /**
     * 默认类型，房间名可编辑
     */
    public static final int         TYPE_ADD                = 256;

    /**
     * 显示房间号码和日期
     */
    public static final int         TYPE_SHOW_MEMBER_ROOM_INFO          = 257;

    /**
     * 显示房间号码和入住人数
     */
    public static final int         TYPE_SHOW_DATE_ROOM_INFO        = 258;

    /**
     * Gap in dp above every room but the first; init converts it to pixels in mRoomTopMargin.
     */
    private static final int        ROOM_TOPMARGIN_DIP      = 10;

    /**
     * The only message the handler acts on; addRoom sends it 150 ms late, so the scroll runs after
     * addRoom has returned and the new room has had a chance to be laid out.
     */
    private static final int        MSG_WHAT_SCROLL_TO_FULL_BOTTOM      = 100;
    private static final long       MSG_DELAYED             = 150;

    private int                     mRoomTopMargin;

    /**
     * 默认的type是
     *  TYPE_ADD；
     */
    private int                     type                    = TYPE_ADD;
    private Context                 mContext;

    /**
     * mScaleWidth maps sizes designed for a 1080 px wide screen onto this screen, e.g. 720 / 1080f
     * = 0.667, so the 145 px avatar in MemberAdapter becomes (int) 96.7 = 96 px.
     */
    private int                     mScreenWidth            = 0;
    private float                   mScaleWidth             = 0;

    private ScrollView              mScrollView;

    private OnEditClickListener     mOnEditClickListener;
    private OnMemberClickListener   mOnMemberClickListener;

    private UserIconHelper mUserIconHelper;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the panel, so
     * fullScrollDown runs on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SCROLL_TO_FULL_BOTTOM:
                    fullScrollDown();
                    break;
            }
        }
    };

    public GoRoomEditPanel(Context context) {
        this(context, null);
    }

    public GoRoomEditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Reads the default display once: 10 dp becomes 30 px at density 3.0, and the width sets
     * mScaleWidth.
     */
    private void init(Context context) {
        mContext = context;
        mUserIconHelper = UserIconHelper.getInstance(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(dm);
        mRoomTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROOM_TOPMARGIN_DIP, dm);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScaleWidth = mScreenWidth / 1080f;
    }

    public int getType() {
        return type;
    }

    /**
     * Changes only rooms built afterwards; existing GoRoomView children keep the mType they were
     * created with.
     */
    public void setType(int type) {
        this.type = type;
    }

    public OnMemberClickListener getOnMemberClickListener() {
        return mOnMemberClickListener;
    }

    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener) {
        this.mOnMemberClickListener = onMemberClickListener;
    }

    public OnEditClickListener getOnEditClickListener() {
        return mOnEditClickListener;
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.mOnEditClickListener = onEditClickListener;
    }

    /**
     * With no ScrollView set, the scroll that addRoom posts does nothing.
     */
    public void setScrollView(ScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    /**
     * Clears all rooms and rebuilds them from the list; a null or empty list leaves exactly one
     * blank room, from addRoom, which also schedules the scroll.
     */
    public void initContent(List<RoomInfo> roomInfoList) {
        removeAllViews();
        int count = 0;
        if(roomInfoList != null && !roomInfoList.isEmpty()) {
            for(RoomInfo roomInfo : roomInfoList) {
                count ++;
                GoRoomView goRoomView = new GoRoomView(mContext, roomInfo, type);
                // count starts at 0 here, so the first room gets no top margin and every later one
                // gets mRoomTopMargin.
                if(count > 1) {
                    LayoutParams roomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    roomLayoutParams.topMargin = mRoomTopMargin;
                    goRoomView.setLayoutParams(roomLayoutParams);
                }
                addView(goRoomView);
            }
        } else {
            addRoom();
        }
    }

    /**
     * Appends without clearing. count starts at the current child count, so with two rooms present
     * the first added room is number 3 and gets the top margin. A null or empty list still adds
     * one blank room.
     */
    public void addRoomData(List<RoomInfo> roomInfoList) {
        int count = getChildCount();
        if(roomInfoList != null && !roomInfoList.isEmpty()) {
            for(RoomInfo roomInfo : roomInfoList) {
                count ++;
                GoRoomView goRoomView = new GoRoomView(mContext, roomInfo, type);
                if(count > 1) {
                    LayoutParams roomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    roomLayoutParams.topMargin = mRoomTopMargin;
                    goRoomView.setLayoutParams(roomLayoutParams);
                }
                addView(goRoomView);
            }
        } else {
            addRoom();
        }
    }

    /**
     * The new room is always built as TYPE_ADD, whatever the panel's type, so its name stays
     * editable. Its four member slots are empty RoomMember objects, which the adapter draws as
     * placeholders.
     */
    public void addRoom() {
        RoomInfo roomInfo = new RoomInfo();
        List<RoomMember> roomMemberList = new ArrayList<RoomMember>();
        RoomMember roomMember = new RoomMember();
        roomMemberList.add(roomMember);
        RoomMember roomMember1 = new RoomMember();
        roomMemberList.add(roomMember1);
        RoomMember roomMember2 = new RoomMember();
        roomMemberList.add(roomMember2);
        RoomMember roomMember3 = new RoomMember();
        roomMemberList.add(roomMember3);
        roomInfo.setRoomMemberList(roomMemberList);
        // Must run before addView: autoCreateRoomName bases the name on the current last child,
        // which is the previous room.
        String roomName = autoCreateRoomName();
        roomInfo.setRoomName(roomName);
        GoRoomView goRoomView = new GoRoomView(mContext, roomInfo, TYPE_ADD);
        int count = getChildCount();
        if(count > 0) {
            LayoutParams roomLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            roomLayoutParams.topMargin = mRoomTopMargin;
            goRoomView.setLayoutParams(roomLayoutParams);
        }
        addView(goRoomView);

        Message msg = mHandler.obtainMessage(MSG_WHAT_SCROLL_TO_FULL_BOTTOM);
        mHandler.sendMessageDelayed(msg, MSG_DELAYED);
    }


    /**
     * Derives the next name from the last room's name. With no rooms or a blank last name it
     * returns "". A purely numeric name is incremented: "203" gives "204", and "0012" gives "13"
     * because Integer.valueOf drops the leading zeros. In every branch the number keeps rising
     * while hasRepeatRoomName reports the candidate as taken.
     */
    private String autoCreateRoomName() {
        String roomName = null;
        int count = getChildCount();
        if(count < 1) {
            roomName = "";
        } else {
            GoRoomView goRoomView = (GoRoomView) getChildAt(count - 1);
            RoomInfo roomInfo = goRoomView.getRoomInfo();
            String name = roomInfo.getRoomName();
            if(Tools.isEmpty(name)) {
                roomName = "";
            } else {
                try {
                    int number = Integer.valueOf(name);
                    number++;
                    roomName = "" + number;
                    while (hasRepeatRoomName(roomName)) {
                        number ++;
                        roomName = "" + number;
                    }
                } catch (Throwable e) {
                    try {
                        // Splitting on runs of non-digits leaves the digit groups. "A12" splits to
                        // ["", "12"], and a name with no digits such as "Room" splits to an empty
                        // array, which takes the last else branch and gives "Room1".
                        String[] splitValue = name.split("[\\D]+");
                        if(splitValue.length > 0) {
                            int n = Integer.valueOf(splitValue[splitValue.length - 1]);
                            // Separates trailing digits from digits inside the name. "A12" ends
                            // with "12", so the prefix "A" is kept and the result is "A13". "A12B"
                            // does not end with them, so "1" is appended, giving "A12B1". Because
                            // n + "" has no leading zeros, "A07" keeps the prefix "A0" and gives
                            // "A08".
                            if(name.endsWith(n + "")) {
                                int index = name.lastIndexOf(n + "");
                                n++;
                                String characterName = name.substring(0, index);
                                roomName = characterName + n;
                                while (hasRepeatRoomName(roomName)) {
                                    n ++;
                                    roomName = characterName + n;
                                }
                            } else {
                                n = 1;
                                roomName = name + n;
                                while (hasRepeatRoomName(roomName)) {
                                    n ++;
                                    roomName = name + n;
                                }
                            }
                        } else {
                            int n = 1;
                            roomName = name + n;
                            while (hasRepeatRoomName(roomName)) {
                                n ++;
                                roomName = name + n;
                            }
                        }
                    } catch (Throwable e1) {}
                }
                if(roomName == null) {
                    roomName = "";
                }
            }
        }
        return roomName;
    }

    /**
     * Blank room names are never compared. getAllRoomInfo also copies each editable room's edit
     * text into its RoomInfo as a side effect.
     */
    private boolean hasRepeatRoomName(String newName) {
        List<String> roomNameList = new ArrayList<String>();
        List<RoomInfo> roomInfoList = getAllRoomInfo();
        if(roomInfoList != null && !roomInfoList.isEmpty()) {
            for(RoomInfo roomInfo : roomInfoList) {
                String roomName = roomInfo.getRoomName();
                if(!Tools.isEmpty(roomName)) {
                    if(roomNameList.contains(newName)) {
                        return true;
                    }
                    roomNameList.add(roomName);
                }
            }
        }
        return false;
    }

    private void fullScrollDown() {
        if(mScrollView != null) {
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * Inside a layout editor preview the panel's own drawing is skipped; its children still draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(!isInEditMode()) {
            super.onDraw(canvas);
        }
    }

    /**
     * Casts every child to GoRoomView, so only room views may be added to this panel. The list is
     * new, but its elements are the rooms' own RoomInfo objects, returned by
     * GoRoomView.getRoomInfo.
     */
    public List<RoomInfo> getAllRoomInfo() {
        List<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();
        int count = getChildCount();
        for(int i = 0; i < count; i++) {
            GoRoomView goRoomView = (GoRoomView) getChildAt(i);
            roomInfoList.add(goRoomView.getRoomInfo());
        }
        return roomInfoList;
    }

    /**
     * Shows one room. As an inner class it uses the panel's listeners, mScaleWidth and
     * mUserIconHelper directly. Its mode is fixed when it is constructed.
     */
    public class GoRoomView extends LinearLayout implements AdapterView.OnItemClickListener, RoomMemberGrid.OnTouchInvalidPositionListener{

        EditText                            etRoomName;
        TextView                            tvRoomName;
        TextView                            memberNumber;
        RoomMemberGrid                      memberGridView;
        RoomInfo                            roomInfo;
        MemberAdapter                       adapter;

        int                                 mType;

        /**
         * Limits a typed name to five Chinese characters and ten characters in all, removing one
         * character per pass. Each delete on the Editable calls afterTextChanged again, so pasted
         * text is trimmed until it fits: 12 characters lose the one at index 10 twice and stop at
         * 10. The Chinese limit is checked first, and only one rule acts per pass.
         */
        private TextWatcher                 mRoomNameTextWatcher = new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if(!Tools.isEmpty(temp)){
                    int length = temp.length();
                    int chineseCharCount = 0;
                    int lastChineseIndex = -1;
                    char[] chars = temp.toCharArray();
                    for(int i = 0; i < length; i++){
                        String c = String.valueOf(chars[i]);
                        if(Tools.isChineseChar(c)){
                            chineseCharCount++;
                            lastChineseIndex = i;
                        }
                    }
                    // With six Chinese characters the last of them is removed, wherever it sits in
                    // the text.
                    if(chineseCharCount > 5){
                        s.delete(lastChineseIndex, lastChineseIndex + 1);
                        ToastUtil.makeText("最多5个汉字");
                    } else if(length > 10){
                        s.delete(10, 11);
                        ToastUtil.makeText("最多10个字符");
                    }
                }
            }
        };

        public GoRoomView(Context context, RoomInfo roomInfo, int type) {
            super(context);
            mType = type;
            init(context, roomInfo);
        }

        /**
         * Inflates room_assign into this view and attaches the length watcher. The mode chooses
         * between the editable name field and the read-only "房间号码:" label. TYPE_ADD and
         * TYPE_SHOW_DATE_ROOM_INFO show the member count on the detail line, and only
         * TYPE_SHOW_MEMBER_ROOM_INFO shows the room's date.
         */
        private void init(Context context, RoomInfo room) {
            roomInfo = room;
            LinearLayout content = (LinearLayout) LinearLayout.inflate(context, R.layout.room_assign,
                    this);
            etRoomName = (EditText) content.findViewById(R.id.etRoomName);
            tvRoomName = (TextView) content.findViewById(R.id.tvRoomName);
            memberNumber = (TextView) content.findViewById(R.id.memberNumber);
            memberGridView = (RoomMemberGrid) content.findViewById(R.id.memberGridView);
            etRoomName.addTextChangedListener(mRoomNameTextWatcher);
            if(mType == TYPE_ADD) {
                etRoomName.setVisibility(VISIBLE);
                tvRoomName.setVisibility(GONE);
            } else {
                etRoomName.setVisibility(GONE);
                tvRoomName.setVisibility(VISIBLE);
            }
            memberGridView.setOnTouchInvalidPositionListener(this);
            adapter = new MemberAdapter(context);
            adapter.setData(roomInfo.getRoomMemberList());
            memberGridView.setAdapter(adapter);
            memberGridView.setOnItemClickListener(this);
            String name = roomInfo.getRoomName();
            if(Tools.isEmpty(name)) {
                name = "";
            }
            if(mType == TYPE_ADD) {
                etRoomName.setText(name);
            } else {
                name = "房间号码:" + name;
                tvRoomName.setText(name);
            }
            if(mType == TYPE_ADD || mType == TYPE_SHOW_DATE_ROOM_INFO) {
                memberNumber.setText("入住" + roomInfo.getRoomMemberNumber() + "人");
            } else {
                // The date goes through Long.valueOf and is then formatted with the YYYY_MM_DD_CN
                // style.
                long date = Long.valueOf(roomInfo.getDate());
                String time =  DateUtil.toString(date, DateStyle.YYYY_MM_DD_CN);
                memberNumber.setText(time);
            }
        }

        public List<RoomMember> getData() {
            return adapter.getData();
        }

        /**
         * Stores the list in both the RoomInfo and the adapter, redraws the grid and sets the
         * detail line to the member count, whatever the room's mode.
         */
        public void setData(List<RoomMember> data) {
            roomInfo.setRoomMemberList(data);
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            memberNumber.setText("入住" + roomInfo.getRoomMemberNumber() + "人");
        }

        /**
         * For TYPE_ADD rooms, each call overwrites the stored room name with the current edit
         * field text.
         */
        public RoomInfo getRoomInfo() {
            if(mType == TYPE_ADD) {
                roomInfo.setRoomName(etRoomName.getText().toString());
            }
            return roomInfo;
        }

        /**
         * Passes this room along so one panel-level listener can tell which room's grid was
         * tapped.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mOnMemberClickListener != null) {
                mOnMemberClickListener.onItemClick(this, parent, view, position, id);
            }
        }

        /**
         * Invoked by the member grid through OnTouchInvalidPositionListener, and hands this room
         * to the panel's edit listener.
         */
        @Override
        public void onClick(MotionEvent event) {
            if(mOnEditClickListener != null) {
                mOnEditClickListener.onEditClick(this);
            }
        }

        /**
         * Supplies one cell per RoomMember in the list it is given. setData keeps the list
         * reference rather than a copy, and nothing is redrawn until notifyDataSetChanged is
         * called.
         */
        class MemberAdapter extends BaseAdapter {
            private Context             mContext;
            private List<RoomMember>    mMemberList;

            public MemberAdapter(Context context) {
                mContext = context;
            }

            public List<RoomMember> getData() {
                return mMemberList;
            }

            public void setData(List<RoomMember> data) {
                mMemberList = data;
            }

            @Override
            public int getCount() {
                // With no list set, the grid shows no cells.
                return mMemberList == null ? 0 : mMemberList.size();
            }

            @Override
            public Object getItem(int position) {
                return mMemberList == null ? 0 : mMemberList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            /**
             * Each cell is inflated once and sized when inflated: the avatar becomes a square of
             * 145 * mScaleWidth px. Later calls reuse the ViewHolder stored in the cell's tag.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_room_member, null);
                    holder = new ViewHolder();
                    holder.avator = (GoNetworkImageView) convertView.findViewById(R.id.member_list_item_avator);
                    // The cast is to LinearLayout.LayoutParams, so the avatar's parent in
                    // adapter_room_member must be a LinearLayout or a ClassCastException is
                    // thrown.
                    LayoutParams params = (LayoutParams) holder.avator.getLayoutParams();
                    params.width = (int) (145 * mScaleWidth);
                    params.height = (int) (145 * mScaleWidth);
                    ((ViewGroup)holder.avator.getParent()).updateViewLayout(holder.avator, params);
                    holder.nick = (TextView) convertView.findViewById(R.id.member_list_item_nick);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                RoomMember member = mMemberList.get(position);
                // Empty slots show a blank nickname and a square default icon. Only the first
                // empty slot after a filled member, or the slot at position 0, gets the add-button
                // selector. For [member, empty, empty, empty], position 1 shows the add button and
                // positions 2 and 3 show the plain background.
                if(member.isNull()) {
                    holder.nick.setText("  ");
                    holder.avator.setDefaultBitmap(null);
                    int resDefaultIcon = R.drawable.room_member_bg_seletor;
                    if(position == 0) {
                        resDefaultIcon = R.drawable.room_member_add_btn_seletor;
                    } else if(position > 0 && !mMemberList.get(position - 1).isNull()){
                        resDefaultIcon = R.drawable.room_member_add_btn_seletor;
                    }
                    holder.avator.setNeedRound(false);
                    mUserIconHelper.showUserIcon(holder.avator, "", "", resDefaultIcon);
                } else {
                    // A filled slot shows the member's nickname and a round avatar loaded from the
                    // member's id and avatar value.
                    holder.nick.setText(member.getMember().getNick());
                    holder.avator.setNeedRound(true);
                    mUserIconHelper.showUserIcon(holder.avator, "" + member.getMember().getMemberId(), member.getMember().getAvator());
                }
                return convertView;
            }

            class ViewHolder {
                public GoNetworkImageView avator;
                public TextView nick;
            }
        }

    }

    public interface OnMemberClickListener {
        /**
         * Callback method to be invoked when an item in this AdapterView has
         * been clicked.
         * <p>
         * Implementers can call getItemAtPosition(position) if they need to access
         * the data associated with the selected item.
         *
         * @param goRoomView The room view containing the clicked member.
         * @param adapterView The AdapterView where the click happened.
         * @param view The view within the AdapterView that was clicked (this will
         *            be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id The row id of the item that was clicked.
         */
        public void onItemClick(GoRoomView goRoomView, AdapterView<?> adapterView, View view, int position, long id);
    }

    /**
     * Receives the room whose member grid reported a touch through OnTouchInvalidPositionListener.
     */
    public interface OnEditClickListener {
        public void onEditClick(GoRoomView goRoomView);
    }
}

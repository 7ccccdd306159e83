/*
 * Test screen that inserts generated friend and member rows for the fixed user "30001", shows that
 * user's friend rows in a RecyclerView and dumps data through Debuger. initData loads the current
 * friends and continues friendId numbering from the last row. Insert and export work is posted to
 * mHandler, which is created during construction of the activity, so it runs on that thread's
 * looper. After an insert, the CODE_INSERT_COMPLETE message makes the handler push the re-queried
 * list into the adapter.
 */
package net.calviza.contact.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.contact.R;
import net.calviza.contact.db.FriendTable;
import net.calviza.contact.db.MemberInfoTable;
import net.calviza.contact.db.dao.FriendDao;
import net.calviza.contact.db.dao.MemberInfoDao;
import net.calviza.contact.utils.EUtils;
import net.calviza.contact.widget.GridItemDecoration;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.core.contact.Friend;

public class ContactTestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent once an insert finishes; handleMessage then copies the re-queried field list into the
     * adapter.
     */
    public static final int CODE_INSERT_COMPLETE = 0x01;
    public static String TAG = ContactTestActivity.class.getSimpleName();

    Button insertBtn;
    Button exportBtn;
    Button joinBtn;
    RecyclerView recyclerView;
    Toolbar toolbar;
    List<Friend> list = new ArrayList<>();

    MyAdapter mAdapter;
    /**
     * Friend ID for the next insert; initData replaces it when rows already exist, and each insert
     * increments it.
     */
    private int friendId = 30002;
    /**
     * Owner user ID for every row this screen inserts and queries.
     */
    private String uid = "30001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_test);

        initView();
        initData();
    }

    private void initView(){
        insertBtn = (Button)findViewById(R.id.insert_btn);
        exportBtn = (Button)findViewById(R.id.export_btn);
        joinBtn = (Button)findViewById(R.id.join_btn);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new GridItemDecoration(this, false));

        insertBtn.setOnClickListener(this);
        exportBtn.setOnClickListener(this);
        joinBtn.setOnClickListener(this);
    }

    private void initData(){
        // This local list shadows the field; the field stays empty until the first insert
        // re-queries it.
        List<Friend> list = FriendDao.getInstance().queryFriendList(uid);

        // 设置RecyclerView的Adapter
        mAdapter = new MyAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setDatas(list);

        if( !list.isEmpty() ){
            // Example: if the last row's friend ID is "30005", the next insert uses 30006;
            // parseInt throws NumberFormatException for a non-numeric ID.
            friendId = Integer.parseInt(list.get(list.size() - 1).getFriendId()) + 1;
        }
    }

    @Override
    public void onClick(View v) {
        if( v == insertBtn){
            insertTestData();
        }else if( v == exportBtn ){
            exportData();
        }else if( v == joinBtn ){

        }
    }

    private void exportData(){
        // Runs later on mHandler's looper; the dump reports back through the listener, which only
        // shows a toast.
        mHandler.post( new Runnable() {
            @Override
            public void run() {
                Debuger.dumpData(mContext, new Debuger.DumpDataCompletedListener() {
                    @Override
                    public void onCompleted(int rlt) {
                        EUtils.Toast("导出成功");
                    }
                });
            }
        });
    }

    private void insertTestData(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 插入好友信息
                FriendTable friendTable = new FriendTable();
                friendTable.setUid(uid);
                friendTable.setFriendId(String.valueOf(friendId));
                friendTable.setStatus(1);

                // effect is the insert's return value, used only in the log line.
                int effect = FriendDao.getInstance().insert(friendTable);
                Debuger.logD(TAG, "好友添加=" + effect);

                // 创建成员信息
                createMember(String.valueOf(friendId));
                // Incremented only after both inserts, so the next click writes a new ID.
                ++friendId;
                
                // Assigned to the field so that handleMessage, which runs after this runnable,
                // reads the fresh rows.
                list = FriendDao.getInstance().queryFriendList(uid);
                mHandler.sendEmptyMessage(CODE_INSERT_COMPLETE);
            }
        });
    }

    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CODE_INSERT_COMPLETE:
                    mAdapter.setDatas(list);
                    recyclerView.smoothScrollToPosition(mAdapter.getItemCount());
                default:
                    break;
            }
        }
    };

    private void createMember(String memberId){
        MemberInfoTable memberInfoTable = new MemberInfoTable();
        // The memberId query string gives each member a distinct icon URL.
        memberInfoTable.setIcon("http://pic.example/123x.jpg?" + memberId);
        memberInfoTable.setMemberId(memberId);
        memberInfoTable.setMemberType(0);
        memberInfoTable.setName("My Name:" + memberId);

        int effect = MemberInfoDao.getInstance().insert(memberInfoTable);
        Debuger.logD(TAG, "MemberInfo 添加=" + effect);
    }

    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private Context mContext;
        /**
         * The adapter keeps its own list, so changes to the caller's list do not show until
         * setDatas is called again.
         */
        private List<Friend> list = new ArrayList<>();

        public MyAdapter(Context context){
            mContext = context;
        }

        /**
         * Clears and refills this list, then redraws every row through notifyDataSetChanged.
         */
        public void setDatas(List<Friend> list){
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder builds only ViewHolder, so this check passes for every row.
            if( holder instanceof ViewHolder ){
                Friend table = list.get(position);
                // Each row is one line of text listing the friend ID, owner ID, name and icon.
                String info = String.format("Friend ID=%s,UID=%s,Name=%s,icon=%s", table.getFriendId(), table.getUid(), table.getName(), table.getIcon() );
                ((ViewHolder) holder).textView.setText(info);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = (TextView)itemView.findViewById(android.R.id.text1);
            // setTextSize(float) uses scaled pixels, so this is 10sp.
            textView.setTextSize(10);
        }
    }
}

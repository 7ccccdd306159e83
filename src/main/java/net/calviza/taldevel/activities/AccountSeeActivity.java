/*
 * Lists one group's account records and shows a summed share in a list footer. Building
 * PostAccountSee with mPostHandler starts the exchange, and message 18 on that handler runs
 * parseData on a background thread. When the result code is 1, the fetched records are stored
 * through AccountDao and stored records missing from them are deleted; any other code falls back
 * to the records already stored for the current user and group. Either list is posted to mHandler
 * as WHAT_INIT, which fills mList, computes the footer total and refreshes the adapter. Tapping a
 * row opens that account through UIHelper.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.AccountSeeAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.AccountIntent;
import net.calviza.taldevel.bean.AccountSee;
import net.calviza.taldevel.dao.AccountDao;
import net.calviza.taldevel.db.AccountTable;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostAccountSee;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.ListUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;

public class AccountSeeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private String mGroupId;
    private PostAccountSee mPost;
    private ListView mListView;
    private LinearLayout mLoadingLayout;
    private FrameLayout mListLayout;
    private AccountSeeAdapter mAdapter;
    private TextView mEachMoneyText;
    private AccountDao mDao;
    public static final String EXTRA_GROUP_ID = "groupId";
    /**
     * The only message code mHandler acts on.
     */
    private static final int WHAT_INIT = 0;    //插入网络请求数据
    private CurrentUserInfos mCurrentUserInfos = null;
    private List<AccountSee> mList = new ArrayList<AccountSee>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCurrentUserInfos = CurrentUserInfos.getInstance(AccountSeeActivity.this);
        setContentView(R.layout.activity_account_see);
        getIntents();
        // initView runs before initData so the views, adapter and footer text exist by the time a
        // result comes back through the handlers.
        initView();
        initData();
    }

    public void getIntents() {
        mDao = AccountDao.getInstance();
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
    }

    public void initView() {
        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight()));
        ImageButton leftImage = (ImageButton) findViewById(R.id.headLeftImage);
        TextView centerTextView = (TextView) findViewById(R.id.headCenter);
        ImageButton rightImage = (ImageButton) findViewById(R.id.headRightImage);
        rightImage.setVisibility(View.GONE);
        centerTextView.setText(R.string.accounting);
        leftImage.setOnClickListener(this);

        mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        mListLayout = (FrameLayout) findViewById(R.id.ListViewLayout);
        TextView mEmptyTv = (TextView) findViewById(R.id.empty);
        mListView = (ListView) findViewById(R.id.publishedListView);
        mListView.setEmptyView(mEmptyTv);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        // The footer is added before setAdapter, an order older Android ListView versions require.
        addListViewFooter();    //添加ListView底部合计
        mAdapter = new AccountSeeAdapter(AccountSeeActivity.this, mList);
        mListView.setAdapter(mAdapter);
    }

    public void addListViewFooter() {
        View footView = LayoutInflater.from(mContext).inflate(R.layout.include_account_money, null);
        mEachMoneyText = (TextView) footView.findViewById(R.id.account_spend_money);
        TextView title = (TextView) footView.findViewById(R.id.account_spend_title);
        title.setText(R.string.total);
        mListView.addFooterView(footView);
    }

    public void initData() {
        // Only constructs PostAccountSee with mPostHandler; the code and result are read back from
        // mPost when message 18 arrives.
        mPost = new PostAccountSee(mGroupId, mPostHandler);    //请求网络数据
    }

    public void parseData(final int code, final List<AccountSee> list, final int what) {
        new BaseThread(new Runnable() {
            @Override
            public void run() {
                List<AccountSee> mData;
                if (code == 1) {
                    // Inserting the fresh records and then deleting stored ones whose ids are not
                    // in the list keeps the local table matched to the latest result for this user
                    // and group.
                    mDao.insertBatch(AccountTable.getListTableBySee(String.valueOf(mCurrentUserInfos.getId()), list));
                    mDao.deleteOutTimeAccount(String.valueOf(mCurrentUserInfos.getId()), mGroupId, AccountSee.getAccountIdList(list));
                    mData = list;
                }else{
                    // On any code other than 1, the list comes from records stored on an earlier
                    // run.
                    List<AccountTable> msd = mDao.queryPerson(String.valueOf(mCurrentUserInfos.getId()),mGroupId);
                    mData = AccountTable.getAccountSeeByTable(msd);
                }
                Message msg = new Message();
                msg.what = what;
                msg.obj = mData;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headLeftImage:
                finish();
                break;
        }
    }

    private void getMoneyTotal(List<AccountSee> list) {
        // Each record with a fee adds fee / member count, rounded to two places, with members
        // split on '$'; e.g. a fee of 10 with members "a$b$c" contributes 10/3 before rounding.
        // The sum is rounded again for display, and a null or empty list leaves the footer text
        // unchanged. Fees must parse as a double.
        double total = 0;
        if (list != null && !list.isEmpty()) {
            for (AccountSee data : list) {
                if (!Tools.isEmpty(data.getFees())) {
                    double money = Double.parseDouble(data.getFees().trim());
                    List<String> msgList = ListUtil.getStringList(data.getMembers(), "\\$");
                    int memberNum = 0;
                    if (msgList != null && !msgList.isEmpty()) {
                        memberNum = msgList.size();
                    }
                    double yourMoney = getEachMoney(money, memberNum);
                    total = total + yourMoney;
                }
            }
            BigDecimal decimal = Tools.getCeilNum(total, 2);
            mEachMoneyText.setText(decimal + "元");
        }
    }

    private double getEachMoney(double totalMoney, int totalNum) {
        double each = 0;
        // A zero member count or a non-positive amount yields 0, which also avoids dividing by
        // zero; an exception during rounding likewise leaves 0.
        if (totalNum > 0 && totalMoney > 0) {
            try {
                BigDecimal decimal = Tools.getCeilNum(totalMoney / totalNum, 2);
                each = decimal.doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return each;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The footer row's position equals mList.size(), so this bound keeps taps on the total row
        // from being treated as a record.
        if (mList != null && !mList.isEmpty() && position < mList.size()) {
            AccountSee tb = mList.get(position);
            UIHelper.showAccount(mContext, mGroupId, 3, AccountIntent.parseAccount(tb));
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_INIT) {
                mLoadingLayout.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                // mList is cleared even for an empty result, but the footer total is recomputed
                // only when data is present, so an empty result keeps the earlier total text.
                mList.clear();
                List<AccountSee> mData = (List<AccountSee>) msg.obj;
                if (mData != null && !mData.isEmpty()) {
                    mList.addAll(mData);
                    getMoneyTotal(mData);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    Handler mPostHandler = new Handler() {    //网络请求
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.what;
            // Only message code 18 triggers parsing; other codes from the request are ignored.
            if (code == 18) {
                parseData(mPost.getCode(), mPost.getResult(), WHAT_INIT);
            }
        }
    };
}

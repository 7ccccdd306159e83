/*
 * Edits a service's price and its set of included fees, then returns both to the creation screen.
 * The fee names come from the server and are shown in a four-column grid. Tapping a cell toggles
 * that fee in the selection list, which starts as the list passed in. Both the network callback
 * and a tap update the shared lists and then post WHAT_UPDATE. The handler then refreshes the
 * adapter. Leaving by back or home runs beforeFinish, which checks the price and sets the result.
 */
package net.calviza.goservice.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.consts.Const;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.goservice.R;
import net.calviza.goservice.bean.Fee;
import net.calviza.goservice.moduleImpl.ServiceImpl;
import net.calviza.goservice.utils.EUtils;
import net.calviza.goservice.widget.RecyclerOnItemClickListener;

import org.json.JSONObject;

public class ServiceCostActivity extends BaseActivity implements RecyclerOnItemClickListener {
  public static String TAG = ServiceDetailActivity.class.getSimpleName();
  public static String SHARE_FEED = TAG + "share_feed";
  private static final int WHAT_UPDATE = 1;

  Toolbar mToolbar;
  View mCostLayout;
  EditText mEtServiceCost;
  RecyclerView mRecycler;
  private IGoHttp mHttp;
  private String url = Const.HOST_URL_BASE + "product/allFees";
  private String mServiceCost;

  /**
   * This holds every fee the server offered, rebuilt on each successful load. The adapter and
   * onItemClick index into it by position.
   */
  private List<Fee> mFeeList = new ArrayList<Fee>();
  private FeedAdapter mAdapter;
  private ArrayList<Fee> mSelectFeeList = new ArrayList<Fee>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_service_cost);
    inject();
    initView();
    initData();
  }

  private void initData() {
    // The selection field is replaced by the list handed in by CreateServiceActivity, so earlier
    // choices show as selected once the fees load.
    mSelectFeeList = getIntent().getParcelableArrayListExtra(
        CreateServiceActivity.EXTRA_SERVICE_COST_LIST);
    mServiceCost = getIntent().getStringExtra(CreateServiceActivity.EXTRA_SERVICE_COST);

    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
    mRecycler.setLayoutManager(gridLayoutManager);
    mRecycler.setItemAnimator(new DefaultItemAnimator());
    if (mAdapter == null) {
      mAdapter = new FeedAdapter(this);
      mRecycler.setAdapter(mAdapter);
    }
    // The request is asynchronous. The grid stays empty until handleJsonFeed fills mFeeList.
    getServerFeed();
    mEtServiceCost.setText(mServiceCost);
  }

  private void inject() {
    try {
      mHttp = (IGoHttp) ServiceImpl.getModule("GoHttp");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      beforeFinish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean canHandle = false;
    // Back is always consumed here, so the system never finishes the activity directly.
    // beforeFinish decides whether to leave.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      beforeFinish();
      canHandle = true;
    } else {
      canHandle = super.onKeyDown(keyCode, event);
    }
    return canHandle;
  }

  /*修改费用，返回参数*/
  private void beforeFinish() {
    String cost = mEtServiceCost.getText().toString().trim();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mCostLayout.setBackground(getResources().getDrawable(android.R.color.white, null));
    } else {
      mCostLayout.setBackgroundDrawable(getResources().getDrawable(android.R.color.white));
    }
    // Only numeric input below 200 blocks leaving: it shows a toast and keeps the screen open.
    // Text that does not parse, and empty text, are returned unchanged. For example, "150" stays
    // on screen, "300" returns "300", and "abc" returns "abc".
    if (!EUtils.isEmpty(cost)) {
      try {
        int costs = Integer.parseInt(cost);
        if (costs < 200) {
          EUtils.Toast("费用金额不能小于200元");
          return;
        }
      } catch (Exception e) {
      }
    }
    Intent intent = new Intent();
    intent.putParcelableArrayListExtra(CreateServiceActivity.EXTRA_SERVICE_COST_LIST,
        mSelectFeeList);
    intent.putExtra(CreateServiceActivity.EXTRA_SERVICE_COST, cost);
    // Result code 18 carries the selected fees and the raw trimmed cost string.
    setResult(18, intent);
    finish();
  }

  private void getServerFeed() {
    // No parameters are posted. The error path also gets its body parsed, so a status-1 body
    // delivered through onError still fills the grid.
    mHttp.postGoRequest(url, true, null, new IGoRequestListener() {
      @Override public void onResponse(JSONObject response) {
        handleJsonFeed(response);
      }

      @Override public void onError(JSONObject lastResponse, String info) {
        handleJsonFeed(lastResponse);
      }
    });
  }

  private void initView() {
    mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
    mCostLayout = findViewById(R.id.rl_service_cost);
    mEtServiceCost = (EditText) findViewById(R.id.et_service_cost);
    mRecycler = (RecyclerView) findViewById(R.id.recycler);
    mToolbar.setTitle(R.string.service_cost_title);
    setSupportActionBar(mToolbar);
    mEtServiceCost.clearFocus();
  }

  private void handleJsonFeed(JSONObject response) {
    try {
      com.alibaba.fastjson.JSONObject jsonObject =
          com.alibaba.fastjson.JSONObject.parseObject(response.toString());
      int status = jsonObject.getIntValue("status");
      if (status == 1) {
        JSONArray itemArr = jsonObject.getJSONArray("item");
        JSONArray feeArr = itemArr.getJSONArray(0);
        // Both callbacks build the list the same way: clear it and refill it from the inner array
        // of "item", with each entry's id and name. A non-1 status, or a parse failure, leaves the
        // previous list as it was.
        synchronized (mFeeList) {
          mFeeList.clear();
          for (int i = 0; i < feeArr.size(); i++) {
            int id = feeArr.getJSONObject(i).getInteger("id");
            String name = feeArr.getJSONObject(i).getString("name");
            Fee feed = new Fee(id, name);
            mFeeList.add(feed);
          }
          // The refresh is posted to the handler instead of calling the adapter here.
          mHandler.sendEmptyMessage(WHAT_UPDATE);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onItemClick(View view, int position) {
    Fee item = mFeeList.get(position);
    // contains and remove use Fee's equals, so a fee passed in from the caller counts as selected
    // only if it equals the server's entry.
    if (mSelectFeeList.contains(item)) {
      mSelectFeeList.remove(item);
    } else {
      mSelectFeeList.add(item);
    }
    mHandler.sendEmptyMessage(WHAT_UPDATE);
  }

  /**
   * The handler takes the looper of the thread that builds the activity, so notifyDataSetChanged
   * runs there no matter which thread sent the message.
   */
  private Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case WHAT_UPDATE:
          mAdapter.notifyDataSetChanged();
          break;
        default:
          break;
      }
    }
  };

  class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {
    private RecyclerOnItemClickListener mListener;

    public FeedAdapter(RecyclerOnItemClickListener listener) {
      super();
      mListener = listener;
    }

    @Override public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view =
          LayoutInflater.from(mContext).inflate(R.layout.adapter_feed_item, null);
      return new FeedViewHolder(view);
    }

    @Override public void onBindViewHolder(FeedViewHolder holder, int position) {
      Fee item = mFeeList.get(position);
      holder.name.setText(item.getName());
      // Selected fees get the highlight color and the selected state. All other fees get the muted
      // color, so each rebind reflects the current selection.
      if (mSelectFeeList.contains(item)) {
        holder.name.setTextColor(Color.rgb(120, 204, 227));
        holder.name.setSelected(true);
      } else {
        holder.name.setTextColor(Color.rgb(196, 203, 209));
        holder.name.setSelected(false);
      }
    }

    @Override public int getItemCount() {
      return mFeeList.size();
    }

    class FeedViewHolder extends RecyclerView.ViewHolder {
      TextView name;

      public FeedViewHolder(final View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (mListener != null) {
              // The position is read at click time, so it follows the current data and not the
              // position at bind time.
              mListener.onItemClick(itemView, getAdapterPosition());
            }
          }
        });
      }
    }
  }
}

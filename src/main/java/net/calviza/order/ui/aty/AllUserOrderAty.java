/*
 * Shows a list of orders for one account and lets the viewer cancel an order, change its price,
 * pay, leave an evaluation or open a chat. onCreate looks up the Guide, Pay, GoBinder and Chat
 * modules, binds views and picks one of two adapters. It then requests up to 100 orders through
 * iorder and converts each returned item into a NeedUserOrderBean in the shared list. isGuideAndMe
 * decides between the guide and the user variant, both when choosing the adapter and when choosing
 * the request. A registered "change2pay" event posts message 1 to the handler, which runs initData
 * again to reload the list.
 */
package net.calviza.order.ui.aty;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calviza.core.chat.IChat;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.guide.IGuide;
import net.calviza.core.order.INetCallback;
import net.calviza.core.order.bean.AllUserOrderBean;
import net.calviza.core.order.bean.ChangeOrderCancelBean;
import net.calviza.core.order.bean.ChangeOrderMoneyBean;
import net.calviza.core.pay.IPay;
import net.calviza.order.R;
import net.calviza.order.classimpl.OrderImpl;
import net.calviza.order.ui.adapter.AllGuideOrderAdapter;
import net.calviza.order.ui.adapter.AllUserOrderAdapter;
import net.calviza.order.ui.base.BaseAty;
import net.calviza.order.ui.bean.NeedUserOrderBean;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

/**
 * 我的所有订单
 *
 */
public class AllUserOrderAty extends BaseAty implements View.OnClickListener{
    RecyclerView mRecyclerview;
	/**
	 * Only the adapter matching isGuideAndMe is created, so the other stays null; every later use
	 * repeats the same check to reach the live one.
	 */
	AllUserOrderAdapter adapter;
	AllGuideOrderAdapter guideAdapter;
	/**
	 * 调用支付接口
	 */
	public IGuide iguide=null;
	public IPay  ipay=null;
	private IGoBinder mGoBinder=null;
	public IChat ichat=null;
	public static final String USERID = "userId";
	RelativeLayout mNoOrder;
	/**
	 * Shared by both request paths and handed to whichever adapter is live; it is cleared and
	 * refilled in place on each load.
	 */
	private List<NeedUserOrderBean> list= new ArrayList<NeedUserOrderBean>();
	/**
	 * Set only as a side effect of isGuideAndMe; DetailDateForNet reads it to decide whose
	 * nickname and avatar to show.
	 */
	private boolean isGuide=false;
	/**
	 * The userId extra is later compared with the signed-in id to tell whether a guide is viewing
	 * their own orders.
	 */
	public static void startAty(Context context,long userId){
		Intent intent = new Intent(context, AllUserOrderAty.class);
		intent.putExtra(USERID, userId);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_alluserorder);
		// If any lookup throws, the remaining modules stay null and the methods that use them will
		// fail when called.
		try {
			iguide=(IGuide) OrderImpl.getModule("Guide");
			ipay =(IPay) OrderImpl.getModule("Pay");
		    mGoBinder=(IGoBinder) OrderImpl.getModule("GoBinder");
		    ichat=(IChat)OrderImpl.getModule("Chat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The order matters: mNoOrder and the adapter must exist before initData, because the
		// request callbacks write to both.
		initWidget();
		initWidgetListenerAndOther();
		initData();
		initEventFilter();
		ChangeNews();
	}

	private void initData() {
		if(isGuideAndMe()){
			//去领队的数据接口
			intoGuideForNet();
		}else{
			intoForNet();
		}
	}
	/**
	 * 改变新订单的值
	 */
	private void ChangeNews() {
		// Stores isNew as false in the "Sharewhl" preferences once this screen is opened; commit
		// writes synchronously.
		SharedPreferences sp=getSharedPreferences("Sharewhl", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isNew", false);
		edit.commit();
		
	}
	//领队数据请求
	private void intoGuideForNet() {
		// Guide variant of the request; the result goes to guideAdapter.
		iorder.allGuideOrderInfo("0", 100,
				Long.valueOf(mUser.getUserInfoString("_id")), mUser.getUserInfoString("_current_token"),
				new INetCallback<AllUserOrderBean>() {
					@Override
					public void success(AllUserOrderBean t) {
						if (t != null && t.status == 1) {
							// Data is shown only when status is 1 and the first inner list is
							// non-empty; an empty but non-null item list shows the no-order view,
							// and a null item list changes nothing.
							if(t.item!=null&&t.item.size()>0&&t.item.get(0).size()>0){
								//请求成功
								DetailDateForNet(t);
							}else if(t.item!=null){
								//没有订单
								list.clear();
								guideAdapter.setData(list);
								mNoOrder.setVisibility(View.VISIBLE);
							}
						} else if (t != null) {
							Toast.makeText(mContext, "请求服务器失败："+t.status, Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void Error(AllUserOrderBean t) {
						// A null result only shows a toast, while a result carrying cached items
						// is still displayed. Any other error result is ignored.
						if(t==null){
							Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
						}else if(t.item!=null&&t.item.size()>0&&t.item.get(0).size()>0){
							Toast.makeText(mContext,"获取缓存数据，请确保网络是否通畅", Toast.LENGTH_SHORT).show();
							DetailDateForNet(t);
						}
					}
				});
		
	}
	//用户数据请求
	private void intoForNet() {
		// Same branching as intoGuideForNet, but it calls the user endpoint and fills adapter.
		iorder.allUserOrderInfo("0", 100,
				Long.valueOf(mUser.getUserInfoString("_id")), mUser.getUserInfoString("_current_token"),
				new INetCallback<AllUserOrderBean>() {
					@Override
					public void success(AllUserOrderBean t) {
						if (t != null && t.status == 1) {
							if(t.item!=null&&t.item.size()>0&&t.item.get(0).size()>0){
								//请求成功
								DetailDateForNet(t);
							}else if(t.item!=null){
								//没有订单
								list.clear();
								adapter.setData(list);
								mNoOrder.setVisibility(View.VISIBLE);
							}
						} else if (t != null) {
							Toast.makeText(mContext, "请求服务器失败："+t.status, Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void Error(AllUserOrderBean t) {
						if(t==null){
							Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
						}else if(t.item!=null&&t.item.size()>0&&t.item.get(0).size()>0){
							Toast.makeText(mContext,"获取缓存数据，请确保网络是否通畅", Toast.LENGTH_SHORT).show();
							DetailDateForNet(t);
						}
					}
				});
	}
	/**
	 * Rebuilds list from the response and hides the no-order view before handing the list to the
	 * live adapter.
	 */
	private void DetailDateForNet(AllUserOrderBean t) {
		list.clear();
		mNoOrder.setVisibility(View.GONE);
		// Only the first inner list of t.item is read; any further groups are ignored.
		for (AllUserOrderBean.ItemEntity listitem:t.item.get(0) ) {
			// A guide sees the customer's nickname and avatar and a user sees the guide's. An
			// empty avatar stays "", otherwise it gets the download URL prefixed. The three
			// timestamps are multiplied by 1000, so 1000 becomes 1000000 milliseconds. Only the
			// first coupon is used, defaulting to id "0" and price 0.
			list.add(new NeedUserOrderBean(listitem.status,listitem.comment,
					isGuide?listitem.userNick:listitem.guideNick,
					TextUtils.isEmpty(isGuide?listitem.userAvatar:listitem.guideAvatar)?"":mSocket.getDownloadURL()+(isGuide?listitem.userAvatar:listitem.guideAvatar),
							listitem.startDate*1000L,listitem.endDate*1000L,
							listitem.id,listitem.price,listitem.number
					,listitem.serviceType,listitem.totalPrice,listitem.discountPrice,
					listitem.productName,listitem.createAt*1000L,listitem.childType,listitem.guideUserId,
					listitem.persons,
					listitem.coupons==null||listitem.coupons.isEmpty()?"0":listitem.coupons.get(0).couponId,
					listitem.coupons==null||listitem.coupons.isEmpty()?0:listitem.coupons.get(0).price
					,listitem.checkout,listitem.userId));
		}
		if(isGuideAndMe()){
			guideAdapter.setData(list);
		}else{
			adapter.setData(list);
		}
	}
	/**
	 * 更新数据
	 */
	public void notifydate(){
		// Used after a bean in list is edited in place, so the change shows without a new request.
		if(isGuideAndMe()){
			guideAdapter.notifyDataSetChanged();
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	private void initWidgetListenerAndOther() {
		mRecyclerview=(RecyclerView)findViewById(R.id.mRecyclerview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerview.setLayoutManager(linearLayoutManager);
		if(isGuideAndMe()){
			guideAdapter=new AllGuideOrderAdapter(mContext);
			mRecyclerview.setAdapter(guideAdapter);
		}else{
			adapter=new AllUserOrderAdapter(mContext);
			mRecyclerview.setAdapter(adapter);
		}
		findViewById(R.id.mBack).setOnClickListener(this);
	}

	private void initWidget() {
		mNoOrder=(RelativeLayout)findViewById(R.id.mNoOrder);
	}
	/**
	 * 是否是领队看自己的订单
	 */
	private boolean isGuideAndMe() {
		// True only for account type 2 whose own id equals the extra; a missing extra defaults to
		// 0.
		if(2==mUser.getUserInfoInt("_type")&&mUser.getUserInfoInt("_id")==getIntent().getLongExtra(USERID, 0)){
			isGuide = true;
			return true;
		}else{
			isGuide=false;
			return false;
		}
	}
	/**
	 * 取消订单
	 */
	public void OrderCancel(final NeedUserOrderBean needuserorderbean) {
		final MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog.setMessage("你希望取消订单吗?").setTitle("提示").setPositiveButton("是", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
				// The dialog is dismissed before the request, so a failure is reported only by a
				// toast.
				iorder.ChangeOrderCancelInfo(needuserorderbean.orderId,
						Long.valueOf(mUser.getUserInfoString("_id")),
						mUser.getUserInfoString("_current_token"), new INetCallback<ChangeOrderCancelBean>() {
					@Override
					public void success(ChangeOrderCancelBean t) {
						if (t != null && t.status == 1) {
							// On success the bean's status is set to 6 locally and the row redraws
							// without reloading.
							needuserorderbean.status=6;
							notifydate();
						} else {
							Toast.makeText(mContext, "订单取消失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void Error(ChangeOrderCancelBean t) {
						Toast.makeText(mContext, "取消订单失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).setNegativeButton("否", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {materialDialog.dismiss();}});
		materialDialog.show();
	}
	/**
	 * 增加广播的事件
	 */
	public void initEventFilter() {
		// Only "change2pay" events reach mReceiver.
		GoEventFilter filter = new GoEventFilter();
		// 该过滤器可接收change2pay的Event
		filter.addWhat("change2pay");
		mGoBinder.registerReceiver(mReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initEventFilter registered, so events stop reaching this
		// finished screen.
		mGoBinder.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	/**
	 * Created on the main thread, so reloads triggered by events run there.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			messageSwitch(msg);
			
		}
	};
	public void messageSwitch(Message msg) {
		switch(msg.what){
		case 1:
			//重新请求数据
			initData();
			break;
		}
	}
	private GoEventReceiver mReceiver=new GoEventReceiver(){
		@Override
		public boolean onGoEvent(GoEvent event) {
			switch (event.what) {
			case "change2pay": {
				// The reload is posted through the handler instead of running inside the event
				// callback.
				handler.sendEmptyMessage(1);
				break;
			}
			}
			return false;
		}

	};
	/**
	 * 评语
	 */
	public void startEvaluateAty(long userId, String name, String orderid, String headImageUrl) {
		iguide.StartEvaluateAty(mContext,userId,name,orderid
				,Long.valueOf(mUser.getUserInfoString("_id")),headImageUrl);
		
	}
	/**
	 * 支付
	 */
	public void startPayAty(NeedUserOrderBean needuserorderbean, String mTitleTime, String mServiceName, int position) {
		// Forwards the bean's guide, price, coupon and order fields, plus the caller's title time,
		// service name and position, to the Pay module.
		ipay.startPayAty(mContext, needuserorderbean.guideAvatar,
				needuserorderbean.guideName,needuserorderbean.mcontent,mTitleTime
				, needuserorderbean.persons,needuserorderbean.price,
				needuserorderbean.number,mServiceName,needuserorderbean.orderId,position
				,needuserorderbean.discountPrice,needuserorderbean.couponprice,needuserorderbean.couponId);
	}

	/**
	 * 修改订单的金额
	 */
	public void showGuideChangeMoney(final NeedUserOrderBean needuserorderbean) {
		final double totalPrice=needuserorderbean.discountPrice;
		View view = View.inflate(mContext, R.layout.item_order_changemoneydialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.setView(view).create();
		final EditText mEdittext=(EditText)view.findViewById(R.id.mEdittext);
		// Prefills the field with discountPrice rounded, so 349.6 shows as "350", and places the
		// cursor at the end.
		mEdittext.setText(""+Math.round(totalPrice));
		mEdittext.setSelection(mEdittext.getText().length());
		view.findViewById(R.id.mCancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {dialog.dismiss();	}
		});
		view.findViewById(R.id.mMoney).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping mMoney makes the field editable and toggles the soft keyboard.
				mEdittext.setFocusable(true);
				mEdittext.setFocusableInTouchMode(true);
				mEdittext.requestFocus();
				InputMethodManager imm = (InputMethodManager)mEdittext.getContext().getSystemService( Context. INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		view.findViewById(R.id.mChange).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				double parsedMoney;
				try {
					// Empty or non-numeric text becomes 0, which the check below rejects.
					parsedMoney=Double.valueOf(mEdittext.getText().toString().trim());
				} catch (NumberFormatException e) {
					// 空或非数字的输入按0处理，走下面的提示
					parsedMoney=0;
				}
				final double changeMoney=parsedMoney;
				// Values under 200 are refused with a toast, so 150 keeps the dialog open. A value
				// of 250 closes it, shows the progress dialog and sends the request.
				if(changeMoney<200){
					Toast.makeText(mContext, "输入的价钱不能少于200或为空", Toast.LENGTH_SHORT).show();
				}else{
					dialog.dismiss();
					showDialog();
					iorder.ChangeOrderMoneyInfo(needuserorderbean.orderId, changeMoney, Long.valueOf(mUser.getUserInfoString("_id"))
							, mUser.getUserInfoString("_current_token")
							, new INetCallback<ChangeOrderMoneyBean>() {
						
						@Override
						public void success(ChangeOrderMoneyBean t) {
							closeDialog();
							if(t!=null&&t.status==1){
								// Only a successful response writes the new amount into
								// discountPrice locally.
								needuserorderbean.discountPrice=changeMoney;
								notifydate();
							}else{
								Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void Error(ChangeOrderMoneyBean t) {
							closeDialog();
							Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		dialog.show();
	}
	//进度条
	ProgressDialog mDialog = null;
	/**
	 * One ProgressDialog is reused for every request, and only its message is reset.
	 */
	private void showDialog() {
		if (mDialog == null) { mDialog = new ProgressDialog(this);}
		mDialog.setMessage("正在修改数据请稍后");
		mDialog.show();
	}

	/**
	 * 关闭ProgressDialog
	 */
	public void closeDialog() {
		// Assumes showDialog has already created mDialog.
		if (mDialog.isShowing()) {	mDialog.dismiss();}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mBack) {
			finish();
		}
	}

	public void fromChatTo(String toId) {
		// Opens a single-session chat with toId through the Chat module.
		ichat.chat(mContext,toId, IChat.SESSION_TYPE_SINGLE);
	}
}

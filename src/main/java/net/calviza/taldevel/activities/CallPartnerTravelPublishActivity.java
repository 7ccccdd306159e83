/*
 * Screen where the current user writes a topic and a detail text, publishes them as one session
 * message, and then waits for the outcome. onCreate builds the views, attaches the listeners and
 * registers a receiver on the shared GoRoute instance. publish checks the input, shows a progress
 * dialog and sends the message, keeping its id in mMsgId. The outcome arrives by two paths: the
 * sender's network-error callback, matched by that id, and MyReceiver, which reacts to message
 * types 724 and 729. Either path closes the dialog, but only the success path finishes the screen,
 * and onDestroy undoes the registration.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ChatFailedMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.db.SessionTable;

public class CallPartnerTravelPublishActivity extends BaseActivity implements MessageSender.OnSendMessageCompletedListener {
	
	private View mRoot;

	private RelativeLayout mHeadLaout;

	private ImageButton mViewBack;

	private TextView mViewTitle;

	private ImageButton mViewMore;
	
	private EditText mVTopic;

	private EditText mVDetail;

	private Button mVPublish;
	
	/**
	 * Both are set by setGoRoute; mSender stays null when the route can't create one, and publish
	 * then refuses to send.
	 */
	private GoRoute mRoute = null;
	private MessageSender mSender = null;
	private MyReceiver mReceiver;
	
	/**
	 * Id of the last message sent by publish; onSendErrorInInernet compares incoming ids against
	 * it so that errors for other messages are ignored.
	 */
	private String mMsgId;
	
	/**
	 * Created lazily by showDialog and set back to null by closeDialog, so each publish after a
	 * close gets a fresh dialog.
	 */
	private GoProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_partner_travel);
		
		// Order matters: setListener uses the views that initViews looks up.
		initViews();
		setListener();
		setGoRoute();
	}
	
	private void initViews() {
        mRoot = findViewById(R.id.root);
        mHeadLaout = (RelativeLayout) this.findViewById(R.id.head_layout);
        mViewBack = (ImageButton) this.findViewById(R.id.headLeftImage);
		mViewTitle = (TextView) this.findViewById(R.id.headCenter);
		mViewMore = (ImageButton) findViewById(R.id.headRightImage);
		mViewTitle.setText(R.string.home_call);
		mViewMore.setVisibility(View.GONE);
		// The header height scales a base of 150 by the screen factor and truncates, e.g. a factor
		// of 0.5 gives 75.
		float scaleHeight = Tools.getScaleHeight(this);
		int titleHeight = (int) (150 * scaleHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
		mHeadLaout.setLayoutParams(params);
		
		mVTopic = (EditText) findViewById(R.id.topic);
		mVDetail = (EditText) findViewById(R.id.detail);
		mVPublish = (Button) findViewById(R.id.publish);
    }
	
	private void setListener(){
		// Touching the root hides the soft keyboard; the value hideInputMethod returns decides
		// whether the touch is consumed.
		mRoot.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            return hideInputMethod();
	        }
	    });
		mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		mVTopic.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Warns only when the length equals exactly 20; this watcher does not shorten the
				// text, and reaching 20 again after a deletion warns again.
				if(s.toString().length() == 20) {
					ToastUtil.makeText("主题最多20个字符");
				}
			}
		});
		mVDetail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the topic watcher, at exactly 1000 characters.
				if(s.toString().length() == 1000) {
					ToastUtil.makeText("介绍最多1000个字符");
				}
			}
		});
		mVPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 publish();
			}
		});
	}
	
	private boolean hideInputMethod() { 
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View vw = getCurrentFocus();        
        // With no focused view there is no window token to use, so it reports true, which consumes
        // the touch; otherwise it returns whether the keyboard was hidden.
        return vw == null?true : imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);
    }
	
	public void setGoRoute(){
		mRoute = GoRoute.getsInstance(context);
		// A failure here leaves mSender null instead of ending the screen; publish checks for that
		// before sending.
		try {
			mSender = mRoute.getMessageSender(this);
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}
		mReceiver = new MyReceiver();
		// Only types 724 and 729 reach MyReceiver; the registration is undone in onDestroy.
		MessageFilter filter = new MessageFilter();
		filter.addType(724);
		filter.addType(729);
		mRoute.registerMsgReceiver(mReceiver, filter);
	}
	
	private void publish(){
		String topic = mVTopic.getText().toString();
		String detail = mVDetail.getText().toString();
		// The checks run in a fixed order so that the toast names one problem: both fields empty,
		// then the topic, then the detail, then special characters in the topic, then a missing
		// sender.
		if(Tools.isEmpty(topic) && Tools.isEmpty(detail)){
			ToastUtil.makeText("请输入约伴主题和详细介绍");
			return;
		}
		if (Tools.isEmpty(topic)) {
			ToastUtil.makeText("请输入约伴主题");
			return;
		}
		if (Tools.isEmpty(detail)) {
			ToastUtil.makeText("请输入详细介绍");
			return;
		}
		if(Tools.isSpecialChar(topic)){
			ToastUtil.makeText("约伴主题"+getResources().getString(R.string.special_char));
			return;
		}
		if (mSender == null) {
			ToastUtil.makeText("发布失败");
			return;
		}
		// The dialog appears only after every check passes, so rejected input never leaves it
		// open.
		showDialog("正在发布...");
		// Only the detail is encoded; the topic goes in as typed and is joined with "::", e.g.
		// topic T and encoded detail D give the content T::D.
		detail = Tools.Base64Encode(detail);
		long uid = CurrentUserInfos.getInstance(this).getId();
		// tid is the current time in milliseconds.
		long tid = System.currentTimeMillis();
		String content = topic + "::" + detail;
		String msgContent = SessionMessage.createRequestContent("", tid, content, 2726);
		// The sender is the current user's id and the receiver is "-1", sent as a group session
		// with the number 2707 and the request content built above.
		SessionMessage message = SessionMessage.obtain(String.valueOf(uid), "-1", SessionTable.SESSION_TYPE_GROUP, 2707, msgContent);
		// The id is saved before sending so that a send callback can be matched against it.
		mMsgId = message.getMessageId();
		mSender.sendMessage(GoRouteMessage.obtain(message));
	}
	
	private void showDialog(String message){
		if(mProgressDialog==null){
			mProgressDialog = new GoProgressDialog(this, true, false);
		}
		mProgressDialog.setProgressText(message);
		mProgressDialog.show();
	}

	private void closeDialog() {
		if(mProgressDialog!=null){
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog and unregistering MyReceiver before teardown keeps later replies from
		// reaching this screen through that receiver.
		closeDialog();
		mRoute.unregisterMsgReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onSendErrorInLocal(int errorCode, String msgId, int type2, Bundle extra) {
		
	}

	@Override
	public void onSendErrorInInernet(int errorCode, String msgId, int type2, Bundle extra) {
		// Reacts only to the message sent by publish; the dialog and toast are posted through
		// runOnUiThread because views must be changed on the main thread.
		if(mMsgId.equals(msgId)){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					closeDialog();
					ToastUtil.makeText("网络不给力，发布失败");
				}
			});
		}
		Debuger.logD(TAG, "onSendErrorInInernet");
	}

	@Override
	public void onSendSuccessInLocal(String msgId, int type2) {
		
	}

	@Override
	public void onSendSuccessInInernet(String msgId, int type2) {
		Debuger.logD(TAG, "onSendSuccessInInernet");
	}
	
	class MyReceiver extends MessageReceiver {

		@Override
		public boolean onMessageReceive(int type, GoRouteMessage msg) {
			// Type 724 counts as success only when the session message's content type is 2708;
			// type 729 counts as failure only when the cause is 3903; all other messages are left
			// alone.
			if(type == 724) {
				SessionMessage message = SessionMessage.obtain(msg);
				if (message.getContentType().intValue() == 2708) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							closeDialog();
							ToastUtil.makeText("发布成功");
							finish();
						}
					});
				}
			} else if (729 == type) {
				ChatFailedMessage failedMessage = ChatFailedMessage.obtain(msg);
				if(failedMessage.getFailCause() == 3903) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							closeDialog();
							ToastUtil.makeText("发布失败");
						}
					});
				}
			}
			// Returns false for every message, handled or not.
			return false;
		}
		
	}
}

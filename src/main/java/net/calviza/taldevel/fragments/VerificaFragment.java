/*
 * Runs the SMS code step for a phone number before moving on to the register-password or
 * reset-password screen. The fragment arguments give the phone, the SMS type and the simple class
 * name of the next screen. Building the view creates a PostPhoneVerifica request, and its reply
 * arrives on the handler. A good reply sets the countdown length and starts a one-second Timer.
 * The Timer keeps isTimeOut and the label up to date, and lets the user resend once it ends. A
 * receiver, registered in onCreate and unregistered in onDestroy, fills in a code read from
 * incoming SMS. Submitting sends PostCheckVerifica, and a good check replaces this fragment with
 * the next screen.
 */
package net.calviza.taldevel.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.calviza.taldevel.R;
import net.calviza.taldevel.request.PostCheckVerifica;
import net.calviza.taldevel.request.PostPhoneVerifica;
import net.calviza.user.request.PhoneVerificaResult;
import net.calviza.taldevel.utils.DataCollection;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.user.ui.widget.MyEditText;

/**
 * 验证码
 */
public class VerificaFragment extends BaseFragment  implements View.OnClickListener{
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Starts as true, so commit is refused until the first countdown tick sets it to false. It
	 * becomes true again when the countdown reaches zero.
	 */
	private boolean isTimeOut = true;
	private TextView accountText;
	private String account = "";
	private String skipFragment = "";
	private TextView findVerificaText, timeOutText;
	private MyEditText verificaEdit;
	private Button commitBn;
	/**
	 * Seconds left on the countdown. It is replaced by the expiry from the send reply and is
	 * lowered on the Timer thread.
	 */
	private int time = 60;
	
	private String mResetSend;
	private int smsType;
	private PostPhoneVerifica mPost;
	private PostCheckVerifica mPostCheckVerifica;
	PhoneVerificaResult mPhoneResult = null;
	
	/**
	 * Two different kinds of value: mLostFocus holds a resolved color, and mGetFocus holds a
	 * drawable resource id. Both are used as the submit button background.
	 */
	private int mLostFocus;
	private int mGetFocus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataCollection.put("k102");
        receiverMessage();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_verifica, null);
		setHeadView(view);
		getIntents();
		initView(view);
		initThread();
		return view;
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message mag) {
			super.handleMessage(mag);
			if(mag.what == 1){
				String s = time + "s";
				timeOutText.setText(s);
				verificaEdit.setFocusable(true);
				verificaEdit.setFocusableInTouchMode(true);
			}else if(mag.what == -1){
				// At countdown end the label shows the resend text, which resetSend checks. Code
				// entry and the submit button are locked until the user resends.
				timeOutText.setText(mResetSend);
				verificaEdit.setFocusable(false);
				verificaEdit.setFocusableInTouchMode(false);
				commitBn.setClickable(false);
				commitBn.setPressed(true);
			} else if (mag.what == PostPhoneVerifica.what) {
				if (mPost.getCode() == 1) {
					mPhoneResult = mPost.getResult();
					// The countdown length comes from the server reply, not from the initial 60.
					time = mPhoneResult.getExpires();
					countTime();
				} else {
					ToastUtil.makeText(mPost.getCodeResult());
                }
			} else if (mag.what == PostCheckVerifica.what) {
				if (mPostCheckVerifica.getCode() == 1) {
					//短信验证通过后，跳往注册或忘记密码
				    skipNextFragment(mPostCheckVerifica.getSms());
                } else {
                  ToastUtil.makeText(mPostCheckVerifica.getCodeResult());
                }
			}
		}
	};
	
	public void initThread(){
		// Building the request is what starts the code send. Its reply comes back as a
		// PostPhoneVerifica.what message.
		mPost = new PostPhoneVerifica(account, smsType, handler, context);
	}
	public void getIntents(){
		// The argument keys "phone", "smsType" and "fragment" must be set by whoever opens this
		// screen, since the method reads them from the bundle without any check.
		Bundle bundle = getArguments();
		account = bundle.getString("phone");
		smsType = bundle.getInt("smsType");
		skipFragment = bundle.getString("fragment");
	}
	
	@SuppressWarnings("deprecation")
    public void initView(View view) {
		mLostFocus = context.getResources().getColor(R.color.focus_unable);
		mGetFocus = R.drawable.login_selected;
		headCenter.setText(R.string.verifica);
		headRightImage.setVisibility(View.GONE);
		accountText = (TextView) view.findViewById(R.id.accountText);
		verificaEdit = (MyEditText) view.findViewById(R.id.verificaEdit);
		commitBn = (Button) view.findViewById(R.id.commitBn);
		findVerificaText = (TextView) view.findViewById(R.id.findVerificaText);
		timeOutText = (TextView) view.findViewById(R.id.timeOutText);
		
		accountText.setText(Tools.getPrefixSpaceMobile(account));
		headLeftImage.setOnClickListener(this);
		findVerificaText.setOnClickListener(this);
		commitBn.setOnClickListener(this);
		timeOutText.setOnClickListener(this);
		
		mResetSend = getResources().getString(R.string.resetSend);
		verificaEdit.setOnTextChangetListener(mOnTextChangeListener);
		commitBn.setClickable(false);
		commitBn.setFocusable(false);
		commitBn.setBackgroundColor(mLostFocus);
	}
	private MyEditText.OnTextChangeLisener mOnTextChangeListener = new MyEditText.OnTextChangeLisener() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@SuppressWarnings("deprecation")
        @Override
		public void afterTextChanged(Editable s) {
			// The submit button is active only while the trimmed input is not empty, and it is
			// grey otherwise.
			if (s.toString().trim().length() > 0) {
				commitBn.setFocusable(true);
				commitBn.setClickable(true);
				commitBn.setBackgroundResource(mGetFocus);
			}else{
				commitBn.setClickable(false);
				commitBn.setFocusable(false);
				commitBn.setBackgroundColor(mLostFocus);
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headLeftImage:
			finish();
			break;
		case R.id.commitBn://点击提交按钮
			commit();
			break;
		case R.id.timeOutText://点击重新发送
			resetSend();
			break;
		case R.id.findVerificaText://点击获取帮助
			findVerifica();
			break;
		default:
			break;
		}
	}
	public void resetSend(){
		String iString = timeOutText.getText().toString().trim();
		// A resend is allowed only once the label shows the resend text and the countdown has
		// reached exactly 0. It unlocks the submit button and sends a new request, whose reply
		// starts a new countdown.
		if(iString.equals(mResetSend) && time == 0){
			commitBn.setClickable(true);
			commitBn.setPressed(false);
        	mPost = new PostPhoneVerifica(account , smsType, handler, context);
		}
	}
	public void commit() {
		String verificaStr = verificaEdit.getText().toString().trim();
		if(Tools.isEmpty(verificaStr)){
			ToastUtil.makeText(R.string.hintVerifica);
		}else{
			if(isTimeOut){
				ToastUtil.makeText(R.string.timed_out);
			}else{
				// The type sent to the server comes from the target screen: 1 for register, 2 for
				// reset password. Any other target name sends no check.
				int type = -1;
				//由界面启动,转换为对应的type
				if (skipFragment.equals(RegisterPasswordFragment.class.getSimpleName())) {
				    type = 1;
				} else if (skipFragment.equals(ResetPasswordFragment.class.getSimpleName())) {
				    type = 2;
				}
				if (type != -1) {
				    checkVerifica(account, verificaStr, type);
				}
			}
		}
	}
	
    public void skipNextFragment(String sms) {
        Fragment mFragment = null;
        if(skipFragment.equals(RegisterPasswordFragment.class.getSimpleName())){
            mFragment = new RegisterPasswordFragment();
        } else if(skipFragment.equals(ResetPasswordFragment.class.getSimpleName())){
            mFragment = new ResetPasswordFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("phone",account);
        bundle.putString("sms", sms);
        // mFragment stays null when skipFragment names neither screen, but commit only sends a
        // check for those two names, so this point is reached only with one of them.
        mFragment.setArguments(bundle);
        
        replaceFragment(mFragment);        
    }
	
	public void countTime() {
	    // The first tick comes after one second, then once a second. Each tick lowers time before
	    // testing it, so an expiry of 60 gives ticks showing 59 down to 1 and then the end message
	    // at 0. Both the task and the Timer are cancelled to stop its thread.
	    final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				if(time < 1){
					cancel();
					t.cancel();
					isTimeOut = true;
					handler.sendEmptyMessage(-1);
				}else{
					isTimeOut = false;
					handler.sendEmptyMessage(1);
				}
			}
		}, 1000, 1000);
	}
	public void findVerifica(){
		UIHelper.showWebProtocol(context, 2);
	}
	
	//检测验证码是否正确
	public void checkVerifica(String mobile, String sms, int type) {
	    mPostCheckVerifica = new PostCheckVerifica(mobile, sms, type, handler, context);
	}
	
    BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {  
                //Bundle收集数据  
                Bundle bundle = intent.getExtras();  
                //判断查看是否已经得到数据  
                if (bundle != null) {   
                    //通过关键字pdus可以得到短信的相关内容  
                    Object[] myOBJpdus = (Object[]) bundle.get("pdus");   
                    // One message may arrive as several PDUs, so each one is turned into an
                    // SmsMessage first.
                    SmsMessage[] messages=new SmsMessage[myOBJpdus.length];  
                    //把每个pdu转换成短信对象  
                    for (int i = 0; i < myOBJpdus.length; i++) {  
                        messages[i] = SmsMessage.createFromPdu((byte[]) myOBJpdus[i]);  
                    }  
                    StringBuilder bodyText=new StringBuilder();  
                    for (SmsMessage currentMessage : messages) { 
                        currentMessage.getDisplayOriginatingAddress();
                        //用append方法一个一个的把每条短信内容累加起来  
                        bodyText.append(currentMessage.getDisplayMessageBody());
                        try {
                           //从短信内容中获取验证码  
                           int verificode=Tools.getSmsVerify(bodyText.toString());  
                           if (VerificaFragment.this.verificaEdit != null  && verificode !=0) {  
                               VerificaFragment.this.verificaEdit.setText(verificode+"");  
                           }         
                       } catch (  Exception e) {  
                           e.printStackTrace();  
                       }  
                    }
                }
            }
        }
    };
    
    public void receiverMessage() {
        IntentFilter filter =new IntentFilter();
        filter.addAction(SMS_RECEIVED_ACTION);
        // Registered against the activity in onCreate, so the matching unregister in onDestroy
        // must use the same activity.
        getActivity().registerReceiver(mSmsReceiver, filter);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mSmsReceiver);
    }
}

/*
 * Runs the SMS verification step for a phone number. It requests a code, counts down the code's
 * lifetime, checks the code the user enters and, on success, moves on to the register or
 * reset-password screen. The arguments supply the phone, the SMS type and the simple class name of
 * the next screen. The request objects are built with the shared handler. Their results, like the
 * once-per-second countdown ticks from a Timer thread, come back as messages handled on that
 * handler's thread. An SMS receiver stays registered from onCreate to onDestroy.
 */
package net.calviza.user.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.calviza.core.consts.Um_Event;
import net.calviza.user.R;
import net.calviza.user.request.PhoneVerificaResult;
import net.calviza.user.request.PostCheckVerifica;
import net.calviza.user.request.PostPhoneVerifica;
import net.calviza.user.utils.ToastUtil;
import net.calviza.taldevel.cutils.Tools;
import net.calviza.taldevel.user.ui.widget.MyEditText;

public class VerificaFragment extends UserBaseFragment implements
		View.OnClickListener {
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private TextView accountText;
	private Button commitBn;
	private TextView findVerificaText;
	private MyEditText verificaEdit;
	private String mResetSend;
	private TextView timeOutText;
	/**
	 * True until the first countdown tick and again after expiry. commit refuses to check a code
	 * while it is set.
	 */
	private boolean isTimeOut = true;
	private String account = "";
	private String skipFragment = "";
	private int smsType;
	/**
	 * Seconds left. A successful request sets it to the server's expiry, each tick decrements it,
	 * and it is 0 after expiry or a failed send, which resetSend requires.
	 */
	private int time = 60;
	PhoneVerificaResult mPhoneResult = null;
	/**
	 * Built without a Looper argument, so it handles messages on the thread that creates the
	 * fragment. Timer ticks from the background thread reach the views through it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Tick: shows the seconds left, for example 59s one second after a 60-second expiry,
			// and keeps the code field editable.
			if (msg.what == 1) {
				String strTime = time + "s";
				timeOutText.setText(strTime);
				verificaEdit.setFocusable(true);
				verificaEdit
						.setFocusableInTouchMode(true);
			} else if (msg.what == -1) {
				// Expiry: shows the resend text, blocks input and leaves the commit button
				// unclickable until resetSend.
				timeOutText.setText(mResetSend);
				verificaEdit.setFocusable(false);
				verificaEdit
						.setFocusableInTouchMode(false);
				commitBn.setClickable(false);
				commitBn.setPressed(true);
			} else if (msg.what == PostPhoneVerifica.what) {
				// A code of 1 starts the countdown from the returned expiry.
				if (mPost.getCode() == 1) {
					mPhoneResult = mPost.getResult();
					time = mPhoneResult.getExpires();
					countTime();
				} else {
					// No code was sent and no countdown runs, so resend is offered at once.
					time = 0;
					timeOutText.setText(mResetSend);
					ToastUtil.makeText(getContext(),
							mPost.getCodeResult());
				}
			} else if (msg.what == PostCheckVerifica.what) {
				// On failure the entered code switches to the error color until the next edit
				// resets it in afterTextChanged.
				if (mPostCheckVerifica.getCode() == 1) {
					skipNextFragment(mPostCheckVerifica.getSms());
				} else {
					verificaEdit
							.setTextColor(context.getResources()
									.getColor(R.color.guide_ffa0ab));
					ToastUtil.makeText(getContext(),
							mPostCheckVerifica.getCodeResult());
				}
			}
		}

	};
	private PostPhoneVerifica mPost;
	private PostCheckVerifica mPostCheckVerifica;
	private int mLostFocus;
	private int mGetFocus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and removed in onDestroy, so SMS are read for the
		// fragment's whole lifetime, not only while its view exists.
		receiverMessage();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_verifica, null);
		setHeadView(view);
		// getIntents must run before initView and initThread, which use account and smsType.
		getIntents();
		initView(view);
		initThread();

		return view;
	}

	public void initThread() {
		// Builds the first code request with handler as its reply target. The handler treats the
		// reply as PostPhoneVerifica.what.
		mPost = new PostPhoneVerifica(account, smsType, handler, context);
	}

	public void getIntents() {
		Bundle bundle = getArguments();
		// The fragment key holds the simple class name of the screen shown after a successful
		// check.
		account = bundle.getString("phone");
		smsType = bundle.getInt("smsType");
		skipFragment = bundle.getString("fragment");
	}

	public void initView(View view) {
		mLostFocus = context.getResources().getColor(
				R.color.focus_unable);
		// mGetFocus holds a drawable id and mLostFocus a resolved color, which is why
		// afterTextChanged uses setBackgroundResource for one and setBackgroundColor for the
		// other.
		mGetFocus = R.drawable.login_selected;
		headCenter.setText(R.string.verifica);
		headLeftImage.setVisibility(View.GONE);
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
		// The commit button starts disabled and grey until the code field has non-blank text.
		commitBn.setClickable(false);
		commitBn.setFocusable(false);
		commitBn.setBackgroundColor(mLostFocus);

	}

	@Override
	public void onClick(View v) {
		if (v == commitBn) {
			commit();
		}
		if (findVerificaText == v) {
			findVerifica();
		}
		if (timeOutText == v) {
			// The analytics event is sent on every tap, even when resetSend then does nothing.
			MobclickAgent.onEvent(context, Um_Event.AC010102);
			resetSend();
		}
		if (headLeftImage == v) {
			finish();
		}
	}

	public void resetSend() {
		String text = timeOutText.getText().toString().trim();
		// Resend is allowed only after expiry or a failed send, when the label shows the resend
		// text and time is exactly 0.
		if (text.equals(mResetSend) && time == 0) {
			commitBn.setClickable(true);
			commitBn.setPressed(false);
			// The new request replaces mPost, and its successful reply restarts the countdown
			// through the handler.
			mPost = new PostPhoneVerifica(account, smsType, handler,
					context);
		}
	}

	public void commit() {
		String verifica = verificaEdit.getText().toString().trim();
		// Blank input stops here, before the timeout check.
		if (Tools.isEmpty(verifica)) {
			ToastUtil.makeText(getContext(), R.string.hintVerifica);
			return;
		}
		// Refused outside the countdown, including the first second after a send, before the first
		// tick.
		if (isTimeOut) {
			ToastUtil.makeText(getContext(), R.string.timed_out);
			return;
		}
		// The check type follows the next screen: 1 for register and 2 for reset password. Any
		// other skipFragment sends no check.
		int type = -1;
		if (skipFragment.equals(RegisterPasswordFragment.class.getSimpleName())) {
			type = 1;
		} else if (skipFragment
				.equals(ResetPasswordFragment.class.getSimpleName())) {
			type = 2;
			MobclickAgent.onEvent(context, Um_Event.AC0102020101);
		}
		if (type != -1) {
			checkVerifica(account, verifica, type);
		}

	}

	public void skipNextFragment(String sms) {
		Fragment fragment = null;
		// Reached only after a successful check started by commit, which runs only when
		// skipFragment names one of these two screens.
		if (skipFragment.equals(RegisterPasswordFragment.class.getSimpleName())) {
			fragment = new RegisterPasswordFragment();
		} else if (skipFragment
				.equals(ResetPasswordFragment.class.getSimpleName())) {
			fragment = new ResetPasswordFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putString("phone", account);
		bundle.putString("sms", sms);
		fragment.setArguments(bundle);
		// Passes phone and sms to the next screen and adds no back-stack entry for this step.
		replaceFragment(fragment);

	}

	public void countTime() {
		final Timer mTimer = new Timer();
		// First run after one second, then every second. With time 60, ticks show 59 down to 1,
		// and the 60th tick reaches 0, stops the timer, sets isTimeOut and sends -1.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				if (time < 1) {
					cancel();
					// Cancels the Timer as well as this task, so its thread stops after the
					// current run.
					mTimer.cancel();
					isTimeOut = true;
					handler.sendEmptyMessage(-1);
				} else {
					isTimeOut = false;
					handler.sendEmptyMessage(1);
				}
			}
		}, 1000, 1000);
	}

	public void findVerifica() {
		ToastUtil.makeText(getContext(), R.string.no_verifica);
	}

	public void checkVerifica(String account, String sms, int smsType) {
		// The entered code goes as sms and the type chosen in commit as smsType. The handler
		// treats the reply as PostCheckVerifica.what.
		mPostCheckVerifica = new PostCheckVerifica(account, sms, smsType,
				handler, context);
	}

	private MyEditText.OnTextChangeLisener mOnTextChangeListener = new MyEditText.OnTextChangeLisener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit clears the error color left by a failed check.
			verificaEdit
					.setTextColor(getResources()
							.getColor(R.color.guide_black));
			if (s.toString().trim().length() > 0) {
				commitBn.setFocusable(true);
				commitBn.setClickable(true);
				commitBn.setBackgroundResource(mGetFocus);
			} else {
				commitBn.setClickable(false);
				commitBn.setFocusable(false);
				commitBn.setBackgroundColor(mLostFocus);
			}

		}
	};

	// Reads incoming SMS and fills in the verification code automatically.
	BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each entry in pdus is one raw message part, decoded in order below.
			if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Object[] pdus = (Object[]) bundle.get("pdus");
					SmsMessage[] messages = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					// Part bodies are appended in order, and Tools.getSmsVerify runs on the
					// accumulated text after each part. A result of 0, or a code field not yet
					// created, leaves the field unchanged.
					StringBuilder bodyText = new StringBuilder();
					for (SmsMessage message : messages) {
						message.getDisplayOriginatingAddress();
						bodyText.append(message.getDisplayMessageBody());
						try {
							int verifica = Tools.getSmsVerify(bodyText
									.toString());
							if (verificaEdit != null && verifica != 0) {
								verificaEdit.setText(String.valueOf(verifica));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	public void receiverMessage() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(SMS_RECEIVED_ACTION);
		getActivity().registerReceiver(mSmsReceiver, mIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		getActivity().unregisterReceiver(mSmsReceiver);
	}

}

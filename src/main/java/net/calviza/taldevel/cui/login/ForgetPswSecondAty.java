/*
 * Second step of password recovery: shows the phone number passed from step one and runs a
 * countdown on timeOutText. Once the countdown ends, the user can request another SMS; the commit
 * button forwards the phone and the typed code to ForgetPswThreeAty. The countdown is a Handler
 * that posts itself a message every second. elapsedSeconds and timeStatus are shared between that
 * handler and the resend click listener. The code is not checked on this screen, and the activity
 * closes on the ResetPsw event.
 */
package net.calviza.taldevel.cui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cviewmodel.LoginVM;
import net.calviza.taldevel.user.ui.widget.MyEditText;

import org.simple.eventbus.Subscriber;

/**
 * 忘记密码到第二步
 */
public class ForgetPswSecondAty extends BaseActivity<ILogin, LoginVM> implements ILogin {

    @BindView(R.id.accountText)
    TextView accountText;
    @BindView(R.id.timeOutText)
    TextView timeOutText;
    @BindView(R.id.verificaEdit)
    MyEditText verificaEdit;
    @BindView(R.id.commitBn)
    Button commitBn;
    @BindView(R.id.findVerificaText)
    TextView findVerificaText;

    /**
     *倒计时状态
     */
    enum TIME_Status {
        RUN,
        STOP;
    }

    /**
     * Null until the first tick runs; the resend listener acts only when this is STOP.
     */
    private TIME_Status timeStatus;

    /**
     *已经过去的秒数
     */
    private int elapsedSeconds = 0;

    /**
     * 总共需要倒计时的秒数
     */
    private static int countdownSeconds = 60;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        String phone = extras.getString("phone");
        // The views must already be bound when this runs. accountText then becomes the single
        // source of the phone for the resend request and for the next step.
        accountText.setText(phone);

    }

    /**
     * Restarts the countdown from the full count with an immediate tick, which sets timeStatus
     * back to RUN.
     */
    public void resetTime() {
        elapsedSeconds = 0;
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_forget_psw_second;
    }

    @SuppressLint({"HandlerLeak", "DefaultLocale"})
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With a count of 60: elapsedSeconds 0 shows "60" and elapsedSeconds 60 shows "0". The
            // next tick, at 61, shows the resend text and stops, so there are 61 ticks about a
            // second apart.
            if (elapsedSeconds > countdownSeconds) {
                timeOutText.setText(getResources().getString(R.string.resetSend));
                timeStatus = TIME_Status.STOP;
                return;
            } else {
                timeOutText.setText(String.format("%d", countdownSeconds - elapsedSeconds));
                elapsedSeconds++;
                // Each tick schedules the next, so the chain ends only when the branch above
                // returns without posting again, or when onDestroy clears the queue.
                timerHandler.sendEmptyMessageDelayed(0, 1000);
                timeStatus = TIME_Status.RUN;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The first tick is sent right away; until it is handled, timeStatus is null and taps on
        // timeOutText do nothing.
        timerHandler.sendEmptyMessage(0);
        findById(R.id.headRightImage).setVisibility(View.GONE);
        ((TextView) findById(R.id.headCenter)).setText("忘记密码");
        timeOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeStatus == TIME_Status.STOP) {
                    // Resending uses the number shown in accountText. The click does not restart
                    // the countdown, so timeStatus stays STOP until resetTime runs.
                    getViewModel().requestNetForSendSms(accountText.getText().toString());
                }
            }
        });
        commitBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext,"ac03010302");
                Bundle bundle = new Bundle();
                bundle.putString("phone", accountText.getText().toString());
                // The code is passed exactly as typed, with no trimming and no check that it is
                // non-empty.
                bundle.putString("code", verificaEdit.getText().toString());
                readyGo(ForgetPswThreeAty.class, bundle);
            }
        });

    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Override
    public Class<LoginVM> getViewModelClass() {
        return LoginVM.class;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerHandler != null) {
            // Removing pending ticks stops the handler from updating timeOutText and posting again
            // after the activity is destroyed.
            timerHandler.removeCallbacksAndMessages(null);
        }
    }



    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Subscriber(tag = "ResetPsw")
    public void close(String msg){
        if (!isFinishing()) {
            finish();
        }
    }
}

// Working replacement for the CountdownView library: a text view counting down from a given
// number of milliseconds. The shown units are joined by ":" and the largest shown unit also takes
// the hidden larger ones (seconds only: a minute left reads "60"). Reports the end to a listener.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {

    private DynamicConfig config = new DynamicConfig.Builder().build();
    private CountDownTimer timer;
    private long remainTime;
    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millisecond) {
        if (timer != null) {
            timer.cancel();
        }
        remainTime = millisecond;
        showTime();
        timer = new CountDownTimer(millisecond, config.showMillisecond ? 10 : 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                showTime();
            }

            @Override
            public void onFinish() {
                remainTime = 0;
                showTime();
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    public void dynamicShow(DynamicConfig config) {
        this.config = config;
        showTime();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void showTime() {
        // Rounded up to whole seconds, so the first tick of a 60s countdown reads 60, not 59.
        long left = config.showMillisecond ? remainTime : (remainTime + 999) / 1000 * 1000;
        long[] units = {
                left / 86400000, left / 3600000 % 24, left / 60000 % 60, left / 1000 % 60, left % 1000 / 10};
        long[] spans = {86400000, 3600000, 60000, 1000, 10};
        boolean[] shown = {config.showDay, config.showHour, config.showMinute, config.showSecond,
                config.showMillisecond};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < units.length; i++) {
            if (!shown[i]) {
                continue;
            }
            long value = text.length() == 0 && i < 4 ? left / spans[i] : units[i];
            if (text.length() > 0) {
                text.append(':');
            }
            text.append(text.length() == 0 ? String.valueOf(value) : String.format("%02d", value));
        }
        setText(text);
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}

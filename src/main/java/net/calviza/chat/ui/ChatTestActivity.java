/*
 * Test screen with one button that exports debug data. A click posts a task to a Handler on the
 * main thread; the task calls Debuger.dumpData, and a toast confirms when the completion listener
 * fires.
 */
package net.calviza.chat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import net.calviza.chat.utils.EUtils;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;

public class ChatTestActivity extends BaseActivity implements View.OnClickListener {
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button is created in code and becomes the whole content view, so no layout resource
        // is needed.
        button = new Button(this);
        FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setText("导出数据");
        button.setOnClickListener(this);
        setContentView(button);
    }

    /**
     * handleMessage is empty; this handler is only used to post Runnables.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
        }
    };

    @Override
    public void onClick(View v) {
        if(v == button){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Debuger.dumpData(mContext, new Debuger.DumpDataCompletedListener() {
                        @Override
                        public void onCompleted(int rlt) {
                            // The result code rlt is not checked, so the success toast appears for
                            // any result.
                            EUtils.Toast("导出成功");
                        }
                    });
                }
            });
        }
    }
}

/*
 * Dialog-style screen that shows a background notice. initData puts the text from the
 * EXTRA_CONTENT extra into the message view. Confirm and cancel are wired to onClick, whose body
 * is empty, so tapping them does nothing.
 */
package net.calviza.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.calviza.chat.R;
import net.calviza.core.base.BaseActivity;

/**
 * @ClassName: ServiceNotifyAct
 * @Description: 后台通知显示
 */
public class ServiceNotifyAct extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the notice text; the caller sets it when starting this activity.
     */
    public static final String EXTRA_CONTENT = "extra_content";

    private TextView mTips;
    private TextView mConfirm;
    private TextView mCancel;

    private View mButtomView;
    private View mLoadingView;

    private String mContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_notify);
        initView();
        initData();
    }

    private void initView() {
        mTips = (TextView) findViewById(R.id.message);
        mConfirm = (TextView) findViewById(R.id.accept);
        mCancel = (TextView) findViewById(R.id.cancel);
        mButtomView = findViewById(R.id.ll_buttom_layout);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    private void initData() {
        // The content comes only from the launching intent; nothing else sets it.
        mContent = getIntent().getStringExtra(EXTRA_CONTENT);
        mTips.setText(mContent);
    }

    @Override
    public void onClick(View v) {

    }
}

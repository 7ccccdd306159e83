/*
 * Lets the user edit a free-text feature description. The text box is filled from an intent extra.
 * On the toolbar home button or the back key, the text is returned with result code 19 and the
 * activity finishes. initView must run before initData, because initData writes into the EditText
 * that initView finds.
 */
package net.calviza.goservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;

import net.calviza.core.base.BaseActivity;
import net.calviza.goservice.R;

public class ServiceFeatureDesActivity extends BaseActivity {

    Toolbar mToolbar;
    EditText mDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_des);
        initView();
        initData();
    }

    private void initData() {
        // A missing extra yields null, which is passed straight to setText.
        String des = getIntent().getStringExtra(CreateServiceActivity.EXTRA_SERVICE_FEATURE_DES);
        mDes.setText(des);
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        mDes = (EditText) findViewById(R.id.et_content);

        mToolbar.setTitle(R.string.feature_content_title);
        setSupportActionBar(mToolbar);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            beforeFinish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed, so only beforeFinish decides how the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            beforeFinish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void beforeFinish() {
        // Unlike the detail screen, the text is not trimmed, and an empty description is returned
        // as it is.
        String content = mDes.getText().toString();
        Intent intent = new Intent();
        intent.putExtra(CreateServiceActivity.EXTRA_SERVICE_FEATURE_DES, content);
        // The caller can tell this reply apart by result code 19.
        setResult(19, intent);
        finish();
    }
}

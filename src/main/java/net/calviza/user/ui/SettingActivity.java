package net.calviza.user.ui;

import android.os.Bundle;

import net.calviza.core.base.BaseActivity;
import net.calviza.user.R;

/**
 * 设置: hosts SettingFragment in the user module's fragment container (register_layout), where
 * the fragments it opens (password, message reminders) are stacked as well.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        getSupportActionBar().hide();
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.register_layout, new SettingFragment(), SettingFragment.class.getSimpleName())
                    .commit();
        }
    }
}

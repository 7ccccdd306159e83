package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.fragments.ActivityOptionsFragment;
import net.calviza.taldevel.fragments.BaseFragment;

/**
 * Hosts the sign-up options pages of an activity being convened. The intent's
 * extra_options_list and extra_options_selected_list go to the options page, which returns both
 * lists as this screen's result.
 */
public class ConveneOptionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        if (savedInstanceState == null) {
            ActivityOptionsFragment fragment = new ActivityOptionsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.register_layout, fragment).commit();
        }
    }

    /** Back goes to the page showing, which hands the lists back. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.register_layout);
        if (keyCode == KeyEvent.KEYCODE_BACK && current instanceof BaseFragment
                && ((BaseFragment) current).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

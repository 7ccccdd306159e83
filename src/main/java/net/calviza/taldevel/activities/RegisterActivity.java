/*
 * Hosts RegisterFragment in the register_layout container and picks the skipLoginFragment()
 * variant when the EXTRA_SKIP extra equals SKIP_LOGIN. getIntents must run before initFragment,
 * because the choice reads mSkip.
 */
package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.fragments.RegisterFragment;
import net.calviza.taldevel.utils.Debuger;

public class RegisterActivity extends BaseActivity {

    /**
     * Values for EXTRA_SKIP. A missing extra reads as 0, which is SKIP_REGISTER, so the plain
     * fragment is used.
     */
    public static final int SKIP_REGISTER = 0;
    public static final int SKIP_LOGIN = 1;
    public static final String EXTRA_SKIP = "skip";
    private FragmentManager fManager;
    private FragmentTransaction fTransaction;
    private FrameLayout mainLayout;
    private int mSkip = SKIP_REGISTER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debuger.mark();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        initView();
        getIntents();
        initFragment();
    }

    public void getIntents() {
        mSkip = getIntent().getIntExtra(EXTRA_SKIP, 0);
    }

    public void initView() {
        mainLayout = (FrameLayout) findViewById(R.id.register_layout);
    }

    public void initFragment() {
        fManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the fragment already in
        // the container. Adding another would stack a second copy, so the method returns early.
        if (fManager.findFragmentById(R.id.register_layout) != null) {
            return;
        }
        fTransaction = fManager.beginTransaction();
        // Any value other than SKIP_LOGIN falls back to the default RegisterFragment.
        if (mSkip == SKIP_LOGIN) {
            fTransaction.add(R.id.register_layout, RegisterFragment.skipLoginFragment(), TAG);
        } else {
            fTransaction.add(R.id.register_layout, new RegisterFragment(), TAG);
        }
        fTransaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

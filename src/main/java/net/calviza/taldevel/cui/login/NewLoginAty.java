/*
 * Login screen that shows login and register fragments in a pager, switched by two tab views that
 * mark which one is selected. It uses LoginVM and the ILoginPage callbacks in the same way as
 * LoginActivity. A successful login sets RESULT_OK, finishes and starts the app, and a
 * "Login_Callback" bus event carrying RESULT_OK also finishes it. An optional "tip" extra is shown
 * in a prompt dialog on entry.
 */
package net.calviza.taldevel.cui.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.common.util.FragmentAdapter;
import com.common.util.status.StatusBarUtil;
import com.common.widget.InterceptViewpager;

import java.util.Arrays;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cviewmodel.LoginVM;
import net.calviza.taldevel.user.ui.widget.dialog.DialogUtil;

import org.simple.eventbus.Subscriber;

/**
 * 提示: 新的登录页面
 */
public class NewLoginAty extends BaseActivity<ILogin, LoginVM> implements ILoginPage<NewLoginAty> {

    public static final String TIP = "tip";
    @BindView(R.id.mNewLogin)
    View mNewLogin;
    @BindView(R.id.mNewRegister)
    View mNewRegister;
    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;

    /**
     * Titles and fragments are paired by index: 0 is the login tab and 1 the register tab, and the
     * tab listeners' setCurrentItem calls rely on that order.
     */
    private String[] tabTitles = {"登陆", "注册"};
    /**
     * Both fragments are created along with the activity instance, and these same instances are
     * given to the pager adapter.
     */
    private Fragment[] tabFragments = {new LoginFrg(), new RegisterFrg()};

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        if (!TextUtils.isEmpty(extras.getString(TIP))) {
            DialogUtil.showPromptDialog(this, 5, "账户提示", extras.getString(TIP), "好的", null);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paging is meant to happen through the tab listeners below, which update the selected
        // state and the current page together.
        contentPager.setNoScroll(true);
        // The limit equals the fragment count (2), so with two pages the other fragment stays
        // alive and keeps its input when tabs are switched.
        contentPager.setOffscreenPageLimit(tabFragments.length);
        contentPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), Arrays.asList(tabFragments), Arrays.asList(tabTitles)));

        // Login starts selected to match the pager's first page, index 0.
        mNewLogin.setSelected(true);
        mNewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener sets both tabs' selected state so exactly one is marked, then
                // shows the matching page index.
                mNewLogin.setSelected(true);
                mNewRegister.setSelected(false);
                contentPager.setCurrentItem(0);
            }
        });
        mNewRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNewLogin.setSelected(false);
                mNewRegister.setSelected(true);
                contentPager.setCurrentItem(1);
            }
        });
    }

    @Override
    protected void setStatusBar() {
        // Replaces the status bar setup with one that makes the layout's rootView translucent
        // under the status bar.
        StatusBarUtil.setTranslucentForRootView(this, findById(R.id.rootView));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newlogin;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }


    @Override
    public Class<LoginVM> getViewModelClass() {
        return LoginVM.class;
    }

    @Override
    public NewLoginAty getActivity() {
        return this;
    }

    @Override
    public int getLoginPage() {
        return Login;
    }

    /**
     * Sets the result before finishing so a caller waiting for a result sees success, then starts
     * the app from this activity.
     */
    @Override
    public void onLoginSuccess() {
        setResult(RESULT_OK);
        finish();
        AccountMgr.INSTANCE.startApp(this);
    }

    @Override
    public void error() {

    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Subscriber(tag = "Login_Callback")
    public void onEventBusActivityResult(int RESULT_CODE) {
        // Any code other than RESULT_OK leaves the screen open.
        if (RESULT_CODE == RESULT_OK) {
            finish();
        }
    }
}

/*
 * Minimal screen that inflates activity_login and attaches click listeners with empty bodies to
 * the user and guide views, so taps on them have no effect. It ignores any extras, returns no
 * status target view and returns null as its view model class.
 */
package net.calviza.taldevel.cui.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.common.frame.IView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cviewmodel.PreLoginAtyVM;

public class PreLoginActivity extends BaseActivity<PreLoginActivity, PreLoginAtyVM> implements IView {

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Setting a listener also makes the view clickable, even though the handler does nothing.
        findById(R.id.user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findById(R.id.guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }


    @Override
    public Class<PreLoginAtyVM> getViewModelClass() {
        return null;
    }
}

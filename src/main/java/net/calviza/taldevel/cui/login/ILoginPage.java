/*
 * ILogin for pages that offer a login method, telling whether each is the login or register page
 * and receiving error and success callbacks.
 */
package net.calviza.taldevel.cui.login;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.calviza.taldevel.cbase.BaseActivity;

/**
 * 添加登录方式的页面的基类
 */
public interface ILoginPage<T extends BaseActivity> extends ILogin {
    int Login = 0;
    int Register = 1;
    /**
     * Source retention means lint checks getLoginPage values; at runtime they are plain ints 0 and
     * 1.
     */
    @IntDef(value = {
            Login,
            Register
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface AccountType{}
    /**
     *获取界面类型
     */
    @AccountType int getLoginPage();


    void error();

    void onLoginSuccess();
}

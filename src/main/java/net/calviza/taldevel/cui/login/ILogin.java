/*
 * Lets login-related views expose the BaseActivity that hosts them.
 */
package net.calviza.taldevel.cui.login;

import com.common.frame.IView;

import net.calviza.taldevel.cbase.BaseActivity;

/**
 * 登录相关页面基类
 */
public interface ILogin<T extends BaseActivity> extends IView {
    T getActivity();

}

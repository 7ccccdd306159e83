package net.calviza.taldevel.user.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.fragment.UserNewHelpUnderstandFrg;

/**
 * 登录与了解
 */
public class UserNewHelpUnderstandFrgVM extends AbstractViewModel<UserNewHelpUnderstandFrg>{
}

package net.calviza.taldevel.user.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.fragment.UserNewHelpReserveFrg;

/**
 * 先订后付
 */
public class UserNewHelpReserveFrgVM extends AbstractViewModel<UserNewHelpReserveFrg> {

}

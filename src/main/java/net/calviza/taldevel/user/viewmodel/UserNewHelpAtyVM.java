package net.calviza.taldevel.user.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.activity.UserNewHelpAty;

/**
 * 帮助与反馈
 */
public class UserNewHelpAtyVM extends AbstractViewModel<UserNewHelpAty> {

}

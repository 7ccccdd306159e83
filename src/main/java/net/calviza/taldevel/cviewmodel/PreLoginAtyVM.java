/*
 * View model for PreLoginActivity, adding nothing to AbstractViewModel.
 */
package net.calviza.taldevel.cviewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.cui.login.PreLoginActivity;

public class PreLoginAtyVM extends AbstractViewModel<PreLoginActivity> {
}

/*
 * View model for NewLoginAty, adding nothing to AbstractViewModel.
 */
package net.calviza.taldevel.cviewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.cui.login.NewLoginAty;

public class NewLoginAtyVM extends AbstractViewModel<NewLoginAty> {
}

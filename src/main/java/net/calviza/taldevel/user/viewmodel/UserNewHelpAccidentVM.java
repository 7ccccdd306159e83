/*
 * Empty view model bound to the accident help fragment; it adds no behavior.
 */
package net.calviza.taldevel.user.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.fragment.UserNewHelpAccidentFrg;

public class UserNewHelpAccidentVM extends AbstractViewModel<UserNewHelpAccidentFrg> {

}

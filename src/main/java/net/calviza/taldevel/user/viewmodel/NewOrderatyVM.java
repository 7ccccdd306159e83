/*
 * Empty view model for NewOrderaty, with no state or behaviour.
 */
package net.calviza.taldevel.user.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.activity.NewOrderaty;

public class NewOrderatyVM extends AbstractViewModel<NewOrderaty> {

}

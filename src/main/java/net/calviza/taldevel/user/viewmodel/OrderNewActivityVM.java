/*
 * An empty view model for OrderNewActivity that adds nothing to AbstractViewModel.
 */
package net.calviza.taldevel.user.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.activity.OrderNewActivity;

public class OrderNewActivityVM extends AbstractViewModel<OrderNewActivity> {
}

/*
 * Declares an empty view model bound to CreateSpecialItem5Aty that adds nothing to
 * AbstractViewModel.
 */
package net.calviza.taldevel.guide.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.guide.ui.activity.CreateSpecialItem5Aty;

public class CreateSpecialItem5AtyVM extends AbstractViewModel<CreateSpecialItem5Aty> {
}

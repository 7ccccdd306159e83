/*
 * View model for ITMessageFrg that adds nothing to AbstractViewModel.
 */
package net.calviza.taldevel.guide.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.guide.ui.view.ITMessageFrg;

public class TMessageFrgVM extends AbstractViewModel<ITMessageFrg> {
}

/*
 * View model for the second order activity, with no members of its own.
 */
package net.calviza.taldevel.guide.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.guide.ui.activity.GuideOrder2Aty;

public class GuideOrder2AtyVM extends AbstractViewModel<GuideOrder2Aty> {}

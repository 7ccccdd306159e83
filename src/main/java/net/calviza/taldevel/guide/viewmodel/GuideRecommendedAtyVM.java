/*
 * View model for the recommended-guides activity, with no members of its own.
 */
package net.calviza.taldevel.guide.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.guide.ui.activity.GuideRecommendedAty;

public class GuideRecommendedAtyVM extends AbstractViewModel<GuideRecommendedAty> {}

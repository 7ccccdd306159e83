/*
 * View model for the calendar booking choice activity, with no members of its own.
 */
package net.calviza.taldevel.user.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.activity.CalendarBookChoiceAty;

public class CalendarBookChoiceAtyVM extends AbstractViewModel<CalendarBookChoiceAty> {
}

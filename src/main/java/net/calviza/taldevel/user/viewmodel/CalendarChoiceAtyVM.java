/*
 * View model for the calendar choice activity, with no members of its own.
 */
package net.calviza.taldevel.user.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.activity.CalendarChoiceAty;

public class CalendarChoiceAtyVM extends AbstractViewModel<CalendarChoiceAty> {
}

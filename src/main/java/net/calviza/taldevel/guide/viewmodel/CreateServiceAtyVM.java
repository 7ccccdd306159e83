/*
 * Binds a view model to the create service screen and adds no behavior of its own.
 */
package net.calviza.taldevel.guide.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.guide.ui.activity.CreateServiceAty;

public class CreateServiceAtyVM extends AbstractViewModel<CreateServiceAty> {
}

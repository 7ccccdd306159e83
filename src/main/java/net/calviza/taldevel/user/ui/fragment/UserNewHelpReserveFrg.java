/*
 * Passes its layout and three flag and title pairs to UserNewHelpListFrg, which draws the list and
 * opens HelpDetailAty on a tap. This class supplies only its view model.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.support.annotation.Nullable;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.viewmodel.UserNewHelpReserveFrgVM;

/**
 * 先订后付: the help entries of the second section of UserHelpAty (flags 8 to 10).
 */
public class UserNewHelpReserveFrg extends UserNewHelpListFrg<UserNewHelpReserveFrg, UserNewHelpReserveFrgVM> {

    public UserNewHelpReserveFrg() {
        // The pairs follow the flag-plus-one rule, so flag 8 gets user_title9 and flag 10 gets
        // user_title11.
        super(R.layout.frg_user_new_help_reserve, new int[]{8, 9, 10},
                new int[]{R.string.user_title9, R.string.user_title10, R.string.user_title11});
    }

    @Nullable
    @Override
    public Class<UserNewHelpReserveFrgVM> getViewModelClass() {
        return UserNewHelpReserveFrgVM.class;
    }
}

/*
 * Shows one help section by handing its layout, flags and titles to UserNewHelpListFrg, which
 * builds the list. This class supplies only its view model.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.support.annotation.Nullable;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.viewmodel.UserNewHelpAccidentVM;

/**
 * 意外: the help entries of the third section of UserHelpAty (flags 5 to 7).
 */
public class UserNewHelpAccidentFrg extends UserNewHelpListFrg<UserNewHelpAccidentFrg, UserNewHelpAccidentVM> {

    public UserNewHelpAccidentFrg() {
        // The arrays pair by position, so flag 5 gets user_title6 and flag 7 gets user_title8.
        super(R.layout.frg_user_new_help_accident, new int[]{5, 6, 7},
                new int[]{R.string.user_title6, R.string.user_title7, R.string.user_title8});
    }

    @Nullable
    @Override
    public Class<UserNewHelpAccidentVM> getViewModelClass() {
        return UserNewHelpAccidentVM.class;
    }
}

/*
 * Passes its layout and five flag and title pairs to UserNewHelpListFrg, which draws the list and
 * opens HelpDetailAty on a tap. This class supplies only its view model.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.support.annotation.Nullable;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.viewmodel.UserNewHelpUnderstandFrgVM;

/**
 * 登录与了解: the help entries of the first section of UserHelpAty (flags 0 to 4).
 */
public class UserNewHelpUnderstandFrg extends UserNewHelpListFrg<UserNewHelpUnderstandFrg, UserNewHelpUnderstandFrgVM> {

    public UserNewHelpUnderstandFrg() {
        // The two arrays pair by position, so flag 0 gets user_title1 and flag 4 gets user_title5;
        // both arrays need the same length.
        super(R.layout.frg_user_new_help_understand, new int[]{0, 1, 2, 3, 4},
                new int[]{R.string.user_title1, R.string.user_title2, R.string.user_title3,
                        R.string.user_title4, R.string.user_title5});
    }

    @Nullable
    @Override
    public Class<UserNewHelpUnderstandFrgVM> getViewModelClass() {
        return UserNewHelpUnderstandFrgVM.class;
    }
}

package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.frame.IView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cui.HelpDetailAty;
import net.calviza.taldevel.user.viewmodel.UserNewHelpUnderstandFrgVM;

/**
 * 登录与了解: the help entries of the first section of UserHelpAty (flags 0 to 4).
 */
public class UserNewHelpUnderstandFrg extends BaseFragment<UserNewHelpUnderstandFrg, UserNewHelpUnderstandFrgVM> implements IView {

    /**
     * Help entries shown on this page, as HelpDetailAty flags. The title of flag i is
     * user_title(i + 1), the same one HelpDetailAty shows.
     */
    private int[] flags = {0, 1, 2, 3, 4};
    private int[] titles = {R.string.user_title1, R.string.user_title2, R.string.user_title3, R.string.user_title4,
            R.string.user_title5};

    @Override
    protected int getLayoutId() {
        return R.layout.frg_user_new_help_understand;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout list = (LinearLayout) getView().findViewById(R.id.mHelpList);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < flags.length; i++) {
            final int flag = flags[i];
            TextView item = new TextView(mContext);
            item.setText(titles[i]);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(HelpDetailAty.FlAG, flag);
                    readyGo(HelpDetailAty.class, bundle);
                }
            });
            list.addView(item);
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Nullable
    @Override
    public Class<UserNewHelpUnderstandFrgVM> getViewModelClass() {
        return UserNewHelpUnderstandFrgVM.class;
    }
}

/*
 * Builds one section of the help screen from data a subclass passes in. That data is a layout
 * holding a LinearLayout with id mHelpList, plus matching arrays of HelpDetailAty flags and title
 * resources. initView adds one padded TextView per flag to that layout. Tapping an item starts
 * HelpDetailAty with the item's flag in the bundle under HelpDetailAty.FlAG. The visibility
 * callbacks do nothing.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cui.HelpDetailAty;

/**
 * One section of UserHelpAty: a list of help entries, given as HelpDetailAty flags with their
 * titles (the title of flag i is user_title(i + 1), the same one HelpDetailAty shows); a tap
 * opens HelpDetailAty for the entry.
 */
public abstract class UserNewHelpListFrg<T extends IView, M extends AbstractViewModel<T>> extends BaseFragment<T, M>
        implements IView {

    private final int layoutId;
    private final int[] flags;
    /**
     * Must be at least as long as flags, because initView reads titles[i] for each flag; a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    private final int[] titles;

    protected UserNewHelpListFrg(int layoutId, int[] flags, int[] titles) {
        this.layoutId = layoutId;
        this.flags = flags;
        this.titles = titles;
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout from getLayoutId must contain a LinearLayout with id mHelpList, or the cast
        // or the addView below fails.
        LinearLayout list = (LinearLayout) getView().findViewById(R.id.mHelpList);
        // 16 dp in pixels: at density 2.0 this is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < flags.length; i++) {
            // Copied into a final local so the listener made in this pass keeps this item's flag.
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
}

package net.calviza.taldevel.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.DimensionUtil;

/**
 * Base of the app's fragments (support library): binds the shared header bar, swaps fragments in
 * the host's containers (register_layout by default) and gives key presses a hook.
 */
public class BaseFragment extends Fragment {

    public String TAG = getClass().getSimpleName();

    public Context context;

    public RelativeLayout headLayout;
    public ImageButton headLeftImage;
    public ImageButton headRightImage;
    public Button headRightBn;
    public Button headRightOtherBn;
    public TextView headCenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /** Binds the header bar found in view (head_layout, whose parent is a LinearLayout). */
    public void setHeadView(View view) {
        headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimensionUtil.getHeadLayoutHeight()));
        headLeftImage = (ImageButton) view.findViewById(R.id.headLeftImage);
        headCenter = (TextView) view.findViewById(R.id.headCenter);
        headRightImage = (ImageButton) view.findViewById(R.id.headRightImage);
        headRightBn = (Button) view.findViewById(R.id.headRightBn);
        headRightOtherBn = (Button) view.findViewById(R.id.headRightOtherBn);
    }

    public void replaceFragment(int viewId, Fragment fragment) {
        getFragmentManager().beginTransaction().replace(viewId, fragment).commit();
    }

    public void replaceFragmentAllowingStateLoss(int viewId, Fragment fragment) {
        getFragmentManager().beginTransaction().replace(viewId, fragment)
                .commitAllowingStateLoss();
    }

    /** Shows fragment in register_layout in place of this one. */
    public void replaceFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.register_layout, fragment, TAG)
                .commit();
    }

    /** Shows fragment in register_layout on the back stack, so Back returns here. */
    public void addFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.register_layout, fragment, TAG)
                .addToBackStack(null).commit();
    }

    /** Drops every fragment on the back stack. */
    public void removeAllFragment() {
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Goes back one fragment, or closes the activity when there is none to go back to. */
    public void finish() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /** Key presses passed on by the host activity; the base takes none. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}

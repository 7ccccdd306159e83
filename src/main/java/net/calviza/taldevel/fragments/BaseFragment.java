package net.calviza.taldevel.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: a support-library Fragment with a log tag named after the class.
 */
public class BaseFragment extends Fragment {

    public String TAG = getClass().getSimpleName();
}

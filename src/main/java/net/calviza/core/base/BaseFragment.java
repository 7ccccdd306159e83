/*
 * Empty support-library Fragment subclass serving as a common fragment base.
 */
package net.calviza.core.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

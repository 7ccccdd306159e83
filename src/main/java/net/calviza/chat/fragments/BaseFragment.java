package net.calviza.chat.fragments;

import android.app.Fragment;

/**
 * Base of the chat module's panel fragments, which the chat screen shows through the framework
 * fragment manager.
 */
public class BaseFragment extends Fragment {
}

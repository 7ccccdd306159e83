/*
 * Base for this package's fragments. It keeps the host activity as context, binds the shared
 * header views, swaps fragments inside R.id.register_layout, and can show a no-network banner.
 * addFragment pushes the swap onto the back stack while replaceFragment does not, and finish pops
 * that stack before falling back to finishing the activity. setNetworkView registers a
 * connectivity receiver whose broadcasts toggle the banner, and tapping the banner opens network
 * settings.
 */
package net.calviza.user.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.user.R;
import net.calviza.user.utils.DimensionUtil;
import net.calviza.user.utils.NetworkUtil;

public class UserBaseFragment extends Fragment {
	/**
	 * The header fields stay null until setHeadView runs on an inflated view.
	 */
	public RelativeLayout headLayout;
	public ImageButton headLeftImage;
	public ImageButton headRightImage;
	public ImageButton headRightGoBar;
	public Button headRightBn;
	public Button headRightOtherBn;
	public TextView headCenter;
	public Context context;

	/**
	 * Simple name of the runtime subclass, used as the tag of fragments placed by replaceFragment
	 * and addFragment.
	 */
	public final String TAG = getClass().getSimpleName();

	/**
	 * Holds the most recent transaction from getFragmentTransaction. Each call replaces it with a
	 * new one.
	 */
	public FragmentTransaction fTransaction;

	public FragmentTransaction getFragmentTransaction() {
		fTransaction = getFragmentManager().beginTransaction();
		return fTransaction;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stores the host activity for subclasses that need a Context.
		context = activity;
	}

	public void replaceFragment(int viewId, Fragment fragment) {
		getFragmentTransaction().replace(viewId, fragment).commit();
	}

	/**
	 * Unlike commit, commitAllowingStateLoss does not throw after the activity has saved its
	 * state. The change may then be lost on restore.
	 */
	public void replaceFragmentAllowingStateLoss(int viewId, Fragment fragment) {
		getFragmentTransaction().replace(viewId, fragment)
				.commitAllowingStateLoss();
	}

	public void setHeadView(View view) {
		headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
		// Width fills the parent and the height comes from DimensionUtil. These LinearLayout
		// params suit a LinearLayout parent of head_layout.
		headLayout
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						DimensionUtil.getHeadLayoutHeight(getActivity())));
		headRightGoBar = (ImageButton) view.findViewById(R.id.headRightGoBar);
		headLeftImage = (ImageButton) view.findViewById(R.id.headLeftImage);
		headCenter = (TextView) view.findViewById(R.id.headCenter);
		headRightImage = (ImageButton) view.findViewById(R.id.headRightImage);
		headRightBn = (Button) view.findViewById(R.id.headRightBn);
		headRightOtherBn = (Button) view.findViewById(R.id.headRightOtherBn);
	}

	private LinearLayout noNetworkLayout;

	/**
	 * Handles only connectivity broadcasts. The banner is hidden when NetworkUtil reports a
	 * network and shown otherwise, and nothing changes until setNetworkView has found the banner.
	 */
	BroadcastReceiver mNetChanageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				boolean haveNetwork = NetworkUtil.checkNetwork(context);
				if (noNetworkLayout != null) {
					noNetworkLayout.setVisibility(haveNetwork ? View.GONE
							: View.VISIBLE);
				}
			}
		}
	};
	
	public void setNetworkView(View view) {
		// Registers the receiver first, then finds the banner. The view passed in must contain
		// R.id.noNetwork.
		initNetwork();
		noNetworkLayout = (LinearLayout) view.findViewById(R.id.noNetwork);
		noNetworkLayout.setOnClickListener(networkListener);

	}

	public void initNetwork() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(mNetChanageReceiver, intentFilter);
	}

	private android.view.View.OnClickListener networkListener = new android.view.View.OnClickListener() {

		public void onClick(View v) {
			startActivity(NetworkUtil.openNetSetting());
		}
	};

	public void replaceFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// Replaces without a back-stack entry, so finish cannot pop back to the replaced fragment.
		transaction.replace(R.id.register_layout, fragment, TAG);
		transaction.commit();
	}

	public void addFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// The back-stack entry lets finish restore the previous fragment.
		transaction.replace(R.id.register_layout, fragment, TAG).addToBackStack(
				null);
		transaction.commit();
	}

	public void finish() {		
		// If entries remain, it pops the top one; otherwise it closes the host activity. Example:
		// after one addFragment the count is 1, so the first finish pops and the next one closes
		// the activity.
		int backstackCount = getFragmentManager().getBackStackEntryCount();
		if(backstackCount > 0) {
			getFragmentManager().popBackStack();
		} else {
			getActivity().finish();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void removeAllFragment() {

	}
	
	@Override
	public Context getContext() {
		// Returns the host activity, so the result is null while the fragment is not attached.
		return super.getActivity();
	}
}

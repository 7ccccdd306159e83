/*
 * Supplies the pages of a ViewPager, each a new GeneralServiceFrg that receives its service type
 * through a Bundle. getCount returns 1, so only position 0 is ever requested, and that page gets
 * service type 4.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.calviza.taldevel.user.ui.fragment.GeneralServiceFrg;

public class ServiceContainerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position; only index 0 is reached while getCount returns 1.
     */
    Integer[] serviceTypes = {4, 1, 2};
    GeneralServiceFrg serviceFragment;
    Bundle args;

    public ServiceContainerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh Bundle and fragment; the fields keep only the last ones
        // created.
        args = new Bundle();
        args.putInt("service_type", serviceTypes[position]);
        serviceFragment = new GeneralServiceFrg();
        serviceFragment.setArguments(args);
        return serviceFragment;
    }

    @Override
    public int getCount() {
        // Returning 1 shows a single page; raising it reaches more entries of serviceTypes, up to
        // 3.
        return 1;
    }
}

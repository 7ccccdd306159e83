/*
 * Feeds a ViewPager from a fragment list and a matching title list that the caller provides,
 * keeping references to both.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ServiceDetailsSubAdapter extends FragmentPagerAdapter {

    List<? extends Fragment> fragments;
    List<String> titles;

    public ServiceDetailsSubAdapter(FragmentManager fragmentManager,List<? extends Fragment> fragments,List<String> titles){
        super(fragmentManager);
        this.fragments = fragments;
        // titles must have at least as many entries as fragments, since getPageTitle indexes it by
        // page position.
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

package com.common.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * SlidingTabLayout that also takes a list of any Fragment subclass (e.g. ArrayList of
 * BaseFragment) for setViewPager.
 */
public class SlidingTabLayoutWrapper extends SlidingTabLayout {

    public SlidingTabLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, List<? extends Fragment> fragments) {
        super.setViewPager(vp, titles, fa, new ArrayList<Fragment>(fragments));
    }
}

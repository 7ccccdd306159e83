/*
 * Wires the main activity's layout views into its fields and listeners, and returns an unbinder
 * that undoes that wiring. bind starts from the base binder's result. For each id it looks up the
 * required view and casts it into the matching target field. Views that get a listener are also
 * kept on the InnerUnbinder. Page selections go to target.pagerSelect, and clicks on the three
 * overlay views go to target.onClick; unbind uses the kept views to drop those listeners and nulls
 * every bound field.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class TMainActivity$$ViewBinder<T extends TMainActivity> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast holds only if the base bind returns the object built by createUnbinder, which
        // this class overrides to make an InnerUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);


        View view;
        // The description string names both the field and the method, and it is reported when the
        // id is absent from the layout.
        view = finder.findRequiredView(source, R.id.contentPager, "field 'contentPager' and method 'pagerSelect'");
        target.contentPager = finder.castView(view, R.id.contentPager, "field 'contentPager'");
        unbinder.contentPagerView = view;
        ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Only page selection is forwarded; scroll progress and scroll state changes are
            // ignored.
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageSelected(int position) {
                target.pagerSelect(position);
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

        // No listener is attached to this view, so it is not kept on the unbinder.
        view = finder.findRequiredView(source, R.id.bottomTabLayout, "field 'bottomTabLayout'");
        target.bottomTabLayout = finder.castView(view, R.id.bottomTabLayout, "field 'bottomTabLayout'");

        view = finder.findRequiredView(source, R.id.mFirstBg, "field 'mFirstBg' and method 'onClick'");
        target.mFirstBg = finder.castView(view, R.id.mFirstBg, "field 'mFirstBg'");
        unbinder.firstBgView = view;
        // The debouncing listener drops a click that arrives right after another, so a double tap
        // does not run target.onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.mDeviceBg, "field 'mDeviceBg' and method 'onClick'");
        target.mDeviceBg = finder.castView(view, R.id.mDeviceBg, "field 'mDeviceBg'");
        unbinder.deviceBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


        view = finder.findRequiredView(source, R.id.mDeviceBgImage, "field 'mDeviceBgImage' and method 'onClick'");
        target.mDeviceBgImage = finder.castView(view, R.id.mDeviceBgImage, "field 'mDeviceBgImage'");
        unbinder.deviceBgImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    /**
     * Keeps the views that received listeners so unbind can detach those listeners once the
     * target's fields are nulled.
     */
    protected static class InnerUnbinder<T extends TMainActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        View contentPagerView;
        View firstBgView;
        View deviceBgView;
        View deviceBgImageView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // Base bindings are undone first, then this class's listeners and fields.
            super.unbind(target);
            ((ViewPager) contentPagerView).setOnPageChangeListener(null);

            target.contentPager = null;
            target.bottomTabLayout = null;

            firstBgView.setOnClickListener(null);
            target.mFirstBg = null;

            deviceBgView.setOnClickListener(null);
            target.mDeviceBg = null;

            deviceBgImageView.setOnClickListener(null);
            target.mDeviceBgImage = null;


        }
    }
}

/*
 * Binds and releases the seven views that ThemeFrg reads through its annotated fields, on top of
 * the base fragment's binder. bind first lets the base binder bind its own views and return an
 * unbinder. It then looks up each view by resource id in the source and casts it into the matching
 * fragment field. The unbinder runs the base unbind and then clears the same seven fields, so the
 * fragment keeps no view references after unbinding.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.MonitorScrollView;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;

public class ThemeFrg$$ViewBinder<T extends ThemeFrg> extends BaseFragment$$ViewBinder<T> {
    @Override
    protected ThemeFrg$$ViewBinder.InnerUnbinder<T> createUnbinder(T frg) {
        // Returns this subclass's unbinder, so unbinding clears ThemeFrg's own fields as well as
        // the base ones.
        return new InnerUnbinder<T>(frg);
    }

    protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.fragment.ThemeFrg>
            extends BaseFragment$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T frg) {
            super(frg);
        }


        @Override
        protected void unbind(T frg) {
            super.unbind(frg);
            // Runs after the base unbind. Any field added to bind must also be nulled here.
            frg.moreTheme = null;
            frg.RoadLineRv = null;
            frg.moreLine = null;
            frg.themeContentLL = null;
            frg.rlLayout = null;
            frg.sc = null;
            frg.headerBanner = null;

        }
    }

    @Override
    public Unbinder bind(Finder finder, final T frg, Object source) {
        // The base binder binds its views first. The cast expects the returned unbinder to be this
        // class's InnerUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, frg, source);
        // findRequiredView fails, quoting the field name, when the layout lacks the id. castView
        // converts the view to the field's type.
        frg.moreTheme = finder.castView(finder.findRequiredView(source,
                R.id.more_theme, "field 'moreTheme'"), R.id.more_theme, "field 'moreTheme'");
        frg.RoadLineRv = finder.castView(finder.findRequiredView(source,
                R.id.roadLineRv, "field 'RoadLineRv'"), R.id.roadLineRv, "field 'RoadLineRv'");
        frg.moreLine = finder.castView(finder.findRequiredView(source,
                R.id.more_line, "field 'moreLine'"), R.id.more_line, "field 'moreLine'");
        frg.themeContentLL = finder.castView(finder.findRequiredView(source,
                R.id.themeContentLL, "field 'themeContentLL'"), R.id.themeContentLL, "field 'themeContentLL'");
        frg.rlLayout = finder.castView(finder.findRequiredView(source,
                R.id.rlLayout, "field 'rlLayout'"), R.id.rlLayout, "field 'rlLayout'");
        frg.sc = finder.castView(finder.findRequiredView(source,
                R.id.sc, "field 'sc'"), R.id.sc, "field 'sc'");
        frg.headerBanner = finder.castView(finder.findRequiredView(source,
                R.id.headerBanner, "field 'headerBanner'"), R.id.headerBanner, "field 'headerBanner'");
        return unbinder;
    }
}

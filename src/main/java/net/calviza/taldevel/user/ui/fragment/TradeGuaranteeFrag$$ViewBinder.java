/*
 * Binds the single web view of TradeGuaranteeFrag to its web field after the base fragment's
 * views. Its unbinder clears that field after the base unbind has run.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;
import net.calviza.taldevel.user.ui.widget.WGWebView;

public class TradeGuaranteeFrag$$ViewBinder<T extends TradeGuaranteeFrag>
        extends BaseFragment$$ViewBinder<T> {

    @Override
    protected InnerUnbinder<T> createUnbinder(T frag)
    {
        // Returns this subclass's unbinder, so unbinding also clears web.
        return new InnerUnbinder<T>(frag);
    }

    protected static class InnerUnbinder<T extends net.calviza.taldevel.user.ui.fragment.TradeGuaranteeFrag>
            extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T frag)
        {
            super(frag);
        }

        @Override
        protected void unbind(T frag) {
            super.unbind(frag);
            frag.web = null;

        }
    }

    @Override
    public Unbinder bind(Finder finder, T frag, Object source) {
        net.calviza.taldevel.user.ui.fragment.TradeGuaranteeFrag$$ViewBinder.InnerUnbinder unbinder = (net.calviza.taldevel.user.ui.fragment.TradeGuaranteeFrag$$ViewBinder.InnerUnbinder)super.bind(finder, frag, source);
        // A layout without web_view makes findRequiredView fail, naming field 'web' in the
        // message.
        frag.web = finder.castView(finder.findRequiredView(source,
                R.id.web_view, "field 'web'"), R.id.web_view, "field 'web'");
        return unbinder;
    }



}

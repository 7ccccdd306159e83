/*
 * Binds the profile screen's views to a MyFrg, wires their click handlers, and returns an unbinder
 * that undoes that wiring. bind first lets the base binder do its part. Then, for each id, it
 * finds the view in source, stores it in the fragment's field where one exists, keeps it in the
 * unbinder, and attaches a debounced listener that forwards to frg.onclick. Twelve ids get click
 * listeners and four fragment fields are filled. unbind calls the base unbind, then detaches the
 * listeners and nulls the fields.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.common.widget.MaterialBadgeTextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment$$ViewBinder;

public class MyFrg$$ViewBinder<T extends MyFrg>
    extends BaseFragment$$ViewBinder<T>
{
      
    @Override
    public Unbinder bind(final Finder finder, final T frg, Object source)
    {
        // The cast holds only because the base bind gets its unbinder from createUnbinder, which
        // this class overrides to return the subclass below. Base bindings are done before any of
        // this fragment's views.
        InnerUnbinder unbinder = (InnerUnbinder)super.bind(finder, frg, source);
        
        View view;
        // findRequiredView fails with the given description when the id is absent from the layout,
        // so a missing mHead stops binding here instead of leaving a null field. The same view is
        // both the head field and a click target.
        view = (View)finder.findRequiredView(source, R.id.mHead, "field \'head\' and method \'onclick\'");
        frg.head = (ImageView)finder.castView(view, R.id.mHead, "field \'head\'");
        unbinder.headView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending, which guards against double taps. Every listener in this method passes
        // the tapped view to the one onclick method, which branches on its id.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.nick, "field \'nick\' and method \'onclick\'");
        frg.nick = (TextView)finder.castView(view, R.id.nick, "field \'nick\'");
        unbinder.nickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        // The two badge views are fields only and get no listener; taps on their rows are handled
        // through waitPayLL and waitGoLL below.
        frg.waitPay = (MaterialBadgeTextView)finder.castView((View)finder.findRequiredView(source, R.id.waitPay, "field \'waitPay\'"), R.id.waitPay, "field \'waitPay\'");
        frg.waitGo = (MaterialBadgeTextView)finder.castView((View)finder.findRequiredView(source, R.id.waitGo, "field \'waitGo\'"), R.id.waitGo, "field \'waitGo\'");
        // From here on each view is only a click target: nothing is stored on the fragment. The
        // unbinder keeps the reference solely so the listener can be removed later.
        view = (View)finder.findRequiredView(source, R.id.mOrder, "method \'onclick\'");
        unbinder.orderView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.mCoupon, "method \'onclick\'");
        unbinder.couponView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.mRecommend, "method \'onclick\'");
        unbinder.recommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.mHelp, "method \'onclick\'");
        unbinder.helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.mGochange, "method \'onclick\'");
        unbinder.changeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.mCustomer, "method \'onclick\'");
        unbinder.customerView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.waitPayLL, "method \'onclick\'");
        unbinder.waitPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.waitGoLL, "method \'onclick\'");
        unbinder.waitGoView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.cancleLL, "method \'onclick\'");
        unbinder.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.completeLL, "method \'onclick\'");
        unbinder.completeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            
            @Override
            public void doClick(View view)
            {
                frg.onclick(view);
            }
        });
        return unbinder;
    }
    
    /**
     * Holds every view that received a listener so unbind can detach them. The fields are filled
     * during bind, so unbind expects bind to have completed.
     */
    protected static class InnerUnbinder<T extends MyFrg>
        extends BaseFragment$$ViewBinder.InnerUnbinder<T>
    {
        View cancelView;
        View changeView;
        View completeView;
        View couponView;
        View customerView;
        View headView;
        View helpView;
        View nickView;
        View orderView;
        View recommendView;
        View waitGoView;
        View waitPayView;
        
        protected InnerUnbinder(T frg)
        {
            super(frg);
        }
        
        @Override
        protected void unbind(T frg)
        {
            // Base bindings are released first. Clearing the listeners then drops the anonymous
            // listeners' references to the fragment, and the four fragment fields are set to null.
            super.unbind(frg);
            headView.setOnClickListener(null);
            frg.head = null;
            nickView.setOnClickListener(null);
            frg.nick = null;
            frg.waitPay = null;
            frg.waitGo = null;
            orderView.setOnClickListener(null);
            couponView.setOnClickListener(null);
            recommendView.setOnClickListener(null);
            helpView.setOnClickListener(null);
            changeView.setOnClickListener(null);
            customerView.setOnClickListener(null);
            waitPayView.setOnClickListener(null);
            waitGoView.setOnClickListener(null);
            cancelView.setOnClickListener(null);
            completeView.setOnClickListener(null);
        }
    }
    
    /**
     * Supplies the unbinder subclass whose extra fields bind fills in. Without this override the
     * cast at the top of bind would fail.
     */
    @Override
    protected InnerUnbinder<T> createUnbinder(T frg)
    {
        return new InnerUnbinder<>(frg);
    }
}

/*
 * Wires the booking activity to its layout through Butter Knife: bind looks up each view by id,
 * casts it into the matching field, and routes every clickable view to the activity's single
 * onClick handler. Clickable views are kept in InnerUnbinder so that unbind can later clear their
 * listeners and null the fields. The base binder's bind runs first, and createUnbinder provides
 * the subclass whose extra view slots bind fills in.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

//包车订单

public class CharteredSBookAty$$ViewBinder<T extends CharteredSBookAty> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast only works because createUnbinder below returns this class's InnerUnbinder;
        // calling super first also binds the base activity's views before this screen's own.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        // findRequiredView throws when the id is absent from the layout, and the quoted text names
        // the field in that error, so a renamed or removed layout id fails here at bind time
        // rather than later.
        view = finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'");
        target.mHeadImage = finder.castView(view, R.id.mHeadImage, "field 'mHeadImage'");
        view = finder.findRequiredView(source, R.id.mContent, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.mContent, "field 'mContent'");
        view = finder.findRequiredView(source, R.id.mName, "field 'mName'");
        target.mName = finder.castView(view, R.id.mName, "field 'mName'");
        // mTime1 and mTime22 are both a field and a click source, so each is stored on the target
        // and also kept in the unbinder to clear its listener.
        view = finder.findRequiredView(source, R.id.mTime1, "field 'mTime1' and method 'onClick'");
        target.mTime1 = finder.castView(view, R.id.mTime1, "field 'mTime1'");
        unbinder.time1View = view;
        // Butter Knife's debouncing listener drops rapid repeat taps, so a double tap calls
        // target.onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mTime22, "field 'mTime22' and method 'onClick'");
        target.mTime22 = finder.castView(view, R.id.mTime22, "field 'mTime22'");
        unbinder.time22View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mPersonNumber, "field 'mPersonNumber'");
        target.mPersonNumber = finder.castView(view, R.id.mPersonNumber, "field 'mPersonNumber'");
        view = finder.findRequiredView(source, R.id.mOrderPrice, "field 'mOrderPrice'");
        target.mOrderPrice = finder.castView(view, R.id.mOrderPrice, "field 'mOrderPrice'");
        view = finder.findRequiredView(source, R.id.mOrderAllPrice, "field 'mOrderAllPrice'");
        target.mOrderAllPrice = finder.castView(view, R.id.mOrderAllPrice, "field 'mOrderAllPrice'");
        view = finder.findRequiredView(source, R.id.mTaiWanMoney, "field 'mTaiWanMoney'");
        target.mTaiWanMoney = finder.castView(view, R.id.mTaiWanMoney, "field 'mTaiWanMoney'");
        view = finder.findRequiredView(source, R.id.mBottomLayout, "field 'mBottomLayout'");
        target.mBottomLayout = finder.castView(view, R.id.mBottomLayout, "field 'mBottomLayout'");
        view = finder.findRequiredView(source, R.id.mLineLayout, "field 'mLineLayout'");
        target.mLineLayout = finder.castView(view, R.id.mLineLayout, "field 'mLineLayout'");
        // The submit, chat, add, delete and agreement views have no field on the activity, so the
        // unbinder's reference is the only handle left for removing their listeners.
        view = finder.findRequiredView(source, R.id.mSubmit, "method 'onClick'");
        unbinder.submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mChart, "method 'onClick'");
        unbinder.chartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mAddImage, "method 'onClick'");
        unbinder.addImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mDeleteImage, "method 'onClick'");
        unbinder.deleteImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mResponsibility, "method 'onClick'");
        unbinder.responsibilityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        return unbinder;
    }

    /**
     * Overridden so that the unbinder has the extra view fields that bind fills in.
     */
    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Each View field is set in bind before any unbind can run, so unbind's calls on them never
     * see null after a successful bind.
     */
    protected static class InnerUnbinder<T extends CharteredSBookAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        View time1View;
        View time22View;

        View submitView;
        View chartView;
        View addImageView;
        View deleteImageView;
        View responsibilityView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(final T target) {
            super.unbind(target);

            // Nulling the fields drops the activity's references to the old view hierarchy;
            // clearing listeners removes the anonymous listeners that capture the target.
            target.mHeadImage = null;
            target.mContent = null;
            target.mName = null;
            time1View.setOnClickListener(null);
            target.mTime1 = null;
            time22View.setOnClickListener(null);
            target.mTime22 = null;
            target.mPersonNumber = null;
            target.mOrderPrice = null;
            target.mOrderAllPrice = null;
            target.mTaiWanMoney = null;
            target.mBottomLayout = null;
            target.mLineLayout = null;
            submitView.setOnClickListener(null);
            chartView.setOnClickListener(null);
            addImageView.setOnClickListener(null);
            deleteImageView.setOnClickListener(null);
            responsibilityView.setOnClickListener(null);

        }
    }
}

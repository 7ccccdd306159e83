/*
 * Binds the hotel reservation screen's views to its activity and clears them again on unbind. bind
 * runs the parent binder first, then looks up each required view by id and casts it into the
 * matching activity field. It then gives six clickable views a debouncing listener that forwards
 * to the activity's onClick. Those six views are kept on the unbinder, not on the activity, so
 * that unbind can later detach their listeners. unbind runs the parent's unbind, nulls the
 * thirteen bound fields and then removes the six listeners.
 */
package net.calviza.taldevel.user.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity$$ViewBinder;

public class HotelReserveAty$$ViewBinder<T extends HotelReserveAty> extends BaseActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The cast relies on the parent's bind returning the object built by createUnbinder below.
        // If it does not, a ClassCastException is thrown here before any view is bound.
        HotelReserveAty$$ViewBinder.InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        // findRequiredView fails when the id is missing from the layout, and the description
        // string names the field in that error. castView then fails in the same way if the view's
        // class does not match the field's type.
        view = finder.findRequiredView(source, R.id.mHeadImage, "field 'mHeadImage'");
        target.mHeadImage = finder.castView(view, R.id.mHeadImage, "field 'mHeadImage'");

        view = finder.findRequiredView(source, R.id.mContent, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.mContent, "field 'mContent'");

        view = finder.findRequiredView(source, R.id.mRoomName, "field 'mRoomName'");
        target.mRoomName = finder.castView(view, R.id.mRoomName, "field 'mRoomName'");

        view = finder.findRequiredView(source, R.id.mComeTime, "field 'mComeTime'");
        target.mComeTime = finder.castView(view, R.id.mComeTime, "field 'mComeTime'");

        view = finder.findRequiredView(source, R.id.mOutTime, "field 'mOutTime'");
        target.mOutTime = finder.castView(view, R.id.mOutTime, "field 'mOutTime'");

        view = finder.findRequiredView(source, R.id.mRoomNumber, "field 'mRoomNumber'");
        target.mRoomNumber = finder.castView(view, R.id.mRoomNumber, "field 'mRoomNumber'");

        view = finder.findRequiredView(source, R.id.mOrderPrice, "field 'mOrderPrice'");
        target.mOrderPrice = finder.castView(view, R.id.mOrderPrice, "field 'mOrderPrice'");

        view = finder.findRequiredView(source, R.id.mDay, "field 'mDay'");
        target.mDay = finder.castView(view, R.id.mDay, "field 'mDay'");

        view = finder.findRequiredView(source, R.id.mOrderAllPrice, "field 'mOrderAllPrice'");
        target.mOrderAllPrice = finder.castView(view, R.id.mOrderAllPrice, "field 'mOrderAllPrice'");

        view = finder.findRequiredView(source, R.id.mPerson, "field 'mPerson'");
        target.mPerson = finder.castView(view, R.id.mPerson, "field 'mPerson'");

        view = finder.findRequiredView(source, R.id.mTaiWanMoney, "field 'mTaiWanMoney'");
        target.mTaiWanMoney = finder.castView(view, R.id.mTaiWanMoney, "field 'mTaiWanMoney'");

        view = finder.findRequiredView(source, R.id.mBottomLayout, "field 'mBottomLayout'");
        target.mBottomLayout = finder.castView(view, R.id.mBottomLayout, "field 'mBottomLayout'");

        view = finder.findRequiredView(source, R.id.mLineLayout, "field 'mLineLayout'");
        target.mLineLayout = finder.castView(view, R.id.mLineLayout, "field 'mLineLayout'");


        // The clickable views are not activity fields. They are held only on the unbinder so their
        // listeners can be removed later. The debouncing listener drops repeat clicks that arrive
        // in quick succession, so a double tap on submit calls onClick once.
        view = finder.findRequiredView(source, R.id.mSubmit, "method 'onClick'");
        unbinder.submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners call the same target.onClick, which picks its action by
                // switching on the view id.
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.mPersonLayout, "method 'onClick'");
        unbinder.personLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


        view = finder.findRequiredView(source, R.id.mTimeLayout, "method 'onClick'");
        unbinder.timeLayoutView = view;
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
        view = finder.findRequiredView(source, R.id.mAddImage, "method 'onClick'");
        unbinder.addImageView = view;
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

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        // Overriding this makes the parent's bind create the subclass that has slots for the six
        // listener views.
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the views whose click listeners must be detached. Each slot is assigned exactly once,
     * in bind.
     */
    protected static class InnerUnbinder<T extends HotelReserveAty> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {

        View submitView;
        View personLayoutView;
        View timeLayoutView;
       View deleteImageView;
        View addImageView;
        View responsibilityView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // The parent's unbind runs first, then the fields bound here are cleared.
            super.unbind(target);
            target.mHeadImage = null;
            target.mContent = null;
            target.mRoomName = null;
            target.mComeTime = null;
            target.mOutTime = null;
            target.mRoomNumber = null;
            target.mOrderPrice = null;
            target.mDay = null;
            target.mOrderAllPrice = null;
            target.mPerson = null;
            target.mTaiWanMoney = null;
            target.mBottomLayout = null;
            target.mLineLayout = null;

            // Removing the listeners drops each anonymous listener's reference to the activity, so
            // the views no longer keep it reachable. This needs every slot to have been filled by
            // a bind that completed.
            submitView.setOnClickListener(null);
            personLayoutView.setOnClickListener(null);
            timeLayoutView.setOnClickListener(null);
            deleteImageView.setOnClickListener(null);
            addImageView.setOnClickListener(null);
            responsibilityView.setOnClickListener(null);
        }
    }
}

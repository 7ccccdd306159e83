/*
 * Connects the airport booking screen's layout views to the activity's fields and click handler,
 * and later undoes that wiring. bind first lets the parent binder do its part. It then looks up
 * each required view by id and type-checks it into an activity field. For clickable views it keeps
 * a reference in the unbinder and attaches a debounced listener that forwards to the activity's
 * onClick. unbind reverses this: it calls the parent, clears each forwarded listener through those
 * kept references and nulls the bound fields, so bind must have run first.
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

public class AirportSBookAty$$ViewBinder<T extends AirportSBookAty>extends BaseActivity$$ViewBinder<T>{
    @Override
    public Unbinder bind(Finder finder,T target,Object source){
        // The cast holds only when the parent bind returns the object made by createUnbinder
        // below, which is why that factory is overridden to build this subclass.
        InnerUnbinder unbinder=(InnerUnbinder)super.bind(finder,(T)target,source);
        // findRequiredView fails with the quoted description when the id is absent from the
        // source, and castView fails when the view is not the declared widget type, so a layout
        // change shows up at bind time rather than as a later null field.
        target.mHeadImage=(ImageView)finder.castView((View)finder.findRequiredView(source,R.id.mHeadImage,"field 'mHeadImage'"),R.id.mHeadImage,"field 'mHeadImage'");
        target.mContent=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.mContent,"field 'mContent'"),R.id.mContent,"field 'mContent'");
        target.mName=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.mName,"field 'mName'"),R.id.mName,"field \'mName\'");
        ((InnerUnbinder)unbinder).timeView=(View)finder.findRequiredView(source,R.id.mTime1,"field 'mTime1' and method 'onClick'");
        target.mTime1=(FrameLayout)finder.castView(((InnerUnbinder)unbinder).timeView,R.id.mTime1,"field \'mTime1\'");
        ((InnerUnbinder)unbinder).timeView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClick(view);
            }
        });
        target.mPersonNumber=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.mPersonNumber,"field 'mPersonNumber'"),R.id.mPersonNumber,"field \'mPersonNumber\'");
        target.mOrderPrice=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.mOrderPrice,"field 'mOrderPrice'"),R.id.mOrderPrice,"field \'mOrderPrice\'");
        target.mOrderAllPrice=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.mOrderAllPrice,"field 'mOrderAllPrice'"),R.id.mOrderAllPrice,"field \'mOrderAllPrice\'");
        ((InnerUnbinder)unbinder).serviceTitle1View=(View)finder.findRequiredView(source,R.id.mServiceTitle1,"field 'mServiceTitle1' and method 'onClick'");
        target.mServiceTitle1=(TextView)finder.castView(((InnerUnbinder)unbinder).serviceTitle1View,R.id.mServiceTitle1,"field \'mServiceTitle1\'");
        ((InnerUnbinder)unbinder).serviceTitle1View.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClick(view);
            }
        });
        ((InnerUnbinder)unbinder).serviceTitle2View=(View)finder.findRequiredView(source,R.id.mServiceTitle2,"field 'mServiceTitle2' and method 'onClick'");
        target.mServiceTitle2=(TextView)finder.castView(((InnerUnbinder)unbinder).serviceTitle2View,R.id.mServiceTitle2,"field \'mServiceTitle2\'");
        ((InnerUnbinder)unbinder).serviceTitle2View.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClick(view);
            }
        });
        target.mServiceTwo=(RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.mServiceTwo,"field 'mServiceTwo'"),R.id.mServiceTwo,"field \'mServiceTwo\'");
        target.mOneError=(ImageView)finder.castView((View)finder.findRequiredView(source,R.id.mOneError,"field 'mOneError'"),R.id.mOneError,"field \'mOneError\'");
        target.mTaiWanMoney=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.mTaiWanMoney,"field 'mTaiWanMoney'"),R.id.mTaiWanMoney,"field \'mTaiWanMoney\'");
        target.mBottomLayout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source,R.id.mBottomLayout,"field 'mBottomLayout'"),R.id.mBottomLayout,"field \'mBottomLayout\'");
        target.mLineLayout=(LinearLayout)finder.castView((View)finder.findRequiredView(source,R.id.mLineLayout,"field 'mLineLayout'"),R.id.mLineLayout,"field \'mLineLayout\'");
        ((InnerUnbinder)unbinder).submitView=(View)finder.findRequiredView(source,R.id.mSubmit,"method 'onClick'");
        ((InnerUnbinder)unbinder).submitView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClick(view);
            }
        });
        ((InnerUnbinder)unbinder).chartView=(View)finder.findRequiredView(source,R.id.mChart,"method 'onClick'");
        ((InnerUnbinder)unbinder).chartView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClick(view);
            }
        });
        ((InnerUnbinder)unbinder).addImageView=(View)finder.findRequiredView(source,R.id.mAddImage,"method 'onClick'");
        ((InnerUnbinder)unbinder).addImageView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClick(view);
            }
        });
        ((InnerUnbinder)unbinder).deleteImageView=(View)finder.findRequiredView(source,R.id.mDeleteImage,"method 'onClick'");
        ((InnerUnbinder)unbinder).deleteImageView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClick(view);
            }
        });
        ((InnerUnbinder)unbinder).responsibilityView=(View)finder.findRequiredView(source,R.id.mResponsibility,"method 'onClick'");
        ((InnerUnbinder)unbinder).responsibilityView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClick(view);
            }
        });
        // Returning the same unbinder that holds the listener views is what lets its unbind reach
        // those views later.
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T>createUnbinder(T aty){
        return new InnerUnbinder<T>(aty);
    }

    /**
     * One slot per view that received a click listener in bind; each is filled there and read
     * again in unbind.
     */
    protected static class InnerUnbinder<T extends AirportSBookAty >extends BaseActivity$$ViewBinder.InnerUnbinder<T>{
        View timeView;

        View serviceTitle1View;

        View serviceTitle2View;

        View submitView;

        View chartView;

        View addImageView;

        View deleteImageView;

        View responsibilityView;

        protected InnerUnbinder(T aty){
            super(aty);
        }

        @Override
        protected void unbind(T aty) {
            super.unbind(aty);
            aty.mHeadImage = null;
            aty.mContent = null;
            aty.mName = null;
            this.timeView.setOnClickListener(null);
            aty.mTime1 = null;
            aty.mPersonNumber = null;
            aty.mOrderPrice = null;
            aty.mOrderAllPrice = null;
            this.serviceTitle1View.setOnClickListener(null);
            aty.mServiceTitle1 = null;
            this.serviceTitle2View.setOnClickListener(null);
            aty.mServiceTitle2 = null;
            aty.mServiceTwo = null;
            aty.mOneError = null;
            aty.mTaiWanMoney = null;
            aty.mBottomLayout = null;
            aty.mLineLayout = null;
            this.submitView.setOnClickListener(null);
            this.chartView.setOnClickListener(null);
            this.addImageView.setOnClickListener(null);
            this.deleteImageView.setOnClickListener(null);
            this.responsibilityView.setOnClickListener(null);
        }
    }
}

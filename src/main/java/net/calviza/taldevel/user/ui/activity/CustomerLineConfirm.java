/*
 * Shows a travel requirement passed in as a serialized CustomerLineAddRequest.Req and, when it is
 * a new one, lets the user submit it. getBundleExtras fills every text view from the request and
 * uses cityIds to choose between a read-only detail view and a confirmation with a commit button.
 * initView attaches the submit click, which goes through AccountMgr before
 * CustomerLineVM.addNewCustomerLine is called. On success AddNewLineOk moves on to CustomerListAty
 * and posts the customer_close event.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.net.request.CustomerLineAddRequest;
import net.calviza.taldevel.user.ui.view.ICustomerLine;
import net.calviza.taldevel.user.viewmodel.CustomerLineVM;

import org.simple.eventbus.EventBus;

public class CustomerLineConfirm extends BaseActivity<ICustomerLine, CustomerLineVM> implements ICustomerLine
{

    @BindView(R.id.target)
    TextView target;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.day)
    TextView day;
    @BindView(R.id.person)
    TextView person;
    @BindView(R.id.with)
    TextView with;
    @BindView(R.id.stress)
    TextView stress;
    @BindView(R.id.place)
    TextView place;
    @BindView(R.id.eat)
    TextView eat;
    @BindView(R.id.other)
    TextView other;
    @BindView(R.id.commitBn)
    Button commitBn;
    @BindView(R.id.other_needsLL)
    View other_needsLL;
    /**
     * Set from the extras and reused by the submit click, so it must be filled before the button
     * can be pressed.
     */
    private CustomerLineAddRequest.Req request;

    @Override
    protected int getLayoutId()
    {
        return R.layout.customer_confirm_aty;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras)
    {
        // Reads the extra under the key target. Every line below dereferences both request and the
        // bound views, so the extra must exist and view binding must already have run.
        request = (CustomerLineAddRequest.Req) extras.getSerializable("target");
        // An empty or null cityIds marks an existing requirement: the commit button is hidden and
        // the detail title is used. Otherwise the button is shown and the confirmation title is
        // used.
        commitBn.setVisibility(TextUtils.isEmpty(request.cityIds) ? View.GONE : View.VISIBLE);
        mTitleBar.setTitleText(TextUtils.isEmpty(request.cityIds) ? "需求详情" : "需求确认");
        other_needsLL.setVisibility(!TextUtils.isEmpty(request.otherNeed)?View.VISIBLE:View.GONE);
        target.setText(request.cityStr);
        date.setText(request.goDateStr);
        // The day count is shown as the number followed by a fixed suffix, so 5 becomes 5天.
        day.setText(String.format("%d天", request.days));
        person.setText(request.personStr);
        with.setText(request.withsStr);
        stress.setText(request.pressStr);
        place.setText(request.hotelStr);
        eat.setText(request.eatStr);
        other.setText(request.otherNeed);
    }


    @Override
    protected void initView(Bundle savedInstanceState)
    {//新需求确认提交
        commitBn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click itself submits nothing: the Runnable given to AccountMgr.jumpTarget,
                // with the User start type, is what calls the view model with the stored request.
                AccountMgr.INSTANCE.jumpTarget(CustomerLineConfirm.this, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getViewModel().addNewCustomerLine(request, CustomerLineConfirm.this);
                    }
                }, IAccountStatus.StartType.User);
            }
        });
    }

    @Override
    protected View getStatusTargetView()
    {
        return null;
    }

    @Override
    public Class<CustomerLineVM> getViewModelClass()
    {
        return CustomerLineVM.class;
    }


    /**
     * Called once the line is added. It opens CustomerListAty through readyGoThenKill, and the
     * customer_close post reaches subscribers such as CustomerLineGuide, which finishes itself on
     * that tag.
     */
    public void AddNewLineOk()
    {
        readyGoThenKill(CustomerListAty.class);
        EventBus.getDefault().post("", "customer_close");
    }
}

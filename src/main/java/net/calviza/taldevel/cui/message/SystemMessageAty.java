/*
 * Hosts two message tabs, NotifyFrg_1 and SystemFrg_1, in a sliding tab strip over a pager. The
 * starting tab comes from the launch extras; if none was given, it comes from the index stored by
 * PushDBUtil, which is reset once read. Both static launchers mark the launch so that closing the
 * screen also opens the home page.
 */
package net.calviza.taldevel.cui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindView;

import com.common.frame.IView;
import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Collections;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.refresh.base.fragment.AbsSingleRefreshFragment;
import net.calviza.taldevel.cutils.push.PushDBUtil;

public class SystemMessageAty extends BaseActivity implements IView {

    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles, in the same order as the fragments added in initView.
     */
    String[] titles = new String[]{"活动通知", "系统通知"};


    @BindView(R.id.tab)
    SlidingTabLayout tab;
    @BindView(R.id.pager)
    InterceptViewpager pager;


    @BindColor(R.color.colorPrimary)
    int colorP;
    private boolean backHome;
    private int tabIndex = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, SystemMessageAty.class);
        // NEW_TASK allows starting this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean("back_home", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startForPush(Context context, int tab) {
        Intent intent = new Intent(context, SystemMessageAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean("back_home", true);
        bundle.putInt("tab", tab);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        backHome = extras.getBoolean("back_home", false);
        // -1 means no tab was requested, so initView falls back to the stored push index.
        tabIndex = extras.getInt("tab", -1);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        Collections.addAll(fragments, new AbsSingleRefreshFragment[]{new NotifyFrg_1(), new SystemFrg_1()});
        tab.setViewPager(pager, titles, this, fragments);
        if (tabIndex == -1) {
            // The stored index is read here, before resetNotifyMessage below resets the record.
            tab.setCurrentTab(PushDBUtil.X.getNotifyMessage().index);
        } else {
            tab.setCurrentTab(tabIndex);
        }
        PushDBUtil.X.resetNotifyMessage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class getViewModelClass() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Both launchers set back_home, so a screen opened through either of them opens the home
        // page after finishing.
        if (backHome) {
            AccountMgr.INSTANCE.startHomePage(this);
        }
    }
}

/*
 * Acts as a help menu with no state of its own. It reads no extras and sets up nothing in
 * initView, so all behaviour lives in onClick. Phone and chat entries log an analytics event, then
 * either ask the view model to place a call or open a chat. Every other entry opens HelpDetailAty
 * with an integer "flag" that selects the topic.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.common.frame.IView;
import com.umeng.analytics.MobclickAgent;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.HelpDetailAty;
import net.calviza.taldevel.user.viewmodel.UserHelpAtyVM;

public class UserHelpAty extends BaseActivity<UserHelpAty, UserHelpAtyVM> implements IView {


    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_newhelp;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    public Class<UserHelpAtyVM> getViewModelClass() {
        return UserHelpAtyVM.class;
    }

    /**
     * These ids must match the ones the binder wires; a wired id with no case in the switch would
     * reach onClick and do nothing.
     */
    @OnClick({R.id.mOne_Item1, R.id.mOne_Item2, R.id.mOne_Item3,
            R.id.mOne_Item4, R.id.mOne_Item5, R.id.mTwo_Item1, R.id.mTwo_Item2,
            R.id.mTwo_Item3, R.id.mThree_Item1, R.id.mThree_Item2, R.id.mThree_Item3,
            R.id.mPhone, R.id.mChat})
    public void onClick(View view) {
        // A new Bundle is made on every click, but only the item cases fill and send it, so phone
        // and chat clicks discard it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.mPhone:
                // The analytics event is logged before the action, so it is recorded whether or
                // not the call step goes on to succeed.
                MobclickAgent.onEvent(mContext, "ac010901");
                getViewModel().CallPhone();
                break;
            case R.id.mChat:
                MobclickAgent.onEvent(mContext, "ac010902");
                AccountMgr.INSTANCE.jumpChatDetail(mContext, AccountMgr.INSTANCE.getServerId(), false);
                break;
            // Flags do not follow view order. The one-group sends 0 to 4, the three-group 5 to 7
            // and the two-group 8 to 10, so mThree_Item1 opens HelpDetailAty with flag 5 and
            // mTwo_Item1 with flag 8.
            case R.id.mOne_Item1:
                bundle.putInt("flag", 0);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mOne_Item2:
                bundle.putInt("flag", 1);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mOne_Item3:
                bundle.putInt("flag", 2);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mOne_Item4:
                bundle.putInt("flag", 3);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mOne_Item5:
                bundle.putInt("flag", 4);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mTwo_Item1:
                bundle.putInt("flag", 8);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mTwo_Item2:
                bundle.putInt("flag", 9);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mTwo_Item3:
                bundle.putInt("flag", 10);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mThree_Item1:
                bundle.putInt("flag", 5);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mThree_Item2:
                bundle.putInt("flag", 6);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mThree_Item3:
                bundle.putInt("flag", 7);
                readyGo(HelpDetailAty.class, bundle);
                break;
        }
    }

}

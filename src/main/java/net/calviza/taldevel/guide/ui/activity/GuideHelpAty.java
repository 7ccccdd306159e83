/*
 * Shows a help screen whose only behaviour is reacting to taps: two contact actions and eight help
 * topics. getBundleExtras and initView do nothing, so the layout and click bindings are the whole
 * setup. Phone and chat taps record an analytics event before acting. Each topic tap opens
 * HelpDetailAty with an int under the key flag that identifies the topic.
 */
package net.calviza.taldevel.guide.ui.activity;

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
import net.calviza.taldevel.guide.viewmodel.GuideHelpAtyVM;

public class GuideHelpAty extends BaseActivity<GuideHelpAty, GuideHelpAtyVM> implements IView {
    @Override
    protected void getBundleExtras(@NonNull Bundle bundle) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_help;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<GuideHelpAtyVM> getViewModelClass() {
        return GuideHelpAtyVM.class;
    }

    @OnClick({R.id.mPhone, R.id.mChat, R.id.mOne_Item1, R.id.mOne_Item2, R.id.mOne_Item3, R.id.mOne_Item4, R.id.mOne_Item5, R.id.mTwo_Item1, R.id.mTwo_Item2, R.id.mTwo_Item3})
    public void onClick(View view) {
        // A fresh bundle is made for each click; only the topic cases fill and pass it, and the
        // contact cases leave it unused.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.mPhone:
                // The event is logged through MobclickAgent before the call or chat screen is
                // started.
                MobclickAgent.onEvent(mContext, "ac010901");
                getViewModel().CallPhone();
                break;
            case R.id.mChat:
                MobclickAgent.onEvent(mContext, "ac010902");
                // Opens a chat with the id returned by AccountMgr's getServerId.
                AccountMgr.INSTANCE.jumpChatDetail(mContext, AccountMgr.INSTANCE.getServerId(), false);
                break;
            // Topic ids run in order: mOne_Item1 to mOne_Item5 send 11 to 15, and mTwo_Item1 to
            // mTwo_Item3 send 16 to 18, so mTwo_Item2 sends 17.
            case R.id.mOne_Item1:
                bundle.putInt("flag", 11);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mOne_Item2:
                bundle.putInt("flag", 12);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mOne_Item3:
                bundle.putInt("flag", 13);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mOne_Item4:
                bundle.putInt("flag", 14);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mOne_Item5:
                bundle.putInt("flag", 15);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mTwo_Item1:
                bundle.putInt("flag", 16);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mTwo_Item2:
                bundle.putInt("flag", 17);
                readyGo(HelpDetailAty.class, bundle);
                break;
            case R.id.mTwo_Item3:
                bundle.putInt("flag", 18);
                readyGo(HelpDetailAty.class, bundle);
                break;
        }
    }
}

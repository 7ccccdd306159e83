package net.calviza.guide.ui.base;

import android.content.Context;
import android.os.Bundle;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.guide.IGuide;
import net.calviza.core.user.IUserInfo;
import net.calviza.guide.classimpl.GuideImpl;

/**
 * Base of the guide module's screens: gives them their context and the modules they talk to
 * (the socket for download URLs, the guide module for requests, the current user).
 */
public class BaseAty extends BaseActivity {
    protected Context mContext;
    protected IGoSocket mSocket;
    protected IGuide iguide;
    protected IUserInfo mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSocket = (IGoSocket) GuideImpl.getModule("GoRoute");
        iguide = (IGuide) GuideImpl.getModule("Guide");
        mUser = (IUserInfo) GuideImpl.getModule("UserInfo");
    }
}

package net.calviza.order.ui.base;

import android.content.Context;
import android.os.Bundle;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.order.IOrder;
import net.calviza.core.user.IUserInfo;
import net.calviza.order.classimpl.OrderImpl;

/**
 * Base of the order module's screens: gives them their context and the modules they talk to
 * (the socket for download URLs, the order module for requests, the current user).
 */
public class BaseAty extends BaseActivity {
    protected Context mContext;
    protected IGoSocket mSocket;
    protected IOrder iorder;
    protected IUserInfo mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSocket = (IGoSocket) OrderImpl.getModule("GoRoute");
        iorder = (IOrder) OrderImpl.getModule("Order");
        mUser = (IUserInfo) OrderImpl.getModule("UserInfo");
    }
}

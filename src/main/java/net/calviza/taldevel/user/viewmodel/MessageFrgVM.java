package net.calviza.taldevel.user.viewmodel;

import com.common.frame.AbstractViewModel;

import net.calviza.taldevel.user.ui.view.IMessageFrg;

/**
 * 信息界面
 */
public class MessageFrgVM extends AbstractViewModel<IMessageFrg> {
}

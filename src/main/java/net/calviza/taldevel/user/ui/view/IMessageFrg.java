package net.calviza.taldevel.user.ui.view;

import com.common.frame.IView;

/**
 * Describe:消息控制器
 */

public interface IMessageFrg extends IView {
}

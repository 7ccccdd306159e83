package net.calviza.taldevel.user.ui.view;

import com.common.frame.IView;

/**
 * Describe:客制化路线view层接口
 */
public interface ICustomerLine extends IView {
}

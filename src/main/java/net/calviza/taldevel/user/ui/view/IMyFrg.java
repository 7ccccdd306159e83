package net.calviza.taldevel.user.ui.view;

import com.common.frame.IView;

/**
 * Describe:我的控制器-view
 */
public interface IMyFrg extends IView {
}

package net.calviza.taldevel.guide.ui.view;

import com.common.frame.IView;

/**
 * @Description: 导游消息页面view
 */

public interface ITMessageFrg extends IView {
}

package net.calviza.taldevel.guide.ui.view;

import com.common.frame.IView;

/**
 * @Description: 导游订单页面view
 */

public interface IGuideOrderFrg extends IView {
}

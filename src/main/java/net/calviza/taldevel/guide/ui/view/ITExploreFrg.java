package net.calviza.taldevel.guide.ui.view;

import com.common.frame.IView;

/**
 * @Description: 导游发现页面view
 */

public interface ITExploreFrg extends IView {
}

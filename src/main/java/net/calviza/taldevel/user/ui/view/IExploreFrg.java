package net.calviza.taldevel.user.ui.view;

import com.common.frame.IView;

/**
 * Describe:发现frgview
 */
public interface IExploreFrg extends IView {

}

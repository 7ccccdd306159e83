/*
 * View callback that receives a loaded HotelDetailBean for display.
 */
package net.calviza.taldevel.user.ui.view;

import com.common.frame.IView;

import net.calviza.taldevel.user.model.HotelDetailBean;

public interface IHotel extends IView {
    void showDataView(HotelDetailBean hotelDetailBean);
}

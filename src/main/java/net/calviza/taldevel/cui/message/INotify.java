/*
 * View contract for message lists: gives access to the host activity and takes a page of items,
 * either replacing or appending.
 */
package net.calviza.taldevel.cui.message;

import android.app.Activity;

import com.common.frame.IView;

import java.util.List;

import net.calviza.taldevel.user.net.request.MessageRequest;

public interface INotify extends IView {

    Activity getAty();

    void setData(List<MessageRequest.Res> list, boolean loadMore);

}

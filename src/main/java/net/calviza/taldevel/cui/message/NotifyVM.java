/*
 * Fetches one page of messages for the current account and routes the reply to an INotify view. A
 * usable page goes to the data view plus setData, an empty first page goes to the empty view, and
 * a failure goes to the view's own error handling.
 */
package net.calviza.taldevel.cui.message;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.MessageRequest;

import ricky.oknet.utils.Cons;

@Deprecated
public class NotifyVM extends AbstractViewModel<INotify> {

    @Override
    public void onBindView(@NonNull INotify view) {
        super.onBindView(view);
        // Each bind shows the loading view until the first request answers.
        view.showLoadingView();
    }



    /**
     * type picks the message category: 2 from NotifyFrg and 1 from SystemFrg. lastId 0 asks for
     * the first page; any other value is the id of the last shown item.
     */
    public void getMessageList(int type, final long lastId, final boolean loadMore) {
        ApiUtils.getUserApi()
                .messageList(new MessageRequest.Req(AccountMgr.INSTANCE.getAccount().id, type, lastId))
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean cached, @NonNull Object obj) {
                        handleList(cached, (List<List<MessageRequest.Res>>) obj);
                    }

                    public void handleList(boolean fromCache, @NonNull List<List<MessageRequest.Res>> data) {
                        // An empty outer list shows the empty view. A cached reply is used only for the
                        // first page, so a cached reply to a later page is dropped.
                        if (lastId == 0 && fromCache || !fromCache) {
                            List<MessageRequest.Res> list = data.size() > 0 ? data.get(0) : null;
                            // An empty load-more page still reaches setData so the view can stop
                            // paging. Only an empty first page or an empty outer list shows the
                            // empty view.
                            if (list != null && (list.size() > 0 || loadMore)) {
                                getView().showDataView();
                                getView().setData(list, loadMore);
                            } else {
                                getView().showEmptyView();
                            }
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        return getView().showErrorView(code, msg);
                    }
                });
    }
}

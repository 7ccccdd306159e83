/*
 * Loads and renders one page of messages. getMessageList sends the account id, message type and a
 * message-id cursor, then hands the first inner list of the nested response to the view's setData.
 * Cached responses are used only for the first page. Each row shows the formatted time and text;
 * rows whose type equals ORDER show an extra layout and open the order list when tapped.
 */
package net.calviza.taldevel.cui.message;

import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cui.refresh.base.IRefreshView;
import net.calviza.taldevel.cui.refresh.vm.AbsSingleRefreshVM;
import net.calviza.taldevel.user.net.request.MessageRequest;

import ricky.oknet.utils.Cons;

public class SystemVM_1 extends AbsSingleRefreshVM<IRefreshView, MessageRequest.Res> {

    /**
     * Evaluates to 2224; each message's type field is compared against it.
     */
    public static final int ORDER = 1000 * 2 + 224;

    /**
     * msgId 0 asks for the first page, and isLoadMore tells setData whether to replace or append.
     * Example: a load-more call with msgId 57 ignores a cached reply and appends only the network
     * reply.
     */
    public void getMessageList(int type, long msgId,boolean isLoadMore) {
        ApiUtils.getUserApi().messageList(new MessageRequest.Req(AccountMgr.INSTANCE.getAccount().id,
                type, msgId))
                .bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object data) {
                onMessagesLoaded(fromCache, (List<List<MessageRequest.Res>>) data);
            }

            public void onMessagesLoaded(boolean fromCache, @NonNull List<List<MessageRequest.Res>> data) {
                // An empty outer list is passed to setData as an empty page, so the view is updated.
                // Cached responses are dropped for later pages, so only network data is ever
                // appended.
                if (msgId!=0&&fromCache){
                    return;
                }

                // cached data is only used for the first page
                if (msgId == 0 && fromCache ||!fromCache){
                    List<MessageRequest.Res> messages = data.size() > 0 ? data.get(0) : null;
                    // A null first list is shown as an empty page.
                    if (messages == null) {
                        messages = new ArrayList<MessageRequest.Res>();
                    }
                    getView().setData(messages, isLoadMore);

                }
            }


            @Override
            public boolean onFailure(Cons.Error type, int httpCode, @NonNull String message) {
                // The error is shown through the view, and the view's result is returned to the
                // callback.
                return getView().showErrorView(httpCode, message);
            }
        });
    }


    @Override
    public void onConvert(BaseViewHolder helper, MessageRequest.Res res) {
        // msgTime is read as milliseconds since the epoch, as the Date constructor expects.
        helper.setText(R.id.timestamp, DateUtils.getTimestampString(new Date(res.msgTime)))
                .setText(R.id.content, res.msg)
                .setVisible(R.id.moreLayout,res.type == ORDER)
        ;

    }
    @Override
    public void onItemClickListener(View view, int position, MessageRequest.Res res) {
        if (res.type==ORDER){
            AccountMgr.INSTANCE.jumpOrderList(view.getContext(), false);
        }
    }
}

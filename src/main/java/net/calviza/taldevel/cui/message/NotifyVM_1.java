/*
 * View model behind NotifyFrg_1. It fetches message pages for the current account, binds each
 * MessageRequest.Res into a row, and opens SpecialTopicActivity when a link row is tapped. Paging
 * follows the lastId cursor. Every accepted reply, even an empty one, goes to setData, so handling
 * of empty lists and the end of the list is left to the IRefreshView.
 */
package net.calviza.taldevel.cui.message;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.common.util.DateUtils;
import com.common.util.ImageType;
import com.common.util.ImageUtil;

import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cui.refresh.base.IRefreshView;
import net.calviza.taldevel.cui.refresh.vm.AbsSingleRefreshVM;
import net.calviza.taldevel.user.net.request.MessageRequest;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

import ricky.oknet.utils.Cons;

public class NotifyVM_1 extends AbsSingleRefreshVM<IRefreshView, MessageRequest.Res> {

    /**
     * These are the same type codes as in NotifyFrg. They are compared with
     * MessageRequest.Res.type to choose what a row shows and what a click does.
     */
    public static final int PURE_TEXT = 2301;
    /**
     * 链接文本
     */
    public static final int LINK_TEXT = 2302;
    /**
     * 文字，图片
     */
    public static final int PURE_TEXT_IMG = 2303;
    /**
     * 链接文本，图
     */
    public static final int LINK_TEXT_IMG = 2304;


    /**
     * lastId 0 with loadMore false loads the first page. A non-zero lastId with loadMore true
     * appends the next page.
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
                        // An empty outer list is passed as an empty page. Cached replies are used only for
                        // the first page (lastId 0). Unlike NotifyVM, no data or empty view is
                        // switched here.
                        if (lastId == 0 && fromCache || !fromCache) {
                            List<MessageRequest.Res> list = data.size() > 0 ? data.get(0) : null;
                            // A missing inner list becomes an empty ArrayList, so setData never
                            // receives null.
                            getView().setData(list != null ? list : new ArrayList<MessageRequest.Res>(), loadMore);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        // The view's return value is passed back to the callback.
                        return getView().showErrorView(code, msg);
                    }
                });
    }


    @Override
    public void onItemClickListener(View view, int position, MessageRequest.Res item) {
        // Only link types with a non-empty linkUrl navigate. The URL opens with LOAD_TYPE1 and
        // false as the flag argument.
        if (item.type == LINK_TEXT || item.type == LINK_TEXT_IMG) {
            if (!TextUtils.isEmpty(item.linkUrl)) {
                SpecialTopicActivity.startAty(view.getContext(), false, item.linkUrl, SpecialTopicActivity.LOAD_TYPE1);
            }
        }
    }

    @Override
    public void onConvert(BaseViewHolder baseViewHolder, MessageRequest.Res item) {
        // moreLayout appears only for types 2302 and 2304 with a linkUrl, and img only for 2303
        // and 2304 with an iconUrl. For example, a 2303 item with an iconUrl but no linkUrl shows
        // the image and hides the more link. The article time is formatted with the row view's own
        // context.
        baseViewHolder.setText(R.id.timestamp, com.hyphenate.util.DateUtils.getTimestampString(new Date(item.msgTime)))
                .setText(R.id.title, item.title)
                .setText(R.id.articleTime, DateUtils.getDateByLongVal(baseViewHolder.getConvertView().getContext(), item.createAt))
                .setText(R.id.content, item.msg)
                .setVisible(R.id.moreLayout, (item.type == LINK_TEXT || item.type == LINK_TEXT_IMG) && !TextUtils.isEmpty(item.linkUrl))
                .setVisible(R.id.img, (item.type == PURE_TEXT_IMG || item.type == LINK_TEXT_IMG) && !TextUtils.isEmpty(item.iconUrl));
        ImageUtil.loadImg((ImageView) baseViewHolder.getView(R.id.img), item.iconUrl, ImageType.RemoteUrl, R.mipmap.ic_banner_holder);
    }
}

/*
 * Loads a user's comments page by page, using the createAt of the last comment received as the
 * cursor for the next request. getCommentsSizeCreate sets the cursor back to 0 and then delegates
 * to getCommentsSize. getCommentsSize asks for 10 items from the cursor and turns each response
 * item into a CommentBean. It picks the bean's layout type by whether the item has images, then
 * hands the list and the caller's flag to the view. Failures go to the view's error display.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.frame.AbstractViewModel;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.CommentBean;
import net.calviza.taldevel.user.net.request.UserCommentsRequest;
import net.calviza.taldevel.user.ui.activity.CommentsActivity_1;

import ricky.oknet.utils.Cons;

public class CommentsAtyVM_1 extends AbstractViewModel<CommentsActivity_1> {

    /**
     * Shared across calls: set to 0 by getCommentsSizeCreate, and otherwise it holds the createAt
     * of the last item of the most recent non-empty page.
     */
    private long lastCreateAt;

    public void getCommentsSizeCreate(long userId, boolean isLoadMore) {
        lastCreateAt = 0;
        getCommentsSize(userId, isLoadMore);
    }

    public void getCommentsSize(long userId, final boolean isRefresh) {
        final List<CommentBean> comments = new ArrayList<>();
        UserCommentsRequest.Req req = new UserCommentsRequest.Req();
        req.userId = userId;
        req.createAt = lastCreateAt;
        req.size = 10;
        ApiUtils.getUserApi().userComment(req).bind(getView()).execute(new JsonCallback<List<List<UserCommentsRequest.Res>>>() {
            @Override
            public void onSuccess(boolean b, @NonNull List<List<UserCommentsRequest.Res>> o) {
                addComments(b, o);
            }

            public void addComments(boolean b, @NonNull List<List<UserCommentsRequest.Res>> o) {
                // Only the first inner list is read; a null or empty one leaves the cursor
                // unchanged and ends the list.
                if (o.size() > 0 && o.get(0) != null && o.get(0).size() > 0) {
                    for (UserCommentsRequest.Res res : o.get(0)) {
                        CommentBean bean = new CommentBean();
                        bean.headImage = res.logo;
                        bean.name = res.name;
                        bean.content = res.content;
                        bean.rating = res.rating;
                        bean.createAt = res.createAt;
                        // The literal string "null" counts as no image, the same as an empty
                        // value. The test here and on the next line is identical, so an item
                        // without images always gets "" and the NIMG type.
                        bean.contentImage = TextUtils.isEmpty(res.images) || "null".equals(res.images) ? "" : res.images;
                        bean.setItemType(TextUtils.isEmpty(res.images) || "null".equals(res.images) ? CommentBean.NIMG : CommentBean.HIMG);
                        comments.add(bean);
                    }
                    // Advances the cursor to the last item of this page. For a page with createAt
                    // 100, 90 and 80, the next request is sent with createAt 80.
                    lastCreateAt = comments.get(comments.size() - 1).createAt;
                }
                // Runs even when the page was empty, so the view still receives an (empty) list
                // together with the caller's flag.
                getView().setData(comments, isRefresh);
            }

            @Override
            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String o) {
                return getView().showErrorView(errorCode, o);
            }
        });
    }
}

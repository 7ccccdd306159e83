/*
 * Loads a user's comments page by page, pageSize items at a time, using the createAt of the last
 * received comment as the cursor for the next request. getNewDate resets the cursor and canLoad
 * and replaces the list; getCommentsSize fetches the page after the cursor and appends it. Both
 * turn each reply item into a CommentBean, choosing the image or no-image item type from its
 * images field. A page shorter than pageSize clears canLoad. The loading view shown on bind is
 * replaced when getNewDate's reply arrives.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.frame.AbstractViewModel;
import com.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.CommentBean;
import net.calviza.taldevel.user.net.request.UserCommentsRequest;
import net.calviza.taldevel.user.ui.activity.CommentsActivity;

import ricky.oknet.utils.Cons;

@Deprecated
public class CommentsAtyVM extends AbstractViewModel<CommentsActivity> {

    private int pageSize = 10;
    /**
     * Cursor for the next page; 0 requests the first page.
     */
    private long lastCreateAt;
    /**
     * Cleared once a short or empty page arrives; only getNewDate sets it back to true.
     */
    public boolean canLoad = true;

    @Override
    public void onBindView(@NonNull CommentsActivity view) {
        super.onBindView(view);
        getView().showLoadingView();
    }


    /**
     * The reply is a list of lists, and only the first inner list holds the comments.
     */
    public void getCommentsSize(long userId) {
        final List<CommentBean> data = new ArrayList<>();
        UserCommentsRequest.Req req = new UserCommentsRequest.Req();
        req.userId = userId;
        req.createAt = lastCreateAt;
        req.size = pageSize;
        ApiUtils.getUserApi().userComment(req).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object result) {
                onResult(fromCache, (List<List<UserCommentsRequest.Res>>) result);
            }

            public void onResult(boolean fromCache, @NonNull List<List<UserCommentsRequest.Res>> datas) {
                if (datas.size() > 0 && (datas.get(0) != null) && datas.get(0).size() > 0) {
                    for (UserCommentsRequest.Res bean : datas.get(0)) {
                        CommentBean bean1 = new CommentBean();
                        // An images value that is empty or is the literal text "null" counts as no
                        // image; contentImage is then set to "".
                        bean1.setItemType(!TextUtils.isEmpty(bean.images)&&!"null".equals(bean.images) ? CommentBean.HIMG : CommentBean.NIMG);
                        bean1.headImage = bean.logo;
                        bean1.name = bean.name;
                        bean1.content = bean.content;
                        bean1.rating = bean.rating;
                        bean1.createAt = bean.createAt;
                        bean1.contentImage = !TextUtils.isEmpty(bean.images)&&!"null".equals(bean.images) ? bean.images : "";
                        data.add(bean1);
                    }
                    // With pageSize 10, a page of 10 keeps canLoad true, while a page of 7 clears
                    // it after this cursor update.
                    lastCreateAt = data.get(data.size() - 1).createAt;
                    if (data.size() < pageSize) {
                        canLoad = false;
                    }
                    CommentsAtyVM.this.getView().loadMoreData(data);
                } else if (datas.size() == 1 && datas.get(0) != null && datas.get(0).size() == 0) {
                    // An empty page ends the list.
                    canLoad = false;
                    CommentsAtyVM.this.getView().loadMoreData(data);
                } else {
                    // Any other answer shows an error toast, and canLoad is left unchanged.
                    ToastUtils.showToast(WorldApp.getsInstance(), "请求数据出错,请刷新尝试");
                }
            }

            @Override
            public boolean onFailure(Cons.Error type, int code, @NonNull String message) {
                // Failure display is left to the activity, and its return value is passed back to
                // the callback.
                return CommentsAtyVM.this.getView().showErrorView(code,message);
            }
        });
    }

    /**
     * Resets the cursor and canLoad before the request, so the first page is fetched again and
     * paging can restart.
     */
    public void getNewDate(long userId) {
        lastCreateAt = 0;
        final List<CommentBean> data = new ArrayList<>();
        UserCommentsRequest.Req req = new UserCommentsRequest.Req();
        canLoad = true;
        req.userId = userId;
        req.createAt = lastCreateAt;
        req.size = pageSize;
        ApiUtils.getUserApi().userComment(req).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object result) {
                onResult(fromCache, (List<List<UserCommentsRequest.Res>>) result);
            }

            public void onResult(boolean fromCache, @NonNull List<List<UserCommentsRequest.Res>> datas) {
                // The data view is shown before the reply is checked, so the empty view or the
                // error toast follows it.
                CommentsAtyVM.this.getView().showDataView();
                if (datas.size() > 0 && (datas.get(0) != null)&&datas.get(0).size()>0) {
                    for (UserCommentsRequest.Res bean : datas.get(0)) {
                        CommentBean bean1 = new CommentBean();
                        bean1.setItemType(!TextUtils.isEmpty(bean.images)&&!"null".equals(bean.images) ? CommentBean.HIMG : CommentBean.NIMG);
                        bean1.headImage = bean.logo;
                        bean1.name = bean.name;
                        bean1.content = bean.content;
                        bean1.rating = bean.rating;
                        bean1.createAt = bean.createAt;
                        bean1.contentImage = !TextUtils.isEmpty(bean.images)&&!"null".equals(bean.images) ? bean.images : "";
                        data.add(bean1);
                    }
                    lastCreateAt = data.get(data.size() - 1).createAt;
                    if (data.size() < pageSize) {
                        canLoad = false;
                    }
                    CommentsAtyVM.this.getView().setNewData(data);
                } else if (datas.size() == 1 && (datas.get(0).size() == 0)) {
                    CommentsAtyVM.this.getView().showEmptyView();
                } else {
                    ToastUtils.showToast(WorldApp.getsInstance(), "请求数据出错,请刷新尝试");
                }
            }

            @Override
            public boolean onFailure(Cons.Error type, int code, @NonNull String message) {
                return CommentsAtyVM.this.getView().showErrorView(code,message);
            }
        });
    }

}

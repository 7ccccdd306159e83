/*
 * Fetches the current account's code from the server and passes it to the activity. getCode sends
 * the logged-in user's id and, when the response list is not empty, hands the first entry's code
 * to setView.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.UserRecommendedRequest;
import net.calviza.taldevel.user.ui.activity.UserRecommendedAty;

import ricky.oknet.utils.Cons;

public class UserRecommendedAtyVM extends AbstractViewModel<UserRecommendedAty> {

    public void getCode() {
        UserRecommendedRequest.Req req = new UserRecommendedRequest.Req();
        // AccountMgr must already hold an account, because its id is read directly.
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().getUserCode(req).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean cacheValid, @NonNull Object data) {
                showUserCode(cacheValid, (List<UserRecommendedRequest.Res>) data);
            }

            public void showUserCode(boolean cacheValid, @NonNull List<UserRecommendedRequest.Res> data) {
              // An empty list leaves the view unchanged, and failures return false without
              // touching the view, so the screen keeps what it showed before.
              if(data.size()>0) {
                   UserRecommendedAtyVM.this.getView().setView(data.get(0).code);
               }
            }

            @Override
            public boolean onFailure(Cons.Error error, int errno, @NonNull String errmsg) {
                return false;
            }
        });
    }
}

/*
 * Submits a rating and text for an order, optionally with one image uploaded first. With a file
 * path, upFileDate shows a progress dialog and uploads the file through OSSUtil. It then looks up
 * the stored name for that path and passes it to upDate; without a path it calls upDate with null
 * images. After a successful submit, an "update" event tagged "UserOrderUpdate" is posted and a
 * success dialog opens. Dismissing that dialog finishes the activity. Its share button fetches the
 * current account's code and passes it to the view's Share.
 */
package net.calviza.taldevel.user.viewmodel;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.common.frame.AbstractViewModel;
import com.common.util.ToastUtils;

import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.UserEvaluateRequest;
import net.calviza.taldevel.user.net.request.UserRecommendedRequest;
import net.calviza.taldevel.user.ui.activity.EvaluateAty;
import net.calviza.taldevel.user.ui.widget.dialog.EvaluateDialog;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

import taldevel.third.oss.OSSUtil;

public class EvaluateAtyVM extends AbstractViewModel<EvaluateAty> {

    public void upFileDate(final String filePath, final long userId, final String orderId, final long comUserId, final String content, final int rating) {
        if (!TextUtils.isEmpty(filePath)) {
            final ProgressDialog progressDialog = new ProgressDialog(getView());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("图片上传中...");
            progressDialog.show();
            OSSUtil.Instance.uploadFile("3513", new OSSUtil.IFileCallback() {
                @Override
                public void onSuccess(@NonNull Map<String, String> fileNames) {
                    // The evaluation is sent only while the dialog is still showing. After a
                    // failure status has dismissed it, a later success does not submit.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // The result map is looked up by the same local path that was given to
                        // uploadFile.
                        final String images = fileNames.get(filePath);
                        upDate(images, userId, orderId , comUserId, content, rating);
                    }
                }

                @Override
                public void onStatus(OSSUtil.UploadStatus status, @Nullable String extra) {
                    // Statuses other than Failure are ignored. On failure, nothing is submitted,
                    // and the toast asks the user to upload again.
                    if (status == OSSUtil.UploadStatus.Failure) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(getView(), "上传图片失败请重新上传");
                    }
                }
            }, filePath);
        } else {
            // Without an image, the evaluation is sent directly with images null.
            upDate(null,userId,orderId, comUserId, content, rating);
        }
    }
    public void upDate(String images, long userId, String orderid, long comUser, String content, int rating){
        UserEvaluateRequest.Req req = new UserEvaluateRequest.Req();
        req.userId = userId;
        req.comUser = comUser;
        req.content = content;
        req.orderid = orderid;
        req.rating = rating;
        req.images = images;
        ApiUtils.getUserApi().userEvaluate(req).bind(getView()).execute(new DialogCallback<List<UserEvaluateRequest.Res>>(getView()) {
            @Override
            public void onSuccess(boolean b, @NonNull List<UserEvaluateRequest.Res> o) {
                onEvaluateSuccess(b, o);
            }

            public void onEvaluateSuccess(boolean b, @NonNull List<UserEvaluateRequest.Res> o) {
                // Subscribers registered for the "UserOrderUpdate" tag receive the "update"
                // string. The success dialog opens after this post.
                EventBus.getDefault().post("update", "UserOrderUpdate");
                startShare();
            }

            @Override
            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String o) {
                // Unlike the other view models here, a failure does not call showErrorView; it
                // only returns false.
                return false;
            }
        });
    }

    public void startShare() {
        // Dismissing the dialog by any route finishes the activity, including the clear button's
        // dismiss.
        final EvaluateDialog dialog = new EvaluateDialog(getView(), R.layout.item_evaluate_success);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getView().finish();
            }
        });
        dialog.setOnClearListener(new EvaluateDialog.OnClearListener() {
            @Override
            public void onclick() {
                dialog.dismiss();
            }
        });
        dialog.setOnShareListener(new EvaluateDialog.OnShareListener() {
            @Override
            public void onclick() {
                // Each share tap sends a new request for the code.
                getCode();
            }
        });
        dialog.show();
    }
    public void getCode() {
        UserRecommendedRequest.Req req = new UserRecommendedRequest.Req();
        // Uses the logged-in account's id, not the userId given to upFileDate.
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().getUserCode(req).bind(getView()).execute(new JsonCallback<List<UserRecommendedRequest.Res>>() {
            @Override
            public void onSuccess(boolean b, @NonNull List<UserRecommendedRequest.Res> o) {
                onCodeLoaded(b, o);
            }

            public void onCodeLoaded(boolean b, @NonNull List<UserRecommendedRequest.Res> o) {
                // With an empty response list, no share is started.
                if (o.size() > 0) {
                    getView().Share(o.get(0).code);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int errorCode, @NonNull String o) {
                // Failures are not shown to the user; the method only returns false.
                return false;
            }
        });
    }
}

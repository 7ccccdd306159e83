/*
 * Lets the user evaluate an order with a tab row, a text comment and picked photos, then submits
 * the evaluation through the guide service. onCreate fetches the binder, HTTP, user,
 * background-worker, share and file-transfer modules from GuideImpl, builds the views, and loads
 * the person's avatar and name from the Intent extras. On submit, the first picked image, if any,
 * is uploaded, and its returned path goes to sumbitEvaluateInfo together with the number of
 * selected tabs. On success a change2pay event is posted and a share dialog opens; dismissing that
 * dialog ends the screen. One shared ProgressDialog covers the upload and submit steps.
 */
package net.calviza.guide.ui.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.IGoFileTransfer;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.EvaluateInfoBean;
import net.calviza.core.share.IGoShare;
import net.calviza.core.share.ShareArgs;
import net.calviza.core.user.IUserInfo;
import net.calviza.guide.R;
import net.calviza.guide.classimpl.GuideImpl;
import net.calviza.guide.ui.adapter.EvaluateAdapter;
import net.calviza.guide.ui.base.BaseAty;
import net.calviza.guide.ui.bean.NeedEvaluateImageBean;
import com.common.widget.TabLayout;
import net.calviza.guide.widget.dialog.ShaerDialog;
import com.common.util.GlideCircleTransform;

import org.json.JSONObject;

public class EvaluateAty extends BaseAty implements View.OnClickListener {

    /**
     * These Intent extra keys are shared by startAty and the reads in initData and
     * sumbitOnSuccess, so a key changed in one place must change in all.
     */
    public static final String USERID = "userId";
    public static final String NAME = "name";
    public static final String ORDERID = "orderid";
    public static final String HEADIMAGEURL = "headImageUrl";
    public static final String COMUSER = "comUser";
    public EditText mEdit;
    public EvaluateAdapter adapter;
    public RecyclerView mRecyclerview;

    public TabLayout tabLayout;
    /**
     * Only results that arrive with this request code are treated as picked images in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Paths from the last image pick; mSumbitDate uploads the first one, and null means nothing
     * was picked.
     */
    public ArrayList<String> mSelectPath;
    public IBgWorker ibgworker = null;
    public IUserInfo mUser = null;
    public IGoFileTransfer mGoFileTransfer = null;
    List<NeedEvaluateImageBean> imageBeans = new ArrayList<>();

    public static void startAty(Context context, long userId, String name, String orderid, long comUser, String headImageUrl) {
        Intent mIntent = new Intent(context, EvaluateAty.class);
        mIntent.putExtra(USERID, userId);
        mIntent.putExtra(NAME, name);
        mIntent.putExtra(ORDERID, orderid);
        mIntent.putExtra(COMUSER, comUser);
        mIntent.putExtra(HEADIMAGEURL, headImageUrl);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_evaluate);
        try {
            // If any lookup or cast throws, the remaining lookups are skipped and those fields
            // stay null.
            mGoBinder = (IGoBinder) GuideImpl.getModule("GoBinder");
            igohttp = (IGoHttp) GuideImpl.getModule("GoHttp");
            mUser = (IUserInfo) GuideImpl.getModule("UserInfo");
            ibgworker = (IBgWorker) GuideImpl.getModule("BgWorker");
            mGoShare = (IGoShare) GuideImpl.getModule("GoShare");
            mGoFileTransfer = (IGoFileTransfer) GuideImpl.getModule("GoFileTransfer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must exist before the adapter and listeners are set; initData runs last and finds
        // the tab row that sumbitOnSuccess later reads.
        initWidget();
        initWidgetListenerAndOther();
        initData();
    }

    private void initData() {
        handlerEvent();
        // Loads the avatar URL from the extras with full disk caching and a circular crop, and
        // falls back to the default round image on failure.
        Glide.with(mContext).load(getIntent().getStringExtra(HEADIMAGEURL)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(mContext)).error(R.mipmap.ic_guide_round_default).into((ImageView) findViewById(R.id.mHeadImage));
        ((TextView) findViewById(R.id.mName)).setText(getIntent().getStringExtra(NAME));
    }

    private void handlerEvent() {
        tabLayout = (TabLayout) findViewById(R.id.mTag);
        tabLayout.setOnSelectedIndexChangedListener(new TabLayout.OnSelectedIndexChangedListener() {
            @Override
            public void onSelectedIndexChanged(View parent, int position) {
                // mark every tab up to the chosen one as selected
                tabLayout.resetSelect();
                // The loop is inclusive: choosing index 2 marks tabs 0, 1 and 2, so the selected
                // count is position plus one.
                for (int i = 0; i <= position; i++) {
                    tabLayout.getChildAt(i).setSelected(true);
                }
            }
        });
        // Simulates a click on the last tab so the row starts on its last index.
        tabLayout.getChildAt(tabLayout.getChildCount() - 1).performClick();
    }

    public void ChooseImage() {
        ibgworker.pickPhoneImage(this, true, true, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picked paths replace any earlier pick entirely; each one becomes an image bean
            // with the value 1 and is shown in the four-column grid.
            mSelectPath = data.getStringArrayListExtra("select_result");
            imageBeans.clear();
            for (String path : mSelectPath) {
                imageBeans.add(new NeedEvaluateImageBean(path, 1));
            }
            adapter.setData(imageBeans);
        }
    }

    public void clearImage() {
        // Empties the image list and the grid but leaves mSelectPath as it was, so a later submit
        // still uploads its first path.
        imageBeans.clear();
        adapter.setData(imageBeans);
    }

    private void initWidgetListenerAndOther() {
        mRecyclerview = (RecyclerView) findViewById(R.id.mRecyclerview);
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new EvaluateAdapter(mContext, mRecyclerview);
        mRecyclerview.setAdapter(adapter);
        findViewById(R.id.mBack).setOnClickListener(this);
        findViewById(R.id.mSumbit).setOnClickListener(this);
    }

    private void initWidget() {
        mEdit = (EditText) findViewById(R.id.mEdit);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mBack) {
            finish();
        } else if (id == R.id.mSumbit) {
            mSumbitDate();
            showDialog();
        }
    }

    public void startShare() {
        // The dismiss listener ends the activity, so the clear button and any other dismissal both
        // close the screen.
        final ShaerDialog dialog = new ShaerDialog(this, R.layout.item_evaluate_success);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setOnClearListener(new ShaerDialog.OnClearListener() {
            @Override
            public void onclick() {
                dialog.dismiss();
            }
        });
        dialog.setOnShareListener(new ShaerDialog.OnShareListener() {
            @Override
            public void onclick() {
                recommend();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the user's coupon code using their id and token, then shares a link built from that
     * code.
     */
    private void recommend() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mUser.getUserInfoLong("_id"));
        params.put("token", mUser.getUserInfoString("_current_token"));
        igohttp.postGoRequest(Const.HOST_URL_BASE + "coupon/getMyCouponCode", false, params, new IGoRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A status other than 1, or a network error, shows the network failure toast; a
                // reply missing item or its first object throws and is caught below.
                if (response.optInt("status") == 1) {
                    try {
                        String code = response.optJSONArray("item").optJSONObject(0).optString("code");
                        ShareArgs shareArgs = new ShareArgs();
                        // Appending the current time in milliseconds gives each share a different
                        // id, even for the same code.
                        shareArgs.mShareId = code+ System.currentTimeMillis();
                        shareArgs.mHintTitle = "分享";
                        shareArgs.mHintText = "分享给好友，获取更多优惠券！";
                        shareArgs.mUrl = Const.HOST_URL_BASE + "coupon/share?code=" + code;
                        shareArgs.mText = "下载安装走天下APP,注册成功后即可获得走天下出行优惠券哦！";
                        shareArgs.mTitle = "加入走天下,更多出色达人与您同行！";
                        shareArgs.mShareType = 9;
                        mGoShare.showShare(EvaluateAty.this, shareArgs);
                    } catch (Throwable e) {
                        showToast("分享失败！");
                    }
                } else {
                    showToast("分享失败！请检查网络连接");
                }
            }

            @Override
            public void onError(JSONObject lastResponse, String info) {
                showToast("分享失败！请检查网络连接");
            }
        });
    }

    private void showToast(final String msg) {
        // mHandler was created on the main thread along with the activity, so posting through it
        // lets the network callbacks show toasts from any thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EvaluateAty.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // uploads the first picked image, if any, before submitting the evaluation
    private void mSumbitDate() {
        showDialog();
        if (mSelectPath != null && mSelectPath.size() > 0) {
            // Only the first picked path is uploaded, with fixed numeric arguments.
            mGoFileTransfer.uploadFile(mSelectPath.get(0), 3502, 3513,
                    new FileResponseListener<String, Integer>() {
                        @Override
                        public void onSuccess(Object o, String s) {
                            // Drops the first character of the returned path before submitting, so
                            // "/a/b.jpg" becomes "a/b.jpg".
                            sumbitOnSuccess(s.substring(1));
                        }

                        @Override
                        public void onProgress(Object o, Integer integer) {

                        }

                        @Override
                        public void onError(Object o, RequestError requestError) {
                            // On upload failure the evaluation is not submitted; the dialog closes
                            // and the user can submit again.
                            closeDialog();
                            Toast.makeText(mContext, "数据上传失败,请重新上传", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // With no picked image, the evaluation is submitted with a null image URL.
            sumbitOnSuccess(null);
        }
    }

    private void sumbitOnSuccess(String url) {
        // Missing comUser or user id extras fall back to 0; the comment is trimmed, and the
        // selected tab count is sent along with the current token.
        iguide.sumbitEvaluateInfo(getIntent().getLongExtra(COMUSER, 0), getIntent().getStringExtra(ORDERID), mEdit.getText().toString().trim(), url,
                tabLayout.getSelectCount(), getIntent().getLongExtra(USERID, 0), mUser.getUserInfoString("_current_token"),
                new INetCallback<EvaluateInfoBean>() {
                    @Override
                    public void success(EvaluateInfoBean bean) {
                        closeDialog();
                        if (bean == null || bean.status != 1) {
                            Toast.makeText(mContext, "数据上传失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        GoEvent mGoEvent = new GoEvent();
                        // Posts a change2pay event with arg1 set to 1 to the binder's listeners
                        // before the share dialog opens.
                        mGoEvent.arg1 = 1L;
                        mGoEvent.what = "change2pay";
                        mGoBinder.postEvent(mGoEvent);
                        startShare();
                    }

                    @Override
                    public void Error(EvaluateInfoBean bean) {
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }
                });
    }

    private void showDialog() {
        // Creates the progress dialog once and reuses it, so repeated calls show the same single
        // dialog.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage("数据正在上传，请稍后");
        mDialog.show();
    }

    public void closeDialog() {
        // Requires showDialog to have run first, because mDialog stays null until then.
        if (mDialog.isShowing()) mDialog.dismiss();
    }

    private IGoBinder mGoBinder = null;
    private IGoHttp igohttp = null;
    private Handler mHandler = new Handler();
    ProgressDialog mDialog = null;
    private IGoShare mGoShare = null;
}

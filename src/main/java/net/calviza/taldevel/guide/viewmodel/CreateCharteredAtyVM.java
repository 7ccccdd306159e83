/*
 * Drives the screen for creating or editing a chartered car service. It loads an existing service
 * and the fee list from the server, keeps three image slots in step with three ImageViews,
 * validates the form, uploads new local images and submits the service. The form data travels
 * through Hawk under the key "createcharterebean": getDetailService stores it and CheckData reads
 * it back. Submitting runs CheckData, then upImageView, then upDate, and imageBeansByUrl and
 * pendingUploadPaths carry image state between these steps. initImage must run before any image is
 * loaded, because loadImage picks its views from the fields that initImage sets.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.frame.AbstractViewModel;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.ToastUtils;
import com.hadlink.rvhelpperlib.utils.DensityUtils;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.model.CharteredImageBean;
import net.calviza.taldevel.guide.model.CharteredItem2Bean;
import net.calviza.taldevel.guide.model.CreateCharteredBean;
import net.calviza.taldevel.guide.net.request.AllFeesRequest;
import net.calviza.taldevel.guide.net.request.CreateCharteredRequest;
import net.calviza.taldevel.guide.net.request.GuideGetSeviceInfoRequest;
import net.calviza.taldevel.guide.ui.activity.CreateCharteredAty;
import net.calviza.taldevel.guide.ui.activity.CreateCharteredItem2Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

import taldevel.third.oss.OSSUtil;

public class CreateCharteredAtyVM extends AbstractViewModel<CreateCharteredAty> {

    /**
     * Side length in pixels of each square image frame. It is set in onBindView and applied by
     * SetFrameWH.
     */
    private int frameSize;

    /**
     * Fee options filled by getAllFees and passed on to the fee picker screen.
     */
    List<CharteredItem2Bean> fees = new ArrayList<>();
    /**
     * One bean per image slot, with index 0 as the cover. The image methods take 1-based
     * positions, so slot n is index n - 1.
     */
    List<CharteredImageBean> imageBeans = new ArrayList<>();

    ImageView coverView;
    ImageView imageView2;
    ImageView imageView3;
    /**
     * Local paths waiting for upload, rebuilt on each upImageView call.
     */
    List<String> pendingUploadPaths;
    /**
     * Image beans to submit, keyed by URL or local path. Insertion follows slot order, so the
     * cover comes first in the joined string. Two slots holding the same path share one entry.
     */
    LinkedHashMap<String, CharteredImageBean> imageBeansByUrl;

    @Override
    public void onBindView(@NonNull CreateCharteredAty view) {
        super.onBindView(view);
        // Splits the screen width, less 80 dp of margins, into three equal frames. For example, a
        // 1080 px wide screen where dip2px returns 240 gives (1080 - 240) / 3 = 280 px per frame.
        frameSize = (DensityUtils.getScreenW(getView()) - DensityUtils.dip2px(getView(), 80)) / 3;

    }

    public void getDetailService(long id) {
        GuideGetSeviceInfoRequest.Req req = new GuideGetSeviceInfoRequest.Req();
        req.id = id;
        req.viewUserId = AccountMgr.INSTANCE.getAccount().id;

        // Fetches the service by id, as seen by the current account.
        ApiUtils.getTouristApi().GetSeviceInfo(req)
                .bind(getView())
                .execute(new JsonCallback<List<GuideGetSeviceInfoRequest.Res>>() {
                    @Override
                    public void onSuccess(boolean verify, @NonNull List<GuideGetSeviceInfoRequest.Res> resList) {
                        // Only the first result is used, and an empty list leaves the form
                        // untouched.
                        if (resList.size() > 0) {
                            GuideGetSeviceInfoRequest.Res res = resList.get(0);

                            CreateCharteredBean charteredBean = new CreateCharteredBean();
                            charteredBean.id = res.id;
                            charteredBean.title = res.title;
                            charteredBean.price = (int) res.price;
                            charteredBean.feeIds = res.feeIds;
                            charteredBean.type = res.type;
                            // Car details come from serviceCar, and the passenger limit comes from
                            // servicePick.
                            charteredBean.timesLong = res.serviceCar.timesLong;
                            charteredBean.mostPeople = res.servicePick.mostPeople;
                            charteredBean.brand = res.serviceCar.brand;
                            charteredBean.model = res.serviceCar.model;
                            charteredBean.carnum = res.serviceCar.carnum;
                            charteredBean.seats = res.serviceCar.seats;
                            charteredBean.driverAge = res.serviceCar.driverAge;
                            charteredBean.baggage = res.serviceCar.baggage;
                            charteredBean.images = res.images;
                            charteredBean.description = res.description;
                            charteredBean.insurance = res.serviceCar.insurance;


                            getView().setCreateCharteredBean(charteredBean);
                            // Stored so that CheckData can later read the same bean back and
                            // validate it.
                            Hawk.put("createcharterebean", charteredBean);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String errormessage) {
                        return false;
                    }
                });

    }

    /**
     * Makes the frame a square of frameSize, so onBindView must have run first.
     */
    public void SetFrameWH(FrameLayout layout) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = frameSize;
        params.height = frameSize;
        layout.setLayoutParams(params);
    }

    public void getAllFees() {
        AllFeesRequest.Req req = new AllFeesRequest.Req();
        ApiUtils.getTouristApi().GetAllFees(req)
                .bind(getView())
                .execute(new JsonCallback<List<List<AllFeesRequest.Res>>>() {
                    @Override
                    public void onSuccess(boolean verify, @NonNull List<List<AllFeesRequest.Res>> lists) {
                        // Only the first inner list is read. Beans are appended to fees, so a
                        // second call adds the same fees again.
                        if (lists.size() > 0 && lists.get(0) != null && lists.get(0).size() > 0) {
                            for (AllFeesRequest.Res res : lists.get(0)) {
                                CharteredItem2Bean bean = new CharteredItem2Bean();
                                bean.fee = res.fee;
                                bean.id = res.id;
                                bean.logo = res.logo;
                                bean.name = res.name;
                                fees.add(bean);
                            }
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String errormessage) {
                        return false;
                    }
                });
    }

    public void goCreateCharteredItem2Aty() {
        Intent intent = new Intent(getView(), CreateCharteredItem2Aty.class);
        // ArrayList is Serializable, so the cast holds for the list built here. The picker screen
        // reads the list under the "flags" key.
        intent.putExtra("flags", (Serializable) fees);
        getView().startActivity(intent);
    }

    public void initImage(ImageView imageView1, ImageView imageView2, ImageView imageView3) {
        coverView = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
    }

    /**
     * Turns a comma-separated list of image URLs into NET beans shown in slots 1, 2 and 3 in
     * order, then pads with empty LOCAL beans up to three slots. For example, "a,b" gives two NET
     * beans and one empty slot, and null or empty input gives three empty slots.
     */
    public void setImageBeans(String images) {
        //先处理数据
        if (!TextUtils.isEmpty(images)) {
            String[] tempImages = images.split(",");

            for (int i = 0; i < tempImages.length; i++) {
                CharteredImageBean bean = new CharteredImageBean(CharteredImageBean.NET, tempImages[i]);
                imageBeans.add(bean);

                loadImage(i + 1, bean);
            }
        }

        for (int i = imageBeans.size(); i < 3; i++) {
            imageBeans.add(new CharteredImageBean(CharteredImageBean.LOCAL, ""));
        }
    }

    /**
     * Resets a 1-based slot to the default placeholder. With an empty imageurl, the slot is
     * skipped on upload and, for slot 1, fails the cover check.
     */
    public void clearImage(int position) {
        CharteredImageBean bean = imageBeans.get(position - 1);
        bean.local = CharteredImageBean.RES;
        bean.imageurl = "";
        bean.resid = R.mipmap.ic_ownedit_defaultbg;
        loadImage(position, bean);
    }

    /**
     * Chooses the view by 1-based position. It then loads a drawable for RES beans, a remote URL
     * for NET beans and a file path for any other bean.
     */
    public void loadImage(int position, CharteredImageBean bean) {
        ImageView imageView = null;

        switch (position) {
            case 1:
                imageView = coverView;
                break;
            case 2:
                imageView = imageView2;
                break;
            case 3:
                imageView = imageView3;
                break;
        }

        if (bean.local == CharteredImageBean.RES) {
            ImageUtil.loadImg(imageView, bean.resid, ImageType.ResId);
        } else {
            ImageUtil.loadImg(imageView, bean.imageurl, bean.local == CharteredImageBean.NET ? ImageType.RemoteUrl : ImageType.LocalPath);
        }
    }

    /**
     * Marking the slot LOCAL is what makes upImageView upload this path before submitting.
     */
    public void LoadLocalImage(int position, String path) {
        CharteredImageBean bean = imageBeans.get(position - 1);
        bean.local = CharteredImageBean.LOCAL;
        bean.imageurl = path;

        loadImage(position, bean);
    }

    /**
     * Validates the cover first and then the stored form bean in a fixed order. It shows a toast
     * for the first missing field and stops there; only when every check passes does it go on to
     * upload and submit.
     */
    public void CheckData() {
        // The toast says the cover cannot be empty.
        if (TextUtils.isEmpty(imageBeans.get(0).imageurl)) {
            ToastUtils.showToast(getView(), "封面不能为空");
            return;
        }

        // Precondition: a bean must already be stored under this key, as getDetailService does.
        CreateCharteredBean bean = Hawk.get("createcharterebean");


        if (TextUtils.isEmpty(bean.brand)) {
            ToastUtils.showToast(getView(), "汽车品牌不能为空");
            return;
        }

        if (TextUtils.isEmpty(bean.model)) {
            ToastUtils.showToast(getView(), "汽车型号不能为空");
            return;
        }

        if (TextUtils.isEmpty(bean.carnum)) {
            ToastUtils.showToast(getView(), "车牌号不能为空");
            return;
        }

        // From here on, the numeric fields treat zero as not filled in.
        if (bean.seats == 0) {
            ToastUtils.showToast(getView(), "请填写乘客座位");
            return;
        }

        if (bean.driverAge == 0) {
            ToastUtils.showToast(getView(), "请填写驾龄");
            return;
        }

        if (bean.baggage == 0) {
            ToastUtils.showToast(getView(), "请填写行李数容量");
            return;
        }

        if (bean.timesLong == 0) {
            ToastUtils.showToast(getView(), "请填写服务时长");
            return;
        }

        if (bean.price == 0) {
            ToastUtils.showToast(getView(), "请填写费用");
            return;
        }

        upImageView(bean);
    }

    /**
     * Collects LOCAL slots that have a path for upload and records every non-empty slot in
     * imageBeansByUrl. If nothing needs uploading, it submits at once; otherwise it submits only
     * after the upload succeeds.
     */
    public void upImageView(final CreateCharteredBean bean) {
        //先拿到所有需要上传的地址
        //先确认图片是否修改

        pendingUploadPaths = new ArrayList<>();
        imageBeansByUrl = new LinkedHashMap<>();

        for (int i = 0; i < 3; i++) {
            CharteredImageBean itembean = imageBeans.get(i);
            if (!TextUtils.isEmpty(itembean.imageurl) && itembean.local == CharteredImageBean.LOCAL) {
                pendingUploadPaths.add(itembean.imageurl);
                // The map holds new beans rather than the slot beans. Replacing paths with
                // uploaded URLs later therefore leaves imageBeans unchanged.
                imageBeansByUrl.put(itembean.imageurl, new CharteredImageBean(CharteredImageBean.LOCAL, itembean.imageurl));
            } else if (!TextUtils.isEmpty(itembean.imageurl) && itembean.local == CharteredImageBean.NET) {
                imageBeansByUrl.put(itembean.imageurl, new CharteredImageBean(CharteredImageBean.NET, itembean.imageurl));
            }
        }

        if (pendingUploadPaths.size() != 0) {
            final ProgressDialog dialog = new ProgressDialog(getView());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touching outside the spinner does not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("图片上传中...");
            dialog.show();

            String[] uploadPaths = pendingUploadPaths.toArray(new String[pendingUploadPaths.size()]);

            OSSUtil.Instance.uploadFile("3514", new OSSUtil.IFileCallback() {
                @Override
                public void onSuccess(@NonNull Map<String, String> resultMap) {
                    // Results are applied and the form submitted only while the spinner is still
                    // showing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();

                        for (int i = 0; i < pendingUploadPaths.size(); i++) {
                            CharteredImageBean itembean = imageBeansByUrl.get(pendingUploadPaths.get(i));
                            // The upload result maps each local path to its uploaded URL. That URL
                            // replaces the path and the entry is marked NET, so upDate submits
                            // remote URLs only.
                            itembean.imageurl = resultMap.get(pendingUploadPaths.get(i));
                            itembean.local = CharteredImageBean.NET;
                        }

                        upDate(bean);

                    }
                }

                @Override
                public void onStatus(OSSUtil.UploadStatus status, @Nullable String msg) {
                    // On failure the spinner closes and a toast asks the user to upload again;
                    // nothing is submitted.
                    if (status == OSSUtil.UploadStatus.Failure) {
                        dialog.dismiss();
                        ToastUtils.showToast(getView(), "上传图片失败请重新上传");
                    }
                }
            }, uploadPaths);
        } else {
            upDate(bean);
        }
    }

    public void upDate(final CreateCharteredBean bean) {
        // Joins every non-empty image URL with a leading comma per entry, then drops the first
        // character. For example, entries "x" and "y" build ",x,y", which becomes "x,y".
        String imagesurl = "";
        Iterator entries = imageBeansByUrl.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            imagesurl = !TextUtils.isEmpty(((CharteredImageBean) entry.getValue()).imageurl) ? imagesurl + "," + ((CharteredImageBean) entry.getValue()).imageurl : imagesurl;

        }

        imagesurl = imagesurl.substring(1, imagesurl.length());

        CreateCharteredRequest.Req req = new CreateCharteredRequest.Req();
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.id = bean.id;
        req.title = bean.title;
        req.price = bean.price;
        req.feeIds = bean.feeIds;
        // Type and insurance are fixed at 2 and 1 here, whatever the bean holds.
        req.type = 2;
        req.content = bean.content;

        req.timesLong = bean.timesLong;
        req.mostPeople = bean.mostPeople;
        req.brand = bean.brand;
        req.model = bean.model;
        req.carnum = bean.carnum;
        req.seats = bean.seats;
        req.driverAge = bean.driverAge;
        req.baggage = bean.baggage;
        req.images = imagesurl;
        req.description = bean.description;
        req.insurance = 1;

        ApiUtils.getTouristApi().GuideCreateOrUpdate(req)
                .bind(getView())
                .execute(new DialogCallback<String>(getView()) {
                    @Override
                    public void onSuccess(boolean verify, @NonNull String res) {
                        // Posted on every successful save, whether the service is new or edited.
                        EventBus.getDefault().post("refish", "Guide_Pass_Passing_Nopass");

                        // An id of 0 means a new service: it posts the jump event, logs an
                        // analytics event and shows the review notice, which finishes the screen.
                        // An edit just finishes.
                        if (bean.id == 0) {
                            EventBus.getDefault().post("jumpto", "Guideselector1");
                            MobclickAgent.onEvent(getView(), "acs04060101");
                            showCloseDialog();
                        } else {
                            getView().finish();
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String errormessage) {
                        return false;
                    }
                });
    }

    /**
     * The message says the service was submitted and is under review. Its only button closes the
     * dialog and finishes the activity.
     */
    public void showCloseDialog() {
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("服务提交成功,小二努力审核中,你可在审核中板块查看")
                .setTitle("提示")
                .setPositiveButton("知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getView().finish();
                    }
                });
        dialog.show();
    }

}

/*
 * Drives a screen for creating or editing a guide's service. It loads publish types and fees from
 * the tourist API, and loads an existing service into a CreateSpecialBean that the view shows and
 * that is cached in Hawk. It also manages three image slots. CheckData validates the form, reading
 * the cached bean back from Hawk; then upImageView uploads any local images through OSSUtil, and
 * upDate sends GuideCreateOrUpdate. onBindView must run before SetFrameWH, initImage before any
 * image is loaded, and setImageBeans before LoadLocalImage, clearImage or CheckData, because those
 * index into imageBeans.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.model.CreateSpecialBean;
import net.calviza.taldevel.guide.model.SpecialItem2Bean;
import net.calviza.taldevel.guide.model.SpecialRouteBean;
import net.calviza.taldevel.guide.model.SpecialTypeBean;
import net.calviza.taldevel.guide.model.SpecialtImageBean;
import net.calviza.taldevel.guide.net.request.AllFeesRequest;
import net.calviza.taldevel.guide.net.request.CreateCharteredRequest;
import net.calviza.taldevel.guide.net.request.GuideGetAllSpecial;
import net.calviza.taldevel.guide.net.request.GuideGetSeviceInfoRequest;
import net.calviza.taldevel.guide.ui.activity.CreateSpecialAty;
import net.calviza.taldevel.guide.ui.activity.CreateSpecialItem2Aty;
import net.calviza.taldevel.guide.ui.adapter.CreateSpecialAdapter;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

import taldevel.third.oss.OSSUtil;

public class CreateSpecialAtyVM extends AbstractViewModel<CreateSpecialAty> {
    /**
     * Publish types taken from the first inner list of GetAllSpecial; each bean's check flag marks
     * the selection. Loads append to this list and never clear it.
     */
    List<SpecialTypeBean> typeBeans = new ArrayList<>();
    /**
     * Index in typeBeans of the currently checked type. It starts at 0, so the first
     * SetSelectSpecialType call unchecks entry 0.
     */
    public int typePosition = 0;
    /**
     * Chosen route. It is set by handleServiceInfo or setSpecialRouteBean, and its idStr is
     * required when the selected type id is 7.
     */
    public SpecialRouteBean specialroutebean;
    /**
     * Fees filled by handleFees and handed whole to CreateSpecialItem2Aty under the "flags" extra.
     */
    List<SpecialItem2Bean> feeBeans = new ArrayList<>();
    /**
     * Image slots: index i holds slot i+1. setImageBeans pads the list to at least three entries.
     */
    List<SpecialtImageBean> imageBeans = new ArrayList<>();
    /**
     * Id of the checked type, found in CheckData and sent as sType; -1 means no type was found.
     */
    int selectedType = -1;
    /**
     * Edge length in pixels of each square image frame, computed in onBindView.
     */
    private int imageSize;
    ImageView imageView1, imageView2, imageView3;
    /**
     * Slot images keyed by URL or path. Insertion order gives the order of the submitted images
     * string, and two slots with the same URL collapse into one entry.
     */
    LinkedHashMap<String, SpecialtImageBean> imageBeanMap;
    /**
     * Local paths queued for upload, in slot order; used to map uploaded URLs back onto
     * imageBeanMap.
     */
    List<String> uploadUrls;

    @Override
    public void onBindView(@NonNull CreateSpecialAty view) {
        super.onBindView(view);
        // Three frames share the screen width minus 80dp. For example, at 1080px wide and density
        // 3: (1080 - 240) / 3 = 280px each, with integer division dropping any remainder.
        imageSize = (DensityUtils.getScreenW(getView()) - DensityUtils.dip2px(getView(), 80f)) / 3;
    }

    public void getAllSpecial() {
        GuideGetAllSpecial.Req req = new GuideGetAllSpecial.Req();
        ApiUtils.getTouristApi()
                .GetAllSpecial(req)
                .bind(getView())
                .execute(new JsonCallback<List<List<GuideGetAllSpecial.Res>>>() {
                             @Override
                             public void onSuccess(boolean isNew, @NonNull List<List<GuideGetAllSpecial.Res>> data) {
                                 // Turns the nested result into typeBeans and shows them.
                                 handleSpecialTypes(isNew, data);
                             }

                             @Override
                             public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                                 return false;
                             }
                         }
                );
    }

    /**
     * Only the first inner list is read. If the result is empty, or its first list is null or
     * empty, typeBeans and the adapter are left untouched.
     */
    private void handleSpecialTypes(boolean b, @NonNull List<List<GuideGetAllSpecial.Res>> res) {

        if (res.size() > 0 && res.get(0) != null && res.get(0).size() > 0) {
            for (GuideGetAllSpecial.Res r : res.get(0)) {
                SpecialTypeBean sb = new SpecialTypeBean();
                sb.id = r.id;
                sb.logo = r.logo;
                sb.name = r.name;
                sb.posOrder = r.posOrder;
                sb.typeId = r.typeId;
                sb.description = r.description;
                typeBeans.add(sb);
            }
            getView().setSpecialAdapter(typeBeans);
        }
    }

    /**
     * Moves the check mark from typePosition to position, then asks the view to refresh. Both
     * indices must lie inside typeBeans, so an empty list throws.
     */
    public void SetSelectSpecialType(int position) {
        typeBeans.get(typePosition).check = false;
        typeBeans.get(position).check = true;
        typePosition = position;
        getView().setTypeNotify();

    }

    /**
     * Walks the adapter's data, unchecks every type and checks the one whose id matches, passing
     * the route names to the view. A match therefore needs specialroutebean to be non-null. If no
     * id matches, nothing stays checked and typePosition keeps its old value.
     */
    public void setType(CreateSpecialAdapter adapter, int id) {

        List<SpecialTypeBean> datas = adapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            SpecialTypeBean bean = datas.get(i);
            bean.check = false;
            if (bean.id == id) {
                bean.check = true;
                getView().setRoute(bean.id, specialroutebean.nameStr);

                typePosition = i;
            }
        }
        getView().setTypeNotify();

    }


    public void getDetailService(long id) {
        GuideGetSeviceInfoRequest.Req req = new GuideGetSeviceInfoRequest.Req();
        req.id = id;
        // The request carries the signed-in account's id as the viewer.
        req.viewUserId = AccountMgr.INSTANCE.getAccount().id;

        ApiUtils.getTouristApi()
                .GetSeviceInfo(req)
                .bind(getView())
                .execute(new JsonCallback<List<GuideGetSeviceInfoRequest.Res>>() {
                             @Override
                             public void onSuccess(boolean isNew, @NonNull List<GuideGetSeviceInfoRequest.Res> data) {
                                 handleServiceInfo(isNew, data);
                             }

                             @Override
                             public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                                 return false;
                             }
                         }
                );
    }

    /**
     * Uses only the first returned service. It builds the route from the city ids and names and
     * caches it in Hawk under "reSetTimeStr". It then copies top-level, serviceCar and servicePick
     * fields into a CreateSpecialBean, which is shown by the view and cached under
     * "createspecialbean", the key CheckData reads.
     */
    private void handleServiceInfo(boolean b, @NonNull List<GuideGetSeviceInfoRequest.Res> data) {

        if (data.size() > 0) {
            GuideGetSeviceInfoRequest.Res d = data.get(0);
            specialroutebean = new SpecialRouteBean();
            specialroutebean.idStr = d.cityIds;
            specialroutebean.nameStr = d.cityNames;
            Hawk.put("reSetTimeStr", specialroutebean);
            CreateSpecialBean bean = new CreateSpecialBean();
            bean.id = d.id;
            bean.title = d.title;
            // The cast truncates, so a price of 199.9 becomes 199.
            bean.price = (int) d.price;
            bean.feeIds = d.feeIds;
            bean.type = d.type;
            bean.timesLong = d.serviceCar.timesLong;
            bean.mostPeople = d.servicePick.mostPeople;
            bean.brand = d.serviceCar.brand;
            bean.seats = d.serviceCar.seats;
            bean.driverAge = d.serviceCar.driverAge;
            bean.baggage = d.serviceCar.baggage;
            bean.images = d.images;
            bean.description = d.description;
            bean.insurance = d.serviceCar.insurance;
            bean.sType = d.sType;
            bean.content = d.serviceContent;
            getView().setCreateSpecialBean(bean);
            Hawk.put("createspecialbean", bean);
        }
    }

    public void goCreateSpecialItem2Aty() {
        Intent intent = new Intent(getView(), CreateSpecialItem2Aty.class);
        // The list is passed as it stands, so if getAllFees has not yet succeeded the next screen
        // receives an empty list.
        intent.putExtra("flags",(Serializable)feeBeans);
        getView().startActivity(intent);
    }

    public void getAllFees() {
        AllFeesRequest.Req req = new AllFeesRequest.Req();
        ApiUtils.getTouristApi()
                .GetAllFees(req)
                .bind(getView())
                .execute(new JsonCallback<List<List<AllFeesRequest.Res>>>() {
                             @Override
                             public void onSuccess(boolean isNew, @NonNull List<List<AllFeesRequest.Res>> data) {
                                 handleFees(isNew, data);
                             }

                             @Override
                             public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                                 return false;
                             }
                         }
                );
    }

    /**
     * Only the first inner list is read, and its fees are appended to feeBeans, not swapped in.
     */
    private void handleFees(boolean b, @NonNull List<List<AllFeesRequest.Res>> data) {
        if (data.size() > 0 && data.get(0) != null && data.get(0).size() > 0) {
            for (AllFeesRequest.Res r : data.get(0)) {
                SpecialItem2Bean sb = new SpecialItem2Bean();
                sb.fee = r.fee;
                sb.id = r.id;
                sb.logo = r.logo;
                sb.name = r.name;
                feeBeans.add(sb);
            }
        }
    }

    /**
     * Sizes a frame to an imageSize square; imageSize is 0 until onBindView has run.
     */
    public void SetFrameWH(FrameLayout view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        view.setLayoutParams(params);

    }

    /**
     * The slot views are kept here for loadImage; before this call, every slot maps to a null
     * view.
     */
    public void initImage(ImageView imageView1, ImageView imageView2, ImageView imageView3) {
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
    }

    /**
     * s is the 1-based slot. Marking the bean LOCAL makes upImageView queue its path for upload.
     */
    public void LoadLocalImage(int s, String imageurl) {
        SpecialtImageBean bean = imageBeans.get(s - 1);
        bean.local = SpecialtImageBean.LOCAL;
        bean.imageurl = imageurl;
        loadImage(s, bean);

    }

    /**
     * Shows the default resource and empties the URL. An empty URL keeps the slot out of the
     * upload and out of the images string, and an empty slot 1 fails the cover check in CheckData.
     */
    public void clearImage(int s) {
        SpecialtImageBean bean = imageBeans.get(s - 1);
        bean.local = SpecialtImageBean.RES;
        bean.imageurl = "";
        bean.resid = R.mipmap.ic_ownedit_defaultbg;
        loadImage(s, bean);

    }

    /**
     * Each comma-separated entry becomes a NET bean loaded into slot i+1. Slots still missing are
     * then filled with empty LOCAL beans, so an empty string gives three blank slots.
     */
    public void setImageBeans(String images) {
        if (!TextUtils.isEmpty(images)) {
            String[] imagesStr = images.split(",");
            for (int i = 0; i < imagesStr.length; i++) {
                SpecialtImageBean bean = new SpecialtImageBean(SpecialtImageBean.NET, imagesStr[i]);
                imageBeans.add(bean);
                loadImage(i + 1, bean);
            }
        }
        for (int i = imageBeans.size(); i < 3; i++) {
            imageBeans.add(new SpecialtImageBean(SpecialtImageBean.LOCAL, ""));
        }
    }

    /**
     * Maps slot 1 to 3 onto its view. Any other slot number leaves the view null.
     */
    public void loadImage(int i, SpecialtImageBean bean) {
        ImageView view = null;
        switch (i) {
            case 1:
                view = imageView1;
                break;
            case 2:
                view = imageView2;
                break;
            case 3:
                view = imageView3;
                break;
        }
        // RES loads a resource id; otherwise the URL is read as remote for NET and as a local path
        // for any other mode.
        if (bean.local == SpecialtImageBean.RES) {
            ImageUtil.loadImg(view, bean.resid, ImageType.ResId);
        } else {
            ImageUtil.loadImg(view, bean.imageurl, bean.local == SpecialtImageBean.NET ? ImageType.RemoteUrl : ImageType.LocalPath);
        }
    }

    public void setSpecialRouteBean(SpecialRouteBean specialRouteBean) {
        this.specialroutebean = specialRouteBean;
    }

    public SpecialRouteBean getSpecialRouteBean() {
        return specialroutebean;
    }

    /**
     * Checks run in a fixed order: title, type, route for type 7, cover, then content, maximum
     * people, duration and price from the Hawk bean. The first failure shows a toast and stops; if
     * all pass, upImageView runs.
     */
    public void CheckData() {
        if (TextUtils.isEmpty(getView().getTitel())) {
            ToastUtils.showToast(getView(), "请取一个标题");
            return;
        }
        // If several types are checked, the last one in list order wins.
        for (SpecialTypeBean bean : typeBeans) {
            if (bean.check) {
                selectedType = bean.id;
            }
        }
        if (selectedType == -1) {
            ToastUtils.showToast(getView(), "请选择一个发布类型");
            return;
        }
        if (selectedType == 7 && (specialroutebean == null || TextUtils.isEmpty(specialroutebean.idStr))) {
            ToastUtils.showToast(getView(), "请选择一个路线");
            return;
        }
        // Slot 1 holds the cover, so its URL must be non-empty.
        if (TextUtils.isEmpty(imageBeans.get(0).imageurl)) {
            ToastUtils.showToast(getView(), "封面不能为空");
            return;
        }
        // Reads back the bean that handleServiceInfo cached under this key.
        CreateSpecialBean bean = Hawk.get("createspecialbean");
        if (TextUtils.isEmpty(bean.content)) {
            ToastUtils.showToast(getView(), "特色服务内容不能为空");
            return;
        } else if (bean.mostPeople == 0) {
            ToastUtils.showToast(getView(), "请填写最多接待人数");
            return;
        } else if (bean.timesLong == 0) {
            ToastUtils.showToast(getView(), "请填写服务时长");
            return;
        } else if (bean.price == 0) {
            ToastUtils.showToast(getView(), "请填写费用");
            return;
        }
        upImageView(bean);
    }

    /**
     * Collects each of the first three slots with a non-empty URL into imageBeanMap, and queues
     * the LOCAL ones for upload. With nothing to upload, it submits at once. Otherwise it shows a
     * spinner, uploads, rewrites each queued entry with its uploaded URL marked NET, and then
     * submits.
     */
    public void upImageView(final CreateSpecialBean b) {
        uploadUrls = new ArrayList<>();
        imageBeanMap = new LinkedHashMap<>();
        for (int i = 0; i < 3; i++) {
            SpecialtImageBean bean = imageBeans.get(i);
            if (!TextUtils.isEmpty(bean.imageurl) && bean.local == SpecialtImageBean.LOCAL) {
                uploadUrls.add(bean.imageurl);
                imageBeanMap.put(bean.imageurl, new SpecialtImageBean(SpecialtImageBean.LOCAL, bean.imageurl));
            } else if (!TextUtils.isEmpty(bean.imageurl) && bean.local == SpecialtImageBean.NET) {
                imageBeanMap.put(bean.imageurl, new SpecialtImageBean(SpecialtImageBean.NET, bean.imageurl));

            }
        }
        // All images are already remote or empty, so there is nothing to upload.
        if (uploadUrls.size() == 0) {
            upDate(b);
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(getView());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("图片上传中...");
        progressDialog.show();
        String[] array = uploadUrls.toArray(new String[uploadUrls.size()]);

        OSSUtil.Instance.uploadFile("3514", new OSSUtil.IFileCallback() {
            @Override
            public void onSuccess(@NonNull Map<String, String> uploadedUrlMap) {
                // Work happens only while the spinner is still showing, so a success arriving
                // after a failure has dismissed it submits nothing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    for (int i1 = 0; i1 < uploadUrls.size(); i1++) {
                        // Looks up the entry by its local path and replaces that path with the
                        // uploaded URL taken from the result map under the same key.
                        SpecialtImageBean bean = imageBeanMap.get(uploadUrls.get(i1));
                        bean.imageurl = uploadedUrlMap.get(uploadUrls.get(i1));
                        bean.local = SpecialtImageBean.NET;
                    }
                    upDate(b);
                }
            }

            @Override
            public void onStatus(OSSUtil.UploadStatus uploadStatus, @Nullable String errorMessage) {
                // On failure the spinner closes and a toast appears; no submission is made.
                if (uploadStatus == OSSUtil.UploadStatus.Failure) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(getView(), "上传图片失败请重新上传");
                }
            }
        }, array);
    }

    /**
     * Joins the non-empty URLs in imageBeanMap order, then builds the create-or-update request
     * from the bean, the view's title and selectedType. type is fixed at 4 and insurance at 1.
     */
    public void upDate(final CreateSpecialBean bean) {
        String images = "";
        for (Map.Entry<String, SpecialtImageBean> entry : imageBeanMap.entrySet()) {
            images = TextUtils.isEmpty(entry.getValue().imageurl) ? images : images + "," + entry.getValue().imageurl;

        }
        // Drops the leading comma. For example, URLs a and b build ",a,b", which becomes "a,b".
        images = images.substring(1, images.length());


        CreateCharteredRequest.Req req = new CreateCharteredRequest.Req();
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.id = bean.id;
        req.title = getView().getTitel();
        req.price = bean.price;
        req.feeIds = bean.feeIds;
        req.type = 4;
        req.content = bean.content;
        req.timesLong = bean.timesLong;
        req.mostPeople = bean.mostPeople;
        req.brand = bean.brand;
        req.seats = bean.seats;
        req.driverAge = bean.driverAge;
        req.baggage = bean.baggage;
        req.images = images;
        req.description = bean.description;
        req.insurance = 1;
        req.sType = selectedType;

        // Route city ids are sent only for type 7; every other type sends an empty string.
        req.cityIds = "";
        if (selectedType == 7) {//包车包路线
            req.cityIds = specialroutebean.idStr;
        }
        ApiUtils.getTouristApi()
                .GuideCreateOrUpdate(req)
                .bind(getView())
                .execute(new DialogCallback<String>(getView()) {
                    @Override
                    public void onSuccess(boolean isNew, @NonNull String data) {
                        handleUpdateResult(isNew, data, bean);
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                        return false;
                    }
                });
    }

    /**
     * Always posts the "refish" event tagged "Guide_Pass_Passing_Nopass". A zero bean id takes the
     * path that shows the success dialog, logs the analytics event and posts "jumpto". A non-zero
     * id, as copied from a loaded service, just closes the screen.
     */
    private void handleUpdateResult(boolean isnew, @NonNull String data, CreateSpecialBean bean) {
        EventBus.getDefault().post("refish", "Guide_Pass_Passing_Nopass");
        if (bean.id == 0) {
            showCloseDialog();
            MobclickAgent.onEvent(getView(), "acs04060101");
            EventBus.getDefault().post("jumpto", "Guideselector1");
        } else {
            getView().finish();

        }

    }

    /**
     * Its single button dismisses the dialog and finishes the activity.
     */
    public void showCloseDialog() {
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("服务提交成功,小二努力审核中,你可在审核中板块查看")
                .setTitle("提示").setPositiveButton("知道了",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getView().finish();
                    }
                });
        dialog.show();

    }


}

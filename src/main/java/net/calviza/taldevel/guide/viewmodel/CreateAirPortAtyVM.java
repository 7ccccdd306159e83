/*
 * Backs the screen for creating or editing an airport car service. getDetailService loads an
 * existing service into a CreateAirportBean, gives it to the view and caches it in Hawk under
 * "createairportbean". getAllFees and getAirPort fill the lists that are handed to the two
 * sub-screens. Three image slots live in imageBeans, and initImage must run before setImageBeans
 * or loadImage because those draw into the stored ImageViews. Submitting runs CheckData, which
 * validates the cover slot and the cached bean, then upImageView, which uploads any locally picked
 * images through OSSUtil and only then calls upDate to send the create-or-update request.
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
import net.calviza.taldevel.guide.model.AirportImageBean;
import net.calviza.taldevel.guide.model.AirportItem2Bean;
import net.calviza.taldevel.guide.model.AirportStringBean;
import net.calviza.taldevel.guide.model.CreateAirportBean;
import net.calviza.taldevel.guide.net.request.AllAirPortRequest;
import net.calviza.taldevel.guide.net.request.AllFeesRequest;
import net.calviza.taldevel.guide.net.request.CreateCharteredRequest;
import net.calviza.taldevel.guide.net.request.GuideGetSeviceInfoRequest;
import net.calviza.taldevel.guide.ui.activity.CreateAirPortAty;
import net.calviza.taldevel.guide.ui.activity.CreateAirportItem1Aty;
import net.calviza.taldevel.guide.ui.activity.CreateAirportItem2Aty;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

import taldevel.third.oss.OSSUtil;

public class CreateAirPortAtyVM extends AbstractViewModel<CreateAirPortAty> {
    /**
     * Fee options appended by getAllFees and passed to CreateAirportItem2Aty; this class never
     * clears it, so each successful call adds its results to what is already there.
     */
    List<AirportItem2Bean> feeItems=new ArrayList<>();
    List<AirportStringBean> airportNames=new ArrayList<>();
    /**
     * Views for image slots 1, 2 and 3, set by initImage and chosen by loadImage from the slot
     * number.
     */
    ImageView imageView1,imageView2,imageView3;
    /**
     * Per-slot image state, where slot i is at index i-1; the local field (NET, LOCAL or RES)
     * decides how loadImage shows the slot and whether upImageView uploads it.
     */
    List<AirportImageBean> imageBeans=new ArrayList<>();
    /**
     * Rebuilt by each upImageView call: the local file paths that still need uploading, in slot
     * order.
     */
    List<String> imageUrlsToUpload;
    /**
     * Rebuilt by upImageView and read by upDate: copies of the non-empty slots keyed by their url
     * in slot order, whose urls are replaced by uploaded ones after a successful upload; two slots
     * with the same url share one entry.
     */
    LinkedHashMap<String,AirportImageBean> imageBeansByUrl;
    /**
     * Side length in pixels of each square image frame, 0 until onBindView runs.
     */
    private int  frameWidth;
    public CreateAirPortAtyVM() {
        super();
    }

    @Override
    public void onBindView(@NonNull CreateAirPortAty view) {
        super.onBindView(view);
        // Splits the screen width, less 80dp, into three equal sides; if 80dp is 240px on a
        // 1080px-wide screen, each frame is (1080-240)/3 = 280px.
        frameWidth=(DensityUtils.getScreenW(getView())-DensityUtils.dip2px(getView(),80))/3;

    }

    /**
     * Fetches service id as seen by the current account and copies the first result into a new
     * CreateAirportBean; an empty result list changes nothing. The (int) cast on price drops any
     * fractional part.
     */
    public void getDetailService(long id) {
        GuideGetSeviceInfoRequest.Req req = new GuideGetSeviceInfoRequest.Req();
        req.id = id;
        req.viewUserId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getTouristApi().GetSeviceInfo(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull Object data) {

                        List<GuideGetSeviceInfoRequest.Res> ls = (List<GuideGetSeviceInfoRequest.Res>) data;
                        if (ls.size() > 0) {
                            GuideGetSeviceInfoRequest.Res r = ls.get(0);
                            CreateAirportBean bean=new CreateAirportBean();
                            bean.id=r.id;
                            bean.title=r.title;
                            bean.price=(int)r.price;
                            bean.feeIds=r.feeIds;
                            bean.type=r.type;
                            bean.timesLong=r.serviceCar.timesLong;
                            bean.mostPeople=r.servicePick.mostPeople;
                            bean.brand=r.serviceCar.brand;
                            bean.model=r.serviceCar.model;
                            bean.airport=r.serviceCar.airport;
                            bean.carnum=r.serviceCar.carnum;
                            bean.seats=r.serviceCar.seats;
                            bean.driverAge=r.serviceCar.driverAge;
                            bean.baggage=r.serviceCar.baggage;
                            bean.images=r.images;
                            bean.description=r.description;
                            bean.insurance=r.serviceCar.insurance;
                            // The view and the Hawk cache both get the bean; CheckData later reads
                            // it back from Hawk, so the cached copy is the one validated and
                            // submitted.
                            getView().setCreateAirportBean(bean);
                            Hawk.put("createairportbean",bean);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                        return false;
                    }
                });
    }
    /**
     * Makes the frame a frameWidth square, so it depends on onBindView having set frameWidth
     * first.
     */
    public void SetFrameWH(FrameLayout m){
        ViewGroup.LayoutParams layoutParams=m.getLayoutParams();
        layoutParams.width=frameWidth;
        layoutParams.height=frameWidth;
        m.setLayoutParams(layoutParams);
    }
    public void getAllFees() {
        AllFeesRequest.Req req = new AllFeesRequest.Req();
        ApiUtils.getTouristApi().GetAllFees(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull Object data) {
                        // The response is a list of lists, and only the first inner list is read;
                        // a null or empty one adds nothing.
                        List<List<AllFeesRequest.Res>> ls = (List<List<AllFeesRequest.Res>>) data;
                        if (ls.size() > 0) {
                            if (ls.get(0) != null && ls.get(0).size() > 0) {
                                for (AllFeesRequest.Res res : ls.get(0)) {
                                    AirportItem2Bean bean = new AirportItem2Bean();
                                    bean.fee = res.fee;
                                    bean.id = res.id;
                                    bean.logo = res.logo;
                                    bean.name = res.name;
                                    feeItems.add(bean);
                                }
                            }
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                        return false;
                    }
                });
    }

    public void getAirPort() {
        AllAirPortRequest.Req req = new AllAirPortRequest.Req();
        ApiUtils.getTouristApi().GetGuideAllAirport(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull Object data) {
                        // Same list-of-lists shape as in getAllFees; each airport name is wrapped
                        // in an AirportStringBean.
                        List<List<AllAirPortRequest.Res>> ls = (List<List<AllAirPortRequest.Res>>) data;
                        if (ls.size() > 0) {
                            if (ls.get(0) != null && ls.get(0).size() > 0) {
                                for (AllAirPortRequest.Res r : ls.get(0)) {
                                    airportNames.add(new AirportStringBean(r.airPort));
                                }
                            }
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                        return false;
                    }
                });
    }

    /**
     * Sends airportNames as the "Airport" extra, holding only what getAirPort has added by the
     * time this runs.
     */
    public void goCreateAirportItem1Aty() {
        Intent intent = new Intent(getView(), CreateAirportItem1Aty.class);
        intent.putExtra("Airport", (Serializable) airportNames);
        getView().startActivity(intent);
    }

    /**
     * Sends feeItems as the "flags" extra, with whatever getAllFees has added so far.
     */
    public void goCreateAirportItem2Aty() {
        Intent intent = new Intent(getView(), CreateAirportItem2Aty.class);
        intent.putExtra("flags", (Serializable) feeItems);
        getView().startActivity(intent);
    }
    public void initImage(ImageView imageView1,ImageView imageView2,ImageView imageView3){
        this.imageView1=imageView1;
        this.imageView2=imageView2;
        this.imageView3=imageView3;
    }
    /**
     * Splits a comma-separated url list into NET slots, drawing entry i into slot i+1, then pads
     * with empty LOCAL slots up to three. For "a,b" slots 1 and 2 are NET and slot 3 is LOCAL with
     * ""; a null or empty string gives three empty LOCAL slots.
     */
    public void setImageBeans(String str){
        if(!TextUtils.isEmpty(str)) {
            String[] res = str.split(",");
            for (int i = 0; i < res.length;i++){
                AirportImageBean bean=new AirportImageBean(AirportImageBean.NET,res[i]);
                imageBeans.add(bean);
                loadImage(i+1,bean);
            }
        }
        /**
         * 补足3个
         */
        for (int i=imageBeans.size();i<3;i++){
            imageBeans.add(new AirportImageBean(AirportImageBean.LOCAL,""));
        }

    }
    /**
     * Turns slot i (1-based) into the default placeholder resource with an empty url, so
     * upImageView skips it, and for slot 1 CheckData treats the cover as missing.
     */
    public void clearImage(int i){
        AirportImageBean airportImageBean=imageBeans.get(i-1);
        airportImageBean.local=AirportImageBean.RES;
        airportImageBean.imageurl="";
        airportImageBean.resid= R.mipmap.ic_ownedit_defaultbg;
        loadImage(i,airportImageBean);
    }
    /**
     * Maps slot 1 to 3 onto its ImageView, then loads by the bean's source: a resource id for RES,
     * a remote url for NET, otherwise a local file path.
     */
    public void loadImage(int i,AirportImageBean imageBean){
        ImageView imageView=null;
        switch (i){
            case 1:
                imageView=imageView1 ;
                break;
            case 2:
                imageView=imageView2 ;
                break;
            case 3:
                imageView=imageView3;
                break;
        }
        if(imageBean.local==AirportImageBean.RES)
            ImageUtil.loadImg(imageView,imageBean.resid,ImageType.ResId);
        else
            ImageUtil.loadImg(imageView,imageBean.imageurl,imageBean.local==AirportImageBean.NET?ImageType.RemoteUrl:ImageType.LocalPath);
    }
    /**
     * Stores a picked file path in slot i as LOCAL, which marks it for upload in upImageView, and
     * shows it at once.
     */
    public void LoadLocalImage(int i,String str){
        AirportImageBean airportImageBean=imageBeans.get(i-1);
        airportImageBean.local=AirportImageBean.LOCAL;
        airportImageBean.imageurl=str;
        loadImage(i,airportImageBean);
    }

    /**
     * Stops at the first failing check with a toast: cover image, then brand, model, plate number,
     * airport, seats, baggage, driving years and price from the Hawk-cached bean, where 0 counts
     * as not filled in. Only if all pass does it start the upload and submit.
     */
    public void CheckData(){
        if (TextUtils.isEmpty(imageBeans.get(0).imageurl )){
            ToastUtils.showToast(getView(), "封面不能为空");
            return;
        }

        CreateAirportBean bean=Hawk.get("createairportbean");
        if(TextUtils.isEmpty(bean.brand)){
            ToastUtils.showToast(getView(), "汽车品牌不能为空");
            return;
        }
        if(TextUtils.isEmpty(bean.model)){
            ToastUtils.showToast(getView(), "汽车型号不能为空");
            return;
        }
        if(TextUtils.isEmpty(bean.carnum)){
            ToastUtils.showToast(getView(), "车牌号不能为空");
            return;
        }
        if(TextUtils.isEmpty(bean.airport)){
            ToastUtils.showToast(getView(), "机场不能为空");
            return;
        }
        if(bean.seats==0){
            ToastUtils.showToast(getView(), "请填写乘客座位");
            return;
        }
        if(bean.baggage==0){
            ToastUtils.showToast(getView(), "请填写行李数容量");
            return;
        }
        if(bean.driverAge==0){
            ToastUtils.showToast(getView(), "请填写驾龄");
            return;
        }
        if(bean.price==0){
            ToastUtils.showToast(getView(), "请填写费用");
            return;
        }
        upImageView(bean);
    }
    public void upImageView(CreateAirportBean bean){
        imageUrlsToUpload=new ArrayList<>();
        imageBeansByUrl=new LinkedHashMap<>();
        for (int i=0;i<3;i++){
            AirportImageBean item=imageBeans.get(i);
            if(!TextUtils.isEmpty(item.imageurl)&&item.local==AirportImageBean.LOCAL){
                imageUrlsToUpload.add(item.imageurl);
                imageBeansByUrl.put(item.imageurl,new AirportImageBean(AirportImageBean.LOCAL,item.imageurl));
            }else if(!TextUtils.isEmpty(item.imageurl)&&item.local==AirportImageBean.NET) {
                imageBeansByUrl.put(item.imageurl, new AirportImageBean(AirportImageBean.NET, item.imageurl));
            }
        }
        // With nothing to upload, the request is sent straight away.
        if(imageUrlsToUpload.size()!=0){// 批量上传
            final ProgressDialog progressDialog = new ProgressDialog(getView());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("图片上传中...");
            progressDialog.show();
            String[] fns = imageUrlsToUpload.toArray(new String[imageUrlsToUpload.size()]);
            // Uploads all queued paths in one batch; fileMap maps each local path to its uploaded
            // url.
            OSSUtil.Instance.uploadFile("3514", new OSSUtil.IFileCallback() {
                @Override
                public void onSuccess(@NonNull Map<String, String> fileMap) {
                    // Runs only while the progress dialog is showing, so a success that arrives
                    // after a failure dismissed it is ignored. Only the copies in imageBeansByUrl
                    // are rewritten, so imageBeans keeps its local paths.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        for(int i=0;i<imageUrlsToUpload.size();i++){
                            AirportImageBean ab= imageBeansByUrl.get(imageUrlsToUpload.get(i));
                            ab.imageurl=fileMap.get(imageUrlsToUpload.get(i));
                            ab.local=AirportImageBean.NET;
                        }
                        upDate(bean);
                    }
                }

                @Override
                public void onStatus(OSSUtil.UploadStatus status, @Nullable String msg) {
                    // On failure nothing is submitted, and the user can start again through
                    // CheckData.
                    if (status == OSSUtil.UploadStatus.Failure) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(getView(), "上传图片失败请重新上传");
                    }
                }
            }, fns);

        }else{
            upDate(bean);
        }
    }
    /**
     * Joins the non-empty urls from imageBeansByUrl, each with a leading comma, then removes the
     * first character; urls u1 and u2 give ",u1,u2" and then "u1,u2".
     */
    public void upDate(CreateAirportBean bean){
        String str="";
        for(Map.Entry<String,AirportImageBean> m: imageBeansByUrl.entrySet()){
            str=TextUtils.isEmpty(m.getValue().imageurl)?str:str+","+m.getValue().imageurl;
        }
        str=str.substring(1,str.length());

        CreateCharteredRequest.Req req = new CreateCharteredRequest.Req();
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.id=bean.id;
        req.title=bean.title;
        req.price=bean.price;
        req.feeIds=bean.feeIds;
        // type and insurance are sent as 1 whatever the bean holds.
        req.type=1;
        req.content=bean.content;
        req.timesLong=bean.timesLong;
        req.mostPeople=bean.mostPeople;
        req.brand=bean.brand;
        req.model=bean.model;
        req.carnum=bean.carnum;
        req.airport=bean.airport;
        req.seats=bean.seats;
        req.driverAge=bean.driverAge;
        req.baggage=bean.baggage;
        req.images=str;
        req.description=bean.description;
        req.insurance=1;

        ApiUtils.getTouristApi().GuideCreateOrUpdate(req)
                .bind(getView())
                .execute(new DialogCallback(getView()) {
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull Object data) {
                        String b=(String) data;
                        // Posts "refish" with tag "Guide_Pass_Passing_Nopass" to EventBus
                        // subscribers of that tag.
                        EventBus.getDefault().post("refish","Guide_Pass_Passing_Nopass");

                        // An id of 0 means a new service: show the confirmation dialog, log an
                        // analytics event and post "jumpto" with tag "Guideselector1"; an edit
                        // just finishes the activity.
                        if (bean.id == 0) {
                            showCloseDialog();
                            MobclickAgent.onEvent(getView() , "acs04060101");
                            EventBus.getDefault().post("jumpto","Guideselector1") ;
                        } else {
                            getView() .finish();
                        }

                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                        return false;
                    }
                });

    }

    /**
     * Its single button dismisses the dialog and finishes the activity.
     */
    public void showCloseDialog() {
        final MaterialDialog dialog = new MaterialDialog(getView());
        dialog.setMessage("服务提交成功,小二努力审核中,你可在审核中板块查看")
                .setTitle("提示").setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getView().finish();
            }
        });
        dialog.show();
    }

}

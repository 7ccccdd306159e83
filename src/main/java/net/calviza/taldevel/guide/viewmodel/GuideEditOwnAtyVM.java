/*
 * Drives a profile editing screen with three photo slots, one car photo slot, a car brand field, a
 * seat counter and a set of selectable labels. getGuideDetail loads the saved profile and fills
 * the slots, brand, seats and labels. The clear and LoadLocal methods then change beans in
 * imageBeans and carImageBeans and redraw them. On submit, checkDate validates the input,
 * upImageView uploads photos that are still local files, and upDate joins the resulting locations
 * and checked label ids into comma-separated strings for the update request. checkedFlagCount
 * follows the labels' check flags through setFlag and AddOrClearFlag and gates both toggling and
 * submission.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.frame.AbstractViewModel;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.util.RegularUtils;
import com.common.util.ToastUtils;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.model.Account;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.model.GuideEditBean;
import net.calviza.taldevel.guide.model.GuideEditImageBean;
import net.calviza.taldevel.guide.net.request.GuideEditUpdateRequest;
import net.calviza.taldevel.guide.ui.activity.GuideEditOwnAty;
import net.calviza.taldevel.guide.ui.adapter.GuideEditItemAdapter;
import net.calviza.taldevel.user.net.request.UserGuideDetailRequest;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

import taldevel.third.oss.OSSUtil;

public class GuideEditOwnAtyVM extends AbstractViewModel<GuideEditOwnAty> {

    /**
     * Side length in pixels of each square photo frame.
     */
    private int frameSize;
    /**
     * Count of checked labels. setFlag adds to it, and AddOrClearFlag never lets it go above 4 or
     * drop from 1 to 0.
     */
    private int checkedFlagCount;

    /**
     * frameSize needs the bound view, so it is computed here and frames must be sized only after
     * binding. It is the screen width minus 80dp, split three ways: on a 1080px screen at density
     * 3 that is (1080 - 240) / 3 = 280px.
     */
    @Override
    public void onBindView(@NonNull GuideEditOwnAty view) {
        super.onBindView(view);
        //边界
        frameSize = (DensityUtils.getScreenW(getView()) - DensityUtils.dip2px(getView(), 80.0F)) / 3;
    }

    /**
     * The frame must already have layout params; both sides are set to frameSize.
     */
    public void SetFrameWH(FrameLayout frameLayout) {
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.width = frameSize;
        layoutParams.height = frameSize;
        frameLayout.setLayoutParams(layoutParams);
    }

    /**
     * The car frame gets the same size as the three photo frames.
     */
    public void initImageView(FrameLayout imageView, FrameLayout imageView2, FrameLayout imageView3, FrameLayout imageView4) {
        SetFrameWH(imageView);
        SetFrameWH(imageView2);
        SetFrameWH(imageView3);
        SetFrameWH(imageView4);
    }
    /*********************************************************清空**************************************************************************/

    public void clearImage(int position) {
        // Slots are numbered from 1, so slot 1 is imageBeans index 0.
        int index = position - 1;
        GuideEditImageBean guideEditImageBean = imageBeans.get(index);
        // RES with an empty url makes loadImage show the placeholder. The empty url also makes
        // checkDate treat a cleared slot 1 as a missing cover, and upImageView skips the slot.
        guideEditImageBean.local = GuideEditImageBean.RES;
        guideEditImageBean.imageurl = "";
        // Slot 1, the cover, gets its own placeholder; slots 2 and 3 share another.
        int imageRes = position == 1 ? R.mipmap.ic_guideedit_onehead : R.mipmap.ic_guideedit_one;
        guideEditImageBean.resid = imageRes;
        loadImage(position, guideEditImageBean);
    }

    /**
     * There is one car slot, so position is not consulted and index 0 is always reset.
     */
    public void clearCarImage(int position) {
        GuideEditImageBean guideEditImageBean = carImageBeans.get(0);
        guideEditImageBean.local = GuideEditImageBean.RES;
        guideEditImageBean.imageurl = "";
        guideEditImageBean.resid = R.mipmap.ic_guideedit_one;
        loadCarImage(guideEditImageBean);
    }
    /***************************************************图片*******************************************************************************/

    ImageView imageView1;
    /**
     * imageView1 to imageView3 show photo slots 1 to 3 and imageView4 shows the car photo.
     * initImage must set all six views before a load or a getGuideDetail result reaches them.
     */
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    EditText carText;
    TextView personText;

    public void initImage(ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, EditText carText, TextView personText) {
        this.imageView1 = imageView;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.carText = carText;
        this.personText = personText;
    }

    /*
   图片集合
    */
    List<GuideEditImageBean> imageBeans = new ArrayList<>();

    /**
     * Shows each comma-separated remote url in the slot one past its index. It then pads with
     * empty local beans up to three, so indexes 0 to 2 exist. For "a,b", slots 1 and 2 show a and
     * b and slot 3 is empty; for an empty string all three are empty.
     */
    public void setImageBeans(String images) {
        if (!TextUtils.isEmpty(images)) {
            String[] imageUrls = images.split(",");
            for (int i = 0; i < imageUrls.length; i++) {
                GuideEditImageBean guideEditImageBean = new GuideEditImageBean(GuideEditImageBean.NET, imageUrls[i]); //加入到集合中
                imageBeans.add(guideEditImageBean);
                loadImage((i + 1), guideEditImageBean);
            }

        }
        int imageCount = imageBeans.size();
        for (int i = imageCount; i < 3; i++) {
            imageBeans.add(new GuideEditImageBean(GuideEditImageBean.LOCAL, ""));
        }

    }

    /*
    车辆图片集合
     */

    List<GuideEditImageBean> carImageBeans = new ArrayList<>();

    /**
     * Keeps only the first url, since there is one car slot. An empty string gives an empty local
     * bean, so index 0 exists in both cases.
     */
    public void setCarImageBeans(String images) {
        if (!TextUtils.isEmpty(images)) {
            String[] imageUrls = images.split(",");
            GuideEditImageBean guideEditImageBean = new GuideEditImageBean(GuideEditImageBean.NET, imageUrls[0]); //加入到集合中
            carImageBeans.add(guideEditImageBean);
            loadCarImage(guideEditImageBean);

        } else {
            carImageBeans.add(new GuideEditImageBean(GuideEditImageBean.LOCAL, ""));
        }
    }

    /*****
     * 添加图片
     **************************************普通图片按顺序存去加载**************************************************/
    public void LoadLocalImage(int position, String url) {
        // Stores a picked local file for slot position (1 to 3), flagged LOCAL so upImageView will
        // upload it.
        GuideEditImageBean guideEditImageBean = imageBeans.get(position - 1);
        guideEditImageBean.local = GuideEditImageBean.LOCAL;
        guideEditImageBean.imageurl = url;
        loadImage(position, guideEditImageBean);

    }

    /*****
     * 添加车辆照片
     **/
    public void LoadLocalCarImage(int position, String url) {
        // position is not used; the single car bean at index 0 takes the path.
        GuideEditImageBean guideEditImageBean = carImageBeans.get(0);
        guideEditImageBean.local = GuideEditImageBean.LOCAL;
        guideEditImageBean.imageurl = url;
        loadCarImage(guideEditImageBean);

    }


    /**
     * Slots 1 to 3 map to their views, and any other position leaves imageView null. RES beans
     * load their resource id, NET beans their remote url, and the rest their local path.
     */
    public void loadImage(int position, GuideEditImageBean guideEditImageBean) {
        ImageView imageView = null;
        switch (position) {
            case 1:
                imageView = imageView1;
                break;
            case 2:
                imageView = imageView2;
                break;
            case 3:
                imageView = imageView3;
                break;
        }
        if (guideEditImageBean.local == GuideEditImageBean.RES) {
            ImageUtil.loadImg(imageView, guideEditImageBean.resid, ImageType.ResId);
        } else {
            ImageUtil.loadImg(imageView, guideEditImageBean.imageurl, guideEditImageBean.local == GuideEditImageBean.NET ? ImageType.RemoteUrl : ImageType.LocalPath);
        }
    }

    public void loadCarImage(GuideEditImageBean guideEditImageBean) {
        if (guideEditImageBean.local == GuideEditImageBean.RES) {
            ImageUtil.loadImg(imageView4, guideEditImageBean.resid, ImageType.ResId);
        } else {
            ImageUtil.loadImg(imageView4, guideEditImageBean.imageurl, guideEditImageBean.local == GuideEditImageBean.NET ? ImageType.RemoteUrl : ImageType.LocalPath);
        }
    }


    /**
     * Only the first result is applied, and an empty result changes nothing.
     */
    public void getGuideDetail(long userId) {
        UserGuideDetailRequest.Req req = new UserGuideDetailRequest.Req();
        req.userId = userId;
        ApiUtils.getUserApi().userGetGuideDetail(req)
                .bind(getView())
                .execute(new JsonCallback<List<UserGuideDetailRequest.Res>>() {
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull List<UserGuideDetailRequest.Res> result) {
                        applyGuideDetail(fromCache, result);
                    }

                    private void applyGuideDetail(boolean fromCache, @NonNull List<UserGuideDetailRequest.Res> result) {
                        if (result.size() > 0) {
                            UserGuideDetailRequest.Res guideDetail = result.get(0);
                            setImageBeans(guideDetail.images);
                            // Without guideCar, the car slot is empty, the brand is blank and the
                            // seat count is 1, the counter's minimum.
                            setCarImageBeans(guideDetail.guideCar != null ? guideDetail.guideCar.images : "");

                            setCarBrand(guideDetail.guideCar != null ? guideDetail.guideCar.brand : "");
                            setSeatNumber(guideDetail.guideCar != null ? guideDetail.guideCar.seats : 1);
                            // With no labels, setFlag is skipped and checkedFlagCount keeps its
                            // value; while it is 0, checkDate refuses to submit.
                            if (guideDetail.labels != null)
                                setFlag(guideDetail.labels);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        return false;
                    }
                });
    }

    public void setCarBrand(String carBrand) {
        carText.setText(carBrand);
    }

    public void setSeatNumber(int seatNumber) {
        personText.setText(seatNumber + "");
    }

    /**
     * A label counts as checked when click == 1. Each checked label is added to checkedFlagCount
     * without resetting it first.
     */
    public void setFlag(List<UserGuideDetailRequest.Res.LabelsEntity> labels) {
        List<GuideEditBean> flags = new ArrayList<>();
        int flagLength = labels.size();
        for (int i = 0; i < flagLength; i++) {
            GuideEditBean guideEditBean = new GuideEditBean();
            guideEditBean.name = labels.get(i).name;
            guideEditBean.id = labels.get(i).id;
            if (labels.get(i).click == 1) {
                guideEditBean.check = true;
                checkedFlagCount++;
            } else {
                guideEditBean.check = false;
            }
            flags.add(guideEditBean);
        }
        //如果为空则显示空提示
        if (checkedFlagCount == 0) {
            getView().showOrHintFlagError(true);
        }
        getView().setFlag(flags);
    }
    /*****
     * 标签
     *
     * */

    public void AddOrClearFlag(GuideEditBean guideEditBean) {
        // Each rejected tap shows a toast and leaves the state unchanged. For example, with 4
        // labels checked, tapping an unchecked one is refused, while tapping a checked one lowers
        // the count to 3.
        if (checkedFlagCount >= 4 && !guideEditBean.check) {
            //最多选4个标签
            ToastUtils.showToast(getView(), "最多选择4个标签");
            return;
        } else if (checkedFlagCount == 1 && guideEditBean.check) {
            ToastUtils.showToast(getView(), "请至少选择一个标签");
            //请至少选择一个标签
            return;
        } else {
            // The count is updated before the flag flips because it reads the old flag value.
            checkedFlagCount = guideEditBean.check ? checkedFlagCount - 1 : checkedFlagCount + 1;
            guideEditBean.check = guideEditBean.check ? false : true;
        }
        if (checkedFlagCount > 0)
            getView().showOrHintFlagError(false);

        getView().notifyDate();
    }


    /*******
     * 座位数
     ********/
    public void addPersonText(TextView textView) {
        // The text must hold an integer, or Integer.valueOf throws; the count stops at 100.
        Integer number = Integer.valueOf(textView.getText().toString().trim());
        if (number < 100) {
            textView.setText((number + 1) + "");
        }

    }

    /**
     * The count stops at 1.
     */
    public void deletePersonText(TextView textView) {
        Integer number = Integer.valueOf(textView.getText().toString().trim());
        if (number > 1) {
            textView.setText((number - 1) + "");
        }

    }

    /*************
     * 验证信息
     **********************************/
    List<String> uploadUrls;
    /**
     * uploadUrls lists local paths to upload. beansByUrl maps each slot's original url, local or
     * remote, to a copy of its bean. Only the copies receive uploaded locations, so imageBeans and
     * carImageBeans keep their local paths.
     */
    LinkedHashMap<String, GuideEditImageBean> beansByUrl;

    /**
     * Checks run in this order and the first failure shows a toast and stops: at least one label,
     * brand within the byte limit, brand passing isStringOrNumber, then a cover in slot 1.
     */
    public void checkDate(int type) {
        if (checkedFlagCount == 0) {
            ToastUtils.showToast(getView(), "请至少选择一个标签");
            return;
        }

        String carBrand = carText.getText().toString().trim();
        int length = 0;
        try {
            // GBK uses two bytes per Chinese character and one per ASCII character, so 16 bytes
            // allows 8 Chinese or 16 ASCII characters. If GBK were unsupported, length would stay
            // 0 and pass.
            length = carBrand.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(carBrand) && length > 16) {
            ToastUtils.showToast(getView(), "请输入8个汉字内的长度或英文");
            return;
        }
        if (!TextUtils.isEmpty(carBrand) && !RegularUtils.isStringOrNumber(carBrand)) {
            ToastUtils.showToast(getView(), "请不要输入特殊文字");
            return;
        }

        // Only the url is checked, so a slot 1 bean with any non-empty url counts as a cover.
        if (TextUtils.isEmpty(imageBeans.get(0).imageurl)) {
            ToastUtils.showToast(getView(), "封面不能为空");
            return;

        }
        upImageView(type);


    }
//查找本地图片

    public void upImageView(int type) {
        uploadUrls = new ArrayList<>();
        beansByUrl = new LinkedHashMap<>();
        // Walks slots 1 to 3, then the car slot as i = 3. Empty slots are left out of both
        // collections. A local path used in two slots is queued twice but has one map entry.
        for (int i = 0; i < 4; i++) {
            GuideEditImageBean guideEditImageBean = i < 3 ? imageBeans.get(i) : carImageBeans.get(0);
             /*过滤本地图片*/
            if (!TextUtils.isEmpty(guideEditImageBean.imageurl) && guideEditImageBean.local == GuideEditImageBean.LOCAL) {
                uploadUrls.add(guideEditImageBean.imageurl);
                GuideEditImageBean guideEdit = new GuideEditImageBean(GuideEditImageBean.LOCAL, guideEditImageBean.imageurl);
                beansByUrl.put(guideEditImageBean.imageurl, guideEdit);
            } else if (!TextUtils.isEmpty(guideEditImageBean.imageurl) && guideEditImageBean.local == GuideEditImageBean.NET) {
 /*过滤上传到服务器 的图片*/
                beansByUrl.put(guideEditImageBean.imageurl, new GuideEditImageBean(GuideEditImageBean.NET, guideEditImageBean.imageurl));
            }
        }
        if (uploadUrls.size() != 0) {
            ProgressDialog dialog = new ProgressDialog(getView());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("图片上传中...");
            dialog.show();
            String[] paths = uploadUrls.toArray(new String[uploadUrls.size()]);
            // Each uploaded file's new location is read from the result map by its local path.
            OSSUtil.Instance.uploadFile("3514", new OSSUtil.IFileCallback() {
                @Override
                public void onSuccess(@NonNull Map<String, String> uploadResult) {
                    // A Failure status dismisses the dialog first, so a success arriving after it
                    // is ignored.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        for (int j = 0; j < uploadUrls.size(); j++) {
                            GuideEditImageBean guideEditImageBean = beansByUrl.get(uploadUrls.get(j));
                            guideEditImageBean.imageurl = uploadResult.get(uploadUrls.get(j));
                            guideEditImageBean.local = GuideEditImageBean.NET;
                        }
                        upDate(type);

                    }
                }

                @Override
                public void onStatus(OSSUtil.UploadStatus status, @Nullable String cause) {
                    if (status == OSSUtil.UploadStatus.Failure) {
                        dialog.dismiss();
                        ToastUtils.showToast(getView(), "上传图片失败请重新上传");
                    }
                }
            }, paths);
        } else {
            upDate(type);
        }


    }

    /**
     * Looks beans up by each slot's current url, the same key upImageView used. Local files
     * therefore resolve to their uploaded copy and remote urls to an unchanged copy.
     */
    public void upDate(int type) {
        String images = "";
        for (int i = 0; i < 3; i++) {
            GuideEditImageBean guideEditImageBean = beansByUrl.get(imageBeans.get(i).imageurl);
            if (guideEditImageBean == null || TextUtils.isEmpty(guideEditImageBean.imageurl)) {
                continue;
            }
            // Each url gets a leading comma and the first comma is cut below: slots a, empty, c
            // give ",a,c" and then "a,c". The cut needs at least one url, which checkDate's cover
            // check provides.
            images += "," + guideEditImageBean.imageurl;
        }
        images = images.substring(1, images.length());
        String carImages = "";
        GuideEditImageBean guideEditImageBean = beansByUrl.get(carImageBeans.get(0).imageurl);
        carImages += guideEditImageBean == null || TextUtils.isEmpty(guideEditImageBean.imageurl) ? "" : ("," + guideEditImageBean.imageurl);
        // Unlike images, an empty car slot is allowed and yields an empty string.
        carImages = TextUtils.isEmpty(carImages) ? "" : carImages.substring(1, carImages.length());
        GuideEditItemAdapter guideEditItemAdapter = getView().getAdapter();
        List<GuideEditBean> flag = guideEditItemAdapter.getData();
        String lables = "";
        // Checked label ids are joined the same way, so ids 3 and 7 give "3,7". checkDate's label
        // check keeps this string non-empty before the cut.
        for (GuideEditBean g : flag
                ) {
            lables += g.check ? ("," + g.id) : "";
        }
        lables = lables.substring(1, lables.length());
        //调用修改接口

        GuideEditUpdateRequest.Req req = new GuideEditUpdateRequest.Req();
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.images = images;
        req.carImages = carImages;
        req.labelIds = lables;
        req.carBrand = carText.getText().toString().trim();
        // setSeatNumber and the counter buttons write only integers to this text.
        req.carSeats = Integer.valueOf(personText.getText().toString().trim());
        ApiUtils.getTouristApi().GuideUpdateEdit(req)
                .bind(getView())
                .execute(new DialogCallback<String>(getView()) {
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull String result) {
                        onUpdateSuccess(fromCache, result);
                    }

                    private void onUpdateSuccess(boolean fromCache, @NonNull String result) {
                        // Posts "refish" under the tag "ReFreshGuideEdit" to subscribers of that
                        // tag. It then marks the stored account's profile complete before closing
                        // the screen.
                        EventBus.getDefault().post("refish", "ReFreshGuideEdit");
                        Account account = AccountMgr.INSTANCE.getAccount();
                        account.profileComplete = true;
                        AccountMgr.INSTANCE.updateAccount(account);
                        getView().finish();
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        return false;
                    }
                });


    }


}

/*
 * Creates or edits a chartered-service draft. The serviceId extra picks the mode: 0 starts a new
 * CreateCharteredBean with id 0, stores it in Hawk under "createcharterebean" and gives its images
 * to the view model, while any other id asks the view model to fetch that service.
 * setCreateCharteredBean takes a loaded bean and passes its images on. onClick sends each tap to
 * its action: image slots open a picker, clear buttons empty a slot, item rows open sub-screens,
 * and submit asks the view model to check the data. finish writes null under the draft key before
 * closing.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.ImagePickerUtil;
import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.CreateCharteredBean;
import net.calviza.taldevel.guide.viewmodel.CreateCharteredAtyVM;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

public class CreateCharteredAty extends BaseActivity<CreateCharteredAty, CreateCharteredAtyVM> implements IView {

    CreateCharteredBean charteredBean;

    //上传图片
    private ImagePickerUtil imagePicker;
    /**
     * Bundle.getLong returns 0 when the extra is missing, and 0 selects create mode in initView.
     */
    private long serviceId;

    /**
     * Key under which the caller puts the id of the service to edit.
     */
    public static final String SERVICEID = "serviceId";

    @Override
    protected void getBundleExtras(@NonNull Bundle args) {
        serviceId = args.getLong(CreateCharteredAty.SERVICEID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The frames are sized and the image views set up before either mode runs.
        getViewModel().SetFrameWH(mImageItem1);
        getViewModel().SetFrameWH(mImageItem2);
        getViewModel().SetFrameWH(mImageItem3);
        getViewModel().initImage(mImage1, mImage2, mImage3);
        getViewModel().getAllFees();

        if(serviceId == 0){

            // In create mode the draft is made here and stored right away. In edit mode
            // charteredBean stays null until setCreateCharteredBean is called.
            charteredBean = new CreateCharteredBean();
            charteredBean.id=0;
            Hawk.put("createcharterebean",charteredBean);

            getViewModel().setImageBeans(charteredBean.images);

        }else{
            //编辑
            getViewModel().getDetailService(serviceId);
        }

    }

    /**
     * Replaces the draft with the loaded bean and loads its images. This path does not write the
     * bean to Hawk.
     */
    public void setCreateCharteredBean(CreateCharteredBean detailBean) {
        charteredBean = detailBean;
        getViewModel().setImageBeans(charteredBean.images);
    }

    @BindView(R.id.mImageItem1)
    FrameLayout mImageItem1;
    @BindView(R.id.mImageItem2)
    FrameLayout mImageItem2;
    @BindView(R.id.mImageItem3)
    FrameLayout mImageItem3;
    @BindView(R.id.mImage1)
    ImageView mImage1;
    @BindView(R.id.mImage2)
    ImageView mImage2;
    @BindView(R.id.mImage3)
    ImageView mImage3;

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createchartered;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateCharteredAtyVM> getViewModelClass() {
        return CreateCharteredAtyVM.class;
    }

    @OnClick({R.id.mSubmit, R.id.mResponsibility, R.id.mImage1, R.id.mClear1, R.id.mImage2, R.id.mClear2, R.id.mImage3, R.id.mClear3,
            R.id.mItem1, R.id.mItem2, R.id.mItem3})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.mSubmit:
                getViewModel().CheckData();
                break;
            case R.id.mResponsibility:
                // Opens the agreement page in SpecialTopicActivity, passing its address under
                // "load_url".
                Bundle b = new Bundle();
                b.putString("load_url", "http://static.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class, b);
                break;
            case R.id.mImage1:
                // Slot numbers 1 to 3 match mImage1 to mImage3 and are passed unchanged to the
                // view model.
                selectImg(1);
                break;
            case R.id.mClear1:
                getViewModel().clearImage(1);
                break;
            case R.id.mImage2:
                selectImg(2);
                break;
            case R.id.mClear2:
                getViewModel().clearImage(2);
                break;
            case R.id.mImage3:
                selectImg(3);
                break;
            case R.id.mClear3:
                getViewModel().clearImage(3);
                break;
            case R.id.mItem1:
                readyGo(CreateCharteredItem1Aty.class);
                break;
            case R.id.mItem2:
                // Item 2 opens through the view model, while items 1 and 3 are opened directly
                // with readyGo.
                getViewModel().goCreateCharteredItem2Aty();
                break;
            case R.id.mItem3:
                readyGo(CreateCharteredItem3Aty.class);
                break;
        }
    }

    /**
     * 上传图
     */
    public void selectImg(final int index) {
        // A new picker is made for each selection. The field keeps it so onActivityResult can
        // forward results to it.
        imagePicker = new ImagePickerUtil();
        imagePicker.startImagePicker(this,
                ImagePickerUtil.CorpMode.Rectangle,
                new ImagePickerUtil.IResult() {
                    @Override
                    public void onResult(@NonNull ArrayList<ImageItem> images) {

                        // Only the first picked image's path is used. index is the slot that was
                        // tapped, captured by the final parameter.
                        getViewModel().LoadLocalImage(index, images.get(0).path);

                    }
                }, null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imagePicker is null until the first selectImg, so before then activity results are not
        // forwarded.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Writes null under the draft key on every close, in both create and edit mode.
        Hawk.put("createcharterebean",null);
        super.finish();
    }
}

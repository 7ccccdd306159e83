/*
 * Screen for creating or editing an airport service: three image slots, three item entries, a
 * submit button and an agreement link, with the work handed to CreateAirPortAtyVM. The service id
 * from the launching bundle chooses the mode. Zero starts a fresh CreateAirportBean stored in Hawk
 * under "createairportbean", so CreateAirportItem1Aty can read and update it. Any other id asks
 * the view model to load the existing service, and a bean comes back through setCreateAirportBean.
 * Picked images come back through onActivityResult to ImagePickerUtil, and finish clears the
 * shared Hawk entry.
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
import net.calviza.taldevel.guide.model.CreateAirportBean;
import net.calviza.taldevel.guide.viewmodel.CreateAirPortAtyVM;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

public class CreateAirPortAty extends BaseActivity<CreateAirPortAty, CreateAirPortAtyVM> implements IView {
    /**
     * Key read by getBundleExtras. If the key is missing, getLong returns 0, which selects create
     * mode in initView.
     */
    public static final String SERVICEID = "serviceId";
    private long airportServiceId;

    @BindView(R.id.mImage1)
    ImageView mImage1;
    @BindView(R.id.mImage2)
    ImageView mImage2;
    @BindView(R.id.mImage3)
    ImageView mImage3;
    @BindView(R.id.mImageItem1)
    FrameLayout mImageItem1;
    @BindView(R.id.mImageItem2)
    FrameLayout mImageItem2;
    @BindView(R.id.mImageItem3)
    FrameLayout mImageItem3;
     /**
      * Set in initView for a new service or through setCreateAirportBean. Stays null in edit mode
      * until that setter runs.
      */
     CreateAirportBean airportBean;
    /**
     * Kept so onActivityResult can pass results back to the picker. It is replaced on every
     * selectImg call, so only the latest picker receives results.
     */
    private ImagePickerUtil imagePickerUtil;
    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createairport;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle bundle) {
        airportServiceId = bundle.getLong(SERVICEID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The three frames are sized and the image views handed to the view model before any fee,
        // airport or detail data is requested.
        getViewModel().SetFrameWH(mImageItem1);
        getViewModel().SetFrameWH(mImageItem2);
        getViewModel().SetFrameWH(mImageItem3);
        getViewModel().initImage(mImage1, mImage2, mImage3);
        getViewModel().getAllFees();
        getViewModel().getAirPort();
        // Create mode: the new bean gets id 0 and goes into Hawk here. CreateAirportItem1Aty reads
        // it from that key in its own initView.
        if (airportServiceId == 0) {
            airportBean = new CreateAirportBean();
            airportBean.id = 0;
            Hawk.put("createairportbean", airportBean);
            // The view model gets the new bean's images list, the same list setCreateAirportBean
            // passes in edit mode.
            getViewModel().setImageBeans(airportBean.images);
        } else {
            getViewModel().getDetailService(airportServiceId);
        }
    }

    @Override
    public Class<CreateAirPortAtyVM> getViewModelClass() {
        return CreateAirPortAtyVM.class;
    }

    @OnClick({R.id.mImage1, R.id.mImage2, R.id.mImage3, R.id.mItem1, R.id.mItem2, R.id.mItem3
            , R.id.mClear1, R.id.mClear2, R.id.mClear3, R.id.mSubmit, R.id.mResponsibility})
    public void onClick(View v) {
        // Every bound click from the binder arrives here, and the view id selects the branch.
        switch (v.getId()) {
            case R.id.mSubmit:
                getViewModel().CheckData();
                break;
            case R.id.mResponsibility:
                // The agreement page address travels to SpecialTopicActivity under the "load_url"
                // key.
                Bundle bundle = new Bundle();
                bundle.putString("load_url","http://static.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class,bundle);
                break;
            // Slot numbers 1 to 3 match the image and clear ids. For example, mImage2 and mClear2
            // both address slot 2, through selectImg(2) and clearImage(2).
            case R.id.mImage1:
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
                getViewModel().goCreateAirportItem1Aty();
                break;
            case R.id.mItem2:
                getViewModel().goCreateAirportItem2Aty();
                break;
            case R.id.mItem3:
                // Item 3 opens its screen directly. Items 1 and 2 go through the view model.
                readyGo(CreateAirportItem3Aty.class);
                break;
        }
    }

    /**
     * Starts a picker with rectangle cropping. index is final so the callback can pass it,
     * together with the path of the first picked item, to LoadLocalImage. Any further items are
     * ignored.
     */
    public void selectImg(final int index) {
        imagePickerUtil = new ImagePickerUtil();
        imagePickerUtil.startImagePicker(CreateAirPortAty.this, ImagePickerUtil.CorpMode.Rectangle, new ImagePickerUtil.IResult() {
            @Override
            public void onResult(@NonNull ArrayList<ImageItem> item) {
                getViewModel().LoadLocalImage(index, item.get(0).path);
            }
        }, null);
    }
    /**
     * Replaces the bean and gives its images to the view model. It does not write to Hawk.
     */
    public void setCreateAirportBean(CreateAirportBean airportBean){
        this.airportBean = airportBean;
        getViewModel().setImageBeans(this.airportBean.images);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until the first selectImg, so results that arrive before any pick are not
        // forwarded.
        if (imagePickerUtil != null) {
            imagePickerUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Clears the shared entry on every finish, whether or not anything was submitted.
        Hawk.put("createairportbean", null);
        super.finish();
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }
}

/*
 * Builds or edits a special service from a list of types, a title, three image slots, a route row
 * and links to further detail screens. A serviceId extra of 0 starts a new CreateSpecialBean
 * cached in Hawk, while any other id asks the view model to load that service;
 * setCreateSpecialBean fills the form from a bean. A chosen route comes back through
 * onActivityResult and is cached in Hawk and passed to the view model. finish clears both Hawk
 * keys so the next session starts empty.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.util.ImagePickerUtil;
import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.CreateSpecialBean;
import net.calviza.taldevel.guide.model.SpecialRouteBean;
import net.calviza.taldevel.guide.model.SpecialTypeBean;
import net.calviza.taldevel.guide.ui.adapter.CreateSpecialAdapter;
import net.calviza.taldevel.guide.viewmodel.CreateSpecialAtyVM;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

public class CreateSpecialAty extends BaseActivity<CreateSpecialAty, CreateSpecialAtyVM> implements IView {
    /**
     * Created in initView, and setSpecialAdapter, setTypeNotify and setCreateSpecialBean use it,
     * so they need initView to have run first.
     */
    CreateSpecialAdapter adapter;
    @BindView(R.id.rv)
    RecyclerView rv;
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
    @BindView(R.id.mEditTitle)
    EditText mEditTitle;
    /**
     * Request code for the route screen; reSetTimeStr is both the result extra key and the Hawk
     * key for the chosen route.
     */
    public static final int reSetTime = 10;
    public static final String reSetTimeStr = "reSetTimeStr";
    @BindView(R.id.mRouteFrame)
    FrameLayout mRouteFrame;

    @BindView(R.id.mRouteName)
    TextView mRouteName;

    public static final String SERVICEID = "serviceId";//服务id
    private long serviceId;

    private ImagePickerUtil imagePicker;
    CreateSpecialBean specialBean;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Bundle.getLong returns 0 for a missing key, so an absent extra also means create mode.
        serviceId = extras.getLong(SERVICEID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getViewModel().SetFrameWH(mImageItem1);
        getViewModel().SetFrameWH(mImageItem2);
        getViewModel().SetFrameWH(mImageItem3);

        getViewModel().initImage(mImage1, mImage2, mImage3);

        getViewModel().getAllSpecial();

        getViewModel().getAllFees();

        // Zero selects create mode, in which the empty bean is cached and its image list is given
        // to the view model; otherwise the service is fetched by id.
        if (serviceId == 0) {
            specialBean = new CreateSpecialBean();
            specialBean.id = 0;
            Hawk.put("createspecialbean", specialBean);//用临时缓存存创建套路基础数据
            getViewModel().setImageBeans(specialBean.images);
        } else {
            getViewModel().getDetailService(serviceId);
        }

        adapter = new CreateSpecialAdapter(mContext);

        rv.setAdapter(adapter);

        // Tapping a type child marks that position selected and updates the route row, passing an
        // empty name so the current route label is kept.
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //设置选择position
                getViewModel().SetSelectSpecialType(position);
                setRoute(((SpecialTypeBean) adapter.getItem(position)).id, "");
            }
        });
    }

    /**
     * The route row is shown only for type id 7, so id 7 gives VISIBLE and id 3 gives GONE; a null
     * or empty name leaves the label text as it was.
     */
    public void setRoute(int id, String name) {
        mRouteFrame.setVisibility(id == 7 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(name)) {
            mRouteName.setText(name);
        }
    }

    /**
     * Replaces the bean held here without writing it to Hawk, then pushes its title, type and
     * images to the views and the view model.
     */
    public void setCreateSpecialBean(CreateSpecialBean specialBean) {
        this.specialBean = specialBean;
        mEditTitle.setText(specialBean.title);
        getViewModel().setType(adapter, specialBean.sType);
        getViewModel().setImageBeans(this.specialBean.images);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createspecial;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<CreateSpecialAtyVM> getViewModelClass() {
        return CreateSpecialAtyVM.class;
    }

    @OnClick({R.id.mSubmit, R.id.mItem1, R.id.mItem2, R.id.mItem3, R.id.mImage1, R.id.mClear1, R.id.mImage2, R.id.mClear2, R.id.mImage3, R.id.mClear3, R.id.mResponsibility, R.id.mRouteFrame, R.id.mItem4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mSubmit://提交
                getViewModel().CheckData();
                break;
            case R.id.mItem1:
                readyGo(CreateSpecialItem1Aty.class);
                break;
            case R.id.mItem2:
                getViewModel().goCreateSpecialItem2Aty();
                break;
            case R.id.mItem3:
                readyGo(CreateSpecialItem3Aty.class);
                break;
            case R.id.mRouteFrame:
                // Only the route screen is started for a result, with request code reSetTime, so
                // its choice returns through onActivityResult; the other items open with readyGo.
                startActivityForResult(new Intent(this, CreateSpecialItem5Aty.class), reSetTime);
                break;
            case R.id.mItem4:
                readyGo(CreateSpecialItem4Aty.class);
                break;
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
            case R.id.mResponsibility:
                Bundle bundle = new Bundle();
                bundle.putString("load_url", "http://static1.travelapp.example/themes/v0501/agreement.html");
                readyGo(SpecialTopicActivity.class, bundle);
                break;
        }
    }

    public void setSpecialAdapter(List<SpecialTypeBean> types) {
        adapter.setNewData(types);
    }

    public void selectImg(final int position) {
        // A fresh picker is made for each pick and stored in the field so onActivityResult can
        // forward results to it.
        imagePicker = new ImagePickerUtil();
        imagePicker.startImagePicker(this, ImagePickerUtil.CorpMode.Rectangle, new ImagePickerUtil.IResult() {
            @Override
            public void onResult(@NonNull ArrayList<ImageItem> imageItems) {
                // Only the first chosen image is used, and the slot number 1 to 3 captured from
                // selectImg tells the view model which image to fill.
                getViewModel().LoadLocalImage(position, imageItems.get(0).path);
            }
        }, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is null until the first image pick; once set, it receives every result, route
        // results included, before the route handling below.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        // Only RESULT_OK is acted on, so a cancelled route screen leaves the label, Hawk and the
        // view model unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case reSetTime:
                    SpecialRouteBean bean = (SpecialRouteBean) data.getSerializableExtra(reSetTimeStr);
                    mRouteName.setText(bean.nameStr);
                    Hawk.put(reSetTimeStr, bean);
                    getViewModel().setSpecialRouteBean(bean);
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Both Hawk keys are overwritten with null before the activity closes, whichever button
        // triggered finish.
        Hawk.put("createspecialbean", null);
        Hawk.put(reSetTimeStr, null);
        super.finish();
    }

    public void setTypeNotify() {
        adapter.notifyDataSetChanged();
    }

    public String getTitel() {
        // Surrounding whitespace is trimmed, so a title of only spaces comes back empty.
        return mEditTitle.getText().toString().trim();
    }
}

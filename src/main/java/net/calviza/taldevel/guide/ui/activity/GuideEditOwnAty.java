/*
 * Shows a screen for editing a guide's details: four photo slots, a car brand field, a seat
 * counter and a list of selectable flags, with most state and logic kept in GuideEditOwnAtyVM.
 * Launch extras give the guide id and entry mode. initView then hands the views to the view model,
 * asks it to load the guide's details, and attaches a list adapter that setFlag fills and
 * notifyDate refreshes. Tapping a photo starts an image picker whose result returns through
 * onActivityResult and then into the view model; submit passes the entry mode to checkDate.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.GuideEditBean;
import net.calviza.taldevel.guide.ui.adapter.GuideEditItemAdapter;
import net.calviza.taldevel.guide.viewmodel.GuideEditOwnAtyVM;

public class GuideEditOwnAty extends BaseActivity<GuideEditOwnAty, GuideEditOwnAtyVM> implements IView {

    public static final int Guide = 1;//从Guide进入标签修改
    public static final int UserToGuide = 2;//从用户模式进入标签修改

    /**
     * Extra keys read in getBundleExtras: a long under Guideid and an int, Guide or UserToGuide,
     * under StyleState.
     */
    public static final String Guideid = "Guideid";
    public static final String StyleState = "StyleState";
    private long guideId;

    private int styleState = Guide;

    @BindView(R.id.mImageItem1)
    FrameLayout mImageItem1;
    @BindView(R.id.mImageItem2)
    FrameLayout mImageItem2;
    @BindView(R.id.mImageItem3)
    FrameLayout mImageItem3;
    @BindView(R.id.mImageItem4)
    FrameLayout mImageItem4;

    @BindView(R.id.mFlag)
    ImageView mFlag;
    @BindView(R.id.mFlagText)
    TextView mFlagText;
    @BindView(R.id.mFlagText2)
    TextView mFlagText2;
    @BindView(R.id.mSeatNumber)
    TextView mSeatNumber;
    @BindView(R.id.mCarBrandEdit)
    EditText mCarBrandEdit;
    @BindView(R.id.mImage1)
    ImageView mImage1;
    @BindView(R.id.mImage2)
    ImageView mImage2;
    @BindView(R.id.mImage3)
    ImageView mImage3;
    @BindView(R.id.mImage4)
    ImageView mImage4;
    @BindView(R.id.rv)
    RecyclerView rv;
    GuideEditItemAdapter itemAdapter;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Both keys are read unconditionally, so a missing key yields Bundle's default of 0 rather
        // than the field's initial value.
        guideId = extras.getLong(Guideid);
        styleState = extras.getInt(StyleState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The view model receives the views before getGuideDetail is called, so whatever it loads
        // has views to display into.
        getViewModel().initImageView(mImageItem1, mImageItem2, mImageItem3, mImageItem4);
        getViewModel().initImage(mImage1, mImage2, mImage3, mImage4, mCarBrandEdit, mSeatNumber);
        getViewModel().getGuideDetail(guideId);
        itemAdapter = new GuideEditItemAdapter(mContext);
        rv.setAdapter(itemAdapter);
        // Only taps on an item's mText child are handled: the tapped item, looked up by adapter
        // position, goes to AddOrClearFlag, and other child ids fall through the switch.
        itemAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mText:
                        getViewModel().AddOrClearFlag(itemAdapter.getItem(position));
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_guideeditown;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<GuideEditOwnAtyVM> getViewModelClass() {
        return GuideEditOwnAtyVM.class;
    }

    /**
     * Replaces the adapter's whole data set with datas.
     */
    public void setFlag(List<GuideEditBean> datas) {
        itemAdapter.setNewData(datas);
    }

    /**
     * Redraws every row after the items' contents have changed in place, without replacing the
     * list.
     */
    public void notifyDate() {
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Slots are numbered 1 to 4. A photo view opens the picker for its slot and a clear button
     * empties it; slot 4 is cleared with clearCarImage rather than clearImage. The seat buttons
     * pass mSeatNumber so the view model can change the count shown in it.
     */
    @OnClick({R.id.mSubmit, R.id.mImage1, R.id.mClear1, R.id.mImage2, R.id.mClear2, R.id.mImage3, R.id.mClear3, R.id.mAddSeat, R.id.mDeleteSeat, R.id.mImage4, R.id.mClear4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mSubmit:
                getViewModel().checkDate(styleState);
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
            case R.id.mAddSeat:
                getViewModel().addPersonText(mSeatNumber);
                break;
            case R.id.mDeleteSeat:
                getViewModel().deletePersonText(mSeatNumber);
                break;
            case R.id.mImage4:
                selectImg(4);
                break;
            case R.id.mClear4:
                getViewModel().clearCarImage(4);
                break;
        }
    }

    /**
     * Kept so onActivityResult can forward results to the picker started most recently; it stays
     * null until the first selectImg call.
     */
    private ImagePickerUtil imagePicker;

    public void selectImg(final int position) {
        // A new picker is created for each selection and replaces the earlier one in the field.
        imagePicker = new ImagePickerUtil();
        imagePicker.startImagePicker(this, ImagePickerUtil.CorpMode.Rectangle,
                new ImagePickerUtil.IResult() {
                    @Override
                    public void onResult(@NonNull ArrayList<ImageItem> list) {
                        // Only the first picked image's path is used. Slot 4 goes to
                        // LoadLocalCarImage and slots 1 to 3 go to LoadLocalImage with their slot
                        // number; for example, tapping mImage2 leads to LoadLocalImage(2, path).
                        if (position == 4) {
                            getViewModel().LoadLocalCarImage(position, list.get(0).path);
                        } else {
                            getViewModel().LoadLocalImage(position, list.get(0).path);
                        }
                    }
                },
                null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before any picker has been started there is nothing to forward to; afterwards every
        // result, whatever its request code, is offered to the last picker.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * True marks the flag section in error by colouring both labels go_ff6073 and showing mFlag.
     * False restores go_666666 and hides mFlag with INVISIBLE, which keeps its space in the
     * layout.
     */
    public void showOrHintFlagError(boolean isShow) {
        if (isShow) {
            mFlagText.setTextColor(getResources().getColor(R.color.go_ff6073));
            mFlagText2.setTextColor(getResources().getColor(R.color.go_ff6073));
            mFlag.setVisibility(View.VISIBLE);
        } else {
            mFlagText.setTextColor(getResources().getColor(R.color.go_666666));
            mFlagText2.setTextColor(getResources().getColor(R.color.go_666666));
            mFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the adapter instance created in initView, or null if initView has not run yet.
     */
    public GuideEditItemAdapter getAdapter() {
        return itemAdapter;
    }
}

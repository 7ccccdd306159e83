/*
 * Screen for editing an ordered list of text-and-image cards, shown in a RecyclerView under a
 * header row. User actions such as adding, removing, saving, confirming, cancelling and picking an
 * image are passed to CreateSpecialItem4AtyVM. Public methods add, insert, remove or refresh
 * adapter rows and switch between normal and edit mode. Edit mode is not kept in a field: it is
 * read from whether mHintTitle is visible, which ShowEdit and HintEdit toggle. The page's stored
 * data is a CreateSpecialBean, read from Hawk under one key at start and written back by
 * setContent.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.util.ImagePickerUtil;
import com.common.util.SystemTool;
import com.common.util.ToastUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.CreateSpecialBean;
import net.calviza.taldevel.guide.model.SpecialtTextImageBean;
import net.calviza.taldevel.guide.ui.adapter.CreateSpecialTextImageAdapter;
import net.calviza.taldevel.guide.viewmodel.CreateSpecialItem4AtyVM;

public class CreateSpecialItem4Aty extends BaseActivity<CreateSpecialItem4Aty, CreateSpecialItem4AtyVM> implements IView {

    CreateSpecialTextImageAdapter adapter;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.mHintTitle)
    FrameLayout mHintTitle;
    @BindView(R.id.mBottom)
    FrameLayout mBottom;
    @BindView(R.id.mMainTitle)
    FrameLayout mMainTitle;
    /**
     * Created anew by each selectImg call and kept so onActivityResult can forward results; it
     * stays null until the first pick.
     */
    private ImagePickerUtil imagePicker;
    /**
     * initView expects an entry stored under createspecialbean, because bean.content is read
     * without a null check; setContent writes into this same object.
     */
    CreateSpecialBean bean;//设置页面所有数据

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new CreateSpecialTextImageAdapter(mContext);
        rv.setAdapter(adapter);
        //设置头部和点击事件
        View mHeadView = View.inflate(mContext, R.layout.item_guide_createspecialitem4head, null);
        // The header has its own mAdd button, which inserts at the front through addFirstPosition
        // rather than through the row child-click listener.
        adapter.addHeaderView(mHeadView);
        mHeadView.findViewById(R.id.mAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While mHintTitle is visible, adding or deleting cards is refused with a toast
                // instead.
                if (getIsEdit()){
                    ToastUtils.showToast(mContext,"你当前在编辑状态下,不可增加卡片");
                }else {
                    getViewModel().addFirstPosition();
                }
            }
        });
        // Seeds the adapter with the list the view model holds at this point; later changes come
        // through addDateList, addDateOne and removePosition.
        adapter.addData(getViewModel().getList());

        //设置子布局的点击事件
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mAdd:
                        //增加下一条的操作
                        if (getIsEdit()){
                            ToastUtils.showToast(mContext,"你当前在编辑状态下,不可增加卡片");
                        }else {
                            // position is the tapped card's index, so position+1 places the new
                            // card right after it; tapping mAdd on card 2 asks for a card at 3.
                            getViewModel().addPosition(position+1);
                        }
                        break;
                    case R.id.mClear:
                        //删除的操作
                        if (getIsEdit()){
                            ToastUtils.showToast(mContext,"你当前在编辑状态下,不可删除卡片");
                        }else {
                            getViewModel().removeItem(position);
                        }
                        break;
                }
            }
        });
        //初始化显示数据
         bean = Hawk.get("createspecialbean");
        // Only non-empty saved content goes to initData; TextUtils.isEmpty treats null and ""
        // alike, so a bean with no content leaves the list as it was seeded.
        if (!TextUtils.isEmpty(bean.content)){
            getViewModel().initData(bean.content);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createspecialitem4;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }


    @Override
    public Class<CreateSpecialItem4AtyVM> getViewModelClass() {
        return CreateSpecialItem4AtyVM.class;
    }

    /**
     * One handler serves five buttons, chosen by view id. mSave hides the soft keyboard before
     * asking the view model to process every entry. mOk and mCancel go straight to save and
     * cancel, and mBottom opens the image picker. mBack1 shows the view model's dialog, as the
     * back key does outside edit mode.
     */
    @OnClick({R.id.mBack1,R.id.mSave, R.id.mCancel, R.id.mOk,R.id.mBottom})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBack1:
                getViewModel().showDialog();
                break;
            case R.id.mSave:
                SystemTool.hideKeyboardSafe(mContext);
                getViewModel().DetailAllDate();
                break;
            case R.id.mOk:
                getViewModel().save();
                break;
            case R.id.mCancel:
                getViewModel().cancel();
                break;

            case R.id.mBottom:
                selectImg();
                break;
        }
    }

    public void addDateList(List<SpecialtTextImageBean> list) {
        adapter.addData(list);
    }

    /**
     * Inserts one card at a given adapter index, unlike addDateList, which appends.
     */
    public void addDateOne(int position,SpecialtTextImageBean listOne) {
        adapter.add(position,listOne);
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Enters edit mode; getIsEdit reads the mHintTitle visibility set here, and the full refresh
     * lets every row redraw for the new mode.
     */
    public void ShowEdit() {
        mHintTitle.setVisibility(View.VISIBLE);//显示编辑栏
        mBottom.setVisibility(View.VISIBLE);//显示底部添加图片的按钮
        mMainTitle.setVisibility(View.GONE);//隐藏主标题
        adapter.notifyDataSetChanged();
    }

    public void HintEdit() {
        mHintTitle.setVisibility(View.GONE);//隐藏编辑栏
        mBottom.setVisibility(View.GONE);//隐藏底部添加图片的按钮
        mMainTitle.setVisibility(View.VISIBLE);//显示主标题
        adapter.notifyDataSetChanged();
    }

    public void removePosition(int position) {
        adapter.remove(position);
    }
    public void selectImg() {
        // Each call replaces the previous picker, so results are forwarded only to the latest
        // request.
        imagePicker = new ImagePickerUtil();

        imagePicker.startImagePicker(this, ImagePickerUtil.CorpMode.Rectangle, new ImagePickerUtil.IResult() {
            @Override
            public void onResult(@NonNull ArrayList<ImageItem> data) {
                // Only the first chosen image is used; data.get(0) expects the result list to hold
                // at least one item.
                getViewModel().showImage(data.get(0).path);
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before selectImg has run, the picker is null and the result is not passed on.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }

    }
    public CreateSpecialTextImageAdapter getAdapter(){
        return adapter;
    }
    public boolean getIsEdit(){
        // Derived from the view, so it is meaningful only after binding has set mHintTitle.
        return mHintTitle.getVisibility()== View.VISIBLE;
    }
    public RecyclerView getRV(){
        return rv;
    }

    /**
     * Writes the whole bean back under the same Hawk key that initView reads, so the next time
     * this screen opens it restores this content.
     */
    public void setContent(String content) {
        bean.content = content;
        Hawk.put("createspecialbean",bean);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In edit mode the back key cancels editing; otherwise it shows the dialog. Both branches
        // return false without calling super.onKeyDown, so the default back handling there is
        // skipped.
        if (keyCode==KeyEvent.KEYCODE_BACK&&getIsEdit()){
            getViewModel().cancel();
            return false;
        }else if (keyCode==KeyEvent.KEYCODE_BACK){
            getViewModel().showDialog();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }
}

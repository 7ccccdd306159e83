/*
 * Edits a profile's photo grid, labels and car details, then uploads new local photos one at a
 * time and submits everything in a single call. startAty packs the current images, labels and car
 * values into the Intent. onCreate looks up modules, builds views and adapters, and initData fills
 * them and pads the photo list to IMAGESUM slots. Picking runs through ChooseImage,
 * onActivityResult and ClipActivity cropping, which marks a slot as a local file (type 2).
 * SaveFuntion turns imageslistNed into map, ImageListUp walks map by index and uploads local
 * files, and sumbitData joins the results into comma lists; the progress dialog's showing state
 * lets the upload chain continue.
 */
package net.calviza.guide.ui.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.IGoFileTransfer;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.core.guide.INetCallback;
import net.calviza.core.guide.bean.OwneditInfoBean;
import net.calviza.core.user.IUserInfo;
import net.calviza.goservice.widget.ClickWheel;
import net.calviza.guide.R;
import net.calviza.guide.classimpl.GuideImpl;
import net.calviza.guide.ui.adapter.OwneditAdapter;
import net.calviza.guide.ui.adapter.OwneditLabelAdapter;
import net.calviza.guide.ui.base.BaseAty;
import net.calviza.guide.ui.bean.NeedLabel;
import net.calviza.guide.ui.bean.NeedOwneditImageBean;
import net.calviza.guide.ui.clip.ClipActivity;

public class OwneditAty extends BaseAty implements View.OnClickListener {
    /**
     * 用户信息模块
     */
    public IUserInfo mUser = null;
    /**
     * These modules are looked up in onCreate and stay null if that lookup throws.
     */
    public IBgWorker ibgworker = null;
    public IGoFileTransfer mGoFileTransfer = null;
    private IGoBinder mGoBinder = null;

    public RecyclerView mRecyclerview;
    public RecyclerView mRecyclerview1;
    public ArrayList<String> mSelectPath;
    /**
     * 要上传的图片
     */
    List<NeedOwneditImageBean> imageslist = null;
    List<NeedLabel> labellists = null;
    /**
     * Working copy of the photo slots shown by adapter; index 0 is the cover that SaveFuntion
     * requires, and the car photo bean may be appended after the padded slots.
     */
    List<NeedOwneditImageBean> imageslistNed = new ArrayList<NeedOwneditImageBean>();
    /**
     * Holds at most one bean, the car photo: onActivityResult adds one only when the list is empty
     * and otherwise rewrites its path. The same bean is also put in imageslistNed so it is
     * uploaded with the grid photos.
     */
    List<NeedOwneditImageBean> carImageslistNed = new ArrayList<NeedOwneditImageBean>();

    //请求更换照片的ID
    private int mycode;
    /**
     * 当前照片
     */
    private String mCurrentFileName = "";

    public static final int IMAGESUM = 3;
    public static final int LABELSUM = 4;

    public OwneditAdapter adapter;
    public OwneditLabelAdapter labeladapter;
    /**
     * Intent extra keys written by startAty and read back in initData.
     */
    public static final String IMAGESLIST = "imageslist";
    public static final String LABELLISTS = "labellists";

    public static final String CAR_BRAND = "car_brand";
    public static final String CAR_SEAT = "car_seat";
    public static final String CAR_IMAGE_URL = "car_url"; //图片地址

    // 服务器图片地址前缀
    private static final String IMAGE_HOST = "http://static1.guide.example/";

    /**
     * Number of labels with click == 1; seeded by getLabelChoseNumber and moved by getLabelSizeAdd
     * and getLabelSizeDelete, with no bound checked here.
     */
    private int labelSize = 0;

    private EditText carBrandEt;
    private ImageView delCarImage;
    private FrameLayout flCarImage;
    ImageView carImage;
    ClickWheel carSeatEt;
    private String carBrand;
    private String carImageUrl;
    int carSeat;

    /**
     * Set to true once a new car photo has been cropped and shown.
     */
    private boolean upImageUrl;

    public OwneditAty() {
    }

    /**
     * Both lists are cast to Serializable, so they must be serializable List types such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static void startAty(Context context, List<NeedOwneditImageBean> Imagelists, List<NeedLabel> Labellists, String carBrand, int carSeat, String carImage) {
        Intent intent = new Intent(context, OwneditAty.class);
        intent.putExtra(IMAGESLIST, (Serializable) Imagelists);
        intent.putExtra(LABELLISTS, (Serializable) Labellists);
        intent.putExtra(CAR_BRAND, carBrand);
        intent.putExtra(CAR_SEAT, carSeat);
        intent.putExtra(CAR_IMAGE_URL, carImage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_ownedit);
        // A failed lookup is only printed, leaving that module field null.
        try {
            //用户信息模块
            mUser = (IUserInfo) GuideImpl.getModule("UserInfo");
            ibgworker = (IBgWorker) GuideImpl.getModule("BgWorker");
            mGoBinder = (IGoBinder) GuideImpl.getModule("GoBinder");
            mGoFileTransfer = (IGoFileTransfer) GuideImpl.getModule("GoFileTransfer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: initWidget finds carImage and delCarImage before listeners are set on
        // them, and initData needs the adapters created by initWidgetListenerAndOther.
        initWidget();
        initWidgetListenerAndOther();
        initData();
    }

    private void initData() {
        carBrand = getIntent().getStringExtra(CAR_BRAND);
        carBrandEt.setText(carBrand);
        carSeat = getIntent().getIntExtra(CAR_SEAT, 0);
        carSeatEt.setCount(carSeat);
        carImageUrl = getIntent().getStringExtra(CAR_IMAGE_URL);
        imageslist = (List<NeedOwneditImageBean>) getIntent().getSerializableExtra(IMAGESLIST);
        // The images extra must be present, since addAll on null throws NullPointerException.
        imageslistNed.addAll(imageslist);
        adapter.setData(imageslistNed);
        // Pads with empty beans up to IMAGESUM; for example, one image passed in gives two empty
        // beans appended and a list size of 3.
        if (imageslistNed.size() < IMAGESUM) {
            for (int s = imageslistNed.size(); s < IMAGESUM; s++) {
                imageslistNed.add(new NeedOwneditImageBean());
            }
        }

        labellists = (List<NeedLabel>) getIntent().getSerializableExtra(LABELLISTS);
        // Runs after labellists is read, since it iterates that list.
        getLabelChoseNumber();
        labeladapter.setData(labellists);
        Glide.with(mContext).load(carImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(carImage);
    }

    private void initWidgetListenerAndOther() {
        //图片
        mRecyclerview = (RecyclerView) findViewById(R.id.mRecyclerview);
        // Three columns, one row for the IMAGESUM photo slots; the label grid below uses four.
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new OwneditAdapter(mContext, mRecyclerview);
        mRecyclerview.setAdapter(adapter);
        //标签
        mRecyclerview1 = (RecyclerView) findViewById(R.id.mRecyclerview1);
        mRecyclerview1.setLayoutManager(new GridLayoutManager(this, 4));
        labeladapter = new OwneditLabelAdapter(mContext, mRecyclerview1);
        mRecyclerview1.setAdapter(labeladapter);

        //保存按钮
        findViewById(R.id.mSave).setOnClickListener(this);
        findViewById(R.id.mBack).setOnClickListener(this);

        delCarImage.setOnClickListener(this);
        carImage.setOnClickListener(this);
    }

    /**
     * 请求更换照片
     *
     * @param code
     */
    public void ChooseImage(int code) {
        // The slot is remembered because the cropped result comes back under request code 100, not
        // the slot code; grid slots use codes below 4 and the car photo uses 1688.
        mycode = code;
        ibgworker.pickPhoneImageRequestCode(this, true, true, 1, code, null);
    }

    /**
     * 选择图片的返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Grid flow: the pick returns with the slot index as requestCode, crop is started with
        // 100, and the 100 result writes the file into slot mycode. Car flow: 1688 starts a crop
        // with 101, and the 101 result shows and records the car photo.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setNewImage2(mycode);
        } else if (resultCode == RESULT_OK && requestCode < 4) {
            mSelectPath = data.getStringArrayListExtra("select_result");
            // Only the first selected path is used; ChooseImage asks the picker for one image.
            mCurrentFileName = mSelectPath.get(0);
            setNewImage(requestCode);
        } else if (resultCode == RESULT_OK && requestCode == 1688) {
            mSelectPath = data.getStringArrayListExtra("select_result");
            mCurrentFileName = mSelectPath.get(0);
            crop(Uri.fromFile(new File(mCurrentFileName)), 101);
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            // Decodes the file at mCurrentFileName, the same path that was handed to ClipActivity.
            Bitmap carBit = BitmapFactory.decodeFile(mCurrentFileName);
            carImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            carImage.setImageBitmap(carBit);
            upImageUrl = true;
            // When no car bean exists yet, a new type-2 bean is appended to imageslistNed, so
            // three padded slots become four and map later gets key 3 for it.
            if (carImageslistNed.size() > 0) {
                carImageslistNed.get(0).imageUrl = mCurrentFileName;
            } else {
                NeedOwneditImageBean bean = new NeedOwneditImageBean(mCurrentFileName);
                bean.type = 2;
                imageslistNed.add(bean);
                carImageslistNed.add(bean);
            }
        }
    }

    public void setNewImage2(int position) {
        //用来更换为新的图片
        imageslistNed.get(position).imageUrl = mCurrentFileName;
        imageslistNed.get(position).type = 2;
        adapter.notifyData(imageslistNed);
    }

    /**
     * 裁剪选中的图片
     *
     * @param position
     */
    public void setNewImage(int position) {
        //裁剪
        crop(Uri.fromFile(new File(mCurrentFileName)), 100);
    }

    private void crop(Uri uri, int position) {
        Intent intent = new Intent(mContext, ClipActivity.class);
        // ClipActivity reads the image path from the extra_key_pic_path extra, and the position
        // argument becomes the request code seen in onActivityResult.
        intent.putExtra("extra_key_pic_path", mCurrentFileName);
        startActivityForResult(intent, position);
    }

    /**
     * 清除对应下标图片
     *
     * @param position
     */
    public void clearImage(int position) {

        // An empty url with type 0 makes SaveFuntion give this slot an empty placeholder that
        // sumbitData skips.
        imageslistNed.get(position).imageUrl = "";
        imageslistNed.get(position).type = 0;
        adapter.notifyData(imageslistNed);
    }


    private void initWidget() {
        carBrandEt = (EditText) findViewById(R.id.et_car_brand);
        carSeatEt = (ClickWheel) findViewById(R.id.cw_car_seat);
        // The seat wheel starts at 0 and is set from the Intent in initData, where the default is
        // also 0.
        carSeatEt.setMin(0);
        carSeatEt.setCount(0);
        flCarImage = (FrameLayout) findViewById(R.id.fl_car_image);
        flCarImage.setVisibility(View.GONE);
        carImage = (ImageView) findViewById(R.id.iv_photo_1_car);
        delCarImage = (ImageView) findViewById(R.id.iv_photo_del1_car);
    }

    public int getLabelSize() {
        return labelSize;
    }

    public void getLabelSizeAdd() {
        labelSize++;
    }

    public void getLabelSizeDelete(){
        labelSize--;
    }

    public void getLabelChoseNumber() {

        // Adds to the current labelSize rather than resetting it, so it is called once, from
        // initData.
        for (NeedLabel label : labellists) {
            if (label.click == 1) {
                labelSize++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mSave) {   //保存
            SaveFuntion();
        } else if (id == R.id.mBack) {
            finish();
        } else if (id == R.id.iv_photo_1_car) {
            // Code 1688 routes the car photo through a crop that returns under 101.
            ChooseImage(1688);
        } else if (id == R.id.iv_photo_del1_car) {
            // The shown bitmap is reset and any car bean added to imageslistNed is removed.
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_plus);
            carImage.setImageBitmap(b);
            if (carImageslistNed.size() > 0) {
                imageslistNed.remove(carImageslistNed.get(0));
                carImageslistNed.clear();
                adapter.notifyData(imageslistNed);
            }
        }
    }

    /**
     * 数据保存
     */
    private void SaveFuntion() {
        // Slot 0 is the cover; an empty url there blocks the save.
        if (TextUtils.isEmpty(imageslistNed.get(0).imageUrl)) { //如果没有选择封面图
            Toast.makeText(mContext, "请至少选择一张封面图", Toast.LENGTH_SHORT).show();
        } else { //上传图片
            showDialog();
            // Keys are slot indexes, so ImageListUp and sumbitData can walk map from 0 up to
            // map.size() - 1 in slot order.
            map = new HashMap<>();
            for (int s = 0; s < imageslistNed.size(); s++) {
                NeedOwneditImageBean empty = imageslistNed.get(s);
                if (empty.type == 1 && !TextUtils.isEmpty(empty.imageUrl)) {
                    map.put(s, new ImageUpClazz(empty.imageUrl.substring(empty.imageUrl.indexOf(IMAGE_HOST) + IMAGE_HOST.length()), false));
                } else if (empty.type == 2 && !TextUtils.isEmpty(empty.imageUrl)) {
                    map.put(s, new ImageUpClazz(empty.imageUrl, true));
                } else if (TextUtils.isEmpty(empty.imageUrl) || "null".equals(empty.imageUrl)) {
                    map.put(s, new ImageUpClazz("", false));
                }
            }
            // Starts the upload chain at slot 0; the rest continues from callbacks.
            ImageListUp(0);
        }
    }

    public void ImageListUp(int position) {
        // Each step either uploads and continues from onSuccess, or continues at once; the last
        // index calls sumbitData. Once closeDialog has dismissed the dialog, as onError does,
        // further steps do nothing.
        if (mDialog.isShowing() && position < map.size()) {
            final ImageUpClazz imageUpClazz = map.get(position);
            if (imageUpClazz.needUp) { //上传第一步：上传图片
                final int newposition = position + 1;
                mGoFileTransfer.uploadFile(imageUpClazz.imageUrl, 3502, 3515, new FileResponseListener<String, Integer>() {
                    @Override
                    public void onProgress(Object o, Integer goProgressDialog) {
                    }

                    @Override
                    public void onError(Object o, RequestError requestError) {
                        Toast.makeText(mContext, "数据上传失败,请重新上传", Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }

                    @Override
                    public void onSuccess(Object o, String s1) {
                        // Drops the first character of the returned server path and stores it back
                        // into the same entry, so sumbitData sends the server path instead of the
                        // local one.
                        imageUpClazz.imageUrl = s1.substring(1);
                        if (newposition < map.size()) {
                            ImageListUp(newposition);
                        } else {
                            sumbitData();
                        }
                    }
                });
            } else {
                final int newposition = position + 1;
                if (newposition < map.size()) {
                    ImageListUp(newposition);
                } else {
                    sumbitData();
                }
            }
        }
    }
    //上传最终

    public void sumbitData() {
        // Joins non-empty paths in slot order, e.g. "a.jpg", "" and "b.jpg" give "a.jpg,b.jpg".
        // The trailing-comma removal needs at least one path: with none, lastIndexOf returns -1
        // and deleteCharAt throws.
        StringBuffer imageBuffer = new StringBuffer();
        for (int s = 0; s < map.size(); s++) {
            ImageUpClazz imageUpClazz = map.get(s);
            if (!TextUtils.isEmpty(imageUpClazz.imageUrl)) {
                imageBuffer.append(imageUpClazz.imageUrl).append(",");
            }
        }
        String iamges = imageBuffer.deleteCharAt(imageBuffer.lastIndexOf(",")).toString();
        Debuger.logD("sumbitData1:", carBrandEt.getText().toString());
        StringBuffer labelBuffer = new StringBuffer();
        for (NeedLabel empty : labellists) {
            if (empty.click == 1) {
                labelBuffer.append(empty.id).append(",");
            }
        }

        // 未选择标签时没有末尾逗号可删
        String labels = labelBuffer.length() > 0
                ? labelBuffer.deleteCharAt(labelBuffer.lastIndexOf(",")).toString() : "";

        // The car photo, if any, is sent as an entry inside iamges rather than through this
        // argument.
        String carImage = null;
        // The user id string is parsed with Long.valueOf, a blank brand is sent as two spaces, and
        // the seat count is sent as text.
        iguide.sumbitOwneditInfo(Long.valueOf(mUser.getUserInfoString("_id")), iamges, labels,
                mUser.getUserInfoString("_current_token"),
                carBrandEt.getText().toString().trim().equals("") ? "  " : carBrandEt.getText().toString(),
                String.valueOf(carSeatEt.getCount()), carImage,
                new INetCallback<OwneditInfoBean>() {
                    @Override
                    public void success(OwneditInfoBean beanResponse) {
                        closeDialog();
                        if (beanResponse != null && beanResponse.status == 1) {
                            Toast.makeText(mContext, "数据上传成功", Toast.LENGTH_SHORT).show();
                            // Only a response with status 1 posts the Guide_guideDetailrefresh
                            // event and closes the screen; any other status leaves the screen
                            // open.
                            mGoBinder.postSimpleEvent("Guide_guideDetailrefresh");
                            finish();
                        } else {
                            Toast.makeText(mContext, "数据上传失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void Error(OwneditInfoBean beanResponse) {
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }
                });
    }

    ProgressDialog mDialog = null;

    /**
     * One dialog is reused across saves, and its showing state gates each ImageListUp step.
     */
    private void showDialog() {
        if (mDialog == null)
            mDialog = new ProgressDialog(this);
        mDialog.setMessage("数据正在上传，请稍后");
        mDialog.show();
    }

    /**
     * mDialog starts null, so this relies on showDialog having run first.
     */
    public void closeDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * imageUrl is a relative server path, a local file that onSuccess replaces with the uploaded
     * path, or "" for an empty slot; needUp is true only for type-2 local files.
     */
    private class ImageUpClazz {
        public ImageUpClazz(String imageUrl, boolean needUp) {
            this.imageUrl = imageUrl;
            this.needUp = needUp;
        }

        String imageUrl;
        boolean needUp = false;
    }

    /**
     * Rebuilt on each save by SaveFuntion.
     */
    public Map<Integer, ImageUpClazz> map = null;
}

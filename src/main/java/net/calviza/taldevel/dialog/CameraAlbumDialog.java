/*
 * Shows a bottom-anchored chooser that either takes a photo or picks one from the album, with a
 * cancel button. Both actions are handed to a CameraAlbum, built from the Activity or from a
 * Fragment. The dialog dismisses itself as soon as an action is launched. The host must forward
 * onActivityResult here and then read the result through the getters, which only delegate to
 * CameraAlbum.
 */
package net.calviza.taldevel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.CameraAlbum;

/**
 * 拍照或者从相册选取照片
 */
public class CameraAlbumDialog  extends Dialog implements View.OnClickListener{

    private Button cameraBn,localBn,photoBn,exitBn;
    private Context context;
    private Fragment fragment=null;
    private Activity activity;
    private CameraAlbum mCamera;
    public CameraAlbumDialog(Context context) {
        super(context, R.style.CameraDialogStyle);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity=(Activity)context;
        mCamera=new CameraAlbum(activity);
    }
    public CameraAlbumDialog(Context context,Fragment fragment) {
        super(context, R.style.CameraDialogStyle);
        this.context = context;
        this.fragment=fragment;
        activity=(Activity)context;
        // With a fragment, CameraAlbum is built from the fragment instead of the activity; the
        // context is still cast to Activity.
        mCamera=new CameraAlbum(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_image_dialog);
        initConfig();
        initView();
    }

    public void initConfig(){
        Window wind=getWindow();
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams l=wind.getAttributes();
        // Anchors the window to the bottom edge at full screen width.
        l.gravity = Gravity.BOTTOM;
        l.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wind.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The input-method animation makes the window slide in from the bottom.
        wind.setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    public void initView(){
        cameraBn=(Button)findViewById(R.id.taking_pictures);
        photoBn=(Button)findViewById(R.id.taking_img);
        localBn=(Button)findViewById(R.id.local_img);
        exitBn=(Button)findViewById(R.id.exit_img);
        photoBn.setVisibility(View.GONE);//不显示该按钮
        cameraBn.setOnClickListener(this);
        photoBn.setOnClickListener(this);
        localBn.setOnClickListener(this);
        exitBn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.taking_pictures:
                // The dialog closes right after launching; the outcome arrives later through the
                // host's onActivityResult.
                mCamera.camera();
                dismiss();
                break;
            case R.id.local_img:
                mCamera.album();
                dismiss();
                break;
            case R.id.exit_img:
                dismiss();
                break;
        }
    }

    /**
     * The host must forward its result here, or CameraAlbum never sees the photo.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        mCamera.onActivityResult(requestCode,resultCode,data);
    }

    public File getFile(){
        return mCamera.getFile();
    }

    public String getPath(){
        return  mCamera.getPath();
    }

    public Bitmap getBitmap(){
        return mCamera.getBitmap();
    }

    public Uri getUri(){
        return  mCamera.getUri();
    }


}

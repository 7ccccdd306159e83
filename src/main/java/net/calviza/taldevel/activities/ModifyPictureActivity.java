/*
 * Screen for changing a picture: the camera and album buttons hand off to CameraAlbum, and
 * activity results are forwarded to it. When the result with request code 107 arrives, the path
 * from CameraAlbum is returned under the "path" extra with result code 100 and the screen closes.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.CameraAlbum;
import net.calviza.taldevel.utils.DimensionUtil;

/**
 * 修改图片
 */
public class ModifyPictureActivity extends BaseActivity implements View.OnClickListener
{
    public ImageButton mHeadLeftImage;
    private Button mCamera, mAlbum;

    private CameraAlbum mCameraAlbum;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_picture_activity);
        initView();
    }

    public void initView()
    {
        mCameraAlbum = new CameraAlbum(this);
        RelativeLayout mHeadLayout = (RelativeLayout)findViewById(R.id.head_layout);
        mHeadLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight()));
        mHeadLeftImage = (ImageButton)findViewById(R.id.headLeftImage);
        TextView mHeadCenter = (TextView)findViewById(R.id.headCenter);

        ImageButton mHeadRightImage = (ImageButton)findViewById(R.id.headRightImage);
        mHeadRightImage.setVisibility(View.GONE);

        mHeadLeftImage.setOnClickListener(this);
        mHeadCenter.setText(R.string.modify_picture);
        mCamera = (Button)findViewById(R.id.cameraBn);
        mAlbum = (Button)findViewById(R.id.albumBn);

        mCamera.setOnClickListener(this);
        mAlbum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.headLeftImage:
                finish();
                break;
            case R.id.cameraBn:
                cameraSelect();
                break;
            case R.id.albumBn:
                albumSelect();
                break;
        }
    }

    /**
     * 拍照得到图片截图
     */
    public void cameraSelect()
    {
        mCameraAlbum.camera(true, true, false, true);

    }

    /**
     * 相册中得到的图片截图
     */
    public void albumSelect()
    {
        mCameraAlbum.album(true, true, false, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i)
    {
        super.onActivityResult(requestCode, resultCode, i);

        if (resultCode == RESULT_OK)
        {
            // Only RESULT_OK results reach CameraAlbum; cancelled or failed results are dropped
            // here.
            mCameraAlbum.onActivityResult(requestCode, resultCode, i);

            switch (requestCode)
            {
                // 裁剪完成
                case 107:
                    // The caller receives result code 100 rather than RESULT_OK, so it must check
                    // for 100 to read the path.
                    Intent data = new Intent();
                    data.putExtra("path", mCameraAlbum.getPath());
                    setResult(100, data);
                    finish();
                    break;
            }
        }
    }
}

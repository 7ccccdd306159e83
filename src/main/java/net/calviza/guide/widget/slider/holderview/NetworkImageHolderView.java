package net.calviza.guide.widget.slider.holderview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.calviza.guide.widget.slider.Holder;

/**
 * Banner page that shows the picture at a URL, cropped to fill the page.
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(mImageView);
    }
}

/*
 * Full-screen, view-only image preview built on the imagepicker library's ImagePreviewDelActivity.
 * start wraps each path in an ImageItem, installs an image loader on the shared ImagePicker
 * instance, then launches this activity for a result. The subclass hides the delete button and
 * closes on a single tap.
 */
package net.calviza.taldevel.cutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;

import uk.co.senab.photoview.PhotoView;

public class ImagePreview extends ImagePreviewDelActivity {

    public static void start(Activity act, final int sourceType, List<String> pathList, int idx) {
        // Nothing is launched when the list is null or empty, or when idx is at or past its end.
        if (pathList != null && pathList.size() > 0 && idx < pathList.size()) {
            ArrayList<ImageItem> images = new ArrayList<>();
            for (String path : pathList) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = path;
                images.add(imageItem);
            }
            // The loader is set on the ImagePicker singleton, so it replaces any loader installed
            // before and stays in place for later picker screens.
            ImagePicker.getInstance().setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
                    PhotoView photoView = (PhotoView) imageView;
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // sourceType, captured from start, chooses between the local-path and the
                    // remote conversion in ImageUtil before Glide loads the result with full disk
                    // caching.
                    String url = sourceType == ImageType.LocalPath ? ImageUtil.getFuckLocalUrl(path) : ImageUtil.getFuckUrl(path);
                    Glide.with(photoView.getContext())
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(photoView);
                }

                @Override
                public void clearMemoryCache() {

                }
            });
            Intent intent = new Intent(act, ImagePreview.class);
            // The extra keys and request code 1003 are plain literals, so whatever reads them must
            // use the same values.
            intent.putExtra("extra_image_items", images);
            intent.putExtra("selected_image_position", idx);
            act.startActivityForResult(intent, 1003);
            // Passing 0, 0 turns off the enter and exit animations for this launch.
            act.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_del).setVisibility(View.GONE);
    }


    @Override
    public void onImageSingleTap() {
        finish();
    }
}

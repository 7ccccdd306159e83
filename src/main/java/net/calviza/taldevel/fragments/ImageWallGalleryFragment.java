/*
 * Shows one image full screen with pinch zoom. The image comes from the ImageZoom passed in the
 * arguments by build. When that bean's getIsLocal() returns 0, the album ImageLoader loads it from
 * a local path; any other value sends it through a Volley ImageLoader that uses the shared request
 * queue and bitmap cache. A tap on the photo toggles the host activity's header and bottom bars. A
 * tap on the view around the photo acts as a back press.
 */
package net.calviza.taldevel.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.volley.GoVolley;

/**
 * 图片显示页面
 */
public class ImageWallGalleryFragment extends BaseFragment implements PhotoViewAttacher.OnPhotoTapListener,
        PhotoViewAttacher.OnViewTapListener, View.OnClickListener {
    public static final String EXTRA_POSITION = "extra_position";
    private PhotoView mZoomImage;
    private int mPosition = 0;
    private ImageZoom mImageZoom;
    private ImageLoader mImageLoader;

    /**
     * create ImageWallGalleryFragment
     *
     * @param currentIndex current view index
     * @return ImageWallGalleryFragment
     */
    public static ImageWallGalleryFragment build(ImageZoom imageZoom, int currentIndex, int totalSize) {
        // Only the ImageZoom goes into the arguments, so currentIndex and totalSize never reach
        // the new instance.
        ImageWallGalleryFragment imagePagerFragment = new ImageWallGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("_bundle_parcel_key", imageZoom);
        imagePagerFragment.setArguments(bundle);
        return imagePagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because showImage needs it for network images.
        mImageLoader = new ImageLoader(GoVolley.getRequestQueue(), BitmapCache.getInstace());
    }

    public ImageZoom getImageZoom() {
        return mImageZoom;
    }

    public void setImageZoom(ImageZoom imageZoom) {
        mImageZoom = imageZoom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_image_wall_pager, null);
        initView(contentView);
        // Must run after initView: showImage writes to mZoomImage.
        initData();
        return contentView;
    }

    private void initView(View view) {
        mZoomImage = (PhotoView) view.findViewById(R.id.zoom_image);
    }

    private void initData() {
        Bundle data = getArguments();
        mImageZoom = (ImageZoom) data.getParcelable("_bundle_parcel_key");
        // Uses the current mPosition, 0 at first, when the arguments have no EXTRA_POSITION entry.
        mPosition = data.getInt(EXTRA_POSITION, mPosition);
        showImage(false);
    }

    public void showImage(boolean isGif) {
        // When isGif is true this method does nothing; onCreateView always passes false.
        if (!isGif) {
            mZoomImage.setVisibility(View.VISIBLE);
            mZoomImage.setOnPhotoTapListener(this);
            mZoomImage.setOnViewTapListener(this);
            try {
                if(mImageZoom.getIsLocal() == 0){
                    net.calviza.taldevel.album.ImageLoader.getInstance(3,
                            net.calviza.taldevel.album.ImageLoader.Type.LIFO)
                            .loadImage(mImageZoom.getLocalImageUrl(), mZoomImage);
                }else {
                    // The screen size caps the decoded bitmap, so a large remote image is scaled
                    // down instead of kept at full resolution.
                    int reqWidth = DimensionUtil.getScreenWidth();
                    int reqHeight = DimensionUtil.getScreenHeight();
                    mImageLoader.get(mImageZoom.getNetImageUrl(),
                            getImageListener(mZoomImage, R.drawable.transparent_image, R.drawable.load_error), reqWidth, reqHeight);
                }
            } catch (Exception e) {
                // Errors thrown while the load is being started, such as a null ImageZoom, fall
                // back to the error drawable.
                setDefaultImage(mZoomImage, R.drawable.load_error);
            }
        }
    }

    /**
     * Builds a Volley listener that draws into the given view. Failures show errorImageResId; a
     * response without a bitmap shows defaultImageResId.
     */
    public ImageLoader.ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setDefaultImage(view, errorImageResId);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley answers a cache miss at once with a null bitmap, so the placeholder shows
                // until a second onResponse delivers the image.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else {
                    setDefaultImage(view, defaultImageResId);
                }
            }
        };
    }

    public void setDefaultImage(ImageView image, int resId) {
        // Decodes the drawable resource into a bitmap using the context field from BaseFragment.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        image.setImageBitmap(bitmap);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Fires for taps on the view outside the drawn photo.
        getActivity().onBackPressed();
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        View headView = getActivity().findViewById(R.id.head_layout);
        View bottomView = getActivity().findViewById(R.id.id_bottom_layout);
        // The header's visibility decides the toggle, so both bars always switch together and stay
        // in step.
        if(headView.getVisibility() == View.VISIBLE){
            headView.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.INVISIBLE);
        }else{
            headView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // gif_image is not in this fragment's layout handling, and nothing here registers this
            // listener, so this branch runs only if another class does.
            case R.id.gif_image:
                getActivity().finish();
                break;

            default:
                break;
        }

    }
}

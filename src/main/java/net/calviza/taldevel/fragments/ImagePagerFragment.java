/*
 * Shows one image full screen from the ImageZoom, position and count packed into the arguments by
 * build. The picture comes from a local path or a network URL and shows either as a GIF through
 * GifUtil or in a zoomable PhotoView, loaded by the album loader for local files or by Volley for
 * URLs. Tapping the image leaves the screen. A long press opens a one-item dialog that saves the
 * image into an export directory: local files are copied on a background thread and reported back
 * through a Handler, and network images are downloaded by TransferManager. A successful save is
 * inserted into the media store and the saved path is shown in a toast.
 */
package net.calviza.taldevel.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.dialog.ChoiceListDialog;
import net.calviza.gofiletransfer.DownloadRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.utils.AssetsUtil;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.GifUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.volley.GoVolley;
import net.calviza.taldevel.widget.ProgressBarCircularIndeterminate;

import pl.droidsonroids.gif.GifImageView;

public class ImagePagerFragment extends BaseFragment implements PhotoViewAttacher.OnPhotoTapListener,
        PhotoViewAttacher.OnViewTapListener, View.OnClickListener {

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SIZE = "size";
    private PhotoView mZoomImage;
    private GifImageView mGifImage;
    private ProgressBarCircularIndeterminate mLoadProgress;
    private TextView mHeadText;
    private TextView mNumText;
    private TextView mBottomText;

    /**
     * The hosting activity captured in onCreate and passed to GifUtil; other calls use the
     * inherited context field.
     */
    private Context mContext;

    private ImageLoader mImageLoader;

    private ImageZoom mImageZoom;

    /**
     * Export directory created in onCreate; every save path is built under it.
     */
    private File mFile;

    private ChoiceListDialog mChoiceListDialog = null;
    private List<String> operateList = null;

    /**
     * Filled from the arguments; the counter shows only when both are above zero.
     */
    private int mPosition = 0;
    private int mSize = 0;

    /**
     * Packs the image and its place in the sequence into the arguments, where initData reads them
     * back when the view is created.
     */
    public static ImagePagerFragment build(ImageZoom imageZoom, int position, int size) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("_bundle_parcel_key", imageZoom);
        bundle.putInt(EXTRA_POSITION, position);
        bundle.putInt(EXTRA_SIZE, size);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The Volley loader shares the app's request queue and uses BitmapCache as its memory
        // cache.
        mImageLoader = new ImageLoader(GoVolley.getRequestQueue(), BitmapCache.getInstace());
        // The dialog lists this single entry, so the clicked position is never checked.
        operateList = new ArrayList<String>();
        operateList.add(context.getResources().getString(R.string.save_mobile));
        mFile = FileUtil.createFileDir("/TaldeVel/TaldeVel");
    }

    public ImageZoom getImageZoom() {
        return mImageZoom;
    }

    /**
     * initData reassigns mImageZoom from the arguments, so a value set here before the view is
     * created is replaced.
     */
    public void setImageZoom(ImageZoom mImageZoom) {
        this.mImageZoom = mImageZoom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_pager, null);
        initView(v);
        initData();
        return v;
    }


    private void initView(View view) {
        mZoomImage = (PhotoView) view.findViewById(R.id.zoom_image);
        mGifImage = (GifImageView) view.findViewById(R.id.gif_image);
        mLoadProgress = (ProgressBarCircularIndeterminate) view.findViewById(R.id.zoom_progress);
        mHeadText = (TextView) view.findViewById(R.id.headText);
        mNumText = (TextView) view.findViewById(R.id.numText);
        mBottomText = (TextView) view.findViewById(R.id.bottomText);
        mGifImage.setOnClickListener(this);
    }

    private void initData() {
        Bundle data = getArguments();
        mImageZoom = data.getParcelable("_bundle_parcel_key");
        // Missing keys keep the current field values, which start at 0 and so hide the counter.
        mPosition = data.getInt(EXTRA_POSITION, mPosition);
        mSize = data.getInt(EXTRA_SIZE, mSize);
        boolean isGif = (mImageZoom != null && isGif(mImageZoom)) ? true : false;
        showImage(isGif);
    }

    public void showImage(boolean isGif) {
        String url = null;
        // For example, position 3 of 10 shows "3/10"; position 0 hides the counter, so positions
        // are expected to count from 1.
        if ((mSize > 0) && (mPosition > 0)) {
            mNumText.setVisibility(View.VISIBLE);
            mNumText.setText(mPosition + "/" + mSize);
        } else {
            mNumText.setVisibility(View.GONE);
        }
        // An empty title uses INVISIBLE and keeps its space, while an empty caption uses GONE and
        // collapses.
        if (!Tools.isEmpty(mImageZoom.getTitle())) {
            mHeadText.setVisibility(View.VISIBLE);
            mHeadText.setText(mImageZoom.getTitle());
        } else {
            mHeadText.setVisibility(View.INVISIBLE);
        }
        if (!Tools.isEmpty(mImageZoom.getContent())) {
            mBottomText.setVisibility(View.VISIBLE);
            mBottomText.setText(mImageZoom.getContent());
        } else {
            mBottomText.setVisibility(View.GONE);
        }
        if (isGif) {
            mZoomImage.setVisibility(View.GONE);
            mGifImage.setVisibility(View.VISIBLE);
            // An isLocal value of 0 selects the local path; any other value selects the network
            // URL.
            if (mImageZoom.getIsLocal() == 0) {
                url = mImageZoom.getLocalImageUrl();
            } else {
                url = mImageZoom.getNetImageUrl();
            }
            GifUtil.getInstance(mContext).showImage(url, mGifImage, mLoadProgress);
            // The GIF view gets the same long-press save dialog as the PhotoView.
            mGifImage.setOnLongClickListener(longClickListener);
        } else {
            mZoomImage.setVisibility(View.VISIBLE);
            mGifImage.setVisibility(View.GONE);
            mZoomImage.setOnPhotoTapListener(this);
            mZoomImage.setOnViewTapListener(this);
            mZoomImage.setOnLongClickListener(longClickListener);
            // Exceptions thrown while starting a load hide the progress bar and show the
            // load_error image; failures reported later by Volley go through the listener instead.
            try {
                if (mImageZoom.getIsLocal() == 0) {
                    mLoadProgress.setVisibility(View.GONE);
                    // The progress bar is hidden at once for local files, since this loader does
                    // not report progress back to it.
                    net.calviza.taldevel.album.ImageLoader loader = net.calviza.taldevel.album.ImageLoader.getInstance(3,
                            net.calviza.taldevel.album.ImageLoader.Type.LIFO);
                    loader.loadImage(mImageZoom.getLocalImageUrl(), mZoomImage);

                } else {
                    // Passing the screen size as the maximum width and height lets Volley decode a
                    // scaled bitmap instead of the full-size one.
                    int reqWidth = DimensionUtil.getScreenWidth();
                    int reqHeight = DimensionUtil.getScreenHeight();
                    mImageLoader.get(mImageZoom.getNetImageUrl(),
                            getImageListener(mZoomImage, R.drawable.transparent_image, R.drawable.load_error, mLoadProgress),
                            reqWidth, reqHeight);
                }
            } catch (Exception e) {
                mLoadProgress.setVisibility(View.GONE);
                setDefaultImage(mZoomImage, R.drawable.load_error);
            }
        }
    }

    /**
     * Volley may call onResponse at once with a null bitmap while the request is pending; the
     * transparent placeholder is then shown with the progress bar still visible. When the bitmap
     * arrives, the progress bar is hidden; on an error, the error image replaces the placeholder.
     */
    public ImageLoader.ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId,
                                                      final ProgressBarCircularIndeterminate progressBar) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                setDefaultImage(view, errorImageResId);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    progressBar.setVisibility(View.GONE);
                    view.setImageBitmap(response.getBitmap());
                } else {
                    setDefaultImage(view, defaultImageResId);
                }
            }
        };
    }

    /**
     * Decodes the drawable resource into a new bitmap on each call.
     */
    public void setDefaultImage(ImageView image, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        image.setImageBitmap(bitmap);
    }

    public void showToast(File file) {
        // A FileNotFoundException from the media store insert is only printed; the scan broadcast
        // and the toast still follow.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + file.getAbsolutePath())));
        String text = ValuesUtil.getString(R.string.save_pic) + file.getPath();
        ToastUtil.makeText(text);
    }

    private AdapterView.OnItemClickListener dialogClick = new AdapterView.OnItemClickListener() {

        // Both branches name the target with FileUtil.createExportFileName inside the export
        // directory; the dialog closes at once and the result arrives later through the handler or
        // the download listener.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String to_file = mFile.getAbsolutePath();
            String url = null;
            String path = null;
            if (mImageZoom.getIsLocal() == 0) {
                url = mImageZoom.getLocalImageUrl();
                path = to_file + "/" + FileUtil.createExportFileName(url);
                copyThread(url, path);
            } else {
                url = mImageZoom.getNetImageUrl();
                path = to_file + "/" + FileUtil.createExportFileName(url);
                DownloadRequest downloadRequest = new DownloadRequest(url, mDownloadListener);
                downloadRequest.setSaveFilePath(path);
                TransferManager.getInstance().addRequest(downloadRequest);
            }
            mChoiceListDialog.dismiss();
        }
    };

    private FileResponse.Listener<String, Integer> mDownloadListener = new FileResponse.Listener<String, Integer>() {
        // The result string is taken as the saved file's path and passed on for media
        // registration.
        @Override
        public void onSuccess(Object key, String result) {
            showToast(new File(result));
        }

        @Override
        public void onProgress(Object key, Integer progress) {
        }

        // The request error is turned into readable text by AssetsUtil before the toast; progress
        // updates are ignored.
        @Override
        public void onError(Object key, RequestError error) {
            String toast = AssetsUtil.getFileErrorDetail(error);
            ToastUtil.makeText(toast);
        }
    };

    private Handler mHandler = new Handler() {
        // Receives copy results: what 1 carries the target path of a successful copy, and what 0
        // shows the failure toast.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String path = msg.obj + "";
                showToast(new File(path));
            } else if (msg.what == 0) {
                ToastUtil.makeText("保存失败");
            }
        }
    };

    /**
     * The copy runs off the calling thread; its result goes through mHandler so the media
     * registration and toast run on the handler's thread.
     */
    public void copyThread(final String source_file, final String target_file) {

        new BaseThread(new Runnable() {
            @Override
            public void run() {
                File f1 = new File(source_file);
                File f2 = new File(target_file);
                // Both outcomes carry the target path in obj; only what tells success from
                // failure.
                boolean flag = FileUtil.copyFile(f1, f2);
                Message msg = new Message();
                if (flag) {
                    msg.what = 1;
                    msg.obj = target_file;
                } else {
                    msg.what = 0;
                    msg.obj = target_file;
                }
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        // The dialog is built once and reused with its listener reset; returning true consumes the
        // long press so no click follows it.
        @Override
        public boolean onLongClick(View v) {
            if (mChoiceListDialog == null) {
                mChoiceListDialog = new ChoiceListDialog(context, operateList, dialogClick);
                mChoiceListDialog.setCanceledOnTouchOutside(true);
            } else {
                mChoiceListDialog.setListener(dialogClick);
            }
            mChoiceListDialog.show();
            return true;
        }
    };

    /**
     * Matches the substring "gif" anywhere in the chosen path or URL, case-sensitively, e.g.
     * "a/b.gif" matches while "a/b.GIF" does not.
     */
    private boolean isGif(ImageZoom image) {
        boolean isGif = false;
        if (image.getIsLocal() == 0) {
            if (image.getLocalImageUrl().contains("gif")) {
                isGif = true;
            }
        } else {
            if (image.getNetImageUrl().contains("gif")) {
                isGif = true;
            }
        }
        return isGif;
    }

    /**
     * A tap on the photo or outside it goes back through the activity's normal Back handling.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        getActivity().onBackPressed();
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        getActivity().onBackPressed();
    }

    /**
     * A click on the GIF view finishes the whole activity instead of going back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gif_image:
                getActivity().finish();
                break;
        }
    }
}

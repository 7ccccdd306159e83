/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * An ImageView that shows the image at a URL, loaded through an ImageLoader; setting another URL
 * cancels the load of the previous one.
 */
public class NetworkImageView extends ImageView {
    private ImageLoader.ImageContainer mImageContainer;
    private int mDefaultImageId;
    private int mErrorImageId;

    public NetworkImageView(Context context) {
        super(context);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        if (url == null || url.isEmpty()) {
            setImageResource(mDefaultImageId);
            return;
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setImageResource(mErrorImageId);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                } else {
                    setImageResource(mDefaultImageId);
                }
            }
        });
    }

    /** The image shown while the URL loads, or when there is none. */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    /** The image shown when the URL fails to load. */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }
}

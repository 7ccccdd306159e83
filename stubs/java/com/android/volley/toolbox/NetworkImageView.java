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

    public NetworkImageView(Context context) {
        super(context);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        if (url == null || url.isEmpty()) {
            setImageBitmap(null);
            return;
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                setImageBitmap(response.getBitmap());
            }
        });
    }
}

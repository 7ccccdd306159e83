/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Loads images through a RequestQueue, first looking in a memory cache that it also fills.
 * Listeners are called on the main thread: at once (isImmediate) with the cached bitmap or null,
 * then with the loaded bitmap or the error.
 */
public class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public class ImageContainer {
        private Bitmap mBitmap;
        private final String mRequestUrl;
        private ImageRequest mRequest;

        ImageContainer(Bitmap bitmap, String requestUrl) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        public void cancelRequest() {
            if (mRequest != null) {
                mRequest.cancel();
            }
        }
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /**
     * Shows the bitmap in the view when it comes, the default image until then and the error
     * image on failure (0 = none).
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    public ImageContainer get(String requestUrl, final ImageListener listener, int maxWidth, int maxHeight) {
        final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        Bitmap cached = mCache.getBitmap(cacheKey);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, requestUrl);
            listener.onResponse(container, true);
            return container;
        }
        final ImageContainer container = new ImageContainer(null, requestUrl);
        listener.onResponse(container, true);
        container.mRequest = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                mCache.putBitmap(cacheKey, response);
                container.mBitmap = response;
                listener.onResponse(container, false);
            }
        }, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
        mRequestQueue.add(container.mRequest);
        return container;
    }
}

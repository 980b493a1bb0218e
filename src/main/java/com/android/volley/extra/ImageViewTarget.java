/*
 * Adapts an ImageView to the ImageCallback used by loadIntoView. It clears the view while loading
 * and sets the bitmap on success. On either outcome it drops the view's entry from
 * loader.pendingRequests before passing the result to the optional inner listener, and it forwards
 * placeholder requests only when that listener is itself a PlaceholderCallback.
 */
package com.android.volley.extra;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageViewTarget implements ImageLoader.PlaceholderCallback {
    final ImageLoader loader;
    final ImageView imageView;
    final ImageLoader.ImageCallback listener;
    final int viewHash;

    ImageViewTarget(ImageLoader loader, ImageView imageView, ImageLoader.ImageCallback listener,
            int viewHash) {
        this.loader = loader;
        this.imageView = imageView;
        this.listener = listener;
        this.viewHash = viewHash;
    }

    @Override
    public void showPlaceholder() {
        // Clearing the view keeps a reused view from showing its earlier image while the new load
        // runs.
        imageView.setImageBitmap(null);
        if (listener instanceof ImageLoader.PlaceholderCallback) ((ImageLoader.PlaceholderCallback) listener)
                .showPlaceholder();
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        loader.pendingRequests.remove(viewHash);
        if (listener != null) listener.onLoaded(bitmap);
    }

    @Override
    public void onFailed(Throwable t) {
        // On failure the view is left as it is; only the tracking entry is removed.
        loader.pendingRequests.remove(viewHash);
        if (listener != null) listener.onFailed(t);
    }
}

package com.android.volley.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * ImageView that loads an image from a URL, cancels the load when detached and reloads it when
 * attached again or laid out.
 */
public class VolleyImageView extends ImageView {

    private int defaultImageResId;

    private int errorImageResId;


    /**
     * Pending image request.
     */
    private Future pendingRequest;

    /**
     * Current URL we are loading.
     */
    private String imageUrl;


    public VolleyImageView(Context context) {
        super(context);
    }

    public VolleyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolleyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        this.defaultImageResId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        this.errorImageResId = errorImage;
    }


    /**
     * Returns the URL of the image which is loaded into this view, or null if none exists.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Sets URL of the image that should be loaded into this view. Passing null cancels any pending request and
     * shows the default image specified by setDefaultImageResId(int).
     *
     * NOTE: If applicable, setDefaultImageResId(int) and
     * setErrorImageResId(int) should be called prior to calling
     * this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     */
    public void setImageUrl(String url) {
        if (url == null) {
            cancelRequest();
            imageUrl = null;
            showDefaultImage();
            return;
        }
        loadImage(url, false);
    }

    /**
     * If the view was removed and re-added (e.g. in a ListView), the image needs to be re-fetched.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (imageUrl != null) {
            loadImage(imageUrl, true);
        }
    }

    /**
     * Cancels any pending request and clears the bitmap.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cancelling drops the stored request; since imageUrl stays set, onAttachedToWindow can
        // load again.
        if (pendingRequest != null) {
            cancelRequest();
        }
        setImageBitmap(null);
        super.onDetachedFromWindow();
    }

    /**
     * Set the default image to be displayed while a fetch request is occurring.
     */
    protected void showDefaultImage() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // If there is an image URL, load it
        if (imageUrl != null) {
            loadImage(imageUrl, true);
        }
    }

    protected void loadImage(String imageUrl, boolean isInLayoutPass) {

        // Nothing to do if there is no URL, or the same URL already has a pending request.
        if (imageUrl == null || (imageUrl.equals(this.imageUrl) && pendingRequest != null)) {
            return;
        }

        // If there was an old request in this view, cancel it.
        cancelRequest();

        // Remember the URL now being loaded.
        this.imageUrl = imageUrl;

        // The view's size, and whether either side wraps its content.
        int width = getWidth();
        int height = getHeight();
        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content view, hold off on loading
        // the image.
        if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
            return;
        }

        // Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
        width = wrapWidth ? 0 : width;
        height = wrapHeight ? 0 : height;
        ScaleType scaleType = getScaleType();

        // Use the cached bitmap if there is one, otherwise start a request for it.
        final ImageLoader loader = ImageLoader.getInstance(getContext());
        // The lookup key must carry the same width, height and scale type as the request below, or
        // a cached bitmap is never found.
        final Bitmap cachedBitmap = loader.getMemoryCache().getBitmap(ImageLoader.getCacheKey(imageUrl, width, height, scaleType));
        if (cachedBitmap != null) {
            if (isInLayoutPass) {
                // In a layout pass the bitmap is set in a later message rather than while layout
                // is still running.
                post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyImageView.this.setImageBitmap(cachedBitmap);
                    }
                });
            } else {
                setImageBitmap(cachedBitmap);
            }
        } else {
            // The callback holds the view weakly, so a pending load does not keep a dropped view
            // alive.
            pendingRequest = loader.load(this.imageUrl, width, height, scaleType, new ImageViewCallback(this));
        }
    }

    /**
     * Cancels the open request from this ImageView.
     */
    public void cancelRequest() {
        // cancel(false) does not interrupt a load already running; its later result is dropped
        // along with the weak callback.
        if (pendingRequest != null) {
            pendingRequest.cancel(false);
            pendingRequest = null;
        }
    }

    /**
     * Shows a loaded bitmap; subclasses may override this to add a transition.
     */
    protected void setImageWithFade(Bitmap bitmap, boolean isImmediate) {
        setImageBitmap(bitmap);
    }

    /**
     * Shows the error image if a valid resource ID was provided, otherwise the default image.
     */
    protected void showErrorImage(VolleyError error) {
        // Error resource first, then the default resource, else empty.
        if (errorImageResId != 0) {
            setImageResource(errorImageResId);
        } else if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    private void onErrorResponse(Throwable e) {
        pendingRequest = null;
        showErrorImage(new VolleyError(e));
    }

    private void onImageLoaded(Bitmap bitmap) {
        // Volley 1.2.1's RequestFuture does not hand back its request, so no load counts as immediate.
        boolean isImmediate = false;

        // Reset the request since it's been used, so that cancelRequest() doesn't attempt to cancel it again.
        pendingRequest = null;
        // A null bitmap falls back to the default image, not the error image.
        if (bitmap != null) {
            setImageWithFade(bitmap, isImmediate);
        } else {
            showDefaultImage();
        }
    }

    private void resetToDefault() {
        showDefaultImage();
    }

    private static class ImageViewCallback implements ImageLoader.PlaceholderCallback {

        private WeakReference<VolleyImageView> viewRef;

        public ImageViewCallback(VolleyImageView view) {
            viewRef = new WeakReference<VolleyImageView>(view);
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            VolleyImageView view = viewRef.get();
            if (view != null) {
                view.onImageLoaded(bitmap);
            }
        }

        @Override
        public void onFailed(Throwable e) {
            VolleyImageView view = viewRef.get();
            if (view != null) {
                view.onErrorResponse(e);
            }
        }

        @Override
        public void showPlaceholder() {
            VolleyImageView view = viewRef.get();
            if (view != null) {
                view.resetToDefault();
            }

        }
    }
}

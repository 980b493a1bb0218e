/*
 * Decodes one local image on a worker thread, stores it in the loader's memory cache and posts the
 * outcome to the main thread. ImageLoader.loadUri builds it and wraps it in a
 * CancelAwareFutureTask, which forwards cancellation here. call() holds the BitmapUtils class lock
 * while decoding, so it runs one decode at a time alongside the other decoders using that lock. A
 * DeliverResultRunnable then carries either the bitmap or the caught error to the listener.
 */
package com.android.volley.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

class BitmapDecodeTask implements ImageLoader.CancellableCallable<Bitmap> {
    final ImageLoader loader;
    final Uri uri;
    final String key;
    final int width;
    final int height;
    final ImageView.ScaleType scaleType;
    final ImageLoader.ImageCallback listener;
    private final BitmapFactory.Options options;

    BitmapDecodeTask(ImageLoader loader, Uri uri, int width, int height, ImageView.ScaleType scaleType,
            String key, ImageLoader.ImageCallback listener) {
        this.loader = loader;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.key = key;
        this.listener = listener;
        this.options = new BitmapFactory.Options();
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // This acts on the options object that call() passes to decodeUri, so it can stop a URI
        // decode already in progress; the package-resource branch never receives these options.
        options.requestCancelDecode();
    }

    @Override
    public Bitmap call() {
        Bitmap result = null;
        Throwable t = null;

        // getMemoryCache may have lowered this to RGB_565 on devices with a small memory class, so
        // it is read fresh for each decode.
        options.inPreferredConfig = ImageLoader.preferredConfig;
        try {
            // Decoding shares one lock with the other bitmap decoders.
            synchronized (BitmapUtils.class) {
                // Package URIs go to decodeResource with only the authority; the options and the
                // rotation step apply just to the other branch.
                if ("package".equals(uri.getScheme())) {
                    result = BitmapUtils.decodeResource(loader.context, uri.getAuthority(), width,
                            height, scaleType);
                } else {
                    result = BitmapUtils.decodeUri(loader.context, uri, width, height, scaleType,
                            options);
                    result = BitmapUtils.rotate(result, BitmapUtils.getRotation(loader.context, uri));
                }
            }

            // A null decode becomes an exception, so the listener gets onFailed with a cause
            // instead of a null bitmap.
            if (result == null) throw new RuntimeException("decode failed");
            BitmapMemoryCache memoryCache = loader.memoryCache;
            if (memoryCache != null && key != null) memoryCache.put(key, result);
        } catch (Throwable e) {
            e.printStackTrace();
            t = e;
        }

        // Posting on mainHandler runs the listener on the main thread; without a listener the
        // bitmap is only returned to the future.
        if (listener != null) loader.mainHandler.post(new DeliverResultRunnable(this, result, t));
        return result;
    }
}

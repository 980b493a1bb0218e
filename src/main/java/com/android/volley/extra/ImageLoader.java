/*
 * A singleton that loads bitmaps from the network or from local URIs and delivers them to
 * callbacks on the main thread. load first looks up the memory cache with a key built from size,
 * scale type and url, and a hit is delivered at once. Local URIs are decoded by BitmapDecodeTask
 * on a two-thread executor; remote ones go through a lazily started Volley RequestQueue backed by
 * the disk cache. loadIntoView keeps one pending Future per view hash in pendingRequests and
 * cancels the earlier one, and ImageViewTarget removes the entry when the load ends.
 */
package com.android.volley.extra;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.ImageView;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;
import com.nortaren.weatherclear.model.ApiConfig;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageLoader {
    /**
     * Static, so every instance shares it: two threads run local decodes and the disk-cache init
     * task.
     */
    private static final ExecutorService executor;
    BitmapMemoryCache memoryCache;
    DiskBasedCache diskCache;
    private RequestQueue requestQueue;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by ImageView.hashCode(); loadIntoView adds entries and ImageViewTarget removes them on
     * load or failure.
     */
    final SparseArray<Future> pendingRequests = new SparseArray<Future>(4);
    final Context context;
    private static ImageLoader instance;
    /**
     * getMemoryCache overwrites this from the device memory class, and BitmapDecodeTask reads it
     * at each decode.
     */
    public static Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;

    static {
        executor = Executors.newFixedThreadPool(2, Executors.defaultThreadFactory());
    }

    private ImageLoader(Context context) {
        // Only the application context is kept, so the singleton does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        // The context given on the first call builds the instance; context arguments on later
        // calls are ignored.
        if (instance == null) synchronized (ImageLoader.class) {
            if (instance == null) instance = new ImageLoader(context);
        }
        return instance;
    }

    public synchronized DiskBasedCache getDiskCache() {
        if (diskCache == null) {
            File cacheDir = new File(context.getCacheDir(), "volley");
            // 64 MB disk cache under the app cache dir; created once, then a DiskCacheInitRunnable is
            // queued on the executor.
            diskCache = new DiskBasedCache(cacheDir, 64 * 1024 * 1024);

            // The cache object is returned at once, even before the init task has run on the
            // executor.
            executor.submit(new DiskCacheInitRunnable(this));
        }
        return diskCache;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            DiskBasedCache diskCache = getDiskCache();
            // The rewriter applies the API host setting (ApiConfig.apiHost) to every request.
            BasicNetwork network = new BasicNetwork(new HurlStack(ApiConfig::hostFor));
            ExecutorDelivery delivery = new ExecutorDelivery(mainHandler);
            // Four network dispatcher threads; delivery through mainHandler puts the listener
            // callbacks on the main thread.
            requestQueue = new RequestQueue(diskCache, network, 4, delivery);
            requestQueue.start();
        }
        return requestQueue;
    }

    public interface CancellableCallable<V> extends Callable<V> {
        void cancel(boolean mayInterruptIfRunning);
    }

    public interface ImageCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed(Throwable t);
    }

    public interface PlaceholderCallback extends ImageCallback {
        void showPlaceholder();
    }

    public synchronized BitmapMemoryCache getMemoryCache() {
        if (memoryCache == null) {
            // 6 MB is the fallback if the ActivityManager lookup throws.
            int cacheSize = 6 * 1024 * 1024;
            try {
                ActivityManager manager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                int megabytes = manager.getMemoryClass();
                preferredConfig = megabytes >= 128 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

                // Example: memory class 192 gives 192/8 = 24, so 24 MB with ARGB_8888; memory
                // class 32 gives 4, raised to 6 MB, with RGB_565.
                cacheSize = Math.max(6, megabytes / 8) * 1024 * 1024;
            } catch (Exception ignore) {
            }
            memoryCache = new BitmapMemoryCache(cacheSize);
        }
        return memoryCache;
    }

    /** Load image and deliver result to listener. */
    public Future load(String originUrl, int width, int height, ImageView.ScaleType scaleType,
            ImageCallback listener) {
        if (originUrl == null) return null;
        String url = originUrl;
        // Absolute paths become file URIs, so both the cache key and the local check see URI form.
        if (url.startsWith("/")) url = UriUtils.toFileUri(url);

        BitmapMemoryCache cache = getMemoryCache();
        String key = getCacheKey(url, width, height, scaleType);
        Bitmap result = cache.get(key);

        // A hit with a listener is delivered synchronously on the caller's thread and returns
        // null; a hit with no listener falls through and loads again.
        if (result != null && listener != null) {
            deliverResult(listener, result, null, url);
            return null;
        } else if (listener instanceof PlaceholderCallback) {
            ((PlaceholderCallback) listener).showPlaceholder();
        }

        // Local URIs skip Volley and decode on the executor.
        if (UriUtils.isLocalUri(url))
            return loadUri(UriUtils.parseUri(url), width, height, scaleType, listener, key);

        RequestFuture<Bitmap> future = RequestFuture.newFuture();
        BitmapRequest request = new BitmapRequest(context, url, width, height, scaleType,
                new BitmapResponseListener(this, cache, key, listener, url, future),
                new BitmapErrorListener(this, listener, url, future));

        // Linking the future to its request lets cancelling the future cancel the Volley request.
        future.setRequest(request);
        getRequestQueue().add(request);
        return future;
    }

    /** Load image from local Uri. */
    public Future loadUri(Uri uri, int width, int height, ImageView.ScaleType scaleType,
            ImageCallback listener, String key) {
        BitmapDecodeTask callable = new BitmapDecodeTask(this, uri, width, height, scaleType, key,
                listener);

        CancelAwareFutureTask task = new CancelAwareFutureTask(this, callable, callable);
        executor.execute(task);
        return task;
    }

    /** Load image and deliver result to ImageView through Placeholder callback. */
    public Future loadIntoView(ImageView imageView, String url, int width, int height) {
        return loadIntoView(imageView, url, width, height, ImageView.ScaleType.CENTER_INSIDE, null);
    }

    /** Load image and deliver result to ImageView through Placeholder callback. */
    public Future loadIntoView(ImageView imageView, String url, int width, int height,
            ImageView.ScaleType scaleType, ImageCallback listener) {
        if (imageView == null || url == null) return null;

        final int hash = imageView.hashCode();
        // A load still running for this view is cancelled, so it cannot set its bitmap over the
        // new one.
        Future previous = pendingRequests.get(hash);
        if (previous != null) previous.cancel(true);
        Future request = load(url, width, height, scaleType, new ImageViewTarget(this, imageView,
                listener, hash));

        // A cache hit returns null and a finished future needs no tracking, so neither is stored.
        if (request != null && !request.isDone()) pendingRequests.put(hash, request);
        return request;
    }

    public interface DownloadCallback {
        void onProgress(long downloaded);

        void onError(Throwable t);
    }

    public void download(String url, DownloadCallback callback) {
        Request<byte[]> req = new ByteArrayRequest(Request.Method.GET, url, new DownloadSuccessListener(
                this, callback, url), new DownloadErrorListener(this, callback, url));
        // The download request is cached; change that only with the request's own rules in view.
        req.setShouldCache(true);

        getRequestQueue().add(req);
    }

    public File getCacheFile(String url) {
        // Volley 1.2.1 keys a GET request's cache entry by its url alone.
        return getDiskCache().getCacheFile(url);
    }

    // Volley 1.2.1 keeps ImageLoader.getCacheKey private; the same key.
    static String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Example: url u, 100x50 gives "#W100#H50#S", then the scale type's ordinal, then u.
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight)
                .append("#S").append(scaleType.ordinal()).append(url).toString();
    }

    /**
     * The bitmap decides the path: if it is non-null, onLoaded runs even when t is set; otherwise
     * onFailed gets t, which may be null.
     */
    protected void deliverResult(final ImageCallback listener, Bitmap bitmap, Throwable t,
            String url) {
        if (listener != null) {
            if (bitmap != null) {
                listener.onLoaded(bitmap);
            } else {
                listener.onFailed(t);
            }
        }
        if (bitmap != null) {
            VolleyLog.d("load %s: %s", url, bitmap);
        } else {
            VolleyLog.v("load failed %s: %s", url, t);
        }
    }
}

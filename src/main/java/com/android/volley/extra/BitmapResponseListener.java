package com.android.volley.extra;

import android.graphics.Bitmap;

/**
 * 用于缓存请求结束后的结果
 */
class BitmapResponseListener implements com.android.volley.Response.Listener<Bitmap> {
	/** The cache that this listener is attached to. */
	final BitmapMemoryCache cache;
	final ImageLoader imageLoader;
	/** The cache key. */
	final String cacheKey;
	/** The caller's callback. */
	final ImageLoader.ImageCallback callback;
	final String url;
	final com.android.volley.toolbox.RequestFuture<Bitmap> future;

	/**
	 * Constructs a new typed listener to push updated bitmaps to a particular
	 * cache key.
	 * 
	 * @param cache
	 *            The cache to push updates to from the listener.
	 * @param cacheKey
	 *            The key that identifies which cache entry will be updated.
	 */
	BitmapResponseListener(ImageLoader imageLoader, BitmapMemoryCache cache, String cacheKey, ImageLoader.ImageCallback callback, String url, com.android.volley.toolbox.RequestFuture<Bitmap> future) {
		this.imageLoader = imageLoader;
		this.cache = cache;
		this.cacheKey = cacheKey;
		this.callback = callback;
		this.url = url;
		this.future = future;
	}

	@Override
	public void onResponse(Bitmap bitmap) {
		// A null bitmap is not cached but is still delivered to both callbacks.
		if (bitmap != null) {
			// 当图片返回的时候,将图片存入内存缓存
			cache.put(cacheKey, bitmap);
		}
		// The loader is told first, then the future.
		imageLoader.deliverResult(callback, bitmap, null, url);
		future.onResponse(bitmap);
	}
}

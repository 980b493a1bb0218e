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
	/** The callback key */
	final ImageLoader.ImageCallback key;
	final String url;
	final com.android.volley.toolbox.RequestFuture<Bitmap> listener;

	/**
	 * Constructs a new typed listener to push updated bitmaps to a particular
	 * cache key.
	 * 
	 * @param cache
	 *            The cache to push updates to from the listener.
	 * @param cacheKey
	 *            The key that identifies which cache entry will be updated.
	 */
	BitmapResponseListener(ImageLoader imageLoader, BitmapMemoryCache cache, String cacheKey, ImageLoader.ImageCallback key, String url, com.android.volley.toolbox.RequestFuture<Bitmap> listener) {
		this.imageLoader = imageLoader;
		this.cache = cache;
		this.cacheKey = cacheKey;
		this.key = key;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void onResponse(Bitmap bitmap) {
		// A null bitmap is not cached but is still delivered to both callbacks.
		if (bitmap != null) {
			// 当图片返回的时候,将图片存入内存缓存
			cache.put(cacheKey, bitmap);
		}
		// The loader is told first, then the wrapped listener.
		imageLoader.deliverResult(key, bitmap, null, url);
		listener.onResponse(bitmap);
	}
}

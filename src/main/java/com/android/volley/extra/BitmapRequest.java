/*
 * Serves an image request by decoding its bitmap from the disk cache's data file instead of from
 * the network response bytes. parseNetworkResponse parses the cache headers and calls
 * decodeBitmap. decodeBitmap finds the file through the ImageLoader singleton's disk cache and
 * stores either the bitmap or a VolleyError in fields. deliverResponse and deliverError fall back
 * to those fields when handed null, and clear them once delivered. cancel reaches a decode in
 * progress through the shared decode options.
 */
package com.android.volley.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;

/**
 * 从磁盘缓存文件解码位图的图片请求
 */
public class BitmapRequest extends ImageRequest {

	/**
	 * Used only to fetch the ImageLoader singleton whose disk cache holds the data file.
	 */
	private final Context context;
	/**
	 * Replaced for each decode and read by cancel, so a cancel reaches the decode currently
	 * running.
	 */
	private BitmapFactory.Options decodeOptions;
	/** 解码失败时保存的错误 */
	private VolleyError volleyError;
	/**
	 * Last decoded bitmap; deliverResponse falls back to it when given null and clears it after
	 * delivering.
	 */
	private Bitmap cachedBitmap;
	// ImageRequest keeps these private in Volley 1.2.1.
	private final int maxWidth;
	private final int maxHeight;
	private final ImageView.ScaleType scaleType;

	public BitmapRequest(Context context, String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
		// Decode config is passed as null; the bitmap is decoded here from the file with the same
		// size limits and scale type.
		super(url, listener, maxWidth, maxHeight, scaleType, null, errorListener);
		this.context = context;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.scaleType = scaleType;
		setShouldCache(true);
	}

	private Bitmap decodeBitmap() {
		// The cache key names both the data file and the entry to invalidate.
		String url = getCacheKey();
		ImageLoader imageLoader = ImageLoader.getInstance(context);
		DiskBasedCache diskCache = imageLoader.getDiskCache();
		File file = diskCache.getCacheFile(url);
		// An empty or absent data file means the download produced nothing, so the entry is
		// invalidated with soft expiry too, and the error is kept for delivery.
		if (file.length() == 0) {
			// 硬盘缓存没有数据
			diskCache.invalidate(url, true);
			volleyError = new VolleyError("No cached data for " + url);
			return null;
		}
		decodeOptions = new BitmapFactory.Options();
		// Serializes decoding across all instances and any other code that locks on
		// BitmapUtils.class.
		synchronized (BitmapUtils.class) {
			try {
				cachedBitmap = BitmapUtils.decodeFile(file, maxWidth, maxHeight, scaleType, decodeOptions);
				if (cachedBitmap == null) {
					// Either way the throw is caught below and kept as volleyError; decodeBitmap
					// returns null and the disk entry survives only in the cancel case.
					if (isCanceled()) {
						// 可以重试时抛出异常,交由重试处理
						throw new DecodeRetryException();
					}
					// 否则放弃该请求,同时使磁盘缓存失效
					diskCache.invalidate(url, true);
					throw new RuntimeException();
				}
			} catch (Throwable e) {
				// Catches every failure, including the two thrown above, so cachedBitmap stays
				// null and the error waits for delivery.
				volleyError = new VolleyError(e);
			}
		}
		return cachedBitmap;
	}

	@Override
	public void markDelivered() {
		// 尚未解码时先解码
		if (cachedBitmap == null) {
			// Decodes when no bitmap is held, so a later deliverResponse(null) can still find one.
			decodeBitmap();
		}
		super.markDelivered();
	}

	@Override
	public void cancel() {
		super.cancel();
		// Read once into a local so the null check and the call see the same object even if
		// decodeBitmap replaces the field.
		BitmapFactory.Options decodeOptions = this.decodeOptions;
		if (decodeOptions != null) {
			decodeOptions.requestCancelDecode();
		}
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
		// Reported as success even when the bitmap is null; deliverResponse then turns that into
		// the stored error.
		Response<Bitmap> parsed = Response.success(decodeBitmap(), cacheEntry);
		if (cacheEntry != null) {
			long now = System.currentTimeMillis();
			// 过期时间至少延长到7天后
			final long softExpire = now + DateUtils.WEEK_IN_MILLIS;
			if (cacheEntry.ttl != 0 && cacheEntry.ttl < softExpire) {
				cacheEntry.ttl = softExpire;
			}
			if (cacheEntry.softTtl != 0 && cacheEntry.softTtl < softExpire) {
				cacheEntry.softTtl = softExpire;
			}
		}
		return parsed;
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		// A null response falls back to the held bitmap; if there is none either, the stored
		// decode error is delivered instead.
		if (response == null) {
			response = cachedBitmap;
		}
		if (response != null) {
			super.deliverResponse(response);
			cachedBitmap = null;
		} else if (volleyError != null) {
			deliverError(volleyError);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// A null error falls back to the stored one, which is cleared after delivery so it is sent
		// at most once.
		if (error == null) {
			error = volleyError;
		}
		if (error != null) {
			super.deliverError(error);
			volleyError = null;
		}
	}
}

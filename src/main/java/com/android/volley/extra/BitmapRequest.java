package com.android.volley.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.c.a.x;

import java.io.File;

/**
 * 从磁盘缓存文件解码位图的图片请求
 */
public class BitmapRequest extends com.android.volley.toolbox.h {

	private final Context context;
	private BitmapFactory.Options decodeOptions;
	/** 解码失败时保存的错误 */
	private x volleyError;
	private Bitmap cachedBitmap;

	public BitmapRequest(Context context, String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, com.c.a.s.b_2<Bitmap> listener, com.c.a.s.a_2 errorListener) {
		super(url, listener, maxWidth, maxHeight, scaleType, null, errorListener);
		this.context = context;
		// Marks that the base class should not do its own handling for this field; the decode
		// comes from the disk cache file instead.
		a = false;
		a(true);
	}

	private Bitmap decodeBitmap() {
		String url = e();
		ImageLoader imageLoader = ImageLoader.getInstance(context);
		DiskBasedCache diskCache = imageLoader.getDiskCache();
		File file = diskCache.getCacheFile(url);
		// An empty or absent data file means the download produced nothing, so the entry is
		// invalidated with soft expiry too.
		if (file.length() == 0) {
			// 硬盘缓存没有数据
			diskCache.invalidate(url, true);
			return null;
		}
		decodeOptions = new BitmapFactory.Options();
		// Decodes are serialised on a shared lock to limit concurrent bitmap memory use.
		synchronized (com.android.volley.toolbox.h.r) {
			try {
				cachedBitmap = BitmapDecoder.decodeFile(file, u, v, w, decodeOptions);
				if (cachedBitmap == null) {
					if (u()) {
						// 可以重试时抛出异常,交由重试处理
						throw new DecodeRetryException();
					}
					// 否则放弃该请求,同时使磁盘缓存失效
					diskCache.invalidate(url, true);
					throw new RuntimeException();
				}
			} catch (Throwable e) {
				// Errors are kept, not thrown, and reported later through the error delivery path.
				volleyError = new x(e);
			}
		}
		return cachedBitmap;
	}

	@Override
	public void v() {
		// 尚未解码时先解码
		if (cachedBitmap == null) {
			decodeBitmap();
		}
		super.v();
	}

	@Override
	public void a() {
		super.a();
		BitmapFactory.Options decodeOptions = this.decodeOptions;
		if (decodeOptions != null) {
			// Lets a cancelled request stop a decode in progress on another thread.
			decodeOptions.requestCancelDecode();
		}
	}

	@Override
	protected com.c.a.s<Bitmap> a(com.c.a.l response) {
		com.c.a.b_2.a_2 c_cache = com.android.volley.toolbox.d_2.a(response);
		com.c.a.s parsed = com.c.a.s.a(decodeBitmap(), c_cache);
		if (c_cache != null) {
			long now = System.currentTimeMillis();
			// 过期时间至少延长到7天后
			final long softExpire = now + 604800000L;
			// Expiry times of zero are left alone; non-zero ones earlier than seven days from now
			// are pushed to that point.
			if (c_cache.e != 0 && c_cache.e < softExpire) {
				c_cache.e = softExpire;
			}
			if (c_cache.f != 0 && c_cache.f < softExpire) {
				c_cache.f = softExpire;
			}
		}
		return parsed;
	}

	@Override
	protected void a(Bitmap response) {
		if (response == null) {
			response = cachedBitmap;
		}
		if (response != null) {
			super.a(response);
			// Cleared after delivery so the request does not keep the bitmap alive.
			cachedBitmap = null;
		} else if (volleyError != null) {
			a(volleyError);
		}
	}

	@Override
	public void a(x error) {
		if (error == null) {
			error = volleyError;
		}
		if (error != null) {
			super.a(error);
			// Cleared so a saved error is delivered only once.
			volleyError = null;
		}
	}
}

package com.android.volley.extra;

import android.graphics.Bitmap;

// 将解码结果(Bitmap和错误)传递给ImageLoader的Runnable
class DeliverErrorRunnable implements Runnable {
	final BitmapDecodeTask holder;
	final Bitmap bitmap;
	final Throwable error;

	DeliverErrorRunnable(BitmapDecodeTask holder, Bitmap bitmap, Throwable error) {
		this.holder = holder;
		this.bitmap = bitmap;
		this.error = error;
	}

	@Override
	public void run() {
		BitmapDecodeTask holder = this.holder;
		// The uri is passed as a string, matching the url key used by the other delivery paths.
		holder.loader.deliverResult(holder.listener, bitmap, error, holder.uri.toString());
	}
}

/*
 * Runnable that passes a decode task's bitmap or error, with the task's listener and URI string,
 * to the task's loader's deliverResult.
 */
package com.android.volley.extra;

import android.graphics.Bitmap;

// 将解码结果(Bitmap和错误)传递给ImageLoader的Runnable
class DeliverResultRunnable implements Runnable {
	final BitmapDecodeTask task;
	final Bitmap bitmap;
	final Throwable error;

	DeliverResultRunnable(BitmapDecodeTask task, Bitmap bitmap, Throwable error) {
		this.task = task;
		this.bitmap = bitmap;
		this.error = error;
	}

	@Override
	public void run() {
		task.loader.deliverResult(task.listener, bitmap, error, task.uri.toString());
	}
}

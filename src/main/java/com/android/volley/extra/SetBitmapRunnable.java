/*
 * Runnable that, when run, sets one bitmap on a VolleyImageView, on whatever thread runs it.
 */
package com.android.volley.extra;

import android.graphics.Bitmap;

// Sets the bitmap on the target view
// 将读取到的Bitmap设置到VolleyImageView上的Runnable
class SetBitmapRunnable implements Runnable {
	final VolleyImageView imageView;
	final Bitmap bitmap;

	SetBitmapRunnable(VolleyImageView imageView, Bitmap bitmap) {
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		imageView.setImageBitmap(bitmap);
	}
}

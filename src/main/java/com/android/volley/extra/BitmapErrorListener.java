/*
 * Volley error callback for one image request: the error goes to ImageLoader.deliverResult with
 * the request's callback and URL and no bitmap, then to the RequestFuture so a caller waiting on
 * that future receives the same error.
 */
package com.android.volley.extra;

import com.android.volley.VolleyError;

class BitmapErrorListener implements com.android.volley.Response.ErrorListener {
	final ImageLoader imageLoader;
	final String url;
	final ImageLoader.ImageCallback callback;
	final com.android.volley.toolbox.RequestFuture<?> future;

	BitmapErrorListener(ImageLoader imageLoader, ImageLoader.ImageCallback callback, String url, com.android.volley.toolbox.RequestFuture<?> future) {
		this.imageLoader = imageLoader;
		this.callback = callback;
		this.url = url;
		this.future = future;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The loader gets the error with a null bitmap before the future is told.
		imageLoader.deliverResult(callback, null, error, url);
		future.onErrorResponse(error);
	}
}

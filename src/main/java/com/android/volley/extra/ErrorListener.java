package com.android.volley.extra;

import com.android.volley.VolleyError;

class ErrorListener implements com.android.volley.Response.ErrorListener {
	final ImageLoader imageLoader;
	final String url;
	final ImageLoader.ImageCallback key;
	final com.android.volley.toolbox.RequestFuture<?> listener;

	ErrorListener(ImageLoader imageLoader, ImageLoader.ImageCallback key, String url, com.android.volley.toolbox.RequestFuture<?> listener) {
		this.imageLoader = imageLoader;
		this.key = key;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The loader gets the error with a null bitmap before the wrapped listener is called.
		imageLoader.deliverResult(key, null, error, url);
		listener.onErrorResponse(error);
	}
}

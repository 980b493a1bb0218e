package com.android.volley.extra;

import com.c.a.x;

class ErrorListener implements com.c.a.s.a_2 {
	final ImageLoader imageLoader;
	final String url;
	final ImageLoader.ImageCallback key;
	final com.android.volley.toolbox.l listener;

	ErrorListener(ImageLoader imageLoader, ImageLoader.ImageCallback key, String url, com.android.volley.toolbox.l listener) {
		this.imageLoader = imageLoader;
		this.key = key;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void a(x error) {
		// The loader gets the error with a null bitmap before the wrapped listener is called.
		imageLoader.deliverResult(key, null, error, url);
		listener.a(error);
	}
}

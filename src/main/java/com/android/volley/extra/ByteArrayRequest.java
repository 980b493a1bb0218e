/*
 * Request whose result is the raw response body bytes, handed unchanged to the listener, with a
 * cache entry built from the HTTP headers.
 */
package com.android.volley.extra;

/**
 * 将结果作为字节数组返回
 */
public class ByteArrayRequest extends com.android.volley.Request<byte[]> {
	private final com.android.volley.Response.Listener<byte[]> listener;

	public ByteArrayRequest(int method, String url, com.android.volley.Response.Listener<byte[]> listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected void deliverResponse(byte[] response) {
		// With a null listener the bytes are dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	protected com.android.volley.Response<byte[]> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		return com.android.volley.Response.success(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
	}

}

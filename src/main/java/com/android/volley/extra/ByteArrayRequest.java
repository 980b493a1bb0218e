package com.android.volley.extra;

/**
 * 将结果作为字节数组返回
 */
public class ByteArrayRequest extends com.c.a.q<byte[]> {
	private final com.c.a.s.b_2<byte[]> listener;

	public ByteArrayRequest(int method, String url, com.c.a.s.b_2<byte[]> listener, com.c.a.s.a_2 errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected void a(byte[] response) {
		if (listener != null) {
			listener.a(response);
		}
	}

	@Override
	protected com.c.a.s<byte[]> a(com.c.a.l response) {
		// The raw response body is returned unchanged with cache metadata derived from the
		// response.
		return com.c.a.s.a(response.b, com.android.volley.toolbox.d_2.a(response));
	}

}

/*
 * Volley GET request that delivers the raw response body as a string decoded with the charset
 * named in the reply headers, with a 10000 ms timeout, one retry and no caching.
 */
package com.nortaren.weatherclear.model.api;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

public class WeatherStringRequest extends JsonRequest<String>
{

	public WeatherStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		// A null body is passed, so nothing is sent besides the URL.
		super(Request.Method.GET, url, null, listener, errorListener);

		// Initial timeout 10000 ms, one retry, and a backoff multiplier of 1.0 that keeps the
		// timeout the same on the retry.
		this.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
		this.setShouldCache(false);

	}


	/**
	 * An unsupported charset or running out of memory while building the string becomes a
	 * ParseError delivered to the error listener.
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e)
		{
			return Response.error(new ParseError(e));
		} catch (OutOfMemoryError e)
		{
			return Response.error(new ParseError(e));
		}
	}
}

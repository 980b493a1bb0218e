package com.nortaren.weatherclear.model.api;

import com.android.volley.toolbox.d_2;
import com.android.volley.toolbox.i;
import com.c.a.f;
import com.c.a.l;
import com.c.a.n;
import com.c.a.s;

import java.io.UnsupportedEncodingException;

/**
 * String request used for all queued weather and timezone calls.
 */
public class WeatherStringRequest extends i<String>
{

	public WeatherStringRequest(String url, s.b_2<String> listener, s.a_2 errorListener)
	{
		super(0, url, null, listener, errorListener);

		// Allows a 10000 ms timeout, one retry, and a backoff multiplier of 1.0.
		this.a(new f(10000, 1, 1.0F));
		this.a(false);

	}


	@Override
	protected s<String> a(l response)
	{
		try
		{
			// Decodes the body with the charset taken from the response headers.
			String parsed = new String(response.b, d_2.a(response.d));
			return s.a(parsed, d_2.a(response));
		} catch (UnsupportedEncodingException e)
		{
			return s.a(new n(e));
		} catch (OutOfMemoryError e)
		{
			return s.a(new n(e));
		}
	}
}

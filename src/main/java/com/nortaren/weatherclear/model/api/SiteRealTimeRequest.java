/*
 * Fetches current conditions from the site endpoint and, on a usable reply, converts it to a
 * RealTimeStruct, stamps the city's last refresh time and saves the struct to the object file
 * store under a key built from the city key. It returns whether that worked, and
 * WeatherRequester.requestRealTime falls back to other sources on false.
 */
package com.nortaren.weatherclear.model.api;

import android.text.TextUtils;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.RealTimeStruct;
import com.nortaren.weatherclear.bean.WeatherSiteRealTimeBean;
import com.nortaren.weatherclear.data.JsonUtils;
import com.nortaren.weatherclear.model.ObjectFileStore;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.network.SyncRequester;
import com.android.volley.Request;

public class SiteRealTimeRequest extends BaseRequest
{
	private static String logTag = "1";

	public SiteRealTimeRequest()
	{

	}

	/**
	 * Any exception from the request, the parse or the store is logged and turns into a false
	 * result.
	 */
	public boolean fetchSiteRealTime(double latitude, double longitude, String cityKey)
	{
		String url = ApiUrls.getCurrentSkUrl(latitude, longitude);
		try
		{
			AppLogger.logWarning(logTag, "requestRealTimeWeather " + url);

			String response = SyncRequester.requestSync(Request.Method.GET, url);

			WeatherSiteRealTimeBean bean = JsonUtils.safeParse(response, WeatherSiteRealTimeBean.class);

			// A reply counts only if it parses and has a non-empty temperature; otherwise false is
			// returned and nothing is stored.
			if(bean != null && !TextUtils.isEmpty(bean.getTemp()))
			{
				RealTimeStruct rt = RealTimeStruct.parse(bean);

				// An empty city key skips the refresh timestamp, yet the struct is still saved
				// under a key built from that key.
				if(!TextUtils.isEmpty(cityKey))
				{
					long startTime = System.currentTimeMillis();

					WeatherPreferences.getInstance().setLastRefreshTime(cityKey, startTime);
				}

				ObjectFileStore<RealTimeStruct> realTimeStore = new ObjectFileStore<>();

				realTimeStore.saveObject(rt, ObjectFileStore.buildKey(cityKey, "RealTimeStruct"));


				return true;
			}
		} catch (Exception e)
		{
			AppLogger.logWarning(logTag, e.getMessage());
		}
		return false;
	}
}

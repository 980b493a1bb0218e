/*
 * Coordinates a weather refresh for one city: it resolves the city's timezone from preferences or
 * a network lookup, then on a background thread fetches real-time and forecast data, each trying
 * synchronous sources before queuing an asynchronous Volley request. The two status fields track
 * each half as -1 pending, 0 failed or 1 succeeded; the listener classes in this package write
 * them and call dispatchResult, which maps them to the registered callback. Parsed replies are
 * saved to the object file store under keys built from the city key.
 */
package com.nortaren.weatherclear.model.api;

import android.text.TextUtils;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.BackgroundThread;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.bean.WeatherRealTimeBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.JsonUtils;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.model.AppSession;
import com.nortaren.weatherclear.model.ObjectFileStore;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.network.SyncRequester;
import com.nortaren.weatherclear.records.CityChangedEvent;
import com.nortaren.weatherclear.service.WeatherCallback;
import com.android.volley.Request;
import com.android.volley.extra.ImageLoader;
import com.baidu.mobstat.StatService;
import com.android.volley.RequestQueue;

import org.greenrobot.eventbus.EventBus;

public class WeatherRequester {
	/**
	 * May be null, in which case dispatchResult reports nothing.
	 */
	private WeatherCallback resultCallback;
	/**
	 * -1 pending, 0 failed, 1 succeeded; package-private so the listeners can write it.
	 */
	int realTimeStatus;
	int forecastStatus;

	public WeatherRequester()
	{
		this.realTimeStatus = -1;
		this.forecastStatus = -1;
	}

	/**
	 * A stored, non-blank zone id skips the network lookup and reuses the stored shift; otherwise
	 * the timezone is fetched first and storeWeather runs from its listener.
	 */
	private void requestWithCachedTimezone(String cityKey, double latitude, double longitude, boolean silent)
	{

		String cached = WeatherPreferences.getInstance().getTimeZoneId(cityKey);
		// Whitespace-only ids count as missing.
		if(!TextUtils.isEmpty(cached) && !cached.trim().equals(""))
		{
			AppLogger.logWarning("Weather.request", "缓存发送时区更新 " + cached);
			this.storeWeather(cityKey, latitude, longitude, cached, WeatherPreferences.getInstance().getTimezoneShift(cityKey), true, silent);
		}else
		{
			this.requestWeatherData(cityKey, latitude, longitude, silent);
		}
	}

	/**
	 * Tries the detail endpoint synchronously first; if that reply parses, the result is
	 * dispatched at once and nothing is queued. After a failed parse or an exception it queues a
	 * request to the forecast endpoint, whose listeners set the status and dispatch later. Returns
	 * false only for an invalid location, which leaves forecastStatus untouched.
	 */
	boolean requestForecast(String cityKey, double latitude, double longitude, String timezone)
	{
		if(!isValidLocation(latitude, longitude))
		{
			return false;
		}
		String url = ApiUrls.getDetailUrl(latitude, longitude, timezone, cityKey);
		AppLogger.logWarning("Weather.request", "requestWeatherForecast " + url);
		try
		{

			String response = SyncRequester.requestSync(Request.Method.GET, url);

			if (parseForecastResponse(response, cityKey))
			{
				StatService.onEvent(App.getInstance().appContext, "weather_success_us", "天气请求成功", 1);
				// PostProcessTask runs the real-time request first, so if that half is still
				// waiting on its queued request this dispatch reports onFailure(-1).
				this.dispatchResult();
				return true;
			}else
			{
				StatService.onEvent(App.getInstance().appContext, "weather_error_us", "天气请求失败阿里云", 1);
			}
		} catch (Exception e)
		{
			AppLogger.logWarning("Weather.request", e.getMessage());
		}

		// Reached after a failed parse, which has already set forecastStatus to 0, or after an
		// exception; the queued request's listeners overwrite the status.
		url = ApiUrls.getForecastUrl(latitude, longitude, timezone);
		AppLogger.logInfo("Weather.request", "requestWeatherForecast: " + url);

		WeatherStringRequest stringRequest = new WeatherStringRequest(url, new ForecastSuccessListener(this, cityKey), new ForecastErrorListener(this));
		// Server (5xx) errors are retried as well.
		stringRequest.setShouldRetryServerErrors(true);
		getRequestQueue().add(stringRequest);
		return true;
	}


	/**
	 * Same as requestWeatherForCity with silent false, so a city-changed event is posted if
	 * storeWeather is reached; returns true regardless of outcome.
	 */
	public boolean refresh(String city)
	{
		this.requestWeatherForCity(city, false);
		return true;
	}

	/**
	 * Reads the stored coordinates, resets both halves to pending and starts the chain; it returns
	 * true even when the location is invalid and nothing is requested.
	 */
	public boolean requestWeatherForCity(String city, boolean silent)
	{
		double latitude = WeatherPreferences.getInstance().getLatitude(city);
		double longitude = WeatherPreferences.getInstance().getLongitude(city);

		AppLogger.logWarning("Weather.request", "weather request " + latitude + ": " + longitude + " " + city);
		StatService.onEvent(App.getInstance().appContext, "weather_request", "天气请求", 1);

		// Reset before any request so dispatchResult cannot see the previous refresh's outcome.
		this.realTimeStatus = -1;
		this.forecastStatus= -1;

		this.requestForLocation(city, latitude, longitude, silent);

		return true;
	}

	/**
	 * Tries three sources in turn: the site endpoint, a synchronous request to the
	 * current-location endpoint, then a queued request to the real-time endpoint whose listeners
	 * finish the job. Unlike requestForecast it never dispatches on a synchronous success; the
	 * forecast request that follows it in PostProcessTask does. Returns true on every path.
	 */
	boolean requestRealTime(String cityKey, double latitude, double longitude, String timezone)
	{

		SiteRealTimeRequest siteRealTimeRequest = new SiteRealTimeRequest();

		// On success SiteRealTimeRequest has already stored the data and the refresh time.
		boolean ok = siteRealTimeRequest.fetchSiteRealTime(latitude, longitude, cityKey);
		if(ok)
		{
			realTimeStatus = 1;

			StatService.onEvent(App.getInstance().appContext, "weather_success_us", "天气请求成功", 1);
			return true;
		}

		String url = ApiUrls.getCurrentLocationUrl(latitude, longitude, timezone, cityKey);


		try
		{
			AppLogger.logWarning("Weather.request", "requestRealTimeWeather " + url);

			String response = SyncRequester.requestSync(Request.Method.GET, url);

			if (parseRealTimeResponse(response, cityKey))
			{
				StatService.onEvent(App.getInstance().appContext, "weather_success_us", "天气请求成功", 1);

				// parseRealTimeResponse leaves the status alone, so it is set here.
				realTimeStatus = 1;
				return true;
			}
		} catch (Exception e)
		{
			AppLogger.logWarning("Weather.request", e.getMessage());
		}


		url = ApiUrls.getRealtimeUrl(latitude, longitude, timezone);
		AppLogger.logWarning("Weather.request", "requestRealTimeWeather: " + cityKey + ": " + url);

		WeatherStringRequest stringRequest = new WeatherStringRequest(url, new RealTimeSuccessListener(this, cityKey), new RealTimeErrorListener(this));
		stringRequest.setShouldRetryServerErrors(true);
		getRequestQueue().add(stringRequest);
		return true;
	}


	/**
	 * Looks up the timezone of another city, here the located one, from its stored coordinates;
	 * its listeners only write preferences or the session, never the statuses, and no retry of
	 * server errors is enabled.
	 */
	private void requestTimezone(String city)
	{
		double latitude = WeatherPreferences.getInstance().getLatitude(city);
		double longitude = WeatherPreferences.getInstance().getLongitude(city);
		String url = ApiUrls.getTimezoneUrl(latitude, longitude);
		WeatherStringRequest stringRequest = new WeatherStringRequest(url, new TimezoneSuccessListener(this, city), new TimezoneErrorListener(this));
		getRequestQueue().add(stringRequest);
	}

	/**
	 * Any pending half gives onFailure(-1); both succeeded gives onSuccess(); any other mix, e.g.
	 * forecast 1 and real-time 0, gives onFailure(1). It can run more than once per refresh, once
	 * per listener or synchronous success, so the callback may hear several results.
	 */
	final void dispatchResult() {
		AppLogger.logWarning("Weather.request", "handleRequestResult "+ this.resultCallback);
		if(this.forecastStatus == -1 || this.realTimeStatus == -1)
		{
			if(this.resultCallback != null)
			{
				this.resultCallback.onFailure(-1);
			}
			return;
		}
		if(this.forecastStatus == 1 && this.realTimeStatus == 1)
		{
			if(this.resultCallback != null)
			{
				this.resultCallback.onSuccess();
			}
		}else
		{

			if(this.resultCallback != null)
			{
				this.resultCallback.onFailure(1);
			}
		}
	}

	/**
	 * An empty reply returns false without changing forecastStatus; otherwise the status becomes 1
	 * and the bean is saved when its status is "ok", or 0 with a session message.
	 */
	boolean parseForecastResponse(String response, String cityKey)
	{
		if(TextUtils.isEmpty(response))
		{
			return false;
		}
		WeatherForecastBean forecastBean = JsonUtils.safeParse(response, WeatherForecastBean.class);
		if(forecastBean != null && "ok".equals(forecastBean.getStatus()))
		{
			ObjectFileStore<WeatherForecastBean> store = new ObjectFileStore<>();
			store.saveObject(forecastBean, ObjectFileStore.buildKey(cityKey, "WeatherForecastBean"));

			this.forecastStatus = 1;
		}else
		{
			this.forecastStatus = 0;


			AppSession.setCurrentSession("forecast weather parse fail");

			return false;
		}
		return true;
	}

	/**
	 * Unlike parseForecastResponse it never writes realTimeStatus; callers set it. An "ok" bean is
	 * saved and, for a non-empty city key, the refresh time is stamped first.
	 */
	final boolean parseRealTimeResponse(String response, String cityKey)
	{
		WeatherRealTimeBean realTimeBean = JsonUtils.safeParse(response, WeatherRealTimeBean.class);
		if(realTimeBean != null && "ok".equals(realTimeBean.getStatus()))
		{
			if(!TextUtils.isEmpty(cityKey))
			{
					long startTime = System.currentTimeMillis();
					AppLogger.logWarning("Weather.request", " 隐藏加载圈的形式加载 保存 本次刷新成功时间 " + cityKey + " -- " + startTime);
					WeatherPreferences.getInstance().setLastRefreshTime(cityKey, startTime);
			}

			ObjectFileStore<WeatherRealTimeBean> realTimeStore = new ObjectFileStore<>();

			realTimeStore.saveObject(realTimeBean, ObjectFileStore.buildKey(cityKey, "WeatherRealTimeBean"));
		}else
		{
			AppSession.setCurrentSession("real time parse fail ");

			return false;
		}
		return true;
	}

	/**
	 * Queues a timezone lookup; WeatherDataSuccessListener continues into storeWeather on a good
	 * reply and WeatherDataErrorListener marks both halves failed.
	 */
	private void requestWeatherData(String cityKey, double latitude, double longitude, boolean silent)
	{
		String url = ApiUrls.getTimezoneUrl(latitude, longitude);
		AppLogger.logWarning("Weather.request", "KRequestWeatherDataImpl 请求时区，Url 是 " + url);

		WeatherStringRequest stringRequest = new WeatherStringRequest(url, new WeatherDataSuccessListener(this, cityKey, latitude, longitude, silent), new WeatherDataErrorListener(this));
		getRequestQueue().add(stringRequest);
	}

	/**
	 * First makes sure the located city, the preferences city code, has a zone id: when the
	 * refreshed city is that city the new id is copied, otherwise a separate lookup is queued.
	 * Then it stores fresh id and shift for this city, posts a CityChangedEvent unless silent, and
	 * hands the weather requests to a background thread.
	 */
	final void storeWeather(String cityKey, double latitude, double longitude, String timezoneId, String timezoneShift, boolean isFromCache, boolean silent)
	{
		String locationCity = WeatherPreferences.getInstance().getCityCode();
		String timezone = WeatherPreferences.getInstance().getTimeZoneId(locationCity);
		// The city code and its stored id must be non-null, since equals is called on both.
		if (locationCity.equals(cityKey) && timezone.equals(""))
		{
			WeatherPreferences.getInstance().setTimeZoneId(locationCity, timezoneId);
		} else if (timezone.equals(""))
		{
			// Runs whenever the located city has no stored id and is not the city being refreshed.
			requestTimezone(locationCity);
		}

		// Cached values came from these same preferences, so only fresh ones are written.
		if (!isFromCache)
		{
			WeatherPreferences.getInstance().setTimeZoneId(cityKey, timezoneId);
			WeatherPreferences.getInstance().setTimezoneShift(cityKey, timezoneShift);
		}

		if (!silent)
		{
			EventBus.getDefault().post(new CityChangedEvent(cityKey, timezoneId));
		}
		// The shift string, not the zone id, reaches PostProcessTask as its timezone argument.
		BackgroundThread.post(new PostProcessTask(this, cityKey, latitude, longitude, timezoneShift));
	}

	/**
	 * Uses the request queue of the image loader singleton, so every request queued here shares
	 * that one queue.
	 */
	public static RequestQueue getRequestQueue() {
		return ImageLoader.getInstance(App.getInstance()).getRequestQueue();
	}

	/**
	 * Invalid coordinates stop a refresh or a forecast request before any network call.
	 */
	public static boolean isValidLocation(double latitude, double longitude)
	{
		return WeatherUtils.isValidCoordinate(latitude, longitude);
	}
	/**
	 * Set before refreshing so dispatches reach it; the same requester reports every later refresh
	 * to it.
	 */
	public void setResultCallback(final WeatherCallback callback) {
		this.resultCallback = callback;
	}

	/**
	 * Invalid coordinates log a statistics event and return with both statuses still -1 and no
	 * callback.
	 */
	private void requestForLocation(String cityKey, double latitude, double longitude, boolean silent)
	{
		if(!isValidLocation(latitude, longitude))
		{
			StatService.onEvent(App.getInstance(), "invalid_location", "location1", 1);
			return;
		}

		this.requestWithCachedTimezone(cityKey, latitude, longitude, silent);
	}
}

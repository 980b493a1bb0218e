/*
 * Reports a searched city keyword to the server as a fire-and-forget GET request on the Volley
 * queue held by ImageLoader. Its response and error listeners only log.
 */
package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.model.ApiConfig;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.extra.ImageLoader;

public class CitySearchReporter {
    private static final String baseUrl = ApiConfig.API_URL + "upload_select_city?";

    private static class SearchRetryPolicy extends DefaultRetryPolicy {
        SearchRetryPolicy() {
            // These arguments are a 10 s first timeout, up to 10 retries and a backoff of 2.
            // DefaultRetryPolicy adds the timeout times 2 on each retry, giving 10000, 30000,
            // 90000 ms and so on.
            super(10000, 10, 2f);
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            // super.retry throws once the retries run out, so the warning is logged only for
            // retries that are actually made.
            super.retry(error);
            AppLogger.logWarning("ReportSearchCity", error.getMessage());
        }
    }

    /**
     * Never read or set.
     */
    private static boolean requesting = false;


    public static void reportCity(final String key, final String gid) {

        // Only the keyword is URL-encoded; gid and the language code are appended as given.
        String url = baseUrl + "keyword=" + WeatherUtils.urlEncode(key)
                + "&applang=" + WeatherUtils.getLanguageCode()
                + "&mid=" + gid;

            url += "&v=1";
            final ReportCityListener responseListener
                    = new ReportCityListener();
            final ReportCityErrorListener errorListener
                    = new ReportCityErrorListener();
            AppLogger.logWarning("ReportSearchCity", url);
            final ReportCityRequest request = new ReportCityRequest(
                    Request.Method.GET, url, responseListener,
                    errorListener);
            request.setShouldCache(false);
            request.setRetryPolicy(new SearchRetryPolicy());
            ImageLoader.getInstance(App.getInstance()).getRequestQueue().add(request);
    }
}

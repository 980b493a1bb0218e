package com.nortaren.weatherclear.activites;

import android.os.AsyncTask;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.network.SyncRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the app's server for the cities matching the typed text and shows them on the add-city
 * screen, or its "no match" text when there are none. The server's code becomes the weather code;
 * the name is the city's name and code, as for the other manually added cities.
 */
class CitySearchTask extends AsyncTask<Void, Void, List<CityNode>> {
    final AddCityActivity activity;
    final String query;

    CitySearchTask(AddCityActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    protected List<CityNode> doInBackground(Void... voids) {
        List<CityNode> cities = new ArrayList<>();
        String url = ApiConfig.API_URL + "search_city?keyword=" + WeatherUtils.urlEncode(query)
                + "&applang=" + WeatherUtils.getLanguageCode();
        try {
            // Any failure, such as a request error or a body that is not JSON, is logged. Cities
            // parsed before the failure are kept, and the list may be empty.
            JSONArray result = JSON.parseObject(SyncRequester.requestSync(0, url)).getJSONArray("result");
            for (int i = 0; result != null && i < result.size(); i++) {
                JSONObject item = result.getJSONObject(i);
                CityNode city = new CityNode();
                city.setCityName(item.getString("name"));
                city.setCityCode(item.getString("name"));
                city.setWeatherCode(item.getString("code"));
                city.setCountry(item.getString("country"));
                // Missing coordinates become 0 instead of failing.
                city.setLatitude(item.getDoubleValue("lat"));
                city.setLongitude(item.getDoubleValue("lng"));
                cities.add(city);
            }
        } catch (Exception e) {
            AppLogger.logWarning("AddcityActivity", "search " + query + " " + e);
        }
        return cities;
    }

    @Override
    protected void onPostExecute(List<CityNode> cities) {
        // searching and lastQuery are updated even when the idle check below drops the result.
        activity.searching = false;
        activity.lastQuery = query;
        // Text shortened below two characters meanwhile: the list stays hidden.
        if (activity.idle) {
            return;
        }
        activity.cityAdapter.setCities(cities);
        // An empty list, including one left by a failed request, shows the no-match text in place
        // of the list.
        activity.cityListView.setVisibility(cities.isEmpty() ? View.GONE : View.VISIBLE);
        activity.noMatchedCityTextView.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

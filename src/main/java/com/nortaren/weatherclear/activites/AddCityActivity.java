/*
 * Lets the user search for a city and add it to the saved list. Typing two or more characters
 * hides the hot-city grid and starts a background search, while shorter text brings the grid back.
 * Picking a hot city fills the search box, so it follows the same path. Choosing a result checks
 * connectivity and duplicates, stores the city with its coordinates and country in preferences,
 * posts an event on the default EventBus and closes the screen. The searching flag keeps a single
 * search task running at a time.
 */
package com.nortaren.weatherclear.activites;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaren.weatherclear.MVPBaseActivity;
import com.nortaren.weatherclear.MainPresenter;
import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.adapter.AddCityHotAdapter;
import com.nortaren.weatherclear.adapter.KAddCityAdapt;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.network.CitySearchReporter;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.ToastUtil;
import com.nortaren.weatherclear.view.AddCityView;

import org.greenrobot.eventbus.EventBus;

public class AddCityActivity extends MVPBaseActivity<AddCityView, MainPresenter> implements View.OnClickListener, AddCityView {
    private EditText searchEditText;
    ListView cityListView;
    KAddCityAdapt cityAdapter;
    /**
     * True while the search box holds fewer than two characters and the hot-city grid is shown; it
     * starts true to match the empty box.
     */
    boolean idle;
    /**
     * Query text sent, together with the chosen city's weather code, when a picked city is
     * reported.
     */
    String lastQuery;
    TextView noMatchedCityTextView;
    GridView hotCityGridView;
    AsyncTask searchTask;
    /**
     * Set when a search task starts; while it stays true, new queries are dropped rather than
     * queued.
     */
    boolean searching;

    class CityItemClickListener implements AdapterView.OnItemClickListener {
        private CityItemClickListener() {
        }

        /**
         * Nothing is saved and the screen stays open when the device is offline or the adapter
         * returns no city for the row.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (!NetworkUtils.isOnline(AddCityActivity.this)) {
                ToastUtil.showShortToast(AddCityActivity.this, AddCityActivity.this.getString(R.string.network_unavailable));
                return;
            }
            CityNode cityNode = (CityNode) AddCityActivity.this.cityAdapter.getItem(position);
            AppLogger.logWarning("AddcityActivity", "onItemClick " + cityNode);
            if (cityNode != null) {
                // A city without a name is first named from the search text, and this flag then
                // skips the duplicate check, so such a city is always saved as new.
                boolean savedFromQuery = false;
                if (TextUtils.isEmpty(cityNode.getCityName())) {
                    savedFromQuery = true;
                    AddCityActivity.this.saveCity(cityNode);
                }
                // Duplicates are found by city code. A known code only shows a toast, yet the
                // screen still closes below.
                if (CityDatabase.getInstance().countByCode(cityNode.getCityCode()) > 0 && !savedFromQuery) {
                    ToastUtil.showShortToast(AddCityActivity.this, String.format(AddCityActivity.this.getString(R.string.city_already_added), new Object[]{cityNode.getCityName()}));
                } else {
                    // Coordinates and country are kept in preferences keyed by city name, so the
                    // name must already be set; saveCity ensures this for nameless results.
                    cityNode.setType(CityNode.TYPE_MANUAL);
                    CityDatabase.getInstance().saveCity(cityNode);
                    WeatherPreferences.getInstance().setLatitude(cityNode.getCityName(), cityNode.getLatitude());
                    WeatherPreferences.getInstance().setLongitude(cityNode.getCityName(), cityNode.getLongitude());
                    if (!TextUtils.isEmpty(cityNode.getWeatherCode())) {
                        CitySearchReporter.reportCity(AddCityActivity.this.lastQuery, cityNode.getWeatherCode());
                    }
                    WeatherPreferences.getInstance().setCountry(cityNode.getCityName(), cityNode.getCountry());
                    ToastUtil.showShortToast(AddCityActivity.this, String.format(AddCityActivity.this.getString(R.string.city_added_success), new Object[]{cityNode.getCityName()}));
                    // Listeners on the default bus learn of the new city through this event.
                    EventBus.getDefault().post(new CityAddedEvent(this, cityNode));
                }
                AddCityActivity.this.finish();
            }
        }
    }

    // A hot city is searched as if its name had been typed.
    class HotCityClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            AddCityActivity.this.searchEditText.setText((String) adapterView.getItemAtPosition(position));
        }
    }

    class SearchTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String txt = s.toString();
            // Example: typing "L" restores the grid without searching, while "Lo" hides the grid
            // and starts a search.
            if (TextUtils.isEmpty(txt) || txt.length() < 2) {
                AddCityActivity.this.idle = true;
                AddCityActivity.this.cityListView.setVisibility(View.GONE);
                AddCityActivity.this.noMatchedCityTextView.setVisibility(View.GONE);
                AddCityActivity.this.hotCityGridView.setVisibility(View.VISIBLE);
                return;
            }
            AddCityActivity.this.idle = false;
            AddCityActivity.this.hotCityGridView.setVisibility(View.GONE);
            AddCityActivity.this.searchCity(txt);
        }

        public void afterTextChanged(Editable s) {
        }
    }

    public AddCityActivity() {
        this.idle = true;
    }

    @SuppressLint("StaticFieldLeak")
    private void searchCity(String queryKey) {
        // A second search while one runs is only logged, so text typed meanwhile is not searched
        // until the box changes again.
        if (this.searching) {
            AppLogger.logWarning("AddcityActivity", "handleSearchCity busy");
        } else {
            this.searching = true;
            this.searchTask = new CitySearchTask(this, queryKey).execute(new Void[0]);
        }
    }

    private void initViews() {
        this.searchEditText = (EditText) findViewById(R.id.search_city_edit_tv);
        this.searchEditText.addTextChangedListener(new SearchTextWatcher());
        this.noMatchedCityTextView = (TextView) findViewById(R.id.no_matched_city_tv);
        this.cityListView = (ListView) findViewById(R.id.lv_search_city);
        this.cityAdapter = new KAddCityAdapt();
        this.cityListView.setAdapter(this.cityAdapter);
        this.cityListView.setOnItemClickListener(new CityItemClickListener());
        this.hotCityGridView = (GridView) findViewById(R.id.gv_hot_city);
        // Hot-city names come from a string-array resource, and each entry becomes the search text
        // when tapped.
        this.hotCityGridView.setAdapter(new AddCityHotAdapter(this, getResources().getStringArray(R.array.hot_cities)));
        this.hotCityGridView.setOnItemClickListener(new HotCityClickListener());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        findViewById(R.id.tv_back).setOnTouchListener(new AddCityTouchListener(this));
        initViews();
        // Focus goes to the search box so typing can start at once.
        this.searchEditText.setFocusable(true);
        this.searchEditText.requestFocus();
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    // Uses the typed search text as name and code of a city without a name, then stores it.
    private void saveCity(CityNode cityNode) {
        // Example: a box holding " Paris " gives the name and the code "Paris".
        String toAddTxt = this.searchEditText.getText().toString().trim();
        cityNode.setCityName(toAddTxt);
        cityNode.setCityCode(toAddTxt);
        CityDatabase.getInstance().saveCity(cityNode);
    }
}

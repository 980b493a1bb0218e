/*
 * Shows one city's weather page: a status bar with the city name, a home button and an optional ad
 * button, above a swipe-to-refresh list of weather cards. The constructor registers with EventBus
 * and calls init. init inflates the layout, fills a WeatherDataModel from WeatherDataManager's
 * cached data for the city code and binds it to a WeatherCardAdapter; refreshCity later reloads
 * that model for another code. Pull-to-refresh and Source events decide whether to fetch by the
 * age of the city's last refresh. Reading and StatusEvent events stop the spinner, show toasts and
 * restyle the status bar. release unregisters from the bus and detaches listeners and views.
 */
package com.nortaren.weatherclear.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.adapter.WeatherCardAdapter;
import com.nortaren.weatherclear.base.TaskScheduler;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.callback.CodeCallback;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.ToastUtil;
import com.nortaren.weatherclear.data.WeatherDataCalc;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.holder.WeatherRealTimeCardHolder;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.Reading;
import com.nortaren.weatherclear.records.Source;
import com.nortaren.weatherclear.records.StatusEvent;
import com.nortaren.weatherclear.service.KLocationService;
import com.nortaren.weatherclear.service.KWeatherUpdateService;
import com.nortaren.weatherclear.wearable.WearableManager;
import com.nortaren.weatherclear.widget.CardContainer;
import com.nortaren.weatherclear.widget.FixedRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CityMainLayout extends ICityCard {
    /**
     * Holds the hourly, daily, real-time, minutely and alert data for cityCode; it is created in
     * init and refilled by refreshCity, so it is null until init has run.
     */
    public WeatherDataModel dataModel;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    WeatherCardAdapter adapter;
    public CityInfoProvider cityCallback;
    RelativeLayout statusBarContainer;
    MySwipeRefreshLayout swipeRefreshLayout;
    int headerOffset = 0;
    int realTimeHeight = -1;
    boolean headerOffsetSet = false;
    /**
     * Alpha (0 to 255 for a Drawable) reapplied to the status bar background each time a type-2
     * StatusEvent sets its color.
     */
    int alpha = 0;
    private FixedRecyclerView.ScrollAlphaListener scrollAlphaListener;
    private ImageView homeButton;
    private TextView localCityView = null;
    private CardContainer statusBarController;
    WeatherRealTimeCardHolder.OnViewClickListener drawerCallback;
    /**
     * Set when a Reading event carries a value outside the handled list; the next
     * handleRefreshCallback clears it and refreshes at once, skipping the age check.
     */
    private boolean needRefreshOnError = false;
    public FixedRecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    private ImageView redPacketButton;
    /**
     * Makes init build the layout and adapter only once per view; it is never reset, even by
     * release.
     */
    private boolean initialized;
    public String cityCode;
    /**
     * One shared instance, so the Reading handler's removeCallbacks can cancel the 15 second
     * timeout that init posts.
     */
    private Runnable refreshRunnable = new StopRefreshTask(this);

    public CityMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns milliseconds since the city's last refresh, or -1 when the stored time is 0 (none
     * recorded). For example, a stored 1,000,000 and a current 1,240,000 give 240,000. Callers
     * treat -1 as never refreshed.
     */
    private long getRefreshTimeDis() {
        long lastRefreshTime = WeatherPreferences.getInstance().getLastRefreshTime(cityCode);
        long dis = -1;
        if (lastRefreshTime != 0) {
            dis = System.currentTimeMillis() - lastRefreshTime;
        }
        return dis;
    }

    public WeatherCardAdapter getmAdapter() {
        return adapter;
    }

    @Subscribe
    public void onEventMainThread(Reading event) {
        // Cancels init's pending timeout and posts a fresh stop task, so every Reading event ends
        // the refresh spinner whatever its value.
        TaskScheduler.removeCallbacks(refreshRunnable);
        TaskScheduler.post(new StopRefreshTask(this));
        // Values 100 and 101 each show their own toast, and the listed values finish silently. Any
        // other value shows the network toast and sets needRefreshOnError.
        if (event.getValue() == 100) {
            ToastUtil.showShortToast(getContext(), getResources().getString(R.string.gps_unavailable));
        } else if (event.getValue() == 101) {
            ToastUtil.showShortToast(getContext(), getResources().getString(R.string.network_unavailable));
        } else if (event.getValue() == 9 || event.getValue() == 5
                || event.getValue() == 3
                || event.getValue() == 2
                || event.getValue() == -1
                || event.getValue() == 11
                || event.getValue() == 13) {

            if (event.getValue() == 2) {
                // Only value 2 records false in NetworkUtils.cache under the event's label.
                NetworkUtils.cache.put(event.label, false);
            }
        } else {
            needRefreshOnError = true;
            ToastUtil.showShortToast(getContext(), getResources().getString(R.string.network_unavailable));
        }
    }

    @Override
    public void setClickListener(CodeCallback pCodeCallback) {
        // Has effect only after init has created the adapter; if it is called earlier, the
        // listener is dropped.
        if (adapter != null) {
            adapter.setCardListener(pCodeCallback);
            adapter.itemClickListener = new ScrollToCardsClickListener(this);
        }
    }

    private void unregisterFromBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Needs localCityView, so initStatusBar must have run first. When this page is the stored
     * preference city, it shows the GPS icon and the stored name. Otherwise it clears the icon and
     * asks WeatherDataManager for the name.
     */
    private void updateLocalCityView() {
        if (WeatherPreferences.getInstance().getCityCode().equals(cityCode)) {
            Drawable drawableStart = getResources().getDrawable(R.drawable.ico_gps);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size.
            drawableStart.setBounds(0, 0, drawableStart.getMinimumWidth(), drawableStart.getMinimumHeight());
            localCityView.setCompoundDrawables(drawableStart, null, null, null);
            localCityView.setText(WeatherPreferences.getInstance().getCityName());
        } else {
            localCityView.setCompoundDrawables(null, null, null, null);
            localCityView.setText(WeatherDataManager.getInstance().getCityName(cityCode));
        }
    }

    /**
     * Repoints an initialized page at another code. It stops the spinner, reloads all five data
     * sets, recomputes through calc, retitles if the code is non-empty, updates the adapter and
     * then sends a summary to the wearable. dataModel and adapter must already exist.
     */
    public void refreshCity(String locationCode) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        this.cityCode = locationCode;
        dataModel.mHourlyDatas = WeatherDataManager.getInstance().getHourlyData(cityCode);
        dataModel.mDailyDatas = WeatherDataManager.getInstance().getDailyData(cityCode);
        dataModel.mWeatherRealTime = WeatherDataManager.getInstance().getRealTimeData(cityCode);
        dataModel.mMinutelyData = WeatherDataManager.getInstance().getMinutelyData(cityCode);
        dataModel.mAlertBean = WeatherDataManager.getInstance().getAlertData(cityCode);
        dataModel.calc();
        if (!TextUtils.isEmpty(cityCode)) {
            updateLocalCityView();
        }
        adapter.updateCity(locationCode);
        WearableManager.getInstance().sendWeatherSummary();

    }

    private void initStatusBar(FrameLayout view) {
        statusBarContainer = (RelativeLayout) view.findViewById(R.id.status_bar_container);
        layoutListener = new HeaderOffsetLayoutListener(this);
        statusBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Uses cityCode, which init assigns before calling this method.
        statusBarController = new CardContainer(statusBarContainer, cityCode);
        homeButton = (ImageView) statusBarContainer.findViewById(R.id.iv_drawer_home);
        localCityView = (TextView) statusBarContainer.findViewById(R.id.tv_local_city);
        redPacketButton = (ImageView) statusBarContainer.findViewById(R.id.iv_drawer_red_packet);
        loadRedPacket(redPacketButton);
        homeButton.setOnClickListener(new CityMainClickListener(this));
        updateLocalCityView();

    }

    public CityMainLayout(Context pContext, String pCityCode, CityInfoProvider pCityCallback, WeatherRealTimeCardHolder.OnViewClickListener pDrawerCallback) {
        super(pContext, pCityCode);
        cityCallback = pCityCallback;
        drawerCallback = pDrawerCallback;
        // EventBus throws if a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // cityCallback and drawerCallback are assigned before init because init reads both.
        init(pCityCode);
    }

    private void loadRedPacket(ImageView pRedPacketButton) {
        // Source type 8 can call this with a null button when the status bar was never set up.
        if (pRedPacketButton == null) {
            return;
        }
        if (WeatherPreferences.getInstance().isAdEnabled()) {
            // Loads the ad image into the button at 14 by 16 dp.
            com.android.volley.extra.ImageLoader.getInstance(App.getInstance()).loadIntoView(pRedPacketButton, WeatherPreferences.getInstance().getAdUrl(), DisplayUtils.dpToPx(14.0F), DisplayUtils.dpToPx(16.0F));
            pRedPacketButton.setVisibility(VISIBLE);
            pRedPacketButton.setOnClickListener(new ShareBannerClickListener(this, pRedPacketButton));
        } else {
            pRedPacketButton.setVisibility(GONE);
        }

    }

    @Subscribe
    public void onEventMainThread(Source event) {
        // A type 7 event carries a city code; events for other cities are ignored. With no stored
        // refresh time the spinner just stops; otherwise the refresh goes through
        // requestRefreshIfStale.
        if (event.getType() == 7) {
            String cityCode = (String) event.get();
            if (!this.cityCode.equals(cityCode)) {
                return;
            }
            long refreshTimeDis = getRefreshTimeDis();
            if (refreshTimeDis == -1) {
                swipeRefreshLayout.setRefreshing(false);
            } else {
                requestRefreshIfStale((String) event.get(), refreshTimeDis, true);
            }
        }
        // Type 8 re-reads the ad preference and shows or hides the ad button.
        if (event.getType() == 8) {
            loadRedPacket(redPacketButton);
        }
    }

    @Override
    public void release() {
        Log.e("Weather.main", "unInit");
        // Unregisters before nulling fields so no bus handler runs against the views cleared
        // below, since those handlers dereference statusBarContainer and localCityView.
        unregisterFromBus();
        layoutListener = null;
        if (statusBarController != null) {
            statusBarController.release();
            statusBarController = null;
        }
        cityCallback = null;
        drawerCallback = null;
        if (homeButton != null) {
            homeButton.setOnClickListener(null);
        }
        localCityView = null;
        if (statusBarContainer != null) {
            statusBarContainer.removeAllViews();
            statusBarContainer = null;
        }
        scrollAlphaListener = null;
        if (dataModel != null) {
            dataModel.onDestroy();
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.stopScroll();
            recyclerView.destroyDrawingCache();
            recyclerView.clearAnimation();
        }
        if (adapter != null) {
            adapter.releaseRealTimeCard();
            adapter.release();
        }
        removeAllViews();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.clearAnimation();
            swipeRefreshLayout.removeAllViews();
        }
    }

    @Subscribe
    public void onEventMainThread(StatusEvent pEvent) {
        // Events for this page's code either recolor the status bar (type 2) or retitle it.
        if (pEvent.getCityCode().equals(cityCode)) {
            if (pEvent.getType() == 2) {
                statusBarContainer.setBackgroundColor(getResources().getColor(pEvent.getColorRes()));
                statusBarContainer.getBackground().setAlpha(alpha);
            } else {
                updateLocalCityView();
            }
        } else if (cityCode.equals(NetworkUtils.cityName)) {
            if (pEvent.getCityCode().equals(NetworkUtils.cityCode)) {
                cityCode = NetworkUtils.cityCode;
                updateLocalCityView();
            }
        }
    }

    public void init(String pLocationCode) {
        // Calls after the first do nothing except set initialized again.
        if (!initialized) {
            FrameLayout view = (FrameLayout) inflate(context, R.layout.main_weather, this);
            cityCode = pLocationCode;
            initStatusBar(view);
            recyclerView = (FixedRecyclerView) view.findViewById(R.id.weather_recycler_View);
            scrollAlphaListener = new CityScrollCallback(this);
            recyclerView.setScrollAlphaListener(scrollAlphaListener);
            recyclerView.setScrollToBottomListener(new SlideBottomCallback(this));
            swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
            // cityCallback must be non-null here. Pre-measure refreshing is turned on only for the
            // page at position 0 whose code equals the app_name string.
            if (cityCallback.getPosition() == 0 && cityCode.equals(getResources().getString(R.string.app_name))) {
                swipeRefreshLayout.setmPreMeasureRefreshing(true);
            } else {
                swipeRefreshLayout.setmPreMeasureRefreshing(false);
            }
            swipeRefreshLayout.setOnRefreshListener(new CityRefreshListener(this, pLocationCode));

            if (cityCallback != null) {
                AppSettings.getInstance().setToken(cityCallback.getCityCode());
            }

            // Unlike refreshCity, this builds a new WeatherDataCalc instead of calling calc.
            dataModel = new WeatherDataModel();
            dataModel.cityCode = cityCode;
            dataModel.mHourlyDatas = WeatherDataManager.getInstance().getHourlyData(cityCode);
            dataModel.mDailyDatas = WeatherDataManager.getInstance().getDailyData(cityCode);
            dataModel.mWeatherRealTime = WeatherDataManager.getInstance().getRealTimeData(cityCode);
            dataModel.mMinutelyData = WeatherDataManager.getInstance().getMinutelyData(cityCode);
            dataModel.mAlertBean = WeatherDataManager.getInstance().getAlertData(cityCode);
            dataModel.mDataCalc = new WeatherDataCalc(dataModel);

            adapter = new WeatherCardAdapter(dataModel, statusBarController);
            adapter.layoutListener = new HeightMeasureListener(this);
            if (drawerCallback != null) {
                adapter.setRealTimeListener(drawerCallback);
            } else {
                Log.d("zzzzz", "CityMainLayout drawerHomeClickCallBack is null");
            }
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            scrollListener = new CityScrollListener(this, manager);
            recyclerView.setOnScrollListener(scrollListener);
            // Expired real-time data starts the spinner and posts refreshRunnable as a 15 second
            // timeout; a Reading event cancels it sooner.
            if (WeatherUtils.isRealTimeExpired()) {
                swipeRefreshLayout.setRefreshing(true);
                TaskScheduler.postDelayed(refreshRunnable, 15 * 1000L);
            }
        }
        initialized = true;
    }

    /**
     * Supplies the host's city code, which init stores as the token, and the page position, which
     * init compares with 0.
     */
    public interface CityInfoProvider {
        String getCityCode();

        int getPosition();
    }

    interface RefreshCallback {
        void refresh();
    }

    private void requestRefreshIfStale(String cityCode, long refreshTimeDis, boolean isUserOperation) {
        // only refresh when the data is at least five minutes old
        if (refreshTimeDis >= 300000L || NetworkUtils.loading) {
            // Whenever the age test above passes, the stored location city is refreshed through
            // KLocationService and any other city through KWeatherUpdateService. At 240,000 ms
            // with no load flagged, nothing is requested.
            if (WeatherPreferences.getInstance().getCityCode().equals(cityCode)) {
                KLocationService.startImmediately(true);
            } else {
                KWeatherUpdateService.requestUpdate(true, cityCode);
            }

        }
    }

    void handleRefreshCallback(RefreshCallback pCallback) {
        // A pending error refresh takes priority over the age check and is consumed once.
        if (needRefreshOnError) {
            needRefreshOnError = false;
            pCallback.refresh();
            return;
        }
        long refreshTimeDis = getRefreshTimeDis();
        // Data at most 5,000 ms old (for example 3,000) is not refetched, and the spinner stops
        // after 1.5 s. Older data, or -1 for never refreshed, is refetched and the spinner stops
        // after 10 s at the latest.
        if (refreshTimeDis <= (5 * 1000L) && refreshTimeDis != -1) {
            TaskScheduler.postDelayed(new StopRefreshTask(this), 1500L);
        } else {
            pCallback.refresh();
            TaskScheduler.postDelayed(new StopRefreshTask(this), 10 * 1000L);
        }
    }


}

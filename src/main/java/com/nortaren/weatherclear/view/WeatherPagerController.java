/*
 * Ties the city ViewPager, its CityPagerAdapter and the DrawerController together, and relays
 * between them over the default EventBus. The constructor registers for events, builds the pager
 * and adapter, then creates the drawer; release() unregisters. A LabeledCode event moves the pager
 * to a city. Each page selection stores that page's city code as the settings token, notifies the
 * optional PageSelectListener and posts a CurrentCityEvent. City insertions and removals go
 * through the adapter, and an insertion also removes the city from the drawer.
 */
package com.nortaren.weatherclear.view;

import android.app.Activity;
import android.util.Log;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.adapter.CityPagerAdapter;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.callback.CodeCallback;
import com.nortaren.weatherclear.holder.WeatherRealTimeCardHolder;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.records.LabeledCode;
import com.nortaren.weatherclear.ui.DrawerController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeatherPagerController implements CodeCallback, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private CityPagerAdapter adapter;
    DrawerController weatherUi;
    private String city;
    private PageSelectListener pageListener;
    /**
     * Built in setupViewPager and handed out for card clicks, which open the drawer through
     * weatherUi.
     */
    public WeatherRealTimeCardHolder.OnViewClickListener cardClickListener;

    public WeatherPagerController(Window window, Activity activity) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupViewPager(window);

        weatherUi = new DrawerController(window, activity);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    public void setCity(String city) {
        this.adapter.updateWeather(city);
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    public void openDrawer() {
        this.weatherUi.openDrawer();
    }

    @Subscribe
    public void onEventMainThread(LabeledCode cityItem) {
        this.city = cityItem.getLabel();
        // Code 0 always selects the first page. Any other code looks the label up in the adapter;
        // for example, a label held at adapter position 2 selects page 2.
        final int index = cityItem.getCode() == 0 ? 0 : this.adapter.indexOf(this.city);
        this.viewPager.setCurrentItem(index);
    }

    private void setupViewPager(Window window) {
        this.viewPager = (ViewPager) window.findViewById(R.id.main_view_page);

        cardClickListener = new CardClickListener(this);

        this.adapter = new CityPagerAdapter(this);
        // This controller is also the adapter's CodeCallback, and its onCode only logs.
        this.adapter.setClickListener(this);

        this.viewPager.setAdapter(adapter);
        this.viewPager.setCurrentItem(0);

        // Makes this the pager's page-change listener, so onPageSelected drives the settings token
        // and the city events.
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setPageMargin(DisplayUtils.dpToPx(5));
        this.viewPager.setPageMarginDrawable(R.drawable.page_margin_bg);
    }

    public PageSelectListener getPageListener() {
        return pageListener;
    }

    @Override
    public void onCode(int code) {
        Log.d("zzzzz", "WeatherMainWrap IClickListener");
    }

    public void insertCity(String city, int insertPosition) {
        this.adapter.addCity(city, insertPosition);
        this.weatherUi.removeCity(city);
    }

    public void closeDrawer() {
        this.weatherUi.closeDrawer();
    }

    public void removeCity(String cityCode) {
        adapter.removeCity(cityCode, true, true);
    }

    public void setPageListener(PageSelectListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // If the adapter has no code for the position, the city from the last LabeledCode event is
        // used instead.
        String realCity = this.adapter.getCityCode(position);
        if (realCity == null) {
            realCity = this.city;
        }

        AppSettings.getInstance().setToken(realCity);

        if (this.pageListener != null) {
            this.pageListener.onPageSelected(position);
        }

        AppLogger.logInfo("", "当时显示的页卡是 position: " + position + " realCity " + realCity);
        // Subscribers read the resolved city through CurrentCityEvent.get().
        EventBus.getDefault().post(new CurrentCityEvent(this, realCity));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface PageSelectListener {
        void onPageSelected(int position);
    }
}

/*
 * Connects a ViewPager of city pages to a MainPageAdapt and keeps the shown city in step with
 * CityRepository and EventBus. An incoming CityChangedEvent moves the pager. Any page selection,
 * by swipe or by code, goes through onPageSelected. That method stores the city in the repository,
 * tells an optional PageSelectionListener and posts a PageEvent that carries the city code. Card
 * clicks and refresh both end in WeatherUiHelper.refresh.
 */
package com.nortaren.weatherclear.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.adapter.MainPageAdapt;
import com.nortaren.weatherclear.base.AppLog;
import com.nortaren.weatherclear.event.CityChangedEvent;
import com.nortaren.weatherclear.event.PageEvent;
import com.nortaren.weatherclear.listener.ItemClickListener;
import com.nortaren.weatherclear.util.DimensionUtil;
import com.nortaren.weatherclear.holder.WeatherRealTimeCardHolder;
import com.nortaren.weatherclear.model.CityRepository;
import com.nortaren.weatherclear.ui.WeatherUiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Drives the main ViewPager of city pages and tracks which city is shown. The constructor
 * registers on the default EventBus; release unregisters it, for the host activity to call when
 * it is destroyed.
 */
public class WeatherMainWrap implements ViewPager.OnPageChangeListener, ItemClickListener{
    private ViewPager viewPager;

    private PageSelectionListener pageSelectionListener;

    //用于标记当前的页卡
    private String currentCity;

    private MainPageAdapt pageAdapter;

    private WeatherUiHelper uiHelper;

    public WeatherRealTimeCardHolder.CardClickListener cardClickListener;

    /**
     * The isRegistered check matters because EventBus throws if the same subscriber registers
     * twice. initViews runs before uiHelper is assigned.
     */
    public WeatherMainWrap(Window window, Activity activity) {
        EventBus eb = EventBus.getDefault();
        if (!eb.isRegistered(this)) {
            eb.register(this);
        }
        initViews(window);
        uiHelper = new WeatherUiHelper(window, activity);
    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CityChangedEvent event) {
        currentCity = event.getCityCode();
        int position = event.getPosition();
        // Position 0 is used as given. Any other position is replaced by the adapter's index for
        // the city code, so an event of (code, 3) jumps to wherever the adapter holds that code.
        if (position != 0) {
            position = pageAdapter.indexOfCity(currentCity);
        }
        viewPager.setCurrentItem(position);
    }

    private void initViews(Window window) {
        viewPager = (ViewPager) window.findViewById(R.id.main_view_page);

        //卡牌点击的监听
        cardClickListener = new WeatherRealTimeCardHolder.CardClickListener() {
            @Override
            public void onCardClick(View view) {
                // uiHelper is read when a card is clicked, not when this listener is built, so the
                // constructor assigning it after initViews is enough.
                uiHelper.refresh();
            }
        };
        pageAdapter = new MainPageAdapt(this);
       // Item clicks come back to onItemClick, which only logs.
       pageAdapter.setItemClickListener(this);
        viewPager.setAdapter(pageAdapter);
        // Selecting page 0 before the listener is attached means this initial selection does not
        // run onPageSelected.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        //设置页卡的边距  以及 边框渲染
        viewPager.setPageMargin(DimensionUtil.dpToPx(5f));
        viewPager.setPageMarginDrawable(R.drawable.page_margin_bg);
    }

    public void showCity(String cityCode) {
        pageAdapter.updateWeather(cityCode);
    }

    /**
     * Adds the city to the adapter at the given position and points the UI helper at it.
     */
    public void updateCity(String cityCode, int position) {
        pageAdapter.addCity(cityCode, position);
        uiHelper.setCity(cityCode);
    }

    public void refresh() {
        uiHelper.refresh();
    }

    public void onResume() {
        uiHelper.onResume();
    }

    public void scrollToCity(String city) {
        // Passes both flags as true to the adapter's removeCity; no pager position is set here.
        pageAdapter.removeCity(city, true, true);
    }

    @Override
    public void onItemClick(int position) {
        Log.d("zzzzz","WeatherMainWrap IClickListener");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int
        positionOffsetPixels) {

    }

    public PageSelectionListener getPageSelectionListener() {
        return pageSelectionListener;
    }

    public void setPageSelectionListener(
        PageSelectionListener pageSelectionListener) {
        this.pageSelectionListener = pageSelectionListener;
    }

    @Override
    public void onPageSelected(int position) {
        String city = pageAdapter.getCityCode(position);
        // A null code falls back to the city from the last CityChangedEvent.
        if (city == null)
            city = currentCity;
        // A final copy is needed so the anonymous PageEvent below can capture it.
        final String realCity = city;
        CityRepository.getInstance().setCurrentCity(realCity);
        if (pageSelectionListener != null) {
            pageSelectionListener.onPageChanged(position);
        }
        AppLog.log("", "当时显示的页卡是 position: " + position
            + " realCity " + realCity);
        // Subscribers read the city code through getData and tell this event apart by getType,
        // which returns 7.
        EventBus.getDefault().post(
            new PageEvent() {
                @Override
                public Object getData() {
                    return realCity;
                }


                @Override
                public int getType() {
                    return 7;
                }
            }
        );
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Receives the selected index after the repository has been updated.
     */
    public interface PageSelectionListener{
        public void onPageChanged(int position);
    }

}

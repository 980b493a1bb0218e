/*
 * Supplies a RecyclerView with a fixed, ordered list of weather cards. Each card is an integer
 * view type that onCreateViewHolder turns into a holder built from its own layout and the shared
 * WeatherDataModel. Each new holder is kept in a per-type field, and the first scroll view or tab
 * layout of the hourly, weekly, minutes, humidity, wind speed and air quality cards is cached so
 * release() can empty it. BaseCardHolder cards refresh when attached and flush pending work when
 * detached, and all but the real-time and weekly holders are released when recycled. The adapter
 * registers with EventBus when constructed, and the owner must call release() to unregister it,
 * free the holders and drop the item count to zero.
 */
package com.nortaren.weatherclear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.callback.CodeCallback;
import com.nortaren.weatherclear.records.Named;
import com.nortaren.weatherclear.holder.BaseCardHolder;
import com.nortaren.weatherclear.holder.CardViewHolder;
import com.nortaren.weatherclear.holder.HourlyCardHolder;
import com.nortaren.weatherclear.holder.SimpleCardHolder;
import com.nortaren.weatherclear.holder.TodayTomorrowCardHolder;
import com.nortaren.weatherclear.holder.TrendCardHolder;
import com.nortaren.weatherclear.holder.WeatherAirQualityCardHolder;
import com.nortaren.weatherclear.holder.WeatherDetailCardHolder;
import com.nortaren.weatherclear.holder.WeatherHumidityCardHolder;
import com.nortaren.weatherclear.holder.WeatherRealTimeCardHolder;
import com.nortaren.weatherclear.holder.WeatherSummaryHolder;
import com.nortaren.weatherclear.holder.WeatherWeeklyCardHolder;
import com.nortaren.weatherclear.holder.WeatherWindSpeedCardHolder;
import com.nortaren.weatherclear.holder.SunTimeHolder;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.view.hourly.BounceHorizontalScrollView;
import com.nortaren.weatherclear.widget.CardContainer;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class WeatherCardAdapter extends RecyclerView.Adapter<CardViewHolder> {

    /**
     * Passed to every holder built here. release() calls onDestroy on it and then drops it.
     */
    private WeatherDataModel dataModel;
    /**
     * Given only to the real-time holder. release() releases it and drops it.
     */
    private CardContainer cardContainer;

    /**
     * View types in display order. getItemViewType returns the entry at the position, so position
     * 3 yields 4 and therefore an HourlyCardHolder.
     */
    private ArrayList<Integer> cardTypes;
    /**
     * Every BaseCardHolder created by onCreateViewHolder, in creation order. A holder stays in the
     * list after it is released on recycling.
     */
    private ArrayList<BaseCardHolder> cardHolders;

    /**
     * Each of these views comes from the first holder of its type that exposed it. They are kept
     * only so that release() can strip their children and drop them.
     */
    HorizontalScrollView weeklyScrollView;
    BounceHorizontalScrollView hourlyScrollView;
    BounceHorizontalScrollView minutesScrollView;
    TabLayout windSpeedTabs;
    TabLayout humidityTabs;
    TabLayout airQualityTabs;
    public FrameLayout realTimeFrame;

    /**
     * Set by release(). getItemCount then returns 0, so the RecyclerView stops asking for cards
     * from the cleared type list.
     */
    private boolean released;
    /**
     * Handed to each BaseCardHolder when it is created, so a listener set later reaches only
     * holders created after that.
     */
    private CodeCallback cardListener;

    /**
     * Copied into a real-time holder's clickRouter when that holder is created. Setting it
     * afterwards does not update an existing holder.
     */
    private WeatherRealTimeCardHolder.OnViewClickListener realTimeListener;

    public WeatherCardAdapter(WeatherDataModel model, CardContainer container) {
        cardContainer = container;
        dataModel = model;
        cardTypes = new ArrayList<>();
        initCardTypes();
        cardHolders = new ArrayList<>();
        released = false;
        // Registering is what makes onEventMainThread receive Named events. release() unregisters
        // this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The order of the adds is the card order on screen. Each value must match a case in
     * onCreateViewHolder, since an unmatched type leaves the holder null.
     */
    private void initCardTypes() {
        cardTypes.add(1);  // real time
        cardTypes.add(12); // summary
        cardTypes.add(5);  // today, tomorrow
        cardTypes.add(4);  // hourly
        cardTypes.add(6);  // weekly
        cardTypes.add(7);  // detail
        cardTypes.add(8);  // air quality
        cardTypes.add(11); // wind speed
        cardTypes.add(10); // humidity
        cardTypes.add(13); // sunrise, sunset
        cardTypes.add(9);  // minutes
    }

    public void setCardListener(CodeCallback listener) {
        cardListener = listener;
    }

    /**
     * Releases the current real-time holder but keeps the reference. release() does both.
     */
    public void releaseRealTimeCard() {
        if (realTimeHolder != null) {
            realTimeHolder.release();
        }
    }

    /**
     * An event posted before the wind speed card is created is ignored.
     */
    @Subscribe
    public void onEventMainThread(Named named) {
        // Only the most recently created wind speed holder is refreshed, because each new one
        // overwrites the field.
        if (windSpeedHolder != null) windSpeedHolder.refreshAdapter();
    }

    public void setRealTimeListener(WeatherRealTimeCardHolder.OnViewClickListener listener) {
        realTimeListener = listener;
    }

    /**
     * Read only in createRealTimeHolder. It has to be set before the real-time card is created for
     * that card to get it.
     */
    public View.OnClickListener itemClickListener;

    @Override
    public void onViewRecycled(CardViewHolder holder) {
        super.onViewRecycled(holder);
        // Real-time and weekly holders survive recycling and are released only by release(). Every
        // other holder is released as soon as RecyclerView recycles it.
        if (holder instanceof WeatherRealTimeCardHolder
                || holder instanceof WeatherWeeklyCardHolder) {
            // do nothing
        } else {
            holder.release();
        }
    }

    /**
     * Frees the adapter, its holders and cached views; the owner calls it when the page goes away.
     */
    public void release() {
        cardListener = null;
        // From here on getItemCount reports 0.
        released = true;
        realTimeListener = null;

        // After this, Named events no longer reach the wind speed holder.
        EventBus.getDefault().unregister(this);
        if (cardContainer != null) {
            cardContainer.release();
            cardContainer = null;
        }

        if (windSpeedTabs != null) {
            windSpeedTabs.removeAllViews();
            windSpeedTabs = null;
        }
        if (humidityTabs != null) {
            humidityTabs.removeAllViews();
            humidityTabs = null;
        }
        if (airQualityTabs != null) {
            airQualityTabs.removeAllViews();
            airQualityTabs = null;
        }

        if (cardHolders != null) {
            cardHolders.clear();
            cardHolders = null;
        }
        if (dataModel != null) {
            dataModel.onDestroy();
            dataModel = null;
        }
        if (cardTypes != null) {
            cardTypes.clear();
        }

        if (weeklyScrollView != null) {
            weeklyScrollView.removeAllViews();
            weeklyScrollView = null;
        }
        if (hourlyScrollView != null) {
            hourlyScrollView.removeAllViews();
            hourlyScrollView = null;
        }
        if (minutesScrollView != null) {
            minutesScrollView.removeAllViews();
            minutesScrollView = null;
        }
        if (realTimeFrame != null) {
            // Removal needs the same listener instance that was added, so this has to run before
            // layoutListener is nulled below.
            realTimeFrame.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            realTimeFrame.removeAllViews();
            realTimeFrame = null;
        }
        layoutListener = null;
        // Each per-type field holds the latest holder of its type. That holder may already have
        // been released on recycling, in which case its release() is called a second time here.
        if (realTimeHolder != null) {
            realTimeHolder.release();
            realTimeHolder = null;
        }
        if (summaryHolder != null) {
            summaryHolder.release();
            summaryHolder = null;
        }
        if (alertHolder != null) {
            alertHolder.release();
            alertHolder = null;
        }
        if (hourlyHolder != null) {
            hourlyHolder.release();
            hourlyHolder = null;
        }
        if (todayTomorrowHolder != null) {
            todayTomorrowHolder.release();
            todayTomorrowHolder = null;
        }
        if (weeklyHolder != null) {
            weeklyHolder.release();
            weeklyHolder = null;
        }
        if (detailHolder != null) {
            detailHolder.release();
            detailHolder = null;
        }
        if (airQualityHolder != null) {
            airQualityHolder.release();
            airQualityHolder = null;
        }
        if (humidityHolder != null) {
            humidityHolder.release();
            humidityHolder = null;
        }
        if (windSpeedHolder != null) {
            windSpeedHolder.release();
        }
        if (sunriseSunsetHolder != null) {
            sunriseSunsetHolder.release();
            sunriseSunsetHolder = null;
        }
        if (minutesHolder != null) {
            minutesHolder.release();
            minutesHolder = null;
        }
    }

    /**
     * real time card holder
     */
    public WeatherRealTimeCardHolder realTimeHolder;

    private WeatherSummaryHolder summaryHolder;
    private SimpleCardHolder alertHolder;
    private HourlyCardHolder hourlyHolder;  // hourly
    private TodayTomorrowCardHolder todayTomorrowHolder;  // today, tomorrow
    private WeatherWeeklyCardHolder weeklyHolder;
    private WeatherDetailCardHolder detailHolder;
    private WeatherAirQualityCardHolder airQualityHolder;
    private WeatherHumidityCardHolder humidityHolder;
    private WeatherWindSpeedCardHolder windSpeedHolder;
    private SunTimeHolder sunriseSunsetHolder;
    private TrendCardHolder minutesHolder;

    // Listeners are only attached when a click listener has been set.
    private CardViewHolder createRealTimeHolder(ViewGroup parent) {
        WeatherRealTimeCardHolder holder = new WeatherRealTimeCardHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.multiple_real_time_layout, parent, false), dataModel, cardContainer);

        // The click router is set whether or not itemClickListener is present.
        holder.clickRouter = realTimeListener;
        if (itemClickListener == null) {
            return holder;
        }
        holder.realTimeContainer.setOnClickListener(itemClickListener);
        // The layout listener is attached only when both itemClickListener and layoutListener are
        // set.
        if (layoutListener == null) {
            return holder;
        }
        holder.superContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Only the first real-time container is remembered, so release() removes the layout
        // listener from that container alone.
        if (realTimeFrame == null) {
            realTimeFrame = holder.superContainer;
        }
        return holder;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type with no case, and is returned that way.
        CardViewHolder holder = null;
        // Each case stores the new holder in its per-type field, replacing any earlier one. The
        // cases that expose a scroll view or tabs keep only the first such view they see.
        switch (viewType) {
            case 1:
                holder = createRealTimeHolder(parent);
                realTimeHolder = (WeatherRealTimeCardHolder) holder;
                break;
            case 12:
                holder = new WeatherSummaryHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_summary_layout, parent, false), dataModel, dataModel.cityCode);
                summaryHolder = (WeatherSummaryHolder) holder;
                break;
            case 2:
                holder = new SimpleCardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_alert_layout, parent, false), dataModel);
                alertHolder = (SimpleCardHolder) holder;
                break;
            case 4:
                holder = new HourlyCardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_hour_layout, parent, false), dataModel);
                hourlyHolder = (HourlyCardHolder) holder;
                if (hourlyScrollView == null) {
                    hourlyScrollView = hourlyHolder.getWeatherView().scrollView;
                }
                break;
            case 5:
                holder = new TodayTomorrowCardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_today_tomorrow_layout, parent, false), dataModel);
                todayTomorrowHolder = (TodayTomorrowCardHolder) holder;
                break;
            case 6:
                holder = new WeatherWeeklyCardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_weekly, parent, false), dataModel);
                weeklyHolder = (WeatherWeeklyCardHolder) holder;
                if (weeklyScrollView == null) {
                    weeklyScrollView = weeklyHolder.scrollView;
                }
                break;
            case 7:
                holder = new WeatherDetailCardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_detail, parent, false), dataModel);
                detailHolder = (WeatherDetailCardHolder) holder;
                break;
            case 8:
                // The air quality card is built only when the city's country matches one of the
                // two values below. Any other value gets an empty placeholder view.
                String countryCode = WeatherPreferences.getInstance().getCountry(dataModel.cityCode);
                if (countryCode.equals("CN")
                        || countryCode.equals("\u4e2d\u56fd")) {
                    holder = new WeatherAirQualityCardHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.weather_card_air_quality, parent, false), dataModel);
                    airQualityHolder = (WeatherAirQualityCardHolder) holder;
                    if (airQualityTabs == null) {
                        airQualityTabs = airQualityHolder.tabLayout;
                    }
                } else {
                    // empty placeholder, air quality is only shown for China
                    holder = new CardViewHolder(new View(parent.getContext())) {
                        // The placeholder's release does nothing. It is not a BaseCardHolder, so
                        // it never joins cardHolders, is never refreshed and gets no background.
                        @Override
                        public void release() {
                        }
                    };
                }
                break;
            case 10:
                holder = new WeatherHumidityCardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_humidity, parent, false), dataModel);
                humidityHolder = (WeatherHumidityCardHolder) holder;
                if (humidityTabs == null) {
                    humidityTabs = humidityHolder.tabLayout;
                }
                break;
            case 11:
                holder = new WeatherWindSpeedCardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_wind_speed, parent, false), dataModel);
                windSpeedHolder = (WeatherWindSpeedCardHolder) holder;
                if (windSpeedTabs == null) {
                    windSpeedTabs = windSpeedHolder.tabLayout;
                }
                break;
            case 13:
                holder = new SunTimeHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_sunrise_sunset_layout, parent, false), dataModel);
                sunriseSunsetHolder = (SunTimeHolder) holder;
                break;
            case 9:
                holder = new TrendCardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.weather_card_minutes_layout, parent, false), dataModel);
                minutesHolder = (TrendCardHolder) holder;
                if (minutesScrollView == null) {
                    minutesScrollView = minutesHolder.getWeatherView().scrollView;
                }
                break;
        }

        // Only BaseCardHolder instances join cardHolders and receive the card listener.
        if (holder != null && holder instanceof BaseCardHolder) {
            cardHolders.add((BaseCardHolder) holder);
            holder.setCardListener(cardListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof BaseCardHolder) {
            // The first card keeps whatever background its layout sets. Each BaseCardHolder at
            // position 1 or later gets w_text_primary.
            if (position == 1) {
                ((BaseCardHolder) holder).backgroundView.setBackgroundResource(R.color.w_text_primary);
            } else if (position > 1) {
                ((BaseCardHolder) holder).backgroundView.setBackgroundResource(R.color.w_text_primary);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (released) ? 0 : cardTypes.size();
    }

    /**
     * Attached to the real-time container in createRealTimeHolder, so it must be set before that
     * card is created. release() detaches it from realTimeFrame.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onViewAttachedToWindow(CardViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // refresh runs every time a card comes back on screen, not only when it is created.
        if (holder instanceof BaseCardHolder) {
            ((BaseCardHolder) holder).refresh();
        }
    }

    /**
     * Calls onDataChanged on every holder in cardHolders, including ones already released on
     * recycling. It must not run after release(), which sets the list to null.
     */
    public void updateCity(String cityCode) {
        for (BaseCardHolder cardHolder : cardHolders) {
            cardHolder.onDataChanged(cityCode);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Throws IndexOutOfBoundsException for a position outside cardTypes, and after release()
        // the list is empty.
        return cardTypes.get(position);
    }

    @Override
    public void onViewDetachedFromWindow(CardViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Pairs with the refresh on attach: pending work is flushed each time a card leaves the
        // window.
        if (holder instanceof BaseCardHolder) {
            ((BaseCardHolder) holder).flushPending();
        }
    }
}

/*
 * Keeps the home screen's city pager in step with an ordered list of city codes and a map from
 * each code to the card view built for it. The constructor seeds the list from the city database,
 * addCity and updateWeather insert codes, and removeCity drops them. The constructor, addCity and
 * removeCity also update DataKeyRegistry. Cards are built lazily in instantiateItem and released
 * in destroyItem or removeCity. getItemPosition uses needsRefresh and the AppSettings enabled flag
 * to decide whether notifyDataSetChanged rebuilds every page.
 */
package com.nortaren.weatherclear.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.callback.CodeCallback;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.records.StatusEvent;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.model.DataKeyRegistry;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.view.CityMainLayout;
import com.nortaren.weatherclear.view.ICityCard;
import com.nortaren.weatherclear.view.WeatherPagerController;
import com.nortaren.weatherclear.widget.FixedRecyclerView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <b>天气页面适配器：</b>
 * <br />
 * 这里管理首页面的滚动天气。
 */
public class CityPagerAdapter extends PagerAdapter
{
    /**
     * 城市代码列表
     */
    List<String> cityCodes = new ArrayList<>();

    /**
     * 《天气卡片映射》：cityCode => card
     */
    private Map<String, ICityCard> cardMap = new HashMap<>();

    /**
     * Set by removeCity when modified is true. While it stays true, every page reports
     * POSITION_NONE, so each notifyDataSetChanged recreates all pages.
     */
    public boolean needsRefresh = false;

    private List<CityNode> cityNodes;

    /**
     * Type-1 cities are skipped while automatic location is off and otherwise placed at index 0;
     * other cities keep database order. Example: rows A, L (type 1), B with automatic location on
     * give L, A, B.
     */
    public CityPagerAdapter(WeatherPagerController controller)
    {
        this.viewPager = controller;
        cityNodes = CityDatabase.getInstance().loadCities();

        for (CityNode cityNode : cityNodes)
        {
            if (cityNode.getType() == 1 && !WeatherPreferences.getInstance().isAutoLocation())
            {
                continue;
            }

            if (cityNode.getType() == 1)
            {
                this.cityCodes.add(0, cityNode.getCityCode());
            }
            else
            {
                this.cityCodes.add(cityNode.getCityCode());
            }

            DataKeyRegistry.getInstance().add(cityNode.getCityCode());
        }
    }

    /**
     * Re-registers the located code by removing and then adding it, and stores it as the token. It
     * inserts the code at index 0 only if the list does not already hold it.
     */
    private void addCurrentLocation()
    {
        DataKeyRegistry.getInstance().remove(NetworkUtils.cityCode);
        DataKeyRegistry.getInstance().add(NetworkUtils.cityCode);
        AppSettings.getInstance().setToken(NetworkUtils.cityCode);

        if (!this.cityCodes.contains(NetworkUtils.cityCode))
        {
            this.cityCodes.add(0, NetworkUtils.cityCode);
        }
    }

    public String getCityCode(int position)
    {
        return this.cityCodes.get(position);
    }

    /**
     * 刷新指定城市的天气：如果卡片不存在，就先添加该城市
     *
     * @param code 城市代码
     */
    public void updateWeather(String code)
    {
        WeatherUtils.sendWidgetUpdate();
        AppLogger.logWarning("MainPageAdapt", "updateWeather" + NetworkUtils.cityCode);

        // This branch runs when a located code exists, this update is for it, and the token still
        // holds "WeatherClear". The located code is then added at index 0 if absent, and the
        // "WeatherClear" entry is removed with an immediate notify; no card refresh follows.
        if (!TextUtils.isEmpty(NetworkUtils.cityCode) && code.equals(NetworkUtils.cityCode) && !AppSettings.getInstance().getToken().equals(NetworkUtils.cityCode) && AppSettings.getInstance().getToken().equals("WeatherClear"))
        {
            this.addCurrentLocation();
            this.removeCity("WeatherClear", true, true);

            return;
        }

        ICityCard card;

        // addCity only inserts the code, and the card is built later by instantiateItem. The
        // lookup below may therefore still be null, and the method then returns without
        // refreshing.
        if (this.cardMap.get(code) == null)
        {
            this.addCity(code, 0);
            Log.e("MainPageAdapt", "updateWeather__add item " + "   " + "添加" + " 新城市" + code);
        }
        else
        {
            Log.e("MainPageAdapt", "updateWeather__add item " + "   " + code + " 已经存在");
        }

        card = this.cardMap.get(code);
        if (card == null)
        {
            return;
        }

        CityMainLayout cardView = (CityMainLayout) card;
        cardView.refreshCity(code);
    }

    /**
     * 添加城市
     */
    public void addCity(String code, int position)
    {
        // Registration happens before the checks, so empty or already listed codes still reach
        // DataKeyRegistry. A code already in the list only triggers a notify.
        DataKeyRegistry.getInstance().add(code);

        if (!TextUtils.isEmpty(code))
        {
            if (this.cityCodes.contains(code))
            {
                notifyDataSetChanged();
                return;
            }

            if (code.equals(WeatherPreferences.getInstance().getCityCode()))
            {
                this.cityCodes.add(0, code);
            }
            else
            {
                this.cityCodes.add(code);
            }

            // When cityName is non-empty and differs from cityCode, the entry keyed by that name
            // is deleted from the database and removed from the pager with an immediate notify,
            // and the token becomes cityCode. The sticky StatusEvent also reaches subscribers that
            // register later.
            if (!NetworkUtils.cityName.equals("") && !NetworkUtils.cityName.equals(NetworkUtils.cityCode))
            {
                CityDatabase.getInstance().deleteByCode(NetworkUtils.cityName);
                AppSettings.getInstance().setToken(NetworkUtils.cityCode);
                this.removeCity(NetworkUtils.cityName, true, true);
                EventBus.getDefault().postSticky(new StatusEvent(NetworkUtils.cityCode, -1, 3));
            }
            else
            {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the card at this position to its start: the list scrolls to the top, and the hourly,
     * weekly and minutes strips move to x 0 with y kept. Each tab row that is present selects its
     * first tab. It stops early when the card, its list or the weekly strip is missing.
     */
    final void scrollToTop(int position)
    {
        String code = this.cityCodes.get(position);
        ICityCard common = this.cardMap.get(code);

        if (common == null)
        {
            return;
        }

        CityMainLayout city = (CityMainLayout) common;

        FixedRecyclerView recyclerView = city.recyclerView;

        if (recyclerView == null)
        {
            return;
        }

        recyclerView.scrollToPosition(0);

        WeatherCardAdapter cardAdapter = city.getmAdapter();

        if (cardAdapter.weeklyScrollView == null)
        {
            return;
        }

        if (cardAdapter.hourlyScrollView != null)
        {
            cardAdapter.hourlyScrollView.scrollTo(0, cardAdapter.hourlyScrollView.getScrollY());
        }

        cardAdapter.weeklyScrollView.scrollTo(0, cardAdapter.weeklyScrollView.getScrollY());

        TabLayout.Tab tab;

        if (cardAdapter.airQualityTabs != null)
        {
            tab = cardAdapter.airQualityTabs.getTabAt(0);

            if (!tab.isSelected())
            {
                tab.select();
            }
        }

        if (cardAdapter.windSpeedTabs != null)
        {
            tab = cardAdapter.windSpeedTabs.getTabAt(0);

            if (!tab.isSelected())
            {
                tab.select();
            }
        }

        if (cardAdapter.humidityTabs != null)
        {
            tab = cardAdapter.humidityTabs.getTabAt(0);

            if (!tab.isSelected())
            {
                tab.select();
            }
        }

        if (cardAdapter.minutesScrollView == null)
        {
            return;
        }

        cardAdapter.minutesScrollView.scrollTo(0, cardAdapter.minutesScrollView.getScrollY());
    }

    /**
     * 删除指定的城市卡片
     */
    public void removeCity(String cityCode, boolean immediate, boolean modified)
    {
        // The registry entry is removed even for an empty code. immediate chooses whether to
        // notify now, so callers can pass false and notify once after several removals.
        DataKeyRegistry.getInstance().remove(cityCode);

        if (!TextUtils.isEmpty(cityCode))
        {
            if (!this.cityCodes.remove(cityCode))
            {
                this.cityCodes.contains(cityCode);
            }

            if (this.cardMap.get(cityCode) != null)
            {
                this.cardMap.get(cityCode).release();
                this.cardMap.remove(cityCode);
            }
        }

        if (modified)
        {
            this.needsRefresh = true;
        }

        if (immediate)
        {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return this.cityCodes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    /**
     * POSITION_NONE makes the pager destroy and recreate the page on the next
     * notifyDataSetChanged; the super result keeps the page where it is.
     */
    @Override
    public int getItemPosition(Object object)
    {
        if (this.needsRefresh)
        {
            return POSITION_NONE;
        }

        if (AppSettings.getInstance().isEnabled())
        {
            return super.getItemPosition(object);
        }
        else
        {
            return POSITION_NONE;
        }
    }

    /**
     * Reuses the mapped card for this code or builds a new CityMainLayout. A build also installs a
     * CitySelectListener when the controller has no page listener yet.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        String key = this.cityCodes.get(position);
        ICityCard common = this.cardMap.get(key);

        if (common == null)
        {
            CityMainLayout city = new CityMainLayout(container.getContext(), key, new CurrentCityProvider(this), this.viewPager.cardClickListener);
            common = city;

            if (this.viewPager.getPageListener() == null)
            {
                this.viewPager.setPageListener(new CitySelectListener(this));
            }

            city.setClickListener(this.clickListener);
            this.cardMap.put(key, common);
        }

        // Removing first lets a reused card that is still a child of this container be added
        // again, without the exception addView raises for a view that already has a parent.
        container.removeView(common);
        container.addView(common);

        return common;
    }

    /**
     * The card is released and unmapped, so revisiting the page builds a new card in
     * instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view)
    {
        if (view == null)
        {
            return;
        }

        if (view instanceof ICityCard)
        {
            ICityCard common = (ICityCard) view;
            collection.removeView(common);
            common.release();
            this.cardMap.remove(common.getCity());
        }
    }

    public CodeCallback clickListener;

    public void setClickListener(CodeCallback listener)
    {
        this.clickListener = listener;
    }

    /**
     * 《ViewPager管理》
     */
    WeatherPagerController viewPager;

    /**
     * An unknown code yields 0, the same index as the first page.
     */
    public int indexOf(String code)
    {
        for (int k = 0; k < cityCodes.size(); k++)
        {
            if (code.equals(this.cityCodes.get(k)))
            {
                return k;
            }
        }

        return 0;
    }
}

/*
 * Shows the air-quality card as tabbed pages. An AirQualityPagerAdapter drives a ViewPager, and
 * the TabLayout above it gets one custom tab view per page, titled from the adapter. Tapping a tab
 * scrolls the pager to the page stored in that tab's tag. A data change for a city goes straight
 * to the adapter's refreshCurrent.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.adapter.AirQualityPagerAdapter;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.core.App;
import com.google.android.material.tabs.TabLayout;

public class WeatherAirQualityCardHolder extends TabCardHolder implements View.OnClickListener {

    private ViewPager viewPager;
    private AirQualityPagerAdapter adapter;

    public WeatherAirQualityCardHolder(View view, WeatherDataModel dataModel) {
        super(view, dataModel);

        tabLayout = (TabLayout) view.findViewById(R.id.community_tab_layout);

        viewPager = (ViewPager) view.findViewById(R.id.community_view_pager);
        adapter = new AirQualityPagerAdapter();
        viewPager.setAdapter(adapter);

        // The adapter is set before setupWithViewPager, so the tab layout links to a pager that
        // already knows its page count and titles.
        tabLayout.setupWithViewPager(viewPager);

        bindTabListener();

        // Removes the tabs built during setup so that the loop below can add one custom-view tab
        // per adapter page, in page order.
        tabLayout.removeAllTabs();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = View.inflate(App.getInstance(), R.layout.custom_tab_view,null);
            // The page index is stored as an autoboxed Integer, which onClick casts back to pick
            // the page.
            tab.setTag(i);
            tab.setOnClickListener(this);
            TextView tabText = (TextView) tab.findViewById(R.id.text);
            tabText.setText(adapter.getPageTitle(i));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tab));
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void onFlush() {
        super.onFlush();
    }

    @Override
    public void release() {
    }


    @Override
    public void onDataChanged(String cityCode) {
        adapter.refreshCurrent(cityCode);
    }

    @Override
    public void onClick(View v) {
        // Tag 0 selects page 0 and every other tag selects page 1, with a smooth scroll.
        int position = (Integer) v.getTag();
        if (position == 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            viewPager.setCurrentItem(1, true);
        }
    }
}

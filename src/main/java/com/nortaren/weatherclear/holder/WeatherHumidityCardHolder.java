/*
 * Shows the humidity card as tabbed pages. A HumidityPagerAdapter, held through its
 * CardPagerAdapter type, feeds a ViewPager. The linked TabLayout has its default tabs replaced by
 * custom views titled from the adapter. A tab click scrolls the pager by the index in the tab's
 * tag, and city data changes are forwarded to the adapter.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.adapter.CardPagerAdapter;
import com.nortaren.weatherclear.adapter.HumidityPagerAdapter;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.core.App;
import com.google.android.material.tabs.TabLayout;

public class WeatherHumidityCardHolder extends TabCardHolder implements View.OnClickListener {

    ViewPager viewPager;
    private CardPagerAdapter adapter;

    public WeatherHumidityCardHolder(View view, WeatherDataModel dataModel) {

        super(view,dataModel);

        tabLayout = (TabLayout) view.findViewById(R.id.community_tab_layout);

        viewPager = (ViewPager) view.findViewById(R.id.community_view_pager);

        adapter = new HumidityPagerAdapter();
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        bindTabListener();

        // Setup has already built tabs from the adapter titles; clearing them keeps the tabs from
        // being doubled when the custom ones are added.
        tabLayout.removeAllTabs();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = View.inflate(App.getInstance(), R.layout.custom_tab_view,
                    null);
            // The tag holds the page index that onClick reads back; it must stay an Integer, or
            // the cast there fails.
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
        // Only the adapter is refreshed with the city code; the tabs and their titles stay as the
        // constructor built them.
        adapter.refreshCurrent(cityCode);
    }

    @Override
    public void onClick(View v) {
        // Index 0 goes to the first page and any other index to the second, with the change
        // animated.
        int position = (Integer) v.getTag();
        if (position == 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            viewPager.setCurrentItem(1, true);
        }

    }


}

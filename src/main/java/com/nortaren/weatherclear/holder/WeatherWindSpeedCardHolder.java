/*
 * Shows the wind-speed card as tabbed pages. A WindSpeedPagerAdapter, stored as a
 * CardPagerAdapter, feeds a ViewPager, and a TabLayout gets custom tab views titled from it. Tab
 * clicks scroll the pager by the tag index. City changes go to the adapter's refreshCurrent.
 * release and refreshAdapter cast back to the concrete adapter to call refreshCard and reloadCard.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.adapter.CardPagerAdapter;
import com.nortaren.weatherclear.adapter.WindSpeedPagerAdapter;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.core.App;
import com.google.android.material.tabs.TabLayout;

public class WeatherWindSpeedCardHolder extends TabCardHolder implements View.OnClickListener {

    private ViewPager viewPager;
    private CardPagerAdapter adapter;

    public WeatherWindSpeedCardHolder(View view, WeatherDataModel dataModel) {

        super(view,dataModel);

        tabLayout = (TabLayout) view.findViewById(R.id.community_tab_layout);

        viewPager = (ViewPager) view.findViewById(R.id.community_view_pager);

        // The field is typed as CardPagerAdapter, but release and refreshAdapter cast it to
        // WindSpeedPagerAdapter, so the two must stay in step.
        adapter = new WindSpeedPagerAdapter();
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        bindTabListener();

        // Clears the tabs setupWithViewPager built from the titles, so only the custom-view tabs
        // added below remain.
        tabLayout.removeAllTabs();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = View.inflate(App.getInstance(), R.layout.custom_tab_view,null);
            // Each tab keeps its page index as an Integer tag, which onClick casts back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            TextView tabText = (TextView) tab.findViewById(R.id.text);
            tabText.setText(adapter.getPageTitle(i));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tab));
        }

    }

    /**
     * The cast requires the adapter to be a WindSpeedPagerAdapter, which the constructor
     * guarantees. Release calls refreshCard on it.
     */
    @Override
    public void release() {
        ((WindSpeedPagerAdapter) adapter).refreshCard();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void onFlush() {
        super.onFlush();
    }

    /**
     * Calls reloadCard on the adapter. It uses the same cast as release.
     */
    public void refreshAdapter() {
        ((WindSpeedPagerAdapter) adapter).reloadCard();
    }


    @Override
    public void onDataChanged(String cityCode) {
        adapter.refreshCurrent(cityCode);
    }

    @Override
    public void onClick(View v) {
        // A tag of 0 scrolls to page 0 and any other tag to page 1, animated.
        int position = (Integer) v.getTag();
        if (position == 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            viewPager.setCurrentItem(1, true);
        }
    }
}

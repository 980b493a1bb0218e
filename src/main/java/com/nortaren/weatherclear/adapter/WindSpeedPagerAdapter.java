/*
 * Pages the wind speed card between two charts. Type 1 is titled with the 24-hour string and any
 * other type with the 5-day one. The adapter remembers the last page it built so that reloadCard
 * and refreshCard can act on it, and both do nothing while no page exists.
 */
package com.nortaren.weatherclear.adapter;

import android.view.ViewGroup;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.holder.ChartCardItem;
import com.nortaren.weatherclear.holder.WindSpeedCardItem;

public class WindSpeedPagerAdapter extends CardPagerAdapter {

    @Override
    public CharSequence getPageTitle(int position) {
        return cardTypes.get(position) == 1
                ? App.getInstance().getTopActivity().getString(R.string.wind_speed_24hours_title)
                : App.getInstance().getTopActivity().getString(R.string.wind_speed_5days_title);
    }

    /**
     * Assumes currentCard is a WindSpeedCardItem, and reloads it as for a change of wind speed unit.
     */
    public void reloadCard() {
        if (currentCard == null) {
            return;
        }
        ((WindSpeedCardItem) currentCard).onUnitChanged();
    }

    public void refreshCard() {
        if (currentCard == null) {
            return;
        }
        ((WindSpeedCardItem) currentCard).onRefresh();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        cardType = cardTypes.get(position);
        ChartCardItem view = new WindSpeedCardItem(cardType, context);
        view.setItemClickListener(itemClickListener);
        container.addView(view);
        // currentCard is the most recently instantiated page, which need not be the page on
        // screen.
        currentCard = view;
        return view;
    }

}

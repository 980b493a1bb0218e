/*
 * Air-quality pager adapter. Each page is an AirQualityCardItem built for the period stored at
 * that position, and that card becomes the one refreshCard updates.
 */
package com.nortaren.weatherclear.adapter;

import android.view.ViewGroup;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.holder.AirQualityCardItem;
import com.nortaren.weatherclear.holder.ChartCardItem;

public class AirQualityAdapt extends BaseAdapt {

    @Override
    public CharSequence getPageTitle(int position) {
        if (positions.get(position) == 1) {
            return App.getInstance().getContext().getString(R.string.air_24hours_today);

        } else {
            return App.getInstance().getContext().getString(R.string.air_5days_today);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The period comes from the base positions list [1, 2], so position 0 builds the 24-hour
        // card and position 1 the 5-day card.
        period=positions.get(position);
        ChartCardItem item=new AirQualityCardItem(period,context);
        item.setItemClickListener(itemClickListener);
        container.addView(item);
        currentCard=item;
        return item;
    }

}

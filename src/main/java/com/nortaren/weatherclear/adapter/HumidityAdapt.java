/*
 * Humidity pager adapter. Titles come from the humidity strings, and each page is a
 * HumidityCardItem built for the period at that position, which then becomes the card refreshCard
 * updates.
 */
package com.nortaren.weatherclear.adapter;

import android.view.ViewGroup;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.holder.HumidityCardItem;
import com.nortaren.weatherclear.holder.ChartCardItem;

public class HumidityAdapt extends BaseAdapt {

    @Override
    public CharSequence getPageTitle(int position) {
        if(positions.get(position)==1){
            return App.getInstance().getContext().getString(R.string.humidity_24hours_title);

        }else {
            return App.getInstance().getContext().getString(R.string.humidity_5days_title);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This overwrites the shared period, so refreshCard uses the period of the page created
        // last.
        period=positions.get(position);
        ChartCardItem item=new HumidityCardItem(period,context);
        item.setItemClickListener(itemClickListener);
        container.addView(item);
        currentCard=item;
        return item;

    }
}

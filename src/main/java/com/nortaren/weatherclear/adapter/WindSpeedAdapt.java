/*
 * Wind-speed pager adapter. Each page is a WindSpeedCardItem for the period at that position, and
 * refresh and stop forward to the card created last.
 */
package com.nortaren.weatherclear.adapter;

import android.view.ViewGroup;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.holder.ChartCardItem;
import com.nortaren.weatherclear.holder.WindSpeedCardItem;

public class WindSpeedAdapt extends BaseAdapt {
    @Override
    public CharSequence getPageTitle(int position) {
        if (positions.get(position) == 1) {
            return App.getInstance().getContext().getString(R.string.wind_speed_24hours_title);

        } else {
            return App.getInstance().getContext().getString(R.string.wind_speed_5days_title);
        }
    }
    /**
     * In this adapter currentCard is set only by instantiateItem, which creates WindSpeedCardItem
     * instances, so the cast holds. Call it only after a page has been instantiated.
     */
    public void refresh(){
        ((WindSpeedCardItem)currentCard).refresh();
    }
    public void stop(){
        ((WindSpeedCardItem)currentCard).stop();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        period=positions.get(position);
        ChartCardItem item=new WindSpeedCardItem(period,context);
        item.setItemClickListener(itemClickListener);
        container.addView(item);
        currentCard=item;
        return item;
    }

}

/*
 * Shared two-page ViewPager adapter for the chart screens. The pages are the periods 1 and 2 held
 * in positions. Subclasses build the card in instantiateItem and set period and currentCard, which
 * refreshCard later reloads. Page objects are the card views themselves, so isViewFromObject
 * compares them by identity and destroyItem removes the view.
 */
package com.nortaren.weatherclear.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.listener.ItemClickListener;
import com.nortaren.weatherclear.holder.ChartCardItem;
import com.nortaren.weatherclear.holder.WindSpeedCardItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapt extends PagerAdapter {
    /**
     * Maps page index to period; the constructor fills it as [1, 2], so getCount returns 2.
     */
    protected List<Integer> positions=new ArrayList<>();
    int period=1;//1为24小时，2为未来5天
    protected Context context;
    /**
     * The last card built by instantiateItem; because the pager also builds neighbour pages, it
     * need not be the visible one.
     */
    protected ChartCardItem currentCard;
    public BaseAdapt(){
        positions.add(1);
        positions.add(2);
        context= App.getInstance();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            // Anything not an ChartCardItem stays in the container; wind speed cards are stopped
            // before removal so they do not keep running off screen.
            if (object instanceof ChartCardItem) {
                ChartCardItem item = (ChartCardItem) object;
                if(object instanceof WindSpeedCardItem){
                    ((WindSpeedCardItem) object).stop();
                }
                container.removeView(item);
            }
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        if (positions.get(position) == 1) {
            return App.getInstance().getContext().getString(R.string.air_24hours_today);

        } else {
            return App.getInstance().getContext().getString(R.string.air_5days_today);
        }
    }
    /**
     * Subclasses hand it to each card when they create it, so a later change reaches only cards
     * built afterwards.
     */
    public ItemClickListener itemClickListener;


    public void refreshCard(String cityCode) {
        if(currentCard!=null)
        currentCard.update(period);
    }
}

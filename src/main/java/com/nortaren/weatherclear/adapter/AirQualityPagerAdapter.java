/*
 * Air-quality pager over the two card types from the base adapter. Type 1 is titled with the
 * 24-hour string and any other type with the 5-day string. Each instantiateItem builds a new
 * AirQualityCardItem, attaches the shared click listener, adds it to the pager and records it as
 * currentCard for refreshCurrent.
 */
package com.nortaren.weatherclear.adapter;

import android.view.ViewGroup;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.holder.AirQualityCardItem;

public class AirQualityPagerAdapter extends CardPagerAdapter
{
    @Override
    public CharSequence getPageTitle(int position)
    {
        if (cardTypes.get(position) == 1)
        {
            return App.getInstance().getTopActivity().getString(R.string.air_24hours_today);
        }
        else
        {
            return App.getInstance().getTopActivity().getString(R.string.air_5days_today);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position)
    {
        cardType = cardTypes.get(position);

        AirQualityCardItem cardItem = new AirQualityCardItem(cardType, context);
        cardItem.setItemClickListener(itemClickListener);
        collection.addView(cardItem);

        currentCard = cardItem;

        return cardItem;
    }
}

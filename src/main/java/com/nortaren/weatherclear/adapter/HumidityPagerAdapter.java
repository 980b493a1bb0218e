/*
 * Humidity pager over the two card types from the base adapter. Type 1 uses the 24-hour title and
 * any other type uses the 5-day title. Each instantiateItem creates a fresh HumidityCardItem with
 * the shared click listener, adds it to the pager and stores it as currentCard, which
 * refreshCurrent reloads.
 */
package com.nortaren.weatherclear.adapter;

import android.view.ViewGroup;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.holder.HumidityCardItem;

public class HumidityPagerAdapter extends CardPagerAdapter
{
    @Override
    public CharSequence getPageTitle(int position)
    {
        if (cardTypes.get(position) == 1)
        {
            return App.getInstance().getTopActivity().getString(R.string.humidity_24hours_title);
        }
        else
        {
            return App.getInstance().getTopActivity().getString(R.string.humidity_5days_title);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position)
    {
        cardType = cardTypes.get(position);

        HumidityCardItem cardItem = new HumidityCardItem(cardType, context);
        cardItem.setItemClickListener(itemClickListener);
        collection.addView(cardItem);

        currentCard = cardItem;

        return cardItem;
    }
}

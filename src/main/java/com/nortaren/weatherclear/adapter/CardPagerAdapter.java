/*
 * Base pager adapter for chart cards, offering two pages with card types 1 and 2. Subclasses
 * create the card in instantiateItem and point cardType and currentCard at the card built most
 * recently, which refreshCurrent later reloads.
 */
package com.nortaren.weatherclear.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.nortaren.weatherclear.callback.CodeCallback;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.holder.ChartCardItem;
import com.nortaren.weatherclear.holder.WindSpeedCardItem;

import java.util.ArrayList;
import java.util.List;

public abstract class CardPagerAdapter extends PagerAdapter
{
    protected ChartCardItem currentCard;

    public CodeCallback itemClickListener;

    protected List<Integer> cardTypes = new ArrayList<>();

    int cardType = 1;

    protected Context context;

    public CardPagerAdapter()
    {
        cardTypes.add(1);
        cardTypes.add(2);
        // The application instance serves as the context for every card built by subclasses.
        context = App.getInstance();
    }

    @Override
    public int getCount()
    {
        return cardTypes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Page keys are the card views, matching what the subclasses return from instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Only ChartCardItem views are removed; any other object is ignored.
        if (object == null)
        {
            return;
        }

        if (object instanceof ChartCardItem)
        {
            ChartCardItem item = (ChartCardItem) object;

            if (item instanceof WindSpeedCardItem)
            {
                ((WindSpeedCardItem) item).onRefresh();
            }

            container.removeView(item);
        }
    }

    /**
     * Reloads the last built card with its saved type. Before any card is built, currentCard is
     * null and nothing happens.
     */
    public void refreshCurrent(String code)
    {
        if (currentCard != null)
        {
            currentCard.loadByType(cardType);
        }
    }
}

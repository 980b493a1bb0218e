package com.nortaren.weatherclear.adapter;

import android.view.View;

import com.nortaren.weatherclear.holder.CardViewHolder;

/**
 * <i>首页卡片视图持有者</i>
 */
class WeatherCardHolder extends CardViewHolder
{
    /**
     * The adapter this holder belongs to; release does nothing.
     */
    final WeatherCardAdapter owner;

    WeatherCardHolder(WeatherCardAdapter adapter, View root)
    {
        super(root);
        this.owner = adapter;
    }

    @Override
    public void release()
    {
    }
}

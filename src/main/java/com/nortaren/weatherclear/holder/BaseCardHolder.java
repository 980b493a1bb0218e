/*
 * Abstract base for weather cards that keeps the WeatherDataModel given at construction and offers
 * refresh and flushPending as final entry points onto the onRefresh and onFlush hooks, which do
 * nothing unless a subclass overrides them.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.nortaren.weatherclear.bean.WeatherDataModel;

public abstract class BaseCardHolder extends CardViewHolder {
    protected WeatherDataModel model;
    /**
     * The view whose background WeatherCardAdapter sets: the card's root.
     */
    public View backgroundView;
    public BaseCardHolder(@NonNull View itemView, WeatherDataModel model) {
        super(itemView);
        this.model = model;
        backgroundView = itemView;
    }

    @Override
    public void release() {
        // Only the listener is dropped; model and backgroundView stay set.
        cardListener = null;
    }


    protected void onRefresh() { }

    /**
     * 处理挂起刷新标记
     */
    protected void onFlush() { }

    /**
     * HOLDER主要的绑定数据方法
     */
    public abstract void onDataChanged(String cityCode);


    /**
     * 是否挂起下次刷新
     */
    private boolean pendingUpdate = false;

    /**
     * 主动更新
     */
    public final void refresh(){
        onRefresh();
    }

    /**
     * 处理挂起刷新
     */
    public final void flushPending(){
        // onFlush runs only while the flag is true, and the flag is reset right after it, so a
        // second call in a row does nothing.
        if(pendingUpdate){
            onFlush();
            pendingUpdate = false;
        }
    }
}

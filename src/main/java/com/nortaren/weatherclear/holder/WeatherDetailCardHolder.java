/*
 * Shows today's humidity and three index values on a WeatherDetailCardView, reading the first
 * entry of each list in model.mDailyDatas at construction and again on each onDataChanged;
 * onRefresh and onFlush only defer to the empty base hooks.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;

import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.view.WeatherDetailCardView;

public class WeatherDetailCardHolder extends BaseCardHolder {

    private WeatherDetailCardView detailCard;
    public WeatherDetailCardHolder(View view, WeatherDataModel model) {
        super(view,model);
        detailCard = (WeatherDetailCardView) view;
        bindDetail();
    }

    private void bindDetail(){
        WeatherForecastBean.ResultBean.DailyBean dailyData = model != null ? model.mDailyDatas : null;
        // The guard needs a non-empty skycon list; the other four lists are then read at index 0,
        // and a non-numeric index string makes parseInt throw NumberFormatException, which nothing
        // here catches.
        if(dailyData != null && dailyData.getSkycon().size() > 0){
            double humidityData =  dailyData.getHumidity().get(0).getAvg();
            int ultraviolet = Integer.parseInt(dailyData.getUltraviolet().get(0).getIndex());
            int carwashing = Integer.parseInt(dailyData.getCarWashing().get(0).getIndex());
            int coldRisk = Integer.parseInt(dailyData.getColdRisk().get(0).getIndex());
            detailCard.updateDetails(humidityData, ultraviolet, carwashing, coldRisk);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void onFlush() {
        super.onFlush();
    }

    @Override
    public void release() {

    }


    @Override
    public void onDataChanged(String cityCode) {
        bindDetail();
    }

}

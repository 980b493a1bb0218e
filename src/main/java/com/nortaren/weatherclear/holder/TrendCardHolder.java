/*
 * Fills the MultiWeatherView that is this card's root with one icon-and-time item per minute-level
 * entry of model.mDataCalc, both at construction and on each onDataChanged.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;

import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.view.HourlyWeatherItem;
import com.nortaren.weatherclear.view.hourly.MultiWeatherView;

public class TrendCardHolder extends BaseCardHolder {

    private MultiWeatherView weatherView;

    public TrendCardHolder(View view, WeatherDataModel model) {
        super(view,model);
        weatherView = (MultiWeatherView) view;
        bindMinuteData();
    }


    private void bindMinuteData(){
        if(model == null) return;
        // Until mDataCalc reports the calculation done, setWeatherItems is not called at all.
        if( model.mDataCalc.getCalculated()){
            if( model!=null ){
                // minuteCount sets both the array length and the loop bound, so minuteTimes and
                // minuteDescs need at least that many entries.
                HourlyWeatherItem [] items = new HourlyWeatherItem[model.mDataCalc.minuteCount];
                for(int i = 0; i < model.mDataCalc.minuteCount; i++){
                    HourlyWeatherItem item = new HourlyWeatherItem();
                    // Times are formatted in the fixed Asia/Shanghai zone, not the device zone.
                    item.setTime(DateUtil.formatHourInZoneStyle(model.mDataCalc.minuteTimes[i].getTime(),true,"Asia/Shanghai"));
                    item.setIcon(model.mDataCalc.minuteDescs[i]);
                    items[i] = item;
                }
                if(weatherView != null){
                    weatherView.setWeatherItems(items,true);
                }
            }
        }
    }

    public MultiWeatherView getWeatherView() {
        return weatherView;
    }

    @Override
    public void release() {

    }


    @Override
    public void onDataChanged(String cityCode) {
        bindMinuteData();
    }
}

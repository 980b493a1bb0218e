/*
 * Card holder with no data to show: bindData only returns early on a null model, onDataChanged
 * repeats it, and release is empty, so cardListener is not cleared.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.nortaren.weatherclear.bean.WeatherDataModel;

public class SimpleCardHolder extends BaseCardHolder {


    public SimpleCardHolder(@NonNull View itemView,WeatherDataModel model) {
        super(itemView, model);
        bindData();
    }

    private void bindData(){
        if(model == null) {return;}
    }
    @Override
    public void release() {

    }

    @Override
    public void onDataChanged(String cityCode) {
        bindData();
    }

}

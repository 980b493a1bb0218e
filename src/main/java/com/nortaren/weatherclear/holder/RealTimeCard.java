/*
 * Base frame layout for a card tied to one city. It holds the city code and a click listener, and
 * getCityName looks up the name through CityRepository2.
 */
package com.nortaren.weatherclear.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nortaren.weatherclear.listener.ItemClickListener;
import com.nortaren.weatherclear.model.CityRepository2;

public class RealTimeCard extends FrameLayout {
    public String getCityName(){
        CityRepository2 repository2 = CityRepository2.getInstance();
        return  repository2.getCityName(cityCode);
    }
    /**
     * Package-visible and never set in this class; getCityName reads it, so it must be assigned
     * before that call.
     */
    String cityCode;
    public RealTimeCard(Context context) {
        super(context);
    }

    public RealTimeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealTimeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener  listener){
        itemClickListener=listener;
    }
}

/*
 * Base for cards with a TabLayout; a subclass must assign tabLayout before bindTabListener, which
 * installs a TabSelectedListener that recolours tab titles.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;

import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.google.android.material.tabs.TabLayout;

public abstract class TabCardHolder extends BaseCardHolder {
    public TabCardHolder(View view, WeatherDataModel model) {
        super(view,model);
    }
    public TabLayout tabLayout;

    /**
     * 绑定 Tab 点击
     */
    void bindTabListener(){
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));
    }
}

/*
 * Tab listener for TabCardHolder cards that colours the selected tab's title with the card title
 * colour and unselected ones with the description colour; selecting the first tab also schedules a
 * click on it.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.TaskScheduler;
import com.nortaren.weatherclear.core.App;
import com.google.android.material.tabs.TabLayout;

class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    final TabCardHolder holder;

    TabSelectedListener(TabCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each tab needs a custom view containing an R.id.text TextView, or these lookups fail.
        View v = tab.getCustomView();
        TextView text = v.findViewById(R.id.text);
        text.setTextColor(App.getInstance().getResources().getColor(R.color.base_card_title));
        int position = tab.getPosition();
        if (position != 0) {
            return;
        }
        // The simulated click runs half a second later, after this selection callback has
        // returned.
        TaskScheduler.postDelayed(new ClickRunnable(this,v), 500L);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView text = tab.getCustomView().findViewById(R.id.text);
        text.setTextColor(App.getInstance().getResources().getColor(R.color.tt_description));
    }
}

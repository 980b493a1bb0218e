/*
 * Forwards each click on the views it is attached to to the layout's drawerCallback, and does
 * nothing while that callback is null.
 */
package com.nortaren.weatherclear.view;

import android.view.View;

class CityMainClickListener implements View.OnClickListener {
    final CityMainLayout layout;

    CityMainClickListener(CityMainLayout layout) {
        super();
        this.layout = layout;
    }

    public void onClick(View view) {
        if(this.layout.drawerCallback != null) {
            this.layout.drawerCallback.onViewClicked(view);
        }

    }
}

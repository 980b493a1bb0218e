/*
 * Base holder for a city-list row. Subclasses set cityNameView and actionIcon and switch editMode,
 * and bind writes the city name and picks the icon for the current mode.
 */
package com.nortaren.weatherclear.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.callback.StringCallback;

public abstract class CityItemHolder extends RecyclerView.ViewHolder {
    TextView cityNameView;
    public boolean editMode;
    public ImageView actionIcon;
    public StringCallback listener;


    public abstract void setNormalMode();

    public abstract void setEditMode();


    public CityItemHolder(View view) {
        super(view);
    }

    public void setListener(StringCallback callback) {
        this.listener = callback;
    }

    /**
     * editMode is read at bind time, so a holder switched after binding keeps its icon until
     * setNormalMode or setEditMode changes it.
     */
    public void bind(CityNode cityNode) {
        this.cityNameView.setText(cityNode.getCityName());
        this.actionIcon.setImageResource(this.editMode ? R.drawable.edit_delete : R.drawable.ico_location2);
    }
}

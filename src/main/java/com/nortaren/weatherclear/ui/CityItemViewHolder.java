/*
 * Handles taps on a city row, telling the action icon and the name apart by view id. In edit mode
 * an icon tap deletes matching CityNode rows, calls the listener and posts a CityRowRemovedEvent.
 * Outside edit mode a name tap posts a CityRowRefreshEvent and then a LabeledCode of type 1.
 * setNormalMode and setEditMode change editMode and the icon together, so the two always agree.
 */
package com.nortaren.weatherclear.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.ToastUtil;
import com.nortaren.weatherclear.records.LabeledCode;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

class CityItemViewHolder extends CityItemHolder implements View.OnClickListener {

    CityItemViewHolder(View view) {
        super(view);
        this.actionIcon = (ImageView) view.findViewById(R.id.close_btn);
        this.actionIcon.setOnClickListener(this);
        this.cityNameView = (TextView) view.findViewById(R.id.item_city_name);
        this.cityNameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                // Outside edit mode an icon tap does nothing.
                if (this.editMode) {
                    String cityName = this.cityNameView.getText().toString();
                    // The row's displayed text is matched against the cityCode column, and the
                    // toast shows only when deleteAll reports more than zero rows.
                    if (DataSupport.deleteAll(CityNode.class, "cityCode = ?", cityName)>0) {
                        ToastUtil.showShortToast(App.getInstance(), App.getInstance().getResources().getString(R.string.city_delete));
                    }
                    // The listener and the CityRowRemovedEvent run even when no row was deleted.
                    if (this.listener != null) {
                        this.listener.onText(cityName);
                    }
                    EventBus.getDefault().post(new CityRowRemovedEvent(this, cityName));
                    return;
                }
                return;
            case R.id.item_city_name:
                onNameClicked();
                return;
            default:
                return;
        }
    }

    private void onNameClicked() {
        // Name taps are ignored in edit mode, so a row cannot be opened while cities are being
        // removed.
        if (!this.editMode) {
            EventBus.getDefault().post(new CityRowRefreshEvent(this));
            String cityCode = this.cityNameView.getText().toString();
            EventBus.getDefault().post(new LabeledCode(1, cityCode));
        }
    }

    @Override
    public void setNormalMode() {
        this.editMode = false;
        this.actionIcon.setImageResource(R.drawable.ico_location2);
    }

    @Override
    public void setEditMode() {
        this.editMode = true;
        this.actionIcon.setImageResource(R.drawable.edit_delete);
    }
}

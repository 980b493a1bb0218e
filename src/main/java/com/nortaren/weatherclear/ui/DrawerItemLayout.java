/*
 * A drawer row showing a city name beside an icon that doubles as a delete button. The show-delete
 * and show-location methods swap the icon and set an edit flag. While that flag is set, a tap on
 * the icon or its container removes stored CityNode rows whose cityCode equals the shown text,
 * shows a toast if any row went, tells the delete listener, and posts a type-5 event carrying the
 * name.
 */
package com.nortaren.weatherclear.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.event.CityEventMessage;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.listener.CityDeleteListener;
import com.nortaren.weatherclear.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class DrawerItemLayout extends LinearLayout implements View.OnClickListener {
	View rootView;
	ImageView closeButton;
	TextView cityNameView;
	/**
	 * Set only by showDeleteIcon; while false, onClick does nothing.
	 */
	boolean editMode;

	public void setmListener(CityDeleteListener listener) {
		this.listener = listener;
	}

	CityDeleteListener listener;
	public DrawerItemLayout(Context context) {
		super(context);
	}

	public DrawerItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DrawerItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		// Inflates with this row as parent, so the layout's children attach directly to it.
		rootView = inflate(App.getContext(), R.layout.drawer_city_item, this);
		closeButton = (ImageView)rootView.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);
		// The container also routes to onClick, so a tap beside the icon counts the same as one on
		// it.
		findViewById(R.id.close_btn_container).setOnClickListener(this);
		cityNameView = (TextView)rootView.findViewById(R.id.item_city_name);
	}

	public TextView getmTvCityName() {
		return cityNameView;
	}
	public void setText(String text) {
		cityNameView.setText(text);
	}
	public void showDeleteIcon() {
		editMode = true;
		closeButton.setImageResource(R.drawable.edit_delete);
	}
	public void showLocationIcon() {
		editMode = false;
		closeButton.setImageResource(R.drawable.ico_location2);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close_btn:
			case R.id.close_btn_container:
				if (editMode) {
					final String cityName = cityNameView.getText().toString();
					// deleteAll returns how many rows it removed; with zero, the toast is skipped
					// but the listener and event still fire.
					int deleteRow = DataSupport.deleteAll(CityNode.class,"cityCode = ?", cityName);
					if (deleteRow > 0) {
						ToastUtils.showToast(App.getContext(), getResources().getString(R.string.city_delete));
					}
					// setmListener must have been called before a delete tap reaches here.
					listener.onDelete(cityName);
					// notify subscribers that this city was removed (event type 5)
					EventBus.getDefault().post(new CityEventMessage() {
						@Override
						public Object getData() {
							return getCityName();
						}

						@Override
						public int getType() {
							return 5;
						}

						public String getCityName() {
							return cityName;
						}
					});
				}
				break;
		}
	}
}

/*
 * Top part of the navigation drawer. It shows the saved cities in a RecyclerView, a
 * current-location row, and the add and edit controls. Cities are loaded through TaskExecutor from
 * onFinishInflate and onCityChanged, and setupRecyclerView gives cityNodes to the adapter,
 * building the list on the first call. The editMode flag drives the edit label, the adapter's
 * mode, which add button shows and the location row. initViews must run before setupRecyclerView,
 * updateEditState or deleteCity, because all three read views.
 */
package com.nortaren.weatherclear.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.activites.AddCityActivity;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.TaskExecutor;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.ToastUtil;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.records.LabeledCode;
import com.nortaren.weatherclear.callback.BooleanCallback;
import com.nortaren.weatherclear.callback.StringCallback;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.model.DataKeyRegistry;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.service.KLocationService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrawerHeadLayout extends LinearLayout implements View.OnClickListener, StringCallback {
    /**
     * False until the edit button is tapped; exitEditMode also resets it.
     */
    boolean editMode;
    CityListAdapter adapter;
    List<CityNode> cityNodes;
    LinearLayoutManager layoutManager;
    /**
     * Stays null until setupRecyclerView first runs, and serves as the sign that the adapter and
     * layout manager already exist.
     */
    RecyclerView recyclerView;
    ViewRefs views;
    /**
     * Set through setListener and called on each edit-button toggle.
     */
    private BooleanCallback listener;

    public DrawerHeadLayout(Context context) {
        super(context);
    }

    public DrawerHeadLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public DrawerHeadLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Hands a LoadDataRunnable bound to this layout to TaskExecutor's execute.
     */
    private void loadCities() {
        TaskExecutor.getInstance().execute(new LoadDataRunnable(this));
    }

    /**
     * Switches to automatic location. It disables the AppSettings flag, sets the last local update
     * time to 0 and turns auto-location on, and all of these writes happen before the
     * LocationEnabledEvent is posted and KLocationService is started with true.
     */
    final void refreshLocation() {
        AppSettings.getInstance().setEnabled(false);
        WeatherPreferences.getInstance().setLastLocalUpdateTime(0);
        WeatherPreferences.getInstance().setAutoLocation(true);
        EventBus.getDefault().post(new LocationEnabledEvent(this));
        KLocationService.startImmediately(true);
    }

    final void initViews() {
        this.views = new ViewRefs();
        this.views.addCityButton = (TextView) findViewById(R.id.drawer_add_city);
        this.views.addCityButton.setOnClickListener(this);
        this.views.realAddCityButton = (ImageView) findViewById(R.id.real_drawer_add_city);
        this.views.realAddCityButton.setOnClickListener(this);
        this.views.currentLocationItem = (RelativeLayout) findViewById(R.id.current_location_item);
        this.views.locationSwitch = (Switch) findViewById(R.id.location_switch);
        this.views.locationSwitch.setOnClickListener(new LocationSwitchClickListener(this));
        // The switch's starting state comes from the saved auto-location preference, which
        // refreshLocation and deleteCity change.
        this.views.locationSwitch.setChecked(WeatherPreferences.getInstance().isAutoLocation());
        this.views.currentLocationText = (TextView) findViewById(R.id.drawer_current_location);
        this.views.currentLocationText.setOnClickListener(this);
        this.views.editButton = (TextView) findViewById(R.id.drawer_edit);
        this.views.editButton.setOnClickListener(this);
    }


    /**
     * Edit mode swaps the text add button for the icon one, shows the location switch through
     * setDoneMode and always shows the location row. Leaving edit mode hides that row only when
     * auto-location is off, so with auto-location on it stays visible.
     */
    private void updateEditState() {
        if (this.editMode) {
            this.views.setDoneMode();
            this.adapter.enterEditMode();
            this.views.realAddCityButton.setVisibility(View.VISIBLE);
            this.views.addCityButton.setVisibility(View.GONE);
            this.views.currentLocationItem.setVisibility(View.VISIBLE);
        } else {
            this.views.setNormalMode();
            this.adapter.exitEditMode();
            this.views.realAddCityButton.setVisibility(View.GONE);
            this.views.addCityButton.setVisibility(View.VISIBLE);
            if (!WeatherPreferences.getInstance().isAutoLocation()) {
                this.views.currentLocationItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.drawer_add_city:
            case R.id.real_drawer_add_city:
                intent = new Intent(getContext(), AddCityActivity.class);
                // Needed because the view's context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            case R.id.drawer_current_location:
                requestLocationWeather();
                break;
            case R.id.drawer_edit:
                // Flips editMode, reports the new value to the listener and then updates the
                // views. The listener must have been set before the edit button is tapped.
                this.editMode = !this.editMode;
                this.listener.onFlag(this.editMode);
                updateEditState();
                break;

        }
        // Runs after every handled click, and also for ids not listed above.
        AppLogger.logInfo("DrawerHead", " " + view.getTag());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadCities();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(BooleanCallback booleanCallback) {
        this.listener = booleanCallback;
    }

    /**
     * Removes the location city only while DataKeyRegistry counts more than one entry. For
     * example, a count of 2 turns auto-location off, deletes the row for the saved city code,
     * shows a toast if that returned true, and posts LocationCityRemovedEvent either way. A count
     * of 1 or less checks the location switch again and shows a warning toast instead.
     */
    final void deleteCity() {
        if (DataKeyRegistry.getInstance().getCount() > 1) {
            WeatherPreferences.getInstance().setAutoLocation(false);
            if (CityDatabase.getInstance().deleteByCode(WeatherPreferences.getInstance().getCityCode())) {
                ToastUtil.showShortToast(App.getInstance(), getResources().getString(R.string.city_delete));
            }
            EventBus.getDefault().post(new LocationCityRemovedEvent(this));
            return;
        }
        this.views.locationSwitch.setChecked(true);
        ToastUtil.showShortToast(App.getInstance(), App.getInstance().getString(R.string.city_delete_warn));
    }


    /**
     * The first call creates the adapter, a vertical LinearLayoutManager and the click link to
     * this layout, and later calls only pass the current cityNodes. The location row is hidden
     * when auto-location is off, but this method never shows it.
     */
    void setupRecyclerView() {
        if (recyclerView == null) {
            adapter = new CityListAdapter();
            recyclerView = (RecyclerView) findViewById(R.id.city_recycle_view);
            layoutManager = new LinearLayoutManager(App.getInstance());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(this);
        }
        adapter.setCities(cityNodes);
        if (!WeatherPreferences.getInstance().isAutoLocation()) {
            this.views.currentLocationItem.setVisibility(View.GONE);
        }
    }

    /**
     * Any city change reloads the full list through loadCities.
     */
    public void onCityChanged(String cityName) {
        loadCities();
    }

    /**
     * This layout is set as the adapter's click listener in setupRecyclerView; here it removes the
     * named entry from the adapter.
     */
    @Override
    public void onText(String cityName) {
        adapter.removeCity(cityName);
    }

    /**
     * Forces normal mode. Unlike the edit button, it does not call the listener.
     */
    public void exitEditMode() {
        editMode = false;
        updateEditState();
    }


    /**
     * Holds the views found in initViews. setNormalMode and setDoneMode set the edit button's
     * label and hide or show the location switch.
     */
    final class ViewRefs {
        ImageView realAddCityButton;
        TextView addCityButton, editButton;
        RelativeLayout currentLocationItem;
        TextView currentLocationText;
        Switch locationSwitch;

        private ViewRefs() {
        }

        void setNormalMode() {
            editButton.setText(R.string.drawer_edit);
            locationSwitch.setVisibility(View.GONE);
        }

        void setDoneMode() {
            editButton.setText(R.string.drawer_done);
            locationSwitch.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts the row-refresh event before a LabeledCode of type 0 carrying the saved city code;
     * city rows post type 1 for the same kind of message.
     */
    private void requestLocationWeather() {
        EventBus.getDefault().post(new LocationRowRefreshEvent(this));
        EventBus.getDefault().post(new LabeledCode(0, WeatherPreferences.getInstance().getCityCode()));
    }

}

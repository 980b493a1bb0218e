/*
 * Connects the home screen view to the weather model and the app-wide event bus. The constructor
 * registers on the default EventBus, and release must be called to unregister and stop the model.
 * start stores the activity, enables widgets, records display sizes and starts the widget update
 * service. It then routes the model's action codes to view callbacks through ActionCallback. start
 * has to run before anything that needs the activity, because applyDisplaySettings reads the
 * window from it.
 */
package com.nortaren.weatherclear;

import android.app.Activity;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.ComponentUtils;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.model.ConfigCallback;
import com.nortaren.weatherclear.model.WeatherEventPresenter;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.Source;
import com.nortaren.weatherclear.service.WidgetUpdateService;
import com.nortaren.weatherclear.view.CityEventCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomePresenter
        extends BasePresenter<CityEventCallback> {

    /**
     * Strong reference to the view, separate from the weak viewRef kept by BasePresenter.
     */
    CityEventCallback view;
    Activity activity;
    private ConfigCallback model = new WeatherEventPresenter();

    public HomePresenter(CityEventCallback view) {
        this.view = view;
        EventBus.getDefault().register(this);

    }

    private void applyDisplaySettings() {
        // A zero stored time marks the first launch, so the time is recorded only once and later
        // starts keep it.
        if (WeatherPreferences.getInstance().getFirstStartTime() == 0) {
            WeatherPreferences.getInstance().setFirstStartTime(System.currentTimeMillis());
        }

        NetworkUtils.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Three screen widths, so a 1080 px wide screen gives 3240.
        NetworkUtils.weeklyWidth = NetworkUtils.screenWidth * 3;
        // Set only after both widths are stored.
        App.ready = true;
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        model.stop();
    }

    @Subscribe
    public void onEventMainThread(Source event) {
        // Only events of type 4 close the drawer; others are ignored.
        if (event.getType() == 4) {
            view.onDrawerCloseRequested();
        }
    }

    private void initHooks() {
    }

    public void start(Activity activity) {
        this.activity = activity;
        initHooks();
        ComponentUtils.enableWidgets();
        // Needs the activity stored above, since it reads the window manager from it.
        applyDisplaySettings();
        WidgetUpdateService.startWidgetService();

        if (this.model != null)
            this.model.setListener(new ActionCallback(this));
    }

}

/*
 * Builds the main screen in a fixed order. onCreate registers with App, attaches HomePresenter,
 * builds the WeatherPagerController, counts the launch source, checks for a watch, shows the guide
 * or asks for location, and checks for an update. City events from the presenter arrive through
 * the CityEventCallback methods and are forwarded to the pager controller. onDestroy undoes this
 * setup.
 */
package com.nortaren.weatherclear.activites;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;

import com.nortaren.weatherclear.BasePresenter;
import com.nortaren.weatherclear.HomePresenter;
import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.upgrade.AppUpdateHelper;
import com.nortaren.weatherclear.view.CityEventCallback;
import com.nortaren.weatherclear.view.WeatherPagerController;
import com.nortaren.weatherclear.wearable.WearableManager;
import com.nortaren.weatherclear.widget.ConfirmDialog;
import com.nortaren.weatherclear.widget.KDrawerLayout;
import com.baidu.mobstat.StatService;
import com.github.dfqin.grantor.PermissionsUtil;

/**
 * Main screen: one weather page per saved city in a ViewPager, with the city drawer. Location
 * permission is asked first (after the guide dialog on first start); its grant starts the home
 * presenter, location and red packet detection (DelayedStartTask).
 */
public class MainActivity extends AppCompatActivity implements CityEventCallback {
    BasePresenter<CityEventCallback> presenter;
    WeatherPagerController pagerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration lets App close this screen together with every other one on a language
        // change; onDestroy removes it again.
        App.getInstance().addActivity(this);
        presenter = new HomePresenter(this);
        presenter.attach(this);
        pagerController = new WeatherPagerController(getWindow(), this);
        // The launch source is counted here on a fresh start, and in onNewIntent when this
        // instance is reused.
        handleLaunchSource(getIntent());

        WearableManager.getInstance().checkWearable(new WearableEventListener(this));

        // When isGuideShown is true, the guide dialog comes first and its continue button asks for
        // permission. Otherwise the request is made at once.
        if (WeatherPreferences.getInstance().isGuideShown()) {
            showGuideDialog();
        } else {
            requestLocationPermission();
        }
        AppUpdateHelper.getInstance().checkUpdate(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest launch; without it getIntent would
        // keep returning the first intent.
        setIntent(intent);
        handleLaunchSource(intent);
    }

    /**
     * Counts openings from the rain lock screen and from the widget.
     */
    private void handleLaunchSource(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("fromLockScreen", false)) {
            StatService.onEvent(this, "fromLockScreen", "锁屏打开", 1);
        }
        if (intent.getBooleanExtra("fromServer", false)) {
            StatService.onEvent(this, "fromServer", "插件打开", 1);
        }
    }

    /**
     * First start: tells why location is asked; continuing asks for it, leaving closes the screen
     * (GuideDialogListener).
     */
    private void showGuideDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        final GuideDialogListener listener = new GuideDialogListener(this);
        dialog.setTitle(getString(R.string.main_guide_title));
        dialog.setMessage(getString(R.string.main_guide_msg));
        // The dialog is dismissed first, then continue passes 1 and exit passes 0 to
        // GuideDialogListener.
        dialog.setOkButton(getString(R.string.main_guide_continue), v -> {
            dialog.dismiss();
            listener.onValue(1);
        });
        dialog.setCancelButton(getString(R.string.main_guide_exit), v -> {
            dialog.dismiss();
            listener.onValue(0);
        });
        // Neither back nor an outside tap closes the dialog, so one of the two buttons must be
        // pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    void requestLocationPermission() {
        PermissionsUtil.requestPermission(this, new PermissionCallback(this),
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * A watch without the watch face: the install guide is shown once.
     */
    void showWatchFaceGuideOnce() {
        // The flag is stored before the dialog opens, so the guide is not repeated even if the
        // dialog is closed right away.
        if (!WeatherPreferences.getInstance().isWearableConnectedShown()) {
            WeatherPreferences.getInstance().markWearableConnectedShown();
            WearableManager.getInstance().showWatchFaceGuideDialog(this);
        }
    }

    /**
     * The watch face is installed but notification access is missing: asked once.
     */
    void showNotificationAccessOnce() {
        if (!WeatherPreferences.getInstance().isNotificationPermissionShown()) {
            WeatherPreferences.getInstance().markNotificationPermissionShown();
            WearableManager.getInstance().showNotificationPermissionDialog(this);
        }
    }

    @Override
    public void onCityAdded(String city, int position) {
        pagerController.insertCity(city, position);
    }

    @Override
    public void onCitySelected(String city) {
        pagerController.setCity(city);
    }

    @Override
    public void onDrawerCloseRequested() {
        pagerController.closeDrawer();
    }

    /**
     * A weather update is handled like a selection: the city goes to setCity.
     */
    @Override
    public void onWeatherUpdated(String city) {
        pagerController.setCity(city);
    }

    @Override
    public void onCityRemoved(String city) {
        pagerController.removeCity(city);
    }

    @Override
    public void onBackPressed() {
        KDrawerLayout drawer = (KDrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open start drawer first; the default back handling runs only when the
        // drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ((HomePresenter) presenter).release();
        pagerController.release();
        presenter.detach();
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }
}

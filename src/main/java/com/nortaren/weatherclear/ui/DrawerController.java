/*
 * Finds the drawer layout and its list inside a window, fills the list with a DrawerAdapt and
 * exposes open, close and removeCity calls on it. DrawerStateListener holds this controller and
 * reads drawerList and drawerAdapter directly, which is why those fields are package-private.
 */
package com.nortaren.weatherclear.ui;

import android.app.Activity;
import android.view.Window;
import android.widget.ListView;

import androidx.core.view.GravityCompat;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.adapter.DrawerAdapt;
import com.nortaren.weatherclear.widget.KDrawerLayout;

import java.lang.ref.WeakReference;

public class DrawerController {
    /**
     * Held weakly so the controller does not keep the activity alive.
     */
    WeakReference<Activity> activityRef;
    private Window window;

    private KDrawerLayout drawerLayout;
    ListView drawerList;

    DrawerAdapt drawerAdapter;

    public DrawerController(Window rootView, Activity activity) {
        this.window = rootView;
        this.activityRef = new WeakReference<Activity>(activity);
        initViews();
    }

    /**
     * The window must already hold the drawer views, because both are looked up here once and cast
     * without checks; a null window fails at once with a NullPointerException.
     */
    private void initViews() {
        if (window == null) {
            throw new NullPointerException("rootView is null");
        }

        drawerLayout = (KDrawerLayout) window.findViewById(R.id.drawer_layout);
        drawerList = (ListView) window.findViewById(R.id.left_drawer);

        // The listener is given this controller so it can reach the list and the adapter on drawer
        // events.
        drawerLayout.setDrawerListener(new DrawerStateListener(this));


        drawerAdapter = new DrawerAdapt();
        drawerList.setAdapter(drawerAdapter);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * Only forwards the code to the adapter's updateHead; the drawer itself is not changed here.
     */
    public void removeCity(String weatherTextCode) {
        drawerAdapter.updateHead(weatherTextCode);
    }

}

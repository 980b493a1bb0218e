/*
 * A Runnable that closes all of the app's activities through App.finishActivities. The
 * AppUpdateHelper it holds is not used in run.
 */
package com.nortaren.weatherclear.upgrade;

import com.nortaren.weatherclear.core.App;

class ExitAppRunnable implements Runnable {
    final AppUpdateHelper owner;

    ExitAppRunnable(AppUpdateHelper appUpdateHelper) {
        this.owner = appUpdateHelper;
    }

    @Override
    public void run() {
        App.getInstance().finishActivities();
    }
}

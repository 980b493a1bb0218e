/*
 * A JobService scheduled periodically with any network connection. While enabled is true, each run
 * starts BackgroundService and reports the job as finished at once. While alive, it also keeps a
 * receiver for screen on and off broadcasts.
 */
package com.nortaren.weatherclear.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.nortaren.weatherclear.core.App;

@TargetApi(21)
public class KJobService extends JobService {
    boolean enabled = true;
    @TargetApi(21)
    public static void schedule() {
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler tm = (JobScheduler) App.getInstance().getSystemService(JOB_SCHEDULER_SERVICE);
            // The job id is fixed at 1, so scheduling again replaces the existing job. The
            // platform raises periods shorter than its minimum of 15 minutes, so 5000 ms is not
            // the real interval.
            JobInfo jobInfo = new JobInfo.Builder(1, new ComponentName("com.nortaren.weatherclear", KJobService.class.getName()))
                    .setPeriodic(5000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            tm.schedule(jobInfo);
        }
    }

    private BroadcastReceiver screenReceiver = new JobScreenReceiver(this);
    IntentFilter screenFilter;
    void registerScreenReceiver() {
        // The null check on screenFilter keeps one instance from registering the receiver twice.
        // The filter is only created inside this branch.
        if (screenFilter == null) {
            screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, screenFilter);
        }
    }

    void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (enabled) {
            BackgroundService.start();
        }
        // Returning false tells the scheduler the work is already done, so jobFinished is never
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e("KJobService", "onStopJob");
        // Returning false asks the scheduler not to retry this run.
        return false;
    }
}

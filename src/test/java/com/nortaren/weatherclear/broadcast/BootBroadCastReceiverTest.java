/*
 * Sends a boot-completed broadcast and follows what happens next: the receiver starts
 * BackgroundService, whose start schedules job 1 on KJobService and, on a background thread, a
 * repeating alarm. The alarm's PendingIntent must start the same service with a check_type extra.
 * The test polls for the alarm because it is set asynchronously, and it destroys the service at
 * the end.
 */
package com.nortaren.weatherclear.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.nortaren.weatherclear.service.BackgroundService;
import com.nortaren.weatherclear.service.KJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BootBroadCastReceiverTest {

    @Test
    public void bootStartsBackgroundServiceWhichSetsItsAlarmAndJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receiver before the started service
        // is read from the shadow.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run the started service by itself, so the test builds it from the
        // recorded intent and drives create and onStartCommand.
        ServiceController<BackgroundService> controller =
                Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);

        // The job is looked up by id 1 among the pending jobs and must target KJobService.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(KJobService.class.getName(), job.getService().getClassName());

        // The alarm is set 10 s after the service starts, on the background thread.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Each round moves the main looper clock forward one second and sleeps 20 ms of real time
        // for the background thread, giving up after 10 s of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The repeat interval of 7,200,000 ms is two hours.
        assertEquals(7200000, alarm.getIntervalMs());
        // The saved intent of the alarm's PendingIntent is the one that fires, so its target and
        // its check_type extra of 17 are checked.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BackgroundService.class.getName(), fired.getComponent().getClassName());
        assertEquals(17, fired.getIntExtra("check_type", 0));
        controller.destroy();
    }
}

/*
 * Runnable queued after permissions are granted. It starts the owning activity's presenter with
 * that activity, starts the location service immediately, then calls detect on the detector
 * instance.
 */
package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.HomePresenter;
import com.nortaren.weatherclear.network.RedPacketDetector;
import com.nortaren.weatherclear.service.KLocationService;

class DelayedStartTask implements Runnable
{
    final PermissionCallback owner;

    DelayedStartTask(PermissionCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        ((HomePresenter) owner.activity.presenter).start(owner.activity);
        KLocationService.startImmediately(true);
        RedPacketDetector.getInstance().detect();
    }
}

/*
 * Mirrors this phone's posted and removed notifications onto a connected watch through the
 * Wearable Data Layer. On creation the service registers for changes to the
 * shoot_notification_wear capability and looks it up; CapabilityResultCallback stores the first
 * reachable node in connectedNodeId, and each capability change repeats the lookup. Posted
 * notifications become a data item under /shoot-notification carrying title, text, encoded icon,
 * time, package and a key built by watchKey; removals send that same key as text in a message on
 * /shoot-notification-del. Both paths return early while connectedNodeId is null.
 */
package com.nortaren.weatherclear.wearable;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;
import java.util.Objects;

public class NotificationListener extends NotificationListenerService implements CapabilityClient.OnCapabilityChangedListener {

    /**
     * Null until the first capability lookup succeeds, so notifications posted before then are
     * dropped rather than queued.
     */
    String connectedNodeId = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is registered before the first lookup so later capability changes rerun
        // checkWearCapability through onCapabilityChanged; onDestroy removes it again.
        Wearable.getCapabilityClient(this).addListener(this, "shoot_notification_wear");
        checkWearCapability();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Wearable.getCapabilityClient(this).removeListener(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        if(connectedNodeId == null){
            Log.i("NewNotificationListener", "手表未连接，不处理通知消息");
            return;
        }

        Log.i("NewNotificationListener", "new notification arrived");
        Notification notification = sbn.getNotification();
        if (notification == null) return;

        // Ongoing notifications the user cannot clear are not forwarded.
        if (!sbn.isClearable()) {
            return;
        }

        int icon = notification.icon;
        long id = watchKey(sbn);
        Log.i("NewNotificationListener", "id=" + id);

        Bundle extras = notification.extras;
        // Either value may be null; sendNotification drops notifications with empty content.
        // Read as char sequences, since styled text is not stored as a String.
        String title = Objects.toString(extras.getCharSequence(Notification.EXTRA_TITLE), null);
        String content = Objects.toString(extras.getCharSequence(Notification.EXTRA_TEXT), null);

        String packageName = sbn.getPackageName();
        // 获取图标的方法一
        Bitmap bitmap = loadPackageIcon(this, sbn.getPackageName(), icon);

        // 获取图标的方法二
        if (bitmap == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the small icon is tried first and the large icon only when no
            // small icon is set; the drawable is rasterised by BitmapUtils.
            Icon ic = notification.getSmallIcon();
            if (ic == null) {
                ic = notification.getLargeIcon();
            }
            if (ic != null) {
                Drawable d = ic.loadDrawable(getApplicationContext());
                if (d != null) {
                    bitmap = BitmapUtils.drawableToBitmap(d);
                }
            }
        }

        // The key of package and notification id is sent as the id that sendDeleteRequest later
        // uses.
        sendNotification(id, title, content, bitmap, packageName);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Log.i("NewNotificationListener", "notification removed id=" + sbn.getId());
        // The key is rebuilt from the same package and id, so it matches the id stored with the
        // posted item; removals are sent even for notifications that were never forwarded, such as
        // unclearable ones or ones without text.
        sendDeleteRequest(watchKey(sbn));
    }

    /**
     * The watch keeps notifications by a single id, and ids are only unique within one app, so the
     * package name's hash fills the upper half of the key and the notification id the lower half.
     */
    private static long watchKey(StatusBarNotification sbn) {
        // Example: a package name hashing to 0x12345678 with notification id 7 gives
        // 0x1234567800000007. Masking the id with 0xffffffffL stops a negative id from
        // sign-extending over the hash half.
        return ((long) sbn.getPackageName().hashCode() << 32) | (sbn.getId() & 0xffffffffL);
    }

    private void checkWearCapability() {
        Task<CapabilityInfo> capabilityResult =
                Wearable.getCapabilityClient(this)
                        .getCapability("shoot_notification_wear", CapabilityClient.FILTER_REACHABLE);
        capabilityResult.addOnSuccessListener(new CapabilityResultCallback(this));
    }

    private void sendNotification(long id, String title, String content, Bitmap icon, String packageName) {
        // Notifications without text or without any resolvable icon are dropped; a null title is
        // not checked here and goes into the map as is.
        if (TextUtils.isEmpty(content) || icon == null) {
            Log.i("NewNotificationListener", "content is empty or icon is empty, don't send to watch.");
            return;
        }

        // Every notification is written to the same data path; the time value, set to the current
        // millisecond, makes each put differ from the previous item.
        PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/shoot-notification");
        dataMapRequest.getDataMap().putString("icon", BitmapUtils.encodeBitmap(icon));
        dataMapRequest.getDataMap().putString("title", title);
        dataMapRequest.getDataMap().putString("content", content);
        dataMapRequest.getDataMap().putLong("id", id);
        dataMapRequest.getDataMap().putLong("time", new Date().getTime());
        dataMapRequest.getDataMap().putString("packageName", packageName);

        PutDataRequest putDataRequest = dataMapRequest.asPutDataRequest();
        // Urgent requests are synced to the watch right away instead of being batched.
        putDataRequest.setUrgent();

        Task<DataItem> pendingResult =
                Wearable.getDataClient(this).putDataItem(putDataRequest);

        pendingResult.addOnSuccessListener(new SendSuccessCallback(this));
        pendingResult.addOnFailureListener(new SendFailureCallback(this));
    }

    // 删除手表上指定id通知
    private void sendDeleteRequest(long id) {
        // Removals go as a message to one node, so without a stored node there is nowhere to send
        // them.
        if(connectedNodeId == null){
            Log.i("NewNotificationListener", "手表未连接，不处理发送消息请求");
            return;
        }

        // The key is sent as decimal text, e.g. 0x1234567800000007 becomes 1311768464867721223,
        // the same value put as the id long in sendNotification.
        String content = String.valueOf(id);
        Wearable.getMessageClient(this).sendMessage(connectedNodeId, "/shoot-notification-del", content.getBytes()).addOnSuccessListener(new DeleteSuccessCallback(this));
    }

    public static Bitmap loadPackageIcon(Context ctx, String pkg, int icon) {
        try {
            // A context for the posting package lets the notification's icon resource id resolve
            // against that app's resources instead of this one's; any exception returns null, and
            // decodeResource also yields null for a resource it cannot decode, which sends the
            // caller to the Icon fallback.
            Context appContext = ctx.createPackageContext(pkg, 0);
            return BitmapFactory.decodeResource(appContext.getResources(), icon);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        // Capability changed: look up the connected watch again.
        checkWearCapability();
    }
}

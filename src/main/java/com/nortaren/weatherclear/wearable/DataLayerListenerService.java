/*
 * Turns Wear Data Layer traffic from the paired device into app state and in-process broadcasts.
 * Data items on the notification path become notification records added to the WeatherDataManager
 * singleton. Messages either remove a stored notification, announce an app install or forward raw
 * weather JSON. Handled events end in a LocalBroadcastManager broadcast; weather data is broadcast
 * only when its payload is non-empty.
 */
package com.nortaren.weatherclear.wearable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortaren.weatherclear.model.WeatherDataManager;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Iterator;

public class DataLayerListenerService extends WearableListenerService {

    private static final String TAG = "DataLayerService";

    /**
     * Carries no extras, so receivers learn only that the notification set changed.
     */
    private static final String NOTIFICATION_CHANGE_ACTION = "com.nortaren.weatherclear.wearable.NOTIFICATION_CHANGE_ACTION";

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app process; a null
     * bundle yields an intent with just the action.
     */
    private void broadcastAction(String action, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setAction(action);
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        Log.i(TAG, "onDataChanged: " + dataEvents.toString());
        Iterator<DataEvent> iterator = dataEvents.iterator();
        while (iterator.hasNext()) {
            DataEvent event = iterator.next();
            DataItem item = event.getDataItem();
            Uri uri = item.getUri();
            String path = uri.getPath();
            Log.i(TAG, "path=" + path);
            // Items on any other path are only logged. Each matching event adds one notification
            // and sends one broadcast, so three matching events in a buffer give three broadcasts.
            if ("/shoot-notification".trim().equals(path)) {
                Log.i(TAG, "new-notification path: " + path);
                DataMapItem dataMap = DataMapItem.fromDataItem(item);
                // Keys missing from the DataMap come back as 0 for the long and null for the
                // strings.
                long id = dataMap.getDataMap().getLong("id");
                String title = dataMap.getDataMap().getString("title");
                String content = dataMap.getDataMap().getString("content");
                String icon = dataMap.getDataMap().getString("icon");
                String pkgName = dataMap.getDataMap().getString("packageName");

                WeatherDataManager.getInstance().addNotification(new NotificationBuilder()
                        .setId(id)
                        .setTitle(title)
                        .setPackageName(pkgName)
                        .setIcon(IconLoader.loadIcon(icon))
                        .setContent(content));
                broadcastAction(NOTIFICATION_CHANGE_ACTION, null);

            }

        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        String messagePath = messageEvent.getPath();
        String jsonString = new String(messageEvent.getData());

        Log.i(TAG, "onMessageReceived:path=" + messagePath + ",data=" + jsonString);
        String action = null;
        // Matching here ignores case, unlike the exact match in onDataChanged. The payload must be
        // a decimal id: bytes "42" remove id 42, while non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        if ("/shoot-notification-del".trim().equalsIgnoreCase(messagePath)) {
            long id = Long.parseLong(jsonString);
            WeatherDataManager.getInstance().removeNotification(id);
            action = NOTIFICATION_CHANGE_ACTION;
        } else if ("/install-app".trim().equalsIgnoreCase(messagePath)) {
            action = "com.nortaren.weatherclear.wearable.APP_INSTALLED_ACTION";
        } else if ("/weather-data".trim().equalsIgnoreCase(messagePath)) {
            // Sends its own broadcast with the JSON under "data" and leaves action null, so no
            // second intent follows below.
            if (!TextUtils.isEmpty(jsonString)) {
                Bundle bundle = new Bundle();
                bundle.putString("data", jsonString);
                broadcastAction("com.nortaren.weatherclear.wearable.WEATHER_DATA_UPDATE", bundle);
            }
        }
        // Unrecognised paths leave action null and send nothing.
        if (!TextUtils.isEmpty(action))
            broadcastAction(action, null);
    }
}

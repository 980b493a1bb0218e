/*
 * Configuration screen for the four corner complication slots of NotificationWatchFaceService. On
 * creation, ProviderInfoRetriever looks up the provider currently assigned to each slot, and each
 * result is drawn as an icon in the matching corner image. Tapping a corner stores that slot id in
 * selectedSlot and opens the provider chooser; onActivityResult reads selectedSlot back to redraw
 * that corner with the chosen provider. The retriever lives from onCreate to onDestroy, and the
 * activity also logs the names of capabilities reachable over the Wear network.
 */
package com.nortaren.weatherclear.wearable;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nortaren.weatherclear.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Wearable;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class WearFaceConfigActivity extends Activity implements View.OnClickListener {
    private static final String TAG = WearFaceConfigActivity.class.getSimpleName();
    /**
     * One preview per corner; updateComplicationView picks among them by slot id.
     */
    private ImageView leftTopImage, rightTopImage, leftBottomImage, rightBottomImage;
    private ProviderInfoRetriever providerInfoRetriever;

    /**
     * Corner names handed to NotificationWatchFaceService.getComplicationId to get the watch
     * face's slot ids.
     */
    public enum ComplicationPosition {
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
    }

    /**
     * Resolves a slot id back to its corner by comparing it with the id of each position. For
     * example, an id equal to the LEFT_BOTTOM slot's id updates leftBottomImage, while an id
     * matching none of the four returns without changing any view.
     */
    private void updateComplicationView(int watchFaceComplicationId, ComplicationProviderInfo complicationProviderInfo) {
        int leftTopComplicationId = NotificationWatchFaceService.getComplicationId(ComplicationPosition.LEFT_TOP);
        int leftBottomComplicationId = NotificationWatchFaceService.getComplicationId(ComplicationPosition.LEFT_BOTTOM);
        int rightTopComplicationId = NotificationWatchFaceService.getComplicationId(ComplicationPosition.RIGHT_TOP);
        int rightBottomComplicationId = NotificationWatchFaceService.getComplicationId(ComplicationPosition.RIGHT_BOTTOM);
        ImageView complicationImageView;
        if (watchFaceComplicationId == leftTopComplicationId) {
            complicationImageView = this.leftTopImage;
        } else if (watchFaceComplicationId == leftBottomComplicationId) {
            complicationImageView = this.leftBottomImage;
        } else if (watchFaceComplicationId == rightTopComplicationId) {
            complicationImageView = this.rightTopImage;
        } else if (watchFaceComplicationId == rightBottomComplicationId) {
            complicationImageView = this.rightBottomImage;
        } else {
            return;
        }
        setComplicationImage(complicationProviderInfo, complicationImageView);
    }

    private void launchComplicationChooser(Activity parent, ComplicationPosition complicationPosition) {
        // Stored in a field because the chooser's result arrives later in onActivityResult, which
        // has no other record of the tapped corner. A negative id is treated as a slot the watch
        // face does not support.
        selectedSlot = NotificationWatchFaceService.getComplicationId(complicationPosition);
        if (selectedSlot >= 0) {
            ComponentName watchFace = new ComponentName(parent, NotificationWatchFaceService.class);

            // TYPE_SHORT_TEXT limits the chooser to short-text providers, and request code 10001
            // must match the check in onActivityResult.
            parent.startActivityForResult(ComplicationHelperActivity.createProviderChooserHelperIntent(parent, watchFace, selectedSlot, ComplicationData.TYPE_SHORT_TEXT), 10001);
        } else {
            Log.d(TAG, "Complication not supported by watch face.");
        }
    }

    /**
     * Slot id of the last tapped corner; written only by launchComplicationChooser and read when
     * the chooser returns.
     */
    private int selectedSlot;

    /**
     * A null provider means the slot is empty, so the add-complication placeholder is shown
     * instead of a provider icon.
     */
    private void setComplicationImage(ComplicationProviderInfo providerInfo, ImageView complicationImageView) {
        if (providerInfo != null) {
            Icon icon = providerInfo.providerIcon;
            complicationImageView.setImageIcon(icon);
        } else {
            complicationImageView.setImageResource(R.drawable.add_complication);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled choices and other request codes leave every preview unchanged.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // Retrieve information for selected Complication provider.
            ComplicationProviderInfo complicationProviderInfo = data.getParcelableExtra("android.support.wearable.complications.EXTRA_PROVIDER_INFO");
            Log.d(TAG, "Provider: " + complicationProviderInfo);

            // A null provider extra still reaches setComplicationImage, which draws the
            // placeholder.
            if (selectedSlot >= 0) {
                // Updates complication view.
                updateComplicationView(selectedSlot, complicationProviderInfo);
            }
        }
    }

    /**
     * 实现View.OnClickListener接口
     * 处理全部View元件的点击事件
     */
    @Override
    public void onClick(View v) {
        ComplicationPosition position;
        // Maps each corner's frame layout id to its position; clicks from any other view return
        // without launching the chooser.
        switch (v.getId()) {
            case R.id.fl_left_top:
                position = ComplicationPosition.LEFT_TOP;
                break;
            case R.id.fl_right_top:
                position = ComplicationPosition.RIGHT_TOP;
                break;
            case R.id.fl_left_bottom:
                position = ComplicationPosition.LEFT_BOTTOM;
                break;
            case R.id.fl_right_bottom:
                position = ComplicationPosition.RIGHT_BOTTOM;
                break;
            default:
                return;
        }
        launchComplicationChooser(this, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        this.leftTopImage = findViewById(R.id.ib_left_top);
        this.rightTopImage = findViewById(R.id.ib_right_top);
        this.leftBottomImage = findViewById(R.id.ib_left_bottom);
        this.rightBottomImage = findViewById(R.id.ib_right_bottom);
        // init must be called before retrieveProviderInfo; the matching release happens in
        // onDestroy.
        this.providerInfoRetriever = new ProviderInfoRetriever(this, Executors.newCachedThreadPool());
        this.providerInfoRetriever.init();
        // Each result carries a slot id and its provider, which updateComplicationView routes to
        // the right corner.
        this.providerInfoRetriever.retrieveProviderInfo(
                new ProviderInfoRetriever.OnProviderInfoReceivedCallback() {
                    @Override
                    public void onProviderInfoReceived(int watchFaceComplicationId, ComplicationProviderInfo complicationProviderInfo) {
                        Log.d(TAG, "onProviderInfoReceived: " + complicationProviderInfo);
                        updateComplicationView(watchFaceComplicationId, complicationProviderInfo);
                    }
                },
                new ComponentName(this, NotificationWatchFaceService.class),
                NotificationWatchFaceService.getComplicationIds()
        );

        // Only logs capability names of reachable nodes; nothing in this activity stores or uses
        // the result.
        Wearable.getCapabilityClient(WearFaceConfigActivity.this).getAllCapabilities(CapabilityClient.FILTER_REACHABLE).addOnSuccessListener(
                new OnSuccessListener<Map<String, CapabilityInfo>>() {
                    @Override
                    public void onSuccess(Map<String, CapabilityInfo> capabilityInfoMap) {
                        if (capabilityInfoMap.isEmpty()) {
                            Log.e(TAG, "CapabilityInfo is empty");
                        } else {
                            Set<String> capabilityInfoKeys = capabilityInfoMap.keySet();
                            for (String capabilityInfoKey : capabilityInfoKeys) {
                                Log.e(TAG, "CapabilityInfo key=" + capabilityInfoKey);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before onCreate assigned the retriever.
        if (this.providerInfoRetriever != null) {
            this.providerInfoRetriever.release();
        }
    }
}

/*
 * ImageView that shows a Wi-Fi or mobile-data icon. Its inner receiver handles connectivity, Wi-Fi
 * network-state and Wi-Fi enable-state broadcasts by switching the icon and visibility of the view
 * held in its wifiView field. When the view is detached it unregisters the receiver held in its
 * field and clears the field.
 */
package com.nortaren.weatherclear.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.data.NetworkUtils;

public class WifiView extends ImageView {

    private WifiStateReceiver receiver;

    public WifiView(Context context) {
        super(context);

        initView();
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        initView();
    }

    public WifiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {

    }

    /**
     * Clearing the field means a second detach does not unregister again;
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private void unregisterReceiverSafely() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregisterReceiverSafely();
    }

    public class WifiStateReceiver extends BroadcastReceiver {

        /**
         * The view the receiver updates; it must be set before any broadcast arrives.
         */
        WifiView wifiView;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Mobile is checked first, so the data icon wins if both checks pass; if neither
            // passes the view is left as it is.
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isMobile(context)) {
                    this.wifiView.setVisibility(View.VISIBLE);
                    this.wifiView.setImageResource(R.drawable.ico_data_data);

                } else if (NetworkUtils.isWifi(context)) {
                    this.wifiView.setImageResource(R.drawable.ico_wifi);
                    this.wifiView.setVisibility(View.VISIBLE);
                }

            }
            else if (intent.getAction().equals(
                    WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                // Only DISCONNECTED and CONNECTED change the view; other states such as CONNECTING
                // leave it unchanged.
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getState().equals(
                        NetworkInfo.State.DISCONNECTED)) {
                    this.wifiView.setVisibility(View.GONE);
                }
                else if (networkInfo.getState().equals(
                        NetworkInfo.State.CONNECTED)) {
                    this.wifiView.setVisibility(View.VISIBLE);
                    this.wifiView.setImageResource(R.drawable.ico_wifi);
                }

            }
            else if (intent.getAction().equals(
                    WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra is treated as disabled. When Wi-Fi is disabled the view is
                // hidden, then shown again with the data icon if mobile data is active; other
                // states such as enabling or disabling change nothing.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLED);
                if (state == WifiManager.WIFI_STATE_DISABLED) {
                    this.wifiView.setVisibility(View.GONE);

                    if (NetworkUtils.isMobile(context)) {
                        this.wifiView.setVisibility(View.VISIBLE);
                        this.wifiView.setImageResource(R.drawable.ico_data_data);
                    }
                } else if (state == WifiManager.WIFI_STATE_ENABLED) {
                    this.wifiView.setImageResource(R.drawable.ico_wifi);
                    this.wifiView.setVisibility(View.VISIBLE);
                }
            }

            // Runs after every broadcast, including actions that matched no branch.
            this.wifiView.invalidate();
        }
    }
}

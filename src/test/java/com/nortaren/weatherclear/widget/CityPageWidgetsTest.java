/*
 * Robolectric tests of small widgets on the city page, each built inside a plain Activity with no
 * server. FixedRecyclerView must call its scroll-to-bottom listener only once the last of 30 rows
 * is in view. CardContainer must keep its own city's time zone when CityChangedEvent posts for
 * other cities come over the default EventBus. ChargeSmallIcon, WifiView and the two Roboto text
 * views are checked for the drawable level, wifi icon and font family they end up with.
 */
package com.nortaren.weatherclear.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.records.CityChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The city page's status bar and card list widgets. */
@RunWith(RobolectricTestRunner.class)
public class CityPageWidgetsTest {

    @Test
    public void cardListReportsTheBottomOnlyWhenTheLastCardIsInView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FixedRecyclerView list = new FixedRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Thirty rows of 100 px each make 3000 px of content, taller than the screen.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new TextView(parent.getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 30; }
        });
        int[] reached = {0};
        list.setScrollToBottomListener(() -> reached[0]++);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // scrollBy skips the dragging and settling states, so the idle callback is called by hand;
        // after 1000 px the last row is still below the screen and nothing is reported.
        list.scrollBy(0, 1000);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, reached[0]);
        assertTrue(AppSettings.getInstance().isVisible());
        // 5000 px more is past the 3000 px total, so the list stops at its end and the next idle
        // reports the bottom once.
        list.scrollBy(0, 5000);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, reached[0]);
    }

    @Test
    public void clockKeepsItsZoneWhenAnotherCityHasNone() {
        Context context = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(context);
        View.inflate(context, R.layout.main_weather, root);
        CardContainer card = new CardContainer(root, "Shanghai");
        // Shanghai's event sets the card's zone; Beijing's empty zone belongs to another city and
        // must not change it.
        EventBus.getDefault().post(new CityChangedEvent("Shanghai", "Pacific/Kiritimati"));
        EventBus.getDefault().post(new CityChangedEvent("Beijing", ""));
        // onTick is called directly so the time text updates without waiting for a timer.
        card.onTick();
        assertEquals(DateUtil.formatCurrentTimeInZone("Pacific/Kiritimati"), card.timeView.getText().toString());
        // Released at the end, since the default EventBus outlives the test.
        card.release();
    }

    @Test
    public void iconsFollowBatteryAndWifiAndFontsApplyFromXml() {
        Context context = Robolectric.setupActivity(Activity.class);
        ChargeSmallIcon charge = new ChargeSmallIcon(context);
        // The level is read from index 2, the right-hand compound drawable (left, top, right,
        // bottom).
        charge.updateBatteryState(false, 42);
        assertEquals(42, charge.getCompoundDrawables()[2].getLevel());

        WifiView wifi = new WifiView(context);
        // The receiver is an inner class; its wifiView field is set by hand before it gets a
        // connected-wifi broadcast.
        WifiView.WifiStateReceiver receiver = wifi.new WifiStateReceiver();
        receiver.wifiView = wifi;
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(context, connected);
        assertEquals(R.drawable.ico_wifi, shadowOf(wifi.getDrawable()).getCreatedFromResId());

        // Both views are built with an empty attribute set, yet each must end up with its own
        // Roboto family.
        TextView light = new RobotoLightFontText(context, Robolectric.buildAttributeSet().build());
        TextView thin = new RobotoThinFontText(context, Robolectric.buildAttributeSet().build());
        assertEquals("Roboto-Light", shadowOf(light.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("Roboto-Thin", shadowOf(thin.getTypeface()).getFontDescription().getFamilyName());
    }
}

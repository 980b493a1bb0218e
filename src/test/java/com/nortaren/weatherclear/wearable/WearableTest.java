/*
 * Robolectric tests of the watch side of the app, built on the Wearable class's connect and
 * disconnectAll calls and its recorded messages, data items and remote intents; tearDown
 * disconnects every node so none reach the next test. check() runs WearableManager.checkWearable
 * and appends each reported state code to states in call order. Other tests drive
 * NotificationWatchFaceService's engine by drawing it into a 320×320 bitmap. They also cover
 * NotificationListener forwarding posted and removed notifications, the drawer entry inflated from
 * drawer_tail_layout, and the face's settings activity resolved from manifest metadata.
 */
package com.nortaren.weatherclear.wearable;

import static com.nortaren.weatherclear.TestSupport.saveCity;
import static com.nortaren.weatherclear.TestSupport.fetchWeather;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationText;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.wearable.intent.RemoteIntent;
import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.service.KWeatherUpdateService;
import com.nortaren.weatherclear.service.WearableMessageService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowIcon;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WearableTest {
    /**
     * State codes from every check() call in this test, in order.
     */
    private final List<Integer> states = new ArrayList<>();

    @After
    public void tearDown() {
        Wearable.disconnectAll();
    }

    /** Saves Shanghai as the current city and fetches its weather from the local stub server. */
    private static void fetchShanghai() throws InterruptedException {
        saveCity("101020100", "Shanghai", CityNode.TYPE_MANUAL, 31.23, 121.47);
        WeatherPreferences.getInstance().setCityCode("101020100");
        fetchWeather("101020100");
    }

    private void check() {
        // Gives the singleton manager the application context before each check.
        WearableManager.getInstance().setContext(App.getInstance());
        WearableManager.getInstance().checkWearable((state, msg) -> states.add(state));
    }

    @Test
    public void connectedWatchWithTheFaceGetsTheCurrentWeather() throws Exception {
        // The server is needed only for one weather fetch; it is stopped before the watch part, so
        // the rest runs on the data already fetched.
        LocalApiServer server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
        try {
            fetchShanghai();
        } finally {
            server.stop();
            ApiConfig.apiHost = null;
        }
        // The shoot_notification_wear capability is what separates this watch from one with an
        // empty capability set in the next test.
        Wearable.connect(new Node("watch-1", "mi watch"), new HashSet<>(Arrays.asList("shoot_notification_wear")));

        check();

        // Exactly one state is reported: the installed-face one.
        assertEquals(Arrays.asList(WearableManager.CHECK_STATE_INSTALLED_WATCHFACE), states);
        List<MessageEvent> sent = Wearable.getSentMessages();
        // /install-app is sent first and /weather-data second; the weather text ends with the
        // stub's current temperature, 18°C.
        assertEquals("/install-app", sent.get(0).getPath());
        assertEquals("/weather-data", sent.get(1).getPath());
        assertTrue(new String(sent.get(1).getData()), new String(sent.get(1).getData()).endsWith("18°C"));

        // The watch asking for the weather is answered through the message service.
        WearableMessageService messages = Robolectric.setupService(WearableMessageService.class);
        messages.onMessageReceived(new MessageEvent("watch-1", "/request-weather", "1".getBytes()));
        assertEquals("/weather-data", sent.get(sent.size() - 1).getPath());

        // A forecast fetched a day and a half ago is refreshed instead of answered.
        WeatherDataManager.getInstance().getWeatherDataModel("101020100").mWeatherRealTime.server_time -= 36 * 3600;
        // With stale data no message is added; the service starts KWeatherUpdateService, which
        // clearing the started-services list makes the next one seen.
        int count = sent.size();
        shadowOf(App.getInstance()).clearStartedServices();
        messages.onMessageReceived(new MessageEvent("watch-1", "/request-weather", "1".getBytes()));
        assertEquals(count, sent.size());
        assertEquals(KWeatherUpdateService.class.getName(),
                shadowOf(App.getInstance()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void watchWithoutTheFaceOrNoWatchTakeTheirPaths() {
        // With nothing connected the first check reports CHECK_STATE_NO.
        check();
        // A node without the face capability reports CHECK_STATE_INSTALL_WATCHFACE.
        Wearable.connect(new Node("watch-2", "mi band"), new HashSet<>());
        check();
        Wearable.disconnectAll();
        // watch-3 has the capability yet the asserts expect CHECK_STATE_NO, and none of the three
        // checks sends a message.
        Wearable.connect(new Node("watch-3", "other"), new HashSet<>(Arrays.asList("shoot_notification_wear")));
        check();

        assertEquals(Arrays.asList(WearableManager.CHECK_STATE_NO, WearableManager.CHECK_STATE_INSTALL_WATCHFACE,
                WearableManager.CHECK_STATE_NO), states);
        assertTrue(Wearable.getSentMessages().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watchFaceDrawsTheReceivedWeather() throws Exception {
        NotificationWatchFaceService service = Robolectric.setupService(NotificationWatchFaceService.class);
        NotificationWatchFaceService.Engine engine = service.onCreateEngine();
        // The first draw happens before any weather arrives and gives the baseline image.
        engine.onCreate(null);
        Bitmap before = draw(engine);

        Bundle data = new Bundle();
        data.putString("data", "晴  18°C");
        // The face listens for this local broadcast action and reads the weather text from the
        // data extra.
        LocalBroadcastManager.getInstance(service.getApplication()).sendBroadcast(
                new Intent("com.nortaren.weatherclear.wearable.WEATHER_DATA_UPDATE").putExtras(data));
        // Idling runs the receiver on the main looper before the second draw.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap after = draw(engine);

        // The test only needs the count of bright-red pixels to change once the text is drawn; no
        // exact pixel values are checked.
        assertNotEquals(countLight(before), countLight(after));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "watch-face.png"))) {
            after.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void styledNotificationsOfTwoAppsReachTheWatchEachWithItsOwnKey() {
        // A watch with the face capability is connected before anything is posted.
        Wearable.connect(new Node("watch-1", "mi watch"), new HashSet<>(Arrays.asList("shoot_notification_wear")));
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        // The app's own package and another package post the same notification; the spanned text
        // comes through as styled, and each package gets its own id.
        DataMap own = post(listener, App.getInstance().getPackageName());
        DataMap other = post(listener, "com.example.mail");
        assertEquals("styled", own.getString("content"));
        assertNotEquals(own.getLong("id"), other.getLong("id"));

        // Removing the other package's notification sends that same id as the payload of the last
        // message.
        listener.onNotificationRemoved(notification("com.example.mail"));
        List<MessageEvent> sent = Wearable.getSentMessages();
        assertEquals(String.valueOf(other.getLong("id")), new String(sent.get(sent.size() - 1).getData()));
    }

    /**
     * Posts, then reads back the /shoot-notification data item written for that post.
     */
    private static DataMap post(NotificationListener listener, String pkg) {
        listener.onNotificationPosted(notification(pkg));
        return DataMapItem.fromDataItem(Wearable.getDataItems().get("/shoot-notification")).getDataMap();
    }

    /**
     * Every package gets id 7 and a null tag, so any difference in the forwarded id comes from the
     * package name.
     */
    private static StatusBarNotification notification(String pkg) {
        Notification n = new Notification.Builder(App.getInstance(), "mail").setSmallIcon(R.drawable.w_clear)
                .setContentTitle("Mail").setContentText(new SpannableString("styled")).build();
        return new StatusBarNotification(pkg, pkg, 7, null, 0, 0, 0, n, Process.myUserHandle(), 0);
    }

    @Test
    public void faceWithoutWeatherAsksAgainAfterThreeMinutesAndKeepsOnlyTheCurrentIcons() {
        // A phone with the phone-side capability is connected, so the face has somewhere to send
        // its weather request.
        Wearable.connect(new Node("phone-1", "phone"), new HashSet<>(Arrays.asList("shoot_notification_phone")));
        NotificationWatchFaceService.Engine engine = Robolectric.setupService(NotificationWatchFaceService.class).onCreateEngine();
        engine.onCreate(null);
        engine.onVisibilityChanged(true);
        draw(engine);
        // The first visible draw with no weather sends one request.
        assertEquals(1, Wearable.getSentMessages().size());
        // Moving lastWeatherRequestTime four minutes back clears the three-minute wait, so the
        // next draw sends a second request.
        ReflectionHelpers.setField(engine, "lastWeatherRequestTime", System.currentTimeMillis() - 4 * 60 * 1000);
        draw(engine);
        assertEquals(2, Wearable.getSentMessages().size());

        // Each update of a slot brings a new icon object; only the current one stays cached.
        ShadowIcon.overrideExecutor(Runnable::run);
        // Three updates of slot 1000, each with a new Icon, must leave one entry in iconDrawables.
        for (int i = 0; i < 3; i++) {
            engine.onComplicationDataUpdate(1000, new ComplicationData(ComplicationData.TYPE_SHORT_TEXT,
                    ComplicationText.plainText("20%"), Icon.createWithResource(App.getInstance(), R.drawable.w_clear)));
            draw(engine);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getField(engine, "iconDrawables")).size());
        ShadowIcon.overrideExecutor(null);
    }

    private static Bitmap draw(NotificationWatchFaceService.Engine engine) {
        // The bitmap size matches the bounds passed to onDraw.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(bitmap), new Rect(0, 0, 320, 320));
        return bitmap;
    }

    /**
     * Counts pixels whose red channel is above 200; used only to compare two renders.
     */
    private static int countLight(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.red(bitmap.getPixel(x, y)) > 200) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A fresh tail layout is inflated each time so the entry reflects the most recent check.
     */
    private static TextView drawerEntry(Activity activity) {
        return View.inflate(activity, R.layout.drawer_tail_layout, null).findViewById(R.id.drawer_wearable);
    }

    @Test
    public void drawerEntryShowsEachWatchStateAndOpensItsStep() {
        // Set first so the labels match the Chinese strings asserted below.
        WeatherPreferences.getInstance().setLanguageUnit(1);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Before any check the entry is hidden.
        assertEquals(View.GONE, drawerEntry(activity).getVisibility());

        Wearable.connect(new Node("watch-2", "mi band"), new HashSet<>());
        check();
        TextView entry = drawerEntry(activity);
        // A watch without the face shows the not-installed label, and a click opens a dialog.
        assertEquals("更准天气表盘(未安装)", entry.getText().toString());
        entry.performClick();
        assertEquals("发现您有智能手表", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_title)).getText());

        Wearable.disconnectAll();
        Wearable.connect(new Node("watch-1", "mi watch"), new HashSet<>(Arrays.asList("shoot_notification_wear")));
        // Listing the app's NotificationListener here grants notification access; with the face
        // present the entry shows connected and a click starts an activity with an intro page URL.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/.wearable.NotificationListener");
        check();
        entry = drawerEntry(activity);
        assertEquals("更准天气表盘(已连接)", entry.getText().toString());
        entry.performClick();
        assertEquals("http://faq.vendor.example/cn/watchintro.html",
                shadowOf(App.getInstance()).getNextStartedActivity().getStringExtra("url"));

        // Notification access withdrawn.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners", "");
        // With access withdrawn the same watch shows not connected, and the click opens a dialog
        // again.
        check();
        entry = drawerEntry(activity);
        assertEquals("更准天气表盘(未连接)", entry.getText().toString());
        entry.performClick();
        assertEquals("手表已连接", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_title)).getText());
    }

    @Test
    public void tapOnTheFaceWithoutThePhoneAppSendsTheStoreIntentToAConnectedPhone() {
        // The phone node has no phone-side capability, so a tap on the face sends it a store
        // intent for this package.
        Wearable.connect(new Node("phone-1", "phone"), new HashSet<>());
        NotificationWatchFaceService service = Robolectric.setupService(NotificationWatchFaceService.class);
        NotificationWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        engine.onVisibilityChanged(true);
        draw(engine);

        // 2 is WatchFaceService.TAP_TYPE_TAP, and 160,160 is the centre of the 320-pixel face.
        engine.onTapCommand(2, 160, 160, 0);
        assertEquals("market://details?id=com.nortaren.weatherclear", RemoteIntent.getSentIntents().get(0).getDataString());

        // The phone gone, the next tap sends nothing.
        Wearable.disconnectAll();
        RemoteIntent.getSentIntents().clear();
        engine.onTapCommand(2, 160, 160, 0);
        assertTrue(RemoteIntent.getSentIntents().isEmpty());
    }

    @Test
    public void configActionFromTheFaceOpensItsSettingsAndASlotStartsTheChooser() throws Exception {
        // Reads the settings action from the face service's manifest metadata and checks that an
        // intent with it and both categories resolves to WearFaceConfigActivity.
        ServiceInfo face = App.getInstance().getPackageManager().getServiceInfo(
                new ComponentName(App.getInstance(), NotificationWatchFaceService.class), PackageManager.GET_META_DATA);
        Intent config = new Intent(face.metaData.getString("com.google.android.wearable.watchface.wearableConfigurationAction"))
                .addCategory("com.google.android.wearable.watchface.category.WEARABLE_CONFIGURATION")
                .addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo target = App.getInstance().getPackageManager().resolveActivity(config, 0);
        assertEquals(WearFaceConfigActivity.class.getName(), target.activityInfo.name);

        WearFaceConfigActivity activity = Robolectric.buildActivity(WearFaceConfigActivity.class, config).setup().get();
        // Clicking the top-left slot frame must start ComplicationHelperActivity, the chooser for
        // slot data.
        activity.findViewById(R.id.fl_left_top).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComplicationHelperActivity.class.getName(), started.getComponent().getClassName());
    }
}

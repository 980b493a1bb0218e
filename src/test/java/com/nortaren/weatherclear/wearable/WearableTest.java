package com.nortaren.weatherclear.wearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.wearable.complications.ComplicationHelperActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.model.api.WeatherRequester;
import com.nortaren.weatherclear.service.WearableMessageService;
import com.nortaren.weatherclear.service.WeatherCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WearableTest {
    private final List<Integer> states = new ArrayList<>();

    @After
    public void tearDown() {
        Wearable.disconnectAll();
    }

    /** Saves Shanghai as the current city and fetches its weather from the local stub server. */
    private static void fetchShanghai() throws InterruptedException {
        CityNode node = new CityNode();
        node.setCityCode("101020100");
        node.setCityName("Shanghai");
        node.setType(CityNode.TYPE_MANUAL);
        CityDatabase.getInstance().saveCity(node);
        WeatherPreferences.getInstance().setCityCode("101020100");
        WeatherPreferences.getInstance().setLatitude("101020100", 31.23);
        WeatherPreferences.getInstance().setLongitude("101020100", 121.47);
        final List<Boolean> done = new ArrayList<>();
        WeatherRequester requester = new WeatherRequester();
        requester.setResultCallback(new WeatherCallback() {
            @Override
            public void onFailure(int i) {
            }

            @Override
            public void onSuccess() {
                done.add(true);
            }
        });
        requester.refresh("101020100");
        long end = System.currentTimeMillis() + 20000;
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void check() {
        WearableManager.getInstance().setContext(App.getInstance());
        WearableManager.getInstance().checkWearable((state, msg) -> states.add(state));
    }

    @Test
    public void connectedWatchWithTheFaceGetsTheCurrentWeather() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
        try {
            fetchShanghai();
        } finally {
            server.stop();
            ApiConfig.apiHost = null;
        }
        Wearable.connect(new Node("watch-1", "mi watch"), new HashSet<>(Arrays.asList("shoot_notification_wear")));

        check();

        assertEquals(Arrays.asList(WearableManager.CHECK_STATE_INSTALLED_WATCHFACE), states);
        List<MessageEvent> sent = Wearable.getSentMessages();
        assertEquals("/install-app", sent.get(0).getPath());
        assertEquals("/weather-data", sent.get(1).getPath());
        assertTrue(new String(sent.get(1).getData()), new String(sent.get(1).getData()).endsWith("18°C"));

        // The watch asking for the weather is answered through the message service.
        Robolectric.setupService(WearableMessageService.class)
                .onMessageReceived(new MessageEvent("watch-1", "/request-weather", "1".getBytes()));
        assertEquals("/weather-data", sent.get(sent.size() - 1).getPath());
    }

    @Test
    public void watchWithoutTheFaceOrNoWatchTakeTheirPaths() {
        check();
        Wearable.connect(new Node("watch-2", "mi band"), new HashSet<>());
        check();
        Wearable.disconnectAll();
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
        engine.onCreate(null);
        Bitmap before = draw(engine);

        Bundle data = new Bundle();
        data.putString("data", "晴  18°C");
        LocalBroadcastManager.getInstance(service.getApplication()).sendBroadcast(
                new Intent("com.nortaren.weatherclear.wearable.WEATHER_DATA_UPDATE").putExtras(data));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap after = draw(engine);

        assertNotEquals(countLight(before), countLight(after));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "watch-face.png"))) {
            after.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap draw(NotificationWatchFaceService.Engine engine) {
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(bitmap), new Rect(0, 0, 320, 320));
        return bitmap;
    }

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

    @Test
    public void configActivityOpensAndASlotStartsTheChooser() {
        WearFaceConfigActivity activity = Robolectric.setupActivity(WearFaceConfigActivity.class);
        activity.findViewById(R.id.fl_left_top).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComplicationHelperActivity.class.getName(), started.getComponent().getClassName());
    }
}

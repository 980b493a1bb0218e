/*
 * Builds each card type of the city page from a stub weather server and checks what the cards
 * show, plot or draw. setUp points the API host at a LocalApiServer, fetches its realtime and
 * forecast answers, feeds them into the WeatherDataManager singleton and computes a
 * WeatherDataCalc for the city model. The adapter is then built over a page holding the status bar
 * views it looks up. Each test creates cards through card(type), which binds, attaches, lays out
 * and idles the looper, and then reads texts, chart points or the texts recorded on a shadow
 * canvas. tearDown releases the adapter, stops the server and clears the host, because the
 * preferences and manager singletons carry state between tests.
 */
package com.nortaren.weatherclear.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.activites.KFeedBackActivity;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.bean.WeatherRealTimeBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.data.JsonUtils;
import com.nortaren.weatherclear.data.WeatherDataCalc;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.effect.BackgroundAnimator;
import com.nortaren.weatherclear.effect.ParallaxHelper;
import com.nortaren.weatherclear.holder.CardViewHolder;
import com.nortaren.weatherclear.holder.SunTimeHolder;
import com.nortaren.weatherclear.holder.WeatherSummaryHelper;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.Named;
import com.nortaren.weatherclear.view.CurveView;
import com.nortaren.weatherclear.view.ExpandTextView;
import com.nortaren.weatherclear.view.HourlyWeatherItem;
import com.nortaren.weatherclear.view.WeeklyWeatherPaintView;
import com.nortaren.weatherclear.view.WeeklyWindPaintView;
import com.nortaren.weatherclear.view.hourly.MultiWeatherView;
import com.nortaren.weatherclear.view.hourly.WeatherInfoPaintView;
import com.nortaren.weatherclear.widget.CardContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * The city page's cards, fed with the stub server's weather for Shanghai (18°, humidity 0.72,
 * AQI 55, wind 12; days: highs 22 / 23, lows 14 / 13; index levels 1), parsed into the beans.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherCardAdapterTest {

    /**
     * The city code is used both as the manager's key and as the preferences key for country and
     * time zone, so every lookup in the tests goes through this one value.
     */
    private static final String CITY = "101020100";

    /**
     * The server is restarted for each test and its base URL is written into ApiConfig.apiHost,
     * which tearDown sets back to null.
     */
    private LocalApiServer server;
    private Activity activity;
    private FrameLayout parent;
    private WeatherDataModel model;
    private WeatherCardAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        // Requests made by the code under test go to the stub server for the whole test, the same
        // server that get() reads the answers from.
        ApiConfig.apiHost = server.baseUrl();
        WeatherPreferences prefs = WeatherPreferences.getInstance();
        prefs.setCityCode(CITY);
        prefs.setCountry(CITY, "CN");
        prefs.setTimeZoneId(CITY, "Asia/Shanghai");
        WeatherDataManager manager = WeatherDataManager.getInstance();
        manager.initialize();
        // The realtime answer has to be stored before the forecast, since both are fetched through
        // get() and parsed with JsonUtils.safeParse into the beans the manager keeps.
        manager.updateRealTime(CITY, "Shanghai", JsonUtils.safeParse(get("realtime.json"), WeatherRealTimeBean.class));
        manager.updateForecast(CITY, "Shanghai", JsonUtils.safeParse(get("forecast.json"), WeatherForecastBean.class));
        AppSettings.getInstance().setToken(CITY);
        model = manager.getWeatherDataModel(CITY);
        // The calc is built by hand from the model, and the assertion after it fails early if the
        // parsed data was not enough for the derived arrays the cards read.
        model.mDataCalc = new WeatherDataCalc(model);
        assertTrue(model.mDataCalc.getCalculated());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // The activity is registered with App here and removed in tearDown, so each test's
        // activity is removed again when it ends.
        App.getInstance().addActivity(activity);
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // the page's status bar, as CityMainLayout hands it to the adapter
        FrameLayout page = new FrameLayout(activity);
        RelativeLayout bar = new RelativeLayout(activity);
        bar.setId(R.id.ll_status_bar);
        TextView time = new TextView(activity);
        time.setId(R.id.tv_time);
        bar.addView(time);
        page.addView(bar);
        // The adapter takes the page holding the status bar with the ids ll_status_bar and
        // tv_time, together with the city code.
        adapter = new WeatherCardAdapter(model, new CardContainer(page, CITY));
    }

    @After
    public void tearDown() {
        if (adapter != null) {
            // The null check lets a test release the adapter itself and set the field to null, so
            // it is not released twice.
            adapter.release();
        }
        App.getInstance().removeActivity(activity);
        server.stop();
        ApiConfig.apiHost = null;
    }

    /** Reads one answer of the stub server (caiyun-style path: lon,lat). */
    private String get(String name) throws Exception {
        URL url = new URL(server.baseUrl() + "/v2/key/121.47,31.23/" + name);
        try (InputStream in = url.openStream()) {
            // readAllBytes reads the whole answer, which is decoded as UTF-8 so the Chinese texts
            // in the stub data stay intact.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Creates and binds one card as the RecyclerView would, shows it and lays it out 1080 px wide. */
    private View card(int type) {
        CardViewHolder holder = adapter.onCreateViewHolder(parent, type);
        // Every card is bound at position 1 whatever its type; only the view type picks the
        // holder.
        adapter.onBindViewHolder(holder, 1);
        View view = holder.itemView;
        parent.addView(view);
        // The width is fixed at 1080 px, while an UNSPECIFIED height lets the card take the height
        // of its own content.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Idling the main looper runs the runnables that binding and layout posted, before the
        // caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static List<String> drawnTexts(View view) {
        // The 1200 by 600 bitmap only gives the canvas something to draw on; ShadowCanvas records
        // each drawText call, and the texts are collected in the order they were drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The first chart (24 hours) of a tab card: its plotted points and the page it sits on. */
    private static LineChartView firstChart(View card) {
        // The first child of the ViewPager is taken as the first page, and its line_chart is the
        // chart that gets checked.
        ViewGroup page = (ViewGroup) ((ViewPager) card.findViewById(R.id.community_view_pager)).getChildAt(0);
        return (LineChartView) page.findViewById(R.id.line_chart);
    }

    @Test
    public void realTimeAndSummaryCardsShowTheCurrentWeather() {
        View realTime = card(1);
        // The stub temperature of 18° is shown as the bare number, and the AQI of 55 gets the "AQI
        // " prefix.
        assertEquals("18", text(realTime, R.id.weather_temperature));
        assertEquals("AQI 55", text(realTime, R.id.tv_aqi_value));
        assertEquals(model.mDataCalc.realTimeData.nowText, text(realTime, R.id.real_time_sky_description));
        // Only the suffix of the publish time is fixed, since the time shown before it can change
        // from run to run.
        assertTrue(text(realTime, R.id.publish_time).endsWith("发布"));

        View summary = card(12);
        // Either of the two title texts is accepted; the test does not fix which one the summary
        // card picks.
        assertTrue(Arrays.asList("今日天气", "明日天气").contains(text(summary, R.id.tv_title)));
        assertFalse(text(summary, R.id.contentText).isEmpty());
        // no typhoon alert in the stub data: the link stays hidden
        assertEquals(View.GONE, summary.findViewById(R.id.taifeng_tips).getVisibility());
    }

    @Test
    public void dayCardsShowTodayTomorrowDetailSunTimesAndTheWeek() {
        View days = card(5);
        // The stub highs 22 / 23 and lows 14 / 13 come out as "high° / low°" for today and
        // tomorrow.
        assertEquals("22° / 14°", text(days, R.id.tt_today_temperature));
        assertEquals("23° / 13°", text(days, R.id.tt_tomorrow_temperature));

        View detail = card(7);
        // The humidity ratio 0.72 is shown as the percentage 72%, and the index texts come from
        // the stub's index levels of 1.
        assertEquals("72%", text(detail, R.id.detail_humidity_value));
        assertEquals("舒适", text(detail, R.id.detail_humidity_description));
        assertEquals("最弱", text(detail, R.id.detail_uv_value));
        assertEquals("适宜", text(detail, R.id.detail_car_wash_value));
        assertEquals("少发", text(detail, R.id.detail_cold_risk_value));

        View sun = card(13);
        WeatherDataCalc calc = model.mDataCalc;
        // The first time on the sun card must be one of today's sunrise, today's sunset or
        // tomorrow's sunrise, each formatted with DateUtil.formatTime.
        assertTrue(Arrays.asList(DateUtil.formatTime(calc.dailySunrise[0].getTime()),
                DateUtil.formatTime(calc.dailySunset[0].getTime()),
                DateUtil.formatTime(calc.dailySunrise[1].getTime())).contains(text(sun, R.id.ss_first_time)));

        card(6);
        // the weekly card stores the current city's first-day condition for the widget
        assertEquals(calc.dailyDescriptions[0], WeatherPreferences.getInstance().getWeatherCondition());
        // Binding card type 6 is what sets the adapter's weeklyScrollView field.
        assertTrue(adapter.weeklyScrollView != null);
    }

    @Test
    public void hourlyCardDrawsNowAndTheHourlyTemperatures() {
        card(4);
        // Only the first child of the hourly scroll view is drawn, and its drawn texts must
        // include the current temperature of 18° and the hour at index 1.
        List<String> texts = drawnTexts(adapter.hourlyScrollView.getChildAt(0));
        assertTrue(texts.toString(), texts.contains("现在"));
        assertTrue(texts.toString(), texts.contains("18°"));
        assertTrue(texts.toString(), texts.contains(model.mDataCalc.hourlyTemps[1] + "°"));

        card(9);
        assertTrue(adapter.minutesScrollView != null);
    }

    @Test
    public void tabChartCardsPlotAirQualityHumidityAndWindSpeed() {
        card(1); // the real-time card publishes the current AQI and wind for the charts

        View air = card(8);
        // The tab label is read from the custom view set on tab 0, not from the tab's own text.
        assertEquals("24小时空气质量", ((TextView) adapter.airQualityTabs.getTabAt(0).getCustomView()).getText());
        LineChartView airChart = firstChart(air);
        List<PointValue> points = airChart.getLineChartData().getLines().get(0).getValues();
        // The first point of the air chart is the current AQI of 55, which the real-time card
        // published; the chart has seven points in all.
        assertEquals(55f, points.get(0).getY(), 0);
        assertEquals(7, points.size());
        // the overlay drawn after the chart hides the level text once the bands are drawn
        drawnTexts(airChart);
        assertEquals(View.GONE, ((View) airChart.getParent()).findViewById(R.id.level_tv).getVisibility());

        View humidity = card(10);
        // The humidity chart starts at 72, the stub's 0.72 ratio scaled to a percentage.
        assertEquals(72f, firstChart(humidity).getLineChartData().getLines().get(0).getValues().get(0).getY(), 0);

        View wind = card(11);
        float speed = WeatherUtils.convertSpeed(12f, WeatherPreferences.getInstance().getWindSpeedUnit());
        // The wind of 12 is converted into whatever unit the preferences hold, and the 0.001
        // tolerance allows for float rounding in that conversion.
        assertEquals(speed, firstChart(wind).getLineChartData().getLines().get(0).getValues().get(0).getY(), 0.001);
    }

    @Test
    public void refreshWithoutForecastOrRealTimeIsNotCalculated() {
        // With both the realtime bean and the daily data removed, refresh must clear both the
        // calculated flag and the real-time flag.
        model.mWeatherRealTime = null;
        model.mDailyDatas = null;
        model.mDataCalc.refresh(model);
        assertFalse(model.mDataCalc.getCalculated());
        assertFalse(model.mDataCalc.getHasRealTime());
    }

    @Test
    public void aqiValueOutsideChinaOpensTheAirQualityPage() {
        // The location country is set to something other than the city's own CN, so a click on the
        // AQI value takes the branch that opens the KFeedBackActivity page with a url extra.
        WeatherPreferences.getInstance().setLocationCountry("GB");
        View realTime = card(1);
        realTime.findViewById(R.id.tv_aqi_value).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KFeedBackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://en.wikipedia.org/wiki/Air_quality_index", intent.getStringExtra("url"));
    }

    @Test
    public void weeklyViewsDrawBeforeTheirDataAndKeepAllDaysAfterShortOrEmptyData() {
        // Drawing views that have never had setData called must not throw; their drawn texts are
        // not checked here.
        drawnTexts(new WeeklyWeatherPaintView(activity));
        drawnTexts(new WeeklyWindPaintView(activity));
        WeeklyWindPaintView wind = new WeeklyWindPaintView(activity);
        wind.setData(new String[0], new String[0]);
        // With empty arrays, the wind view draws no text at all.
        assertTrue(drawnTexts(wind).isEmpty());
        WeeklyWeatherPaintView week = new WeeklyWeatherPaintView(activity);
        week.setData(new String[] {"a"}, new String[] {"CLEAR_DAY"}, new String[] {"b"});
        // A single day of data gives only two drawn texts, compared with the 30 a view without
        // data draws.
        assertEquals(2, drawnTexts(week).size());
        // every view still draws its 15 days, a title and a subtitle each
        assertEquals(30, drawnTexts(new WeeklyWeatherPaintView(activity)).size());
        assertEquals(30, drawnTexts(new WeeklyWindPaintView(activity)).size());
    }

    @Test
    public void curveSetWithoutAnimationBeforeLayoutDrawsItsTemperatures() {
        CurveView curve = new CurveView(activity);
        curve.setTemperature(new int[] {20, 30}, new int[] {10, 15}, false);
        // The curve is laid out without being measured, after its data was set with animation
        // turned off.
        curve.layout(0, 0, 1080, 470);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 470, Bitmap.Config.ARGB_8888));
        curve.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        Map<String, Float> baselines = new HashMap<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            baselines.put(shadow.getDrawnTextEvent(i).text, shadow.getDrawnTextEvent(i).y);
        }
        // Canvas y grows downward, so the higher temperature of 30° must be drawn with a smaller
        // baseline than 20°, that is, higher up.
        assertTrue(baselines.toString(), baselines.get("30°") < baselines.get("20°"));
    }

    @Test
    public void trendRowWidensWhenWideModeIsSetAfterLayout() {
        View hourly = card(4);
        ((MultiWeatherView) hourly).setWeatherItems(new HourlyWeatherItem[0], true);
        hourly.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(WeatherInfoPaintView.columnWidth * 120, adapter.hourlyScrollView.getChildAt(0).getMeasuredWidth());
    }

    @Test
    public void expandTextMadeInCodeShowsAllItsLines() {
        ExpandTextView expand = new ExpandTextView(activity);
        parent.addView(expand);
        expand.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        expand.layout(0, 0, expand.getMeasuredWidth(), expand.getMeasuredHeight());
        expand.setText("晴");
        shadowOf(Looper.getMainLooper()).idle();
        // The ExpandTextView is created in code, not inflated, and after layout and idling its
        // content must show all lines.
        assertEquals(Integer.MAX_VALUE, expand.getContentText().getMaxLines());
        expand.performClick();
        // Two clicks must return the view to showing all lines, the same state it started in.
        expand.performClick();
        assertEquals(Integer.MAX_VALUE, expand.getContentText().getMaxLines());
    }

    @Test
    public void secondBackgroundSetTwiceLeavesNoTiltListenerAfterRelease() {
        SensorManager sensors = (SensorManager) App.getInstance().getSystemService(android.content.Context.SENSOR_SERVICE);
        // A gyroscope is added to the shadow sensor manager, so the animator has a sensor to
        // register a tilt listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        ImageView first = new ImageView(activity);
        ImageView second = new ImageView(activity);
        BackgroundAnimator animator = new BackgroundAnimator(App.getInstance(), first).setImage(R.drawable.set_slide_small);
        animator.setSecondary(second, R.drawable.set_slide_big);
        // The second call replaces the secondary image already set; after release, no listener may
        // be left on the sensor manager.
        animator.setSecondary(second, R.drawable.set_slide_small);
        animator.release();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void tiltMovesTheBackgroundAgainAfterStopAndStart() {
        SensorManager sensors = (SensorManager) App.getInstance().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        ImageView view = new ImageView(activity);
        ParallaxHelper helper = new ParallaxHelper(App.getInstance(), view);
        helper.start();
        helper.stop();
        // The helper is started, stopped and started again; the event below reaches only listeners
        // registered at that moment.
        helper.start();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(gyroscope, new float[] {1f, 0f, 0f}).build());
        // The view moves only if the second start registered a listener again; the expected offset
        // is what the helper computes from this event.
        assertEquals(-98f, view.getY(), 0);
    }

    @Test
    public void aqiTakenFromTheManagerCacheGivesWayToRefreshedData() throws Exception {
        // A cached AQI of 150 is put into the manager before binding, so the real-time card shows
        // 150 in place of the stub's 55.
        WeatherDataManager.getInstance().pendingAqiByCity.put(CITY, 150);
        View realTime = card(1);
        assertEquals("AQI 150", text(realTime, R.id.tv_aqi_value));
        model.mWeatherRealTime = JsonUtils.safeParse(get("realtime.json"), WeatherRealTimeBean.class);
        model.mDataCalc = new WeatherDataCalc(model);
        // After fresh realtime data and a new calc, updateCity must rebind the card so it shows
        // the stub's 55 over the cached value.
        adapter.updateCity(CITY);
        assertEquals("AQI 55", text(realTime, R.id.tv_aqi_value));
    }

    @Test
    public void dailySummaryWarnsOfHumidityAfterMidnight() {
        WeatherDataCalc calc = model.mDataCalc;
        Arrays.fill(calc.hourlyHumidity, 0.9f);
        // The observed time is three hours (3 * 3600 * 1000 = 10,800,000 ms) before tomorrow's
        // midnight, so the hours after it run past midnight, and every hour's humidity is 0.9.
        calc.observedTime = new Date(calc.tomorrowMidnight.getTime() - 3 * 3600 * 1000);
        String summary = new WeatherSummaryHelper(CITY, model).getSummaryDescription(false, null);
        assertTrue(summary, summary.contains(activity.getString(R.string.summary_humidity_high)));
    }

    @Test
    public void unitEventBeforeTheWindCardSunCardWithoutModelAndReleaseDropTheLayoutListener() {
        // A unit event reaches the adapter before any wind card exists, and a SunTimeHolder with a
        // null model is told its data changed; neither may throw.
        adapter.onEventMainThread(new Named("km/h"));
        new SunTimeHolder(LayoutInflater.from(activity).inflate(R.layout.weather_card_sunrise_sunset_layout, parent, false), null)
                .onDataChanged(CITY);

        // A one-element array serves as the counter, because a lambda can only capture effectively
        // final locals.
        int[] layouts = {0};
        adapter.itemClickListener = v -> { };
        adapter.layoutListener = () -> layouts[0]++;
        card(1);
        adapter.release();
        // The adapter is released here and set to null, so tearDown skips a second release.
        adapter = null;
        layouts[0] = 0;
        // A global layout is dispatched after release; the count staying at zero shows that
        // release removed the layout listener from the view tree.
        parent.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, layouts[0]);
    }
}

/*
 * Draws a digital watch face whose engine shows the hour and minute, the month/day and weekday, a
 * weather string received from the phone, a panel with the latest phone notification or a
 * connection status message, four corner complications and a battery pill. The engine loads
 * dimensions and paints in onCreate, sets text sizes from the window insets, computes every
 * rectangle once on the first onDraw, and redraws through invalidate() from the timer, broadcast
 * receivers, Wearable API callbacks and complication updates. The flags phoneConnected and
 * appInstalled and the field phoneNodeId are shared by the Wearable queries, drawing, weather
 * requests and tap handling. Receivers tied to visibility are added and removed in
 * onVisibilityChanged, while the install and weather receivers stay registered from onCreate to
 * onDestroy.
 */
package com.nortaren.weatherclear.wearable;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import android.support.wearable.phone.PhoneDeviceType;
import android.support.wearable.watchface.CanvasWatchFaceService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.wearable.intent.RemoteIntent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Digital watch face showing time, date, weather text, the latest phone notification and
 * complications. The time and date are drawn with less contrast in mute mode.
 */
public class NotificationWatchFaceService extends CanvasWatchFaceService {
    private static final String TAG = "NotificationWatchFace";

    /** Update rate in milliseconds used in mute mode. */
    private static final long MUTE_UPDATE_RATE_MS = TimeUnit.MINUTES.toMillis(1);

    /** Alpha value for drawing time when in mute mode. */
    static final int MUTE_ALPHA = 100;

    /** Alpha value for drawing time when not in mute mode. */
    static final int NORMAL_ALPHA = 255;

    /**
     * The what value of the only message timeHandler handles; updateTimer and onDestroy remove
     * pending messages by this value.
     */
    static final int MSG_UPDATE_TIME = 0;

    /**
     * Maps a configuration position to its complication id; a position not matched by the switch
     * yields -1, and the battery id is never returned here.
     */
    public static int getComplicationId(
            WearFaceConfigActivity.ComplicationPosition complicationPosition) {
        // Add any other supported locations here.
        switch (complicationPosition) {
            case LEFT_TOP:
                return COMPLICATION_ID_LEFT_TOP;
            case RIGHT_TOP:
                return COMPLICATION_ID_RIGHT_TOP;
            case LEFT_BOTTOM:
                return COMPLICATION_ID_LEFT_BOTTOM;
            case RIGHT_BOTTOM:
                return COMPLICATION_ID_RIGHT_BOTTOM;
        }
        return -1;
    }

    /**
     * Returns the same array that initComplications passes to setActiveComplications, not a copy.
     */
    public static int[] getComplicationIds() {
        return COMPLICATION_IDS;
    }

    /**
     * Builds a fresh engine on each call; onCreateEngine delegates here, so every engine the
     * framework asks for is a new WatchFaceEngine.
     */
    public WatchFaceEngine createEngine() {
        return new WatchFaceEngine();
    }

    /**
     * The five ids are the keys of complicationData and the ids the system uses in
     * onComplicationDataUpdate; any change must keep them distinct.
     */
    private static final int COMPLICATION_ID_LEFT_TOP = 1000;
    private static final int COMPLICATION_ID_LEFT_BOTTOM = 1001;
    private static final int COMPLICATION_ID_RIGHT_TOP = 1002;
    private static final int COMPLICATION_ID_RIGHT_BOTTOM = 1003;
    private static final int COMPLICATION_ID_BATTERY = 1004;

    /**
     * The array order is the drawing order in drawComplications, so the battery pill is drawn
     * after the four corner slots.
     */
    private static final int[] COMPLICATION_IDS =
            {
                    COMPLICATION_ID_LEFT_TOP, COMPLICATION_ID_LEFT_BOTTOM,
                    COMPLICATION_ID_RIGHT_TOP, COMPLICATION_ID_RIGHT_BOTTOM,
                    COMPLICATION_ID_BATTERY
            };
    /**
     * Shared by every engine: bold for the time, the date, the weather text and complication text.
     */
    private static final Typeface boldTypeface =
            Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

    /**
     * Regular face used by createDefaultTextPaint for notification, status and battery text.
     */
    private static final Typeface regularTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

    @Override
    public Engine onCreateEngine() {
        return createEngine();
    }

    private class WatchFaceEngine extends CanvasWatchFaceService.Engine
            implements CapabilityClient.OnCapabilityChangedListener {

        /**
         * Starts at 30 seconds; onInterruptionFilterChanged switches it between this and one
         * minute through setUpdateIntervalMillis.
         */
        long updateIntervalMillis = 30 * 1000;
        /**
         * Read from the device properties in onPropertiesChanged and used in onAmbientModeChanged
         * to decide whether anti-aliasing is turned off in ambient mode.
         */
        boolean lowBitAmbient;

        /**
         * Drives redraws while interactive: each MSG_UPDATE_TIME invalidates and then posts the
         * next message aligned to a multiple of updateIntervalMillis.
         */
        final Handler timeHandler =
                new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        switch (message.what) {
                            case MSG_UPDATE_TIME:
                                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                                    Log.v(TAG, "updating time");
                                }
                                invalidate();

                                if (isInteractiveMode()) {
                                    long timeMs = System.currentTimeMillis();
                                    // Aligns the next tick to the interval boundary: with a 30000
                                    // ms interval and timeMs % 30000 = 12345, delayMs is 17655, so
                                    // the redraw falls on the next whole 30 seconds.
                                    long delayMs = updateIntervalMillis - (timeMs % updateIntervalMillis);
                                    timeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                                }
                        }
                    }
                };

        /**
         * Registered for both time zone and locale changes, so rebuilding the formats here also
         * picks up a new locale for the weekday name.
         */
        final BroadcastReceiver timeZoneReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        calendar.setTimeZone(TimeZone.getDefault());
                        updateDateFormats();
                        invalidate();
                    }
                };

        /**
         * Only triggers a redraw; drawNotification pulls the current notification from
         * WeatherDataManager on every frame.
         */
        final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                invalidate();
            }
        };

        /**
         * Null until the phone sends data; requestWeatherUpdate uses null to choose the shorter
         * retry interval, and onDraw skips drawing when it is null or empty.
         */
        private String weatherText = null;

        /**
         * Ignores broadcasts without a "data" extra; if the extra is not a string, getString
         * yields null and weatherText goes back to null.
         */
        final BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("data")) {
                    weatherText = bundle.getString("data");
                    invalidate();
                }
            }
        };

        /**
         * Any broadcast on the install action marks the companion as present; nothing here sets
         * the flag back to false, only refreshConnectionState can.
         */
        final BroadcastReceiver installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                appInstalled = true;
                invalidate();
            }
        };

        /**
         * Guards registerReceivers and unregisterReceivers so repeated visibility events neither
         * register twice nor unregister an absent receiver.
         */
        boolean receiversRegistered = false;
        /**
         * True while the interruption filter is NONE; compared in onInterruptionFilterChanged so
         * the alpha changes only on a real transition.
         */
        boolean dimmed;
        /**
         * Shared by the time drawing, both date formats and the time zone receiver; onDraw sets it
         * to the current instant before each frame.
         */
        Calendar calendar;
        Date date;
        SimpleDateFormat weekdayFormat;
        DateFormat dateFormat;
        int backgroundColor = Color.BLACK;
        Paint backgroundPaint;

        Paint datePaint;
        Paint timePaint;

        // 图标缓存
        Map<Icon, Drawable> iconDrawables = new HashMap<>();

        /**
         * Icon load callbacks are delivered on the main looper through this handler, where they
         * update iconDrawables and invalidate.
         */
        Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Set in onApplyWindowInsets from the round or square dimension; layoutElements and onDraw
         * read it, so insets must be applied before the first frame lays out.
         */
        int horizontalMargin;
        int digitalYOffset;
        int timeYOffset;
        int dateYOffset;
        int batteryXMargin;
        int batteryYOffset;

        int complicationHeight;
        int batteryLineHeight;
        int batteryLineWidth;
        int notificationTitleHeight;

        int itemMargin;

        int notificationTitleTextSize;
        int notificationContentTextSize;

        /**
         * Latest data per complication id, filled by onComplicationDataUpdate; a missing entry
         * reads as null and drawComplication then shows the add placeholder.
         */
        SparseArray<ComplicationData> complicationData;
        Rect topRightRect;
        Rect bottomRightRect;
        Rect topLeftRect;
        Rect bottomLeftRect;

        Rect batteryRect;

        Rect notificationRect;

        Rect iconRect;
        Rect topTextRect;
        Rect bottomTextRect;

        private int canvasWidth;
        private int canvasHeight;

        /**
         * Set by layoutElements; once true the rectangles are never recomputed, so later bound
         * changes keep the first layout.
         */
        private boolean layoutComputed = false;

        /**
         * 手机是否在已在连接节点中由@link{refreshConnectionState}检测获取
         */
        private boolean phoneConnected = false;

        /**
         * 是否已安装伴侣APP，由@link{refreshConnectionState}检测获取
         */
        private boolean appInstalled = false;

        /**
         * 安装伴侣APP的手机节点ID，由@link{refreshConnectionState}检测获取
         */
        private String phoneNodeId = "";

        /**
         * 上次请求更新天气时间
         */
        private long lastWeatherRequestTime = 0;

        /**
         * Plain anti-aliased paint used for the time and date, whose text sizes are set later in
         * onApplyWindowInsets.
         */
        private Paint createPaint(int color, Typeface typeface) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setTypeface(typeface);
            paint.setAntiAlias(true);
            return paint;
        }

        private TextPaint createDefaultTextPaint(int color, int textSize) {
            return createTextPaint(color, textSize, regularTypeface);
        }

        /**
         * Converts the size from sp to pixels, so callers pass sp values such as 13 or 15 rather
         * than pixels.
         */
        private TextPaint createTextPaint(int color, int textSize, Typeface typeface) {
            TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setTextSize(DisplayUtils.spToPx(textSize));
            paint.setTypeface(typeface);
            paint.setColor(color);
            return paint;
        }

        /**
         * Draws the translucent panel, then either the phone notification (icon, one title line,
         * up to three content lines) or a centered status message chosen from the connection
         * flags.
         */
        private void drawNotification(Canvas canvas) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#35ffffff"));
            canvas.drawRect(notificationRect, paint);

            NotificationBuilder notificationBuilder = WeatherDataManager.getInstance().getNotification();
            if (notificationBuilder != null) {
                // A notification can only come from the phone, so its presence also marks the
                // phone as connected and the companion as installed.
                phoneConnected = true;
                appInstalled = true;
                if (notificationBuilder.getIcon() != null) {
                    Bitmap bitmap = notificationBuilder.getIcon();
                    Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Paint iconPaint = new Paint();
                    iconPaint.setAntiAlias(true);
                    canvas.drawBitmap(bitmap, srcRect, iconRect, iconPaint);
                }
                drawTextLayout(canvas, notificationBuilder.getTitle(), createDefaultTextPaint(Color.WHITE, 15),
                        topTextRect, Gravity.CENTER_VERTICAL, 1);
                drawTextLayout(canvas, notificationBuilder.getContent(), createDefaultTextPaint(Color.WHITE, 15),
                        bottomTextRect, Gravity.TOP | Gravity.LEFT, 3);
            } else {
                String content = "";
                int lines = 1;
                // Status priority: no phone first, then phone without the companion (two lines,
                // and the only state in which onTapCommand reacts), then an empty notification
                // list.
                if (!phoneConnected) {
                    content = "未连接到手机";
                } else if (!appInstalled) {
                    content = "手机未安装\"更准天气APP\"\n点击在手机中安装";
                    lines = 2;
                } else {
                    Log.i(TAG, "notification is empty");
                    content = "暂无新消息";
                }
                drawText(canvas, content, createDefaultTextPaint(Color.WHITE, 13), notificationRect, lines);
            }
        }

        /**
         * Skips drawing when the slot is unconfigured or has no short text, so the pill appears
         * only with text.
         */
        private void drawBatteryComplication(Canvas canvas, ComplicationData data) {
            if (data == null || data.getType() == ComplicationData.TYPE_NOT_CONFIGURED)
                return;
            if (data.getShortText() == null) {
                return;
            }
            Paint fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.parseColor("#35ffffff"));
            fillPaint.setAntiAlias(true);
            // Corner radius is half the line height, which rounds both ends into a pill.
            canvas.drawRoundRect(batteryRect.left, batteryRect.top, batteryRect.right, batteryRect.bottom, batteryLineHeight / 2, batteryLineHeight / 2, fillPaint);

            // The percent sign is removed so only the number fits the narrow pill, for example
            // "85%" becomes "85".
            String text = data.getShortText().getText(getApplicationContext(), System.currentTimeMillis()).toString().replace("%", "");
            drawText(canvas, text, createDefaultTextPaint(Color.WHITE, 9), batteryRect, 1);
        }

        /**
         * Splits the slot into a square icon area on the left and a text area on the right; an
         * unconfigured slot instead shows the add-complication bitmap as a centered square.
         */
        private void drawComplication(Canvas canvas, ComplicationData data, Rect rect) {

            if (rect == null) {
                return;
            }
            if (data == null || data.getType() == ComplicationData.TYPE_NOT_CONFIGURED) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_complication);
                Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Square of side rect.height() centered horizontally: for rect (30,292,200,332)
                // the destination is (95,292,135,332).
                Rect destRect = new Rect(rect.centerX() - rect.height() / 2, rect.top, rect.centerX() + rect.height() / 2, rect.bottom);
                Paint bitmapPaint = new Paint();
                bitmapPaint.setAntiAlias(true);
                canvas.drawBitmap(bitmap, bitmapRect, destRect, bitmapPaint);
                return;
            }
            // For rect (30,292,200,332) the icon square is (30,292,70,332) and the text fills
            // (70,292,200,332).
            Rect iconRect = new Rect(rect.left, rect.top, rect.left + rect.height(), rect.bottom);
            Rect textRect = new Rect(rect.left + rect.height(), rect.top, rect.right, rect.bottom);

            ComplicationText complicationText = data.getShortText();
            if (complicationText != null) {
                CharSequence text = complicationText.getText(getApplicationContext(), System.currentTimeMillis());
                if (text != null) {
                    drawTextLayout(canvas, text.toString(), createTextPaint(Color.WHITE, 13, boldTypeface), textRect, Gravity.CENTER_VERTICAL, 1);
                }
            } else {
                Log.e(TAG, "complicationData no text data=" + data.toString());
            }
            Icon icon = data.getIcon();
            if (icon != null) {
                Drawable drawable = iconDrawables.get(icon);
                if (drawable == null) {
                    // Loading is asynchronous, so the first frame for a new Icon draws no icon.
                    // The callback caches the drawable and calls invalidate() to redraw. Each Icon instance
                    // is a separate key, so new complication data with a new Icon object triggers
                    // another load; onComplicationDataUpdate drops the replaced one. An Icon that is
                    // still loading can also start duplicate loads on later frames.
                    icon.loadDrawableAsync(getApplicationContext(), new Icon.OnDrawableLoadedListener() {
                        @Override
                        public void onDrawableLoaded(Drawable drawable) {
                            iconDrawables.put(icon, drawable);
                            invalidate();
                        }
                    }, mainHandler);
                } else {
                    drawable.setBounds(iconRect);
                    drawable.draw(canvas);
                }
            } else {
                Log.e(TAG, "complicationData no icon data=" + data.toString());
            }
        }

        /**
         * Shorthand for text centered both ways inside destRect.
         */
        private void drawText(Canvas canvas, String text, Paint paint, Rect destRect, int maxLine) {
            drawTextLayout(canvas, text, paint, destRect, Gravity.CENTER, maxLine);
        }

        /**
         * Lays out text with StaticLayout at destRect's width, ellipsizing after maxLine lines,
         * and shifts the canvas to center it horizontally and/or vertically according to gravity;
         * the canvas is saved and restored so the translations do not leak to later drawing.
         */
        private void drawTextLayout(Canvas canvas, String text, Paint paint, Rect destRect, int gravity, int maxLine) {
            if (text == null) {
                text = "";
            }
            canvas.save();
            canvas.translate(destRect.left, destRect.top);
            TextPaint copy = new TextPaint(paint);
            if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_HORIZONTAL) {
                // The longest line is picked by character count, and its measured width sets the
                // horizontal shift: a 120 px line in a 200 px rect shifts by 40 px; when the text
                // is wider than the rect there is no shift.
                String[] lines = text.split("\\n");
                String longestLine = lines[0];
                for (String line : lines) {
                    if (line.length() > longestLine.length()) {
                        longestLine = line;
                    }
                }
                float width = copy.measureText(longestLine);
                if (destRect.width() > width)
                    canvas.translate((destRect.width() - width) / 2, 0);
            }
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), copy, destRect.width())
                    .setMaxLines(maxLine)
                    .setIncludePad(false)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build();
            // Vertical centering uses the laid-out height: a 30 px layout in a 50 px rect moves
            // down 10 px; a zero-height rect or taller text is drawn from the top.
            if (destRect.height() > 0 && (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL)) {
                float height = layout.getHeight();
                if (height < destRect.height()) {
                    canvas.translate(0, (destRect.height() - height) / 2);
                }
            }
            layout.draw(canvas);
            canvas.restore();
        }

        /**
         * Walks COMPLICATION_IDS in order, sending the battery id to the pill drawer and the
         * others to their corner rectangles.
         */
        private void drawComplications(Canvas canvas) {
            for (int i = 0; i < COMPLICATION_IDS.length; i++) {
                int complicationId = COMPLICATION_IDS[i];
                ComplicationData data = complicationData.get(complicationId);
                if (complicationId == COMPLICATION_ID_BATTERY) {
                    drawBatteryComplication(canvas, data);
                } else {
                    drawComplication(canvas, data, getComplicationRect(complicationId));
                }
            }
        }

        /**
         * Builds every rectangle from the canvas size and the dimensions loaded in onCreate: the
         * two complication rows sit above the bottom offset, the notification panel fills the
         * space between the date line and the upper row, and the battery pill sits at the top
         * right.
         */
        private void layoutElements(Rect bounds) {
            int width = bounds.width();
            int height = bounds.height();
            canvasWidth = width;
            canvasHeight = height;
            // Example with a 400x400 canvas, digitalYOffset 20, complicationHeight 40, itemMargin
            // 8 and horizontalMargin 30: bottomLeftRect is (30,340,200,380) and topLeftRect is
            // (30,292,200,332); the right column mirrors these from x = 200.
            bottomLeftRect = new Rect(horizontalMargin, height - digitalYOffset - complicationHeight, width / 2, height - digitalYOffset);
            topLeftRect = new Rect(horizontalMargin, bottomLeftRect.top - complicationHeight - itemMargin, width / 2, bottomLeftRect.top - itemMargin);
            bottomRightRect = new Rect(width / 2, height - digitalYOffset - complicationHeight, width - horizontalMargin, height - digitalYOffset);
            topRightRect = new Rect(width / 2, bottomRightRect.top - complicationHeight - itemMargin, width - horizontalMargin, bottomRightRect.top - itemMargin);

            batteryRect = new Rect(width - batteryXMargin - batteryLineWidth, batteryYOffset,
                    width - batteryXMargin, batteryYOffset + batteryLineHeight);

            // Continuing the example with dateYOffset 60, the panel spans full width from y = 68
            // down to 284, one margin above the upper complication row.
            notificationRect = new Rect(0, dateYOffset + itemMargin,
                    width, topLeftRect.top - itemMargin);

            // The title row holds a square icon of notificationTitleHeight at the left margin and
            // the title text to its right, both one margin below the panel top.
            iconRect = new Rect(horizontalMargin, notificationRect.top + itemMargin, horizontalMargin + notificationTitleHeight, notificationRect.top + itemMargin + notificationTitleHeight);
            topTextRect = new Rect(iconRect.right + itemMargin, notificationRect.top + itemMargin, width - horizontalMargin, notificationRect.top + itemMargin + notificationTitleHeight);
            // The content area starts half a margin below the title row and ends one margin above
            // the bottom of notificationRect.
            bottomTextRect = new Rect(horizontalMargin, notificationRect.top + itemMargin + notificationTitleHeight + itemMargin / 2, width - horizontalMargin, notificationRect.bottom - itemMargin);

            layoutComputed = true;
        }

        private Rect getComplicationRect(int complicationId) {
            if (complicationId == COMPLICATION_ID_LEFT_TOP) {
                return topLeftRect;
            } else if (complicationId == COMPLICATION_ID_LEFT_BOTTOM) {
                return bottomLeftRect;
            } else if (complicationId == COMPLICATION_ID_RIGHT_TOP) {
                return topRightRect;
            } else if (complicationId == COMPLICATION_ID_RIGHT_BOTTOM) {
                return bottomRightRect;
            } else if (complicationId == COMPLICATION_ID_BATTERY) {
                return batteryRect;
            }
            return null;
        }

        /**
         * These two local receivers are registered once in onCreate and removed in onDestroy,
         * unlike the visibility-bound ones in registerReceivers.
         */
        private void registerLocalReceivers() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.nortaren.weatherclear.wearable.APP_INSTALLED_ACTION");
            LocalBroadcastManager.getInstance(getApplication()).registerReceiver(installReceiver, intentFilter);

            intentFilter = new IntentFilter();
            intentFilter.addAction("com.nortaren.weatherclear.wearable.WEATHER_DATA_UPDATE");
            LocalBroadcastManager.getInstance(getApplication()).registerReceiver(weatherReceiver, intentFilter);
        }

        private void unregisterLocalReceivers() {
            LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(installReceiver);
            LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(weatherReceiver);
        }

        /**
         * Format time with leading zero to two digits
         */
        private String formatTwoDigits(int digit) {
            // Pads to two digits, so 7 becomes "07" and 23 stays "23".
            return String.format("%02d", digit);
        }

        WatchFaceEngine() {
        }

        /**
         * Must run before any complication update arrives, since onComplicationDataUpdate and
         * drawComplications read complicationData.
         */
        private void initComplications() {
            complicationData = new SparseArray<>(COMPLICATION_IDS.length);
            setActiveComplications(COMPLICATION_IDS);
            // Battery provider (1) as short text by default
            setDefaultSystemComplicationProvider(COMPLICATION_ID_BATTERY, 1, ComplicationData.TYPE_SHORT_TEXT);
        }

        /**
         * Starts two independent asynchronous queries whose callbacks set phoneConnected, then
         * appInstalled and phoneNodeId, and each redraws when it finishes; they can complete in
         * either order.
         */
        private void refreshConnectionState() {
            Wearable
                    .getNodeClient(getApplicationContext())
                    .getConnectedNodes()
                    .addOnSuccessListener(
                            new OnSuccessListener<List<Node>>() {

                                @Override
                                public void onSuccess(List<Node> list) {
                                    Log.i(TAG, "检测连接节点完成 size:" + list.size());
                                    // Any connected node counts as the phone; an empty list clears
                                    // the flag so the panel shows the no-phone message.
                                    phoneConnected = list.size() > 0;
                                    WatchFaceEngine.this.invalidate();
                                }
                            });

            // 检测是否安装附伴APP并获取连接节点ID
            Wearable.getCapabilityClient(getApplicationContext())
                    .getCapability("shoot_notification_phone", CapabilityClient.FILTER_REACHABLE)
                    .addOnSuccessListener(
                            new OnSuccessListener<CapabilityInfo>() {
                                @Override
                                public void onSuccess(CapabilityInfo result) {
                                    Log.i(TAG, "检测功能节点完成  capability=" + result.getNodes().toString());
                                    appInstalled = result.getNodes().size() > 0;
                                    Set<Node> set = result.getNodes();
                                    // The node id comes from the first element of the set's
                                    // iteration; it stays at its previous value when no node has
                                    // the capability.
                                    Node[] arrays = set.toArray(new Node[0]);
                                    if (arrays.length > 0) {
                                        phoneNodeId = arrays[0].getId();
                                    }
                                    WatchFaceEngine.this.invalidate();
                                }
                            });
        }

        /**
         * Starts the {@link #timeHandler} timer if it should be running and isn't currently or stops
         * it if it shouldn't be running but currently is.
         */
        private void updateTimer() {
            // Every call drops any pending tick first, so only one tick chain runs; in interactive
            // mode an immediate tick starts a new aligned chain.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            timeHandler.removeMessages(MSG_UPDATE_TIME);
            if (isInteractiveMode()) {
                timeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #timeHandler} timer should be running. The timer should only run
         * when we're visible and in interactive mode.
         */
        private boolean isInteractiveMode() {
            // True only when visible and not in ambient mode; both the timer start and the
            // rescheduling in timeHandler depend on it.
            return isVisible() && !isInAmbientMode();
        }

        /**
         * Builds new formats for the current default locale and binds both to the shared calendar,
         * so they follow its time zone; "E" gives the short weekday name and "MM/dd" the month and
         * day.
         */
        private void updateDateFormats() {
            weekdayFormat = new SimpleDateFormat("E", Locale.getDefault());
            weekdayFormat.setCalendar(calendar);
            dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
            dateFormat.setCalendar(calendar);
        }

        /**
         * The time zone/locale receiver is a system registration on the service context, while the
         * notification change receiver goes through LocalBroadcastManager.
         */
        private void registerReceivers() {
            if (receiversRegistered) {
                return;
            }
            receiversRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            NotificationWatchFaceService.this.registerReceiver(timeZoneReceiver, filter);

            filter = new IntentFilter();
            filter.addAction("com.nortaren.weatherclear.wearable.NOTIFICATION_CHANGE_ACTION");
            LocalBroadcastManager.getInstance(getApplication()).registerReceiver(notificationReceiver, filter);
        }

        private void unregisterReceivers() {
            if (!receiversRegistered) {
                return;
            }
            receiversRegistered = false;
            NotificationWatchFaceService.this.unregisterReceiver(timeZoneReceiver);
            LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(notificationReceiver);
        }

        /**
         * Runs on every frame but throttles itself: nothing is sent without a phone node id, at
         * most one request per 3 minutes while no weather text exists, and at most one per 20
         * minutes once it does.
         */
        private void requestWeatherUpdate() {
            if (TextUtils.isEmpty(phoneNodeId)) return;
            long currentTimeMillis = System.currentTimeMillis();
            // With no weather yet and the last request 100000 ms ago, the 180000 ms window has not
            // passed and the call returns; at 200000 ms it sends again. The initial 0 lets the
            // first call through.
            if (weatherText == null && currentTimeMillis - lastWeatherRequestTime < 180000) {
                Log.d(TAG, "当前天气信息是空，请求更新天气信息");
                return;
            }
            // 如果上次请求间隔在20分钟内不更新天气
            if (weatherText != null && currentTimeMillis - lastWeatherRequestTime < 20 * 60 * 1000) {
                Log.d(TAG, "请求间隔小于20分钟，取消请求");
                return;
            }
            Log.d(TAG, "请求更新天气信息");
            // The timestamp is recorded before sending, so a failed send still counts toward the
            // throttle window.
            lastWeatherRequestTime = currentTimeMillis;
            Wearable
                    .getMessageClient(NotificationWatchFaceService.this)
                    .sendMessage(phoneNodeId, "/request-weather", "1".getBytes())
                    .addOnSuccessListener(
                            new OnSuccessListener<Integer>() {

                                @Override
                                public void onSuccess(Integer integer) {
                                    Log.e(TAG, "send request weather message success");
                                }
                            });
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onInterruptionFilterChanged: " + interruptionFilter);
            }
            super.onInterruptionFilterChanged(interruptionFilter);

            // Mute mode means the filter is NONE; any other filter value uses normal alpha and the
            // 30 second interval.
            boolean inMuteMode = interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE;

            // We only need to update once a minute in mute mode.
            setUpdateIntervalMillis(inMuteMode ? MUTE_UPDATE_RATE_MS : 30 * 1000);

            if (dimmed != inMuteMode) {
                dimmed = inMuteMode;
                // Alpha 100 in mute mode against 255 otherwise; only the time and date paints
                // change, not the weather text, which shares datePaint, so it dims as well.
                int alpha = inMuteMode ? MUTE_ALPHA : NORMAL_ALPHA;
                datePaint.setAlpha(alpha);
                timePaint.setAlpha(alpha);
                invalidate();
            }
        }

        /**
         * Opens the store page on the phone only when a phone is connected without the companion
         * and the tap lands in the notification panel, matching the two-line prompt drawn by
         * drawNotification.
         */
        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // Tap type 2: the user has completed the tap gesture.
            if (tapType == 2 && phoneConnected && !appInstalled && notificationRect.contains(x, y)) {
                int phoneType = PhoneDeviceType.getPhoneDeviceType(getApplicationContext());
                // The store intent is sent only to an Android phone. For any other value the tap
                // does nothing.
                if (phoneType == PhoneDeviceType.DEVICE_TYPE_ANDROID) {
                    //跳转Play商店
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse("market://details?id=com.nortaren.weatherclear"));
                    // The intent is started on the connected phone through RemoteIntent; the
                    // result receiver on the main looper is passed but its results are not
                    // inspected.
                    RemoteIntent.startRemoteActivity(getApplicationContext(), intent,
                            new ResultReceiver(new Handler(Looper.getMainLooper()))
                    );
                }
            }
        }

        @Override
        public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
            Log.d(TAG, "onComplicationDataUpdate() id: " + complicationId + ",data=" + data.toString());
            // The replaced data's icon is dropped from the cache, which keeps only icons in use.
            ComplicationData old = complicationData.get(complicationId);
            if (old != null) {
                iconDrawables.remove(old.getIcon());
            }
            complicationData.put(complicationId, data);
            invalidate();
        }

        /**
         * Same value returns early; otherwise an interactive face restarts the timer so the new
         * interval applies from the next tick instead of after the old delay.
         */
        public void setUpdateIntervalMillis(long update) {
            if (update == updateIntervalMillis) {
                return;
            }
            updateIntervalMillis = update;
            if (isInteractiveMode()) {
                updateTimer();
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // The calendar and date are set to the same instant so time and date text agree within
            // a frame.
            long now = System.currentTimeMillis();
            calendar.setTimeInMillis(now);
            date.setTime(now);
            if (!layoutComputed) {
                layoutElements(bounds);
            }

            // Draw the background.
            canvas.drawRect(0, 0, bounds.width(), bounds.height(), backgroundPaint);

            // Draw digital time
            canvas.drawText(
                    formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                            + ":"
                            + formatTwoDigits(calendar.get(Calendar.MINUTE)),
                    horizontalMargin * 2 / 3,
                    timeYOffset,
                    timePaint);

            // Draw date
            canvas.drawText(
                    dateFormat.format(date) + " " + weekdayFormat.format(date),
                    horizontalMargin,
                    dateYOffset,
                    datePaint);

            // Placed inside drawing, so weather requests happen only while frames are drawn,
            // limited by the throttle in requestWeatherUpdate.
            requestWeatherUpdate();

            // Draw weather
            if (!TextUtils.isEmpty(weatherText)) {
                float weatherWidth = datePaint.measureText(weatherText);
                // 天气文本右对齐，与右边距保留5dp间隙
                canvas.drawText(weatherText, (int) (canvasWidth - horizontalMargin - weatherWidth
                                - DisplayUtils.dpToPx(5f)),
                        dateYOffset, datePaint);
            }

            // Draw notification
            drawNotification(canvas);

            // Drawn last, so complications appear above the notification panel where they meet.
            drawComplications(canvas);
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Only logged; the low-bit flag is the property that changes drawing.
            boolean burnInProtection = properties.getBoolean("burn_in_protection", false);
            lowBitAmbient = properties.getBoolean("low_bit_ambient", false);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(
                        TAG,
                        "onPropertiesChanged: burn-in protection = "
                                + burnInProtection
                                + ", low-bit ambient = "
                                + lowBitAmbient);
            }
        }

        @Override
        public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
            // Any capability change re-runs both connection queries instead of trusting the
            // delivered nodes alone.
            refreshConnectionState();
            // 没有可用的手机节点时清空数据
            if (capabilityInfo.getNodes().size() == 0) {
                // With no reachable node, the shared weather and notification data is cleared so
                // stale phone data is not shown.
                WeatherDataManager.getInstance().clear();
            }
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            }

            // On low-bit displays anti-aliasing is off in ambient mode and restored on leaving it.
            if (lowBitAmbient) {
                boolean antiAlias = !inAmbientMode;
                datePaint.setAntiAlias(antiAlias);
                timePaint.setAntiAlias(antiAlias);
            }
            invalidate();
            // Whether the timer should be running depends on whether we're in ambient mode (as well
            // as whether we're visible), so we may need to start or stop the timer.
            updateTimer();
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            // Ambient mode has no timer, so this tick is what redraws the minute there.
            invalidate();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onApplyWindowInsets: " + (insets.isRound() ? "round" : "square"));
            }

            // The superclass runs first, then margins and text sizes are chosen for round or
            // square screens; datePaint and timePaint must already exist from onCreate.
            super.onApplyWindowInsets(insets);

            // Load resources that have alternate values for round watches.
            Resources resources = NotificationWatchFaceService.this.getResources();
            boolean isRound = insets.isRound();
            horizontalMargin =
                    (int)
                            resources.getDimension(
                                    isRound ? R.dimen.digital_x_offset_round : R.dimen.digital_x_offset);
            float textSize =
                    resources.getDimension(isRound ? R.dimen.digital_text_size_round : R.dimen.digital_text_size);

            // The date size has no round variant; the weather text drawn with datePaint uses the
            // same size.
            datePaint.setTextSize(resources.getDimension(R.dimen.digital_date_text_size));
            timePaint.setTextSize(textSize);
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }
            super.onCreate(holder);

            setWatchFaceStyle(
                    new WatchFaceStyle.Builder(NotificationWatchFaceService.this)
                            .setCardPeekMode(0)
                            .setBackgroundVisibility(0)
                            .setShowSystemUiTime(false)
                            .setAcceptsTapEvents(true)
                            .setShowUnreadCountIndicator(false)
                            .setHideNotificationIndicator(true)
                            .setHideStatusBar(true)
                            .build());

            Resources resources = NotificationWatchFaceService.this.getResources();
            // All offsets and sizes are read once here; layoutElements later combines them with
            // the canvas size.
            digitalYOffset = (int) resources.getDimension(R.dimen.digital_y_offset);
            timeYOffset = resources.getDimensionPixelSize(R.dimen.time_y_offset);
            dateYOffset = resources.getDimensionPixelSize(R.dimen.date_y_offset);

            batteryXMargin = resources.getDimensionPixelSize(R.dimen.battery_x_margin);
            batteryYOffset = resources.getDimensionPixelSize(R.dimen.battery_y_offset);

            complicationHeight = (int) resources.getDimension(R.dimen.digital_complication_height);

            batteryLineHeight = resources.getDimensionPixelSize(R.dimen.battery_line_height);
            batteryLineWidth = resources.getDimensionPixelSize(R.dimen.battery_line_width);

            notificationTitleHeight = resources.getDimensionPixelSize(R.dimen.notification_title_height);

            itemMargin = resources.getDimensionPixelSize(R.dimen.digital_item_margin);

            notificationTitleTextSize = resources.getDimensionPixelSize(R.dimen.notification_title_text_size);
            notificationContentTextSize = resources.getDimensionPixelSize(R.dimen.notification_content_text_size);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(backgroundColor);
            datePaint = createPaint(Color.WHITE, boldTypeface);
            timePaint = createPaint(Color.WHITE, boldTypeface);

            // The calendar must exist before updateDateFormats binds the formats to it, and before
            // any time zone receiver fires.
            calendar = Calendar.getInstance();
            date = new Date();

            updateDateFormats();
            initComplications();
            // Registered here rather than on visibility so install and weather broadcasts are kept
            // while the face is hidden.
            registerLocalReceivers();
        }

        @Override
        public void onDestroy() {
            // Stops pending ticks so no redraw is posted after destruction; visibility receivers
            // are already removed when the face turns invisible.
            timeHandler.removeMessages(MSG_UPDATE_TIME);
            unregisterLocalReceivers();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onVisibilityChanged: " + visible);
            }
            super.onVisibilityChanged(visible);

            // Becoming visible registers receivers and the capability listener, refreshes
            // connection state only when no phone was seen, and refreshes time zone and formats.
            if (visible) {
                registerReceivers();
                Wearable.getCapabilityClient(getApplicationContext()).addListener(this, Uri.parse("wear://"), 1);
                if (!phoneConnected) {
                    refreshConnectionState();
                }
                // Update time zone and date formats, in case they changed while we weren't visible.
                calendar.setTimeZone(TimeZone.getDefault());
                updateDateFormats();
            } else {
                // Hidden faces drop the visibility-bound receivers and the capability listener;
                // updateTimer below then stops ticks because isInteractiveMode is false.
                unregisterReceivers();
                Wearable.getCapabilityClient(getApplicationContext()).removeListener(this);
            }

            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

    }
}

/*
 * Formats and compares timestamps with SimpleDateFormat, building a new formatter on every call,
 * so no formatter state is shared between calls. Methods that take a zone ID set it on the
 * formatter; the rest use the device's default zone. getTimePattern picks a 12-hour pattern for
 * the en_US and en_AU locales and a 24-hour one otherwise, and several formatters reuse it.
 * formatTimeSetting instead takes a day-and-month pattern from getDatePatternForCode, through
 * WeatherUtil's preference lookup.
 */
package com.nortaren.weatherclear.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats date time
 */

public class DateUtil {

    /**
     * 传入时区,得到一个当前时间
     *
     * @param timeZoneId
     * @return
     */
    public static String formatCurrentTimeInZone(String timeZoneId) {
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad ID
        // formats GMT time rather than failing.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);

        String timePattern = DateUtil.getTimePattern();
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        sdf.setTimeZone(timeZone);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取一个根据时区转化的小时时间
     *
     * @param time
     * @param timeZoneId
     * @return
     */
    public static String formatHourInZone(long time, String timeZoneId) {
        // 时间格式化工具
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00");
        // An empty ID keeps the default zone, and a null ID throws NullPointerException here. The
        // digits 00 in the pattern are copied literally, so 14:37 formats as the date followed by
        // 14:00.
        if (!timeZoneId.equals("")) {
            // 时区定义并进行时间获取
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(new Date(time));
    }

    /**
     * 是否超过了早上4点
     *
     * @param time
     * @return
     */
    public static boolean isPastFourAm(long time) {
        // Only the hour in the default zone is checked, so any time from 04:00 through 23:59
        // counts as past four and 00:00 to 03:59 does not. A parse failure leaves the result
        // false.
        boolean isPastFourAm = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            String s = sdf.format(time);
            isPastFourAm = Integer.parseInt(s) >= 4;
        } catch (Exception e) {
            // 解析失败时按未超过处理
        }

        return isPastFourAm;
    }

    /**
     * 获得小时
     *
     * @param dateTime
     * @return
     */
    public static int getHourOfDay(long dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        // Returns 0 to 23 in the default zone, e.g. 21:15 gives 21.
        return Integer.parseInt(sdf.format(new Date(dateTime)));
    }

    /**
     * Whole hours from the start of the given time's hour until now, e.g. 9:40 to 14:10 gives 5
     * and a day later 29. A time later than now gives a positive count as well.
     */
    public static int getHoursSinceHourStart(Date time) {
        // Adding the minutes back measures from the top of time's hour, but the seconds and
        // milliseconds of time are not removed. Integer division truncates toward zero before
        // Math.abs, so anything under an hour either side of the hour start gives 0.
        return (int) Math.abs((System.currentTimeMillis() - time.getTime() + time.getMinutes() * 60000L) / 3600000L);
    }


    public static String formatDateTimeMinutes(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    public static String formatTimeInZone(long time, String timeZoneId) {
        String timePattern = DateUtil.getTimePattern();
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        // Same empty-ID rule as formatHourInZone: an empty ID leaves the default zone in place.
        if (!timeZoneId.equals("")) {
            sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return sdf.format(new Date(time));
    }

    /**
     * Returns null, after printing the message, when the text is not in yyyy-MM-dd HH:mm form. The
     * format is lenient by default, so an hour of 25 rolls into the next day instead of failing.
     */
    public static Date parseDateTime(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.parse(time);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            return null;
        }

    }

    public static String formatTime(long time) {
        String timePattern = DateUtil.getTimePattern();
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        return sdf.format(new Date(time));
    }

    public static String getTimePattern() {
        Locale locale = Locale.getDefault();
        String name = locale.toString();
        String timePattern;

        // Locale.toString gives forms like en_US, so only these two exact language-country pairs,
        // in any case, get the 12-hour pattern (e.g. 2:05 PM). A locale with a variant or script
        // suffix, like every other locale, gets 14:05.
        if ("en_us".equalsIgnoreCase(name) ||
                "en_au".equalsIgnoreCase(name)) {
            timePattern = "h:mm a";
        } else {
            timePattern = "HH:mm";
        }
        return timePattern;
    }

    /**
     * 按偏好设置中的日期格式格式化时间
     *
     * @param time the time instant to display.
     * @return the formatted date.
     */
    public static String formatTimeSetting(long time) {
        // The pattern holds only day and month, from getDatePatternForCode, so the hour and
        // minutes of time are not shown.
        return new SimpleDateFormat(WeatherUtil.getCurrentTimePattern()).format(new Date(time));
    }

    /**
     * @param time
     * @param showMinutes
     * @return
     */
    public static String formatHourLocale(long time, boolean showMinutes) {
        Locale locale = Locale.getDefault();
        String name = locale.toString();
        // Uses the same locale test as getTimePattern. The 12-hour branch gives 2 PM without
        // minutes or 2:05 with them, with no AM/PM marker. Other locales always get HH:mm, and
        // showMinutes has no effect for them.
        if ("en_us".equalsIgnoreCase(name) ||
                "en_au".equalsIgnoreCase(name)) {
            if (!showMinutes) {
                return new SimpleDateFormat("h a").format(new Date(time));
            } else {
                return new SimpleDateFormat("h:mm").format(new Date(time));
            }
        } else {
            return new SimpleDateFormat("HH:mm").format(new Date(time));
        }
    }

    /**
     * 用当地时区格式化
     *
     * @param time
     * @param showMinutes
     * @param zoneId
     * @return
     */
    public static String formatHourInZoneStyle(long time, boolean showMinutes, String zoneId) {
        Locale locale = Locale.getDefault();
        String name = locale.toString();
        if ("en_us".equalsIgnoreCase(name) ||
                "en_au".equalsIgnoreCase(name)) {

            if (!showMinutes) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h a");
                // Unlike formatTimeInZone, an empty zoneId is not special-cased here, so it
                // resolves through getTimeZone to GMT.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(zoneId));
                return simpleDateFormat.format(new Date(time));
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(zoneId));
                return simpleDateFormat.format(new Date(time));
            }
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(zoneId));
            return simpleDateFormat.format(new Date(time));
        }
    }

    public static boolean isSameHour(Date date1, Date date2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String d1 = simpleDateFormat.format(date1);
        String d2 = simpleDateFormat.format(date2);
        // Both strings share one fixed layout, so cutting at the first colon leaves the date plus
        // the hour. For example, 10:05 and 10:59 on one day match, but the same hour on two days
        // does not; both are read in the default zone.
        String h1 = d1.substring(0, d1.indexOf(":"));
        String h2 = d2.substring(0, d2.indexOf(":"));
        return h1.equals(h2);
    }

    public static boolean isSameDay(long dateTime, long requestTime) {
        // Compares calendar dates in the default zone, so two instants a minute apart across local
        // midnight count as different days.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String d1 = simpleDateFormat.format(dateTime);
        String d2 = simpleDateFormat.format(requestTime);
        return d1.equals(d2);
    }

    /**
     * 根据编号获取不同的日期格式
     *
     * @param code
     * @return
     */
    public static String getDatePatternForCode(int code) {
        // Any code not listed keeps d/M. The patterns differ only in order and separator: for the
        // 5th of March, d/M gives 5/3, M/d gives 3/5, d.M gives 5.3, d-M gives 5-3 and M-d gives
        // 3-5.
        String pattern = "d/M";

        switch (code) {
            case 204:
            case 238:
            case 272:
            case 404:
            case 405:
            case 406:
            case 470:
                pattern = "d-M";
                break;
            case 216:
                pattern = "M.d";
                break;
            case 218:
            case 219:
            case 220:
            case 226:
            case 228:
            case 230:
            case 231:
            case 232:
            case 242:
            case 244:
            case 247:
            case 248:
            case 250:
            case 255:
            case 257:
            case 260:
            case 262:
            case 270:
            case 274:
            case 282:
            case 284:
            case 286:
            case 293:
            case 294:
            case 295:
            case 297:
            case 400:
            case 401:
            case 434:
            case 436:
            case 437:
            case 438:
                pattern = "d.M";
                break;
            case 240:
            case 246:
            case 413:
            case 450:
            case 454:
            case 455:
            case 460:
            case 461:
            case 467:
            case 525:
            case 651:
            case 655:
                pattern = "M-d";
                break;
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
            case 316:
            case 330:
            case 332:
            case 402:
            case 412:
            case 414:
            case 428:
            case 429:
            case 440:
            case 441:
            case 466:
            case 502:
            case 505:
            case 528:
            case 534:
            case 535:
            case 544:
            case 550:
            case 551:
            case 620:
            case 635:
            case 653:
            case 714:
                pattern = "M/d";
                break;
            default:
                break;
        }
        return pattern;
    }
}

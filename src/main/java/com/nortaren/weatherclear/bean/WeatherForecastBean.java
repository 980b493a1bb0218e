/*
 * Mirrors the forecast reply as a tree of public fields with getters: a top-level status, server
 * time and tzshift, and a result holding hourly, daily, minutely and alert sections. Every nested
 * class implements Serializable, which Java serialization needs for the whole tree to be written,
 * for example into an Intent extra. Any field never set stays null for objects and lists or 0 for
 * numbers, so callers must check each level before reading deeper.
 */
package com.nortaren.weatherclear.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Forecast reply (forecast.json / getdetail); fields are named as in the JSON.
 */
public class WeatherForecastBean implements Serializable {
    public String status;
    /**
     * server_time and tzshift have no getters here, unlike in WeatherRealTimeBean.
     */
    public long server_time;
    public int tzshift;
    /**
     * Null until set; every section beneath it must be null-checked as well.
     */
    public ResultBean result;

    public String getStatus() { return status; }
    public ResultBean getResult() { return result; }

    public static class ResultBean implements Serializable {
        public HourlyBean hourly;
        public DailyBean daily;
        public MinutelyBean minutely;
        public AlertBean alert;

        public HourlyBean getHourly() { return hourly; }
        public DailyBean getDaily() { return daily; }
        public MinutelyBean getMinutely() { return minutely; }
        public AlertBean getAlert() { return alert; }

        /**
         * One list per measure, each entry carrying its own datetime string; the status field has
         * no getter.
         */
        public static class HourlyBean implements Serializable {
            public String status;
            public List<SkyconBean> skycon;
            public List<ValueBean> cloudrate;
            public List<ValueBean> precipitation;
            public List<ValueBean> temperature;
            public List<ValueBean> humidity;
            public List<AqiBean> aqi;
            public List<WindBean> wind;

            public List<SkyconBean> getSkycon() { return skycon; }
            public List<ValueBean> getCloudrate() { return cloudrate; }
            public List<ValueBean> getPrecipitation() { return precipitation; }
            public List<ValueBean> getTemperature() { return temperature; }
            public List<ValueBean> getHumidity() { return humidity; }
            public List<AqiBean> getAqi() { return aqi; }
            public List<WindBean> getWind() { return wind; }

            /**
             * The sky value is kept as a string key.
             */
            public static class SkyconBean implements Serializable {
                public String value;
                public String datetime;

                public String getValue() { return value; }
                public String getDatetime() { return datetime; }
            }

            public static class ValueBean implements Serializable {
                public float value;
                public String datetime;

                public float getValue() { return value; }
                public String getDatetime() { return datetime; }
            }

            /**
             * Hourly AQI is an int here, while the daily aqi entries use float max, avg and min.
             */
            public static class AqiBean implements Serializable {
                public int value;
                public String datetime;

                public int getValue() { return value; }
                public String getDatetime() { return datetime; }
            }

            /**
             * speed is the only field with a setter, so a caller can replace it in place on an
             * existing entry.
             */
            public static class WindBean implements Serializable {
                public float direction;
                public float speed;
                public String datetime;

                public float getDirection() { return direction; }
                public float getSpeed() { return speed; }
                public void setSpeed(float speed) { this.speed = speed; }
                public String getDatetime() { return datetime; }
            }
        }

        /**
         * One list per measure, each entry tagged with a date. The ultraviolet, car washing and
         * cold risk lists share IndexBean, and wind and sky have their own shapes.
         */
        public static class DailyBean implements Serializable {
            public String status;
            public List<AstroBean> astro;
            public List<TemperatureBeanX> temperature;
            public List<TemperatureBeanX> cloudrate;
            public List<TemperatureBeanX> aqi;
            public List<TemperatureBeanX> humidity;
            public List<TemperatureBeanX> precipitation;
            public List<WindBeanX> wind;
            public List<SkyconBeanX> skycon;
            public List<IndexBean> ultraviolet;
            public List<IndexBean> carWashing;
            public List<IndexBean> coldRisk;

            public String getStatus() { return status; }
            public List<AstroBean> getAstro() { return astro; }
            public List<TemperatureBeanX> getTemperature() { return temperature; }
            public List<TemperatureBeanX> getCloudrate() { return cloudrate; }
            public List<TemperatureBeanX> getAqi() { return aqi; }
            public List<TemperatureBeanX> getHumidity() { return humidity; }
            public List<TemperatureBeanX> getPrecipitation() { return precipitation; }
            public List<WindBeanX> getWind() { return wind; }
            public List<SkyconBeanX> getSkycon() { return skycon; }
            public List<IndexBean> getUltraviolet() { return ultraviolet; }
            public List<IndexBean> getCarWashing() { return carWashing; }
            public List<IndexBean> getColdRisk() { return coldRisk; }

            /**
             * Sunrise and sunset are each wrapped in a TimeBean holding one time string.
             */
            public static class AstroBean implements Serializable {
                public String date;
                public TimeBean sunrise;
                public TimeBean sunset;

                public String getDate() { return date; }
                public TimeBean getSunrise() { return sunrise; }
                public TimeBean getSunset() { return sunset; }

                public static class TimeBean implements Serializable {
                    public String time;

                    public String getTime() { return time; }
                }
            }

            /** {date, max, avg, min}: also the shape of cloudrate, aqi, humidity and precipitation. */
            public static class TemperatureBeanX implements Serializable {
                public String date;
                public float max;
                public float avg;
                public float min;

                public String getDate() { return date; }
                public float getMax() { return max; }
                public float getAvg() { return avg; }
                public float getMin() { return min; }
            }

            /**
             * Only the daily average wind is kept, as a nested AvgBean.
             */
            public static class WindBeanX implements Serializable {
                public String date;
                public AvgBean avg;

                public String getDate() { return date; }
                public AvgBean getAvg() { return avg; }

                /**
                 * As with the hourly WindBean, only speed has a setter.
                 */
                public static class AvgBean implements Serializable {
                    public float direction;
                    public float speed;

                    public float getDirection() { return direction; }
                    public float getSpeed() { return speed; }
                    public void setSpeed(float speed) { this.speed = speed; }
                }
            }

            /**
             * The date field has no getter; only the sky value is read through one.
             */
            public static class SkyconBeanX implements Serializable {
                public String date;
                public String value;

                public String getValue() { return value; }
            }

            /**
             * The index is held as a String, unlike the int levels WeatherTextFormatter takes, so
             * a caller must convert it first.
             */
            public static class IndexBean implements Serializable {
                public String date;
                public String index;

                public String getIndex() { return index; }
            }
        }

        /**
         * The list holds boxed Float values, so unboxing a null element throws a
         * NullPointerException.
         */
        public static class MinutelyBean implements Serializable {
            public String status;
            public List<Float> precipitation_2h;

            public List<Float> getPrecipitation_2h() { return precipitation_2h; }
        }

        /**
         * A list of alert entries; ContentBean's title has no getter, only code and description
         * do.
         */
        public static class AlertBean implements Serializable {
            public String status;
            public List<ContentBean> content;

            public String getStatus() { return status; }
            public List<ContentBean> getContent() { return content; }

            public static class ContentBean implements Serializable {
                public String code;
                public String title;
                public String description;

                public String getCode() { return code; }
                public String getDescription() { return description; }
            }
        }
    }
}

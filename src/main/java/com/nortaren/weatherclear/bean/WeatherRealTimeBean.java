/*
 * Mirrors the real-time reply: a status, server time and tzshift, and a result with temperature,
 * sky, cloud rate, AQI, humidity, and nested precipitation and wind objects. Each class implements
 * Serializable so the whole tree can be serialized together. Unset objects stay null and numbers
 * 0.
 */
package com.nortaren.weatherclear.bean;

import java.io.Serializable;

/**
 * Real-time weather reply (realtime.json / getcurrent); fields are named as in the JSON.
 */
public class WeatherRealTimeBean implements Serializable {
    public String status;
    public long server_time;
    public int tzshift;
    public ResultBean result;

    public String getStatus() { return status; }
    public long getServer_time() { return server_time; }
    public int getTzshift() { return tzshift; }
    public ResultBean getResult() { return result; }

    /**
     * The result's own status field has no getter.
     */
    public static class ResultBean implements Serializable {
        public String status;
        public float temperature;
        public String skycon;
        public float cloudrate;
        /**
         * aqi is the only result field with a setter, so a caller can overwrite it after parsing.
         */
        public int aqi;
        public float humidity;
        /**
         * Reading the intensity needs both precipitation and its local object to be non-null.
         */
        public PrecipitationBean precipitation;
        public WindBean wind;

        public float getTemperature() { return temperature; }
        public String getSkycon() { return skycon; }
        public float getCloudrate() { return cloudrate; }
        public int getAqi() { return aqi; }
        public void setAqi(int aqi) { this.aqi = aqi; }
        public float getHumidity() { return humidity; }
        public PrecipitationBean getPrecipitation() { return precipitation; }
        public WindBean getWind() { return wind; }

        public static class PrecipitationBean implements Serializable {
            public LocalBean local;

            public LocalBean getLocal() { return local; }

            public static class LocalBean implements Serializable {
                public float intensity;

                public float getIntensity() { return intensity; }
            }
        }

        public static class WindBean implements Serializable {
            public float direction;
            public float speed;

            public float getDirection() { return direction; }
            public float getSpeed() { return speed; }
        }
    }
}

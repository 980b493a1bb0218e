/*
 * Flattens two kinds of current-weather bean into one set of numeric and text fields. The overload
 * taking WeatherSiteRealTimeBean parses string values and leaves precipitation, cloud rate and AQI
 * at zero. The overload taking WeatherRealTimeBean copies numeric values from its result and
 * leaves nowText empty.
 */
package com.nortaren.weatherclear.bean;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.data.WeatherUtil;

import java.io.Serializable;

public class RealTimeStruct implements Serializable {
    public int nowTemp;
    public float nowHumidity;
    public float nowPrecipitation;
    public float nowCloudrate;
    public int nowAQI;

    public float nowWindSpeed;
    public String nowWindDirect;
    public String nowText = "";

    public static RealTimeStruct parse(WeatherSiteRealTimeBean bean) {
        RealTimeStruct st = new RealTimeStruct();
        // Integer.parseInt throws NumberFormatException for a value such as "21.5" or an empty
        // string, which ends the parse.
        st.nowTemp = Integer.parseInt(bean.getTemp());
        // A humidity percentage such as "65" becomes 0.65, "5" becomes 0.05.
        st.nowHumidity = Float.parseFloat(bean.getHumidity()) / 100;
        st.nowWindDirect = WeatherUtil.getDegreeFromDirection(bean.getWD());
        st.nowWindSpeed = WeatherUtils.parseWindLevel(bean.getWS());
        st.nowText = bean.getWeather();
        return st;
    }

    public static RealTimeStruct parse(WeatherRealTimeBean bean) {
        RealTimeStruct st = new RealTimeStruct();
        // The cast truncates toward zero, so 21.8 becomes 21 and -3.7 becomes -3.
        st.nowTemp = (int) bean.getResult().getTemperature();
        st.nowCloudrate = bean.getResult().getCloudrate();
        st.nowPrecipitation = bean.getResult().getPrecipitation().getLocal().getIntensity();
        st.nowAQI = bean.getResult().getAqi();
        // Copied as is, without the division by 100 applied in the other overload.
        st.nowHumidity = bean.getResult().getHumidity();
        st.nowWindSpeed = bean.getResult().getWind().getSpeed();
        // Direction
        st.nowWindDirect = WeatherUtil.getWindDirectionName(bean.getResult().getWind().getDirection(), App.getInstance());
        return st;
    }
}

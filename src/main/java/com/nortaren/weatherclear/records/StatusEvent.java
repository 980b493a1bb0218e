package com.nortaren.weatherclear.records;

/**
 * Status bar change for one city page: type 2 carries a background colour resource.
 */
public class StatusEvent {
    private final String cityCode;
    private final int colorRes;
    private final int type;

    /**
     * Every field is final and set only here, so one instance can go to many subscribers
     * unchanged.
     */
    public StatusEvent(String cityCode, int colorRes, int type) {
        this.cityCode = cityCode;
        this.colorRes = colorRes;
        this.type = type;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getType() {
        return type;
    }
}

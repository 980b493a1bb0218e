package com.nortaren.weatherclear.bean;

/**
 * Red packet (ad) reply read by network/RedPacketResponseListener; fields are named as in the JSON.
 */
public class KRedPacketBean {
    public int id;
    /**
     * Field names are the JSON keys, so renaming one stops it from being filled.
     */
    public int enable;
    public String action;
    public String img;

    public int getId() { return id; }
    public int getEnable() { return enable; }
    public String getAction() { return action; }
    public String getImg() { return img; }
}

package com.nortaren.weatherclear.bean;

/**
 * Upgrade config reply (ApiConfig.UPDATE_CONFIG_URL); fields are named as in the JSON.
 */
public class KUpgradeVersionBean {
    /**
     * Field names are the JSON keys; a renamed field is no longer filled from the reply.
     */
    public int ver;
    public int force;
    public String url;
    public String title;
    public String msg;

    public int getVer() { return ver; }
    public int getForce() { return force; }
    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public String getMsg() { return msg; }
}

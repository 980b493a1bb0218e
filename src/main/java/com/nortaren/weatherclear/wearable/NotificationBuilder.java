/*
 * Plain holder for one forwarded notification on the watch. Each setter stores one value and
 * returns this same builder, so a notification can be filled in a single chained expression and
 * then read back through the getters.
 */
package com.nortaren.weatherclear.wearable;

import android.graphics.Bitmap;

/**
 * Watch side: one phone notification forwarded to the watch, as the watch face draws it.
 */
public class NotificationBuilder {
    private long id;
    private String title;
    private String content;
    private String packageName;
    /**
     * Stays null unless setIcon is given a bitmap, and getIcon then returns null.
     */
    private Bitmap icon;

    public NotificationBuilder setId(long id) {
        this.id = id;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public NotificationBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public NotificationBuilder setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Bitmap getIcon() {
        return icon;
    }
}

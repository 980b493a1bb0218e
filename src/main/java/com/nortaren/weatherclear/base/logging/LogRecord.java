/*
 * Plain holder for one queued entry: a level code (1000 debug, 2000 info, 3000 error), a tag and a
 * message. toString joins them with spaces.
 */
package com.nortaren.weatherclear.base.logging;

public class LogRecord {
    public int level;
    public String tag;
    public String message;

    public LogRecord(int level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public String toString() {
        return level + " " + tag + " " + message;
    }
}

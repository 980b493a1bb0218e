package com.nortaren.weatherclear.base.logging;

import android.content.Context;

/**
 * Settings read by LogPipeline.init: the tag becomes the default file sink's log directory, and a null
 * context keeps logging disabled.
 */
public interface LogConfig {
    String getTag();
    String[] getTags();
    Context getContext();
    String getLogName();

}

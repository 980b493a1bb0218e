/*
 * Supplies the logging layer's settings from one lazily created, process-wide instance. The
 * settings are a log directory under the app's storage path, a one-element tag list, the
 * application context, and a log file name chosen by which kind of process is running.
 */
package com.nortaren.weatherclear.data;

import android.content.Context;

import com.nortaren.weatherclear.base.logging.LogConfig;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.core.ProcessState;

import java.io.File;

public class AppLogConfig implements LogConfig {
  private static AppLogConfig instance;
  private String logPath = null;
  private String cachedPath = null;

  private AppLogConfig() {
  }

  /**
   * Synchronized so that concurrent first calls still create just one instance.
   */
  public static synchronized AppLogConfig getInstance() {
    if (instance == null) {
      instance = new AppLogConfig();
    }
    return instance;
  }

  @Override
  public String getTag() {
    // Built on the first call and cached, so later changes to the storage path are not picked up.
    if (logPath == null) {
      File appStoragePath = new File(App.getStoragePath());
      logPath = appStoragePath.getAbsolutePath() + "/logs";
    }
    return logPath;
  }

  @Override
  public String[] getTags() {
    return new String[]{"KLogWrap.java"};
  }

  @Override
  public Context getContext() {
    return App.getInstance();
  }

  @Override
  public String getLogName() {
    // Checked in the order main, background, crash, so a process matching more than one role gets
    // the first name; any other process logs to other_log.
    if (ProcessState.isMain()) {
      return "ui_log";
    } else if (ProcessState.isBackground()) {
      return "service_log";
    } else if (ProcessState.isCrash()) {
      return "crash_log";
    } else {
      return "other_log";
    }
  }
}

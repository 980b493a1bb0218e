/*
 * A configuration object passed to SdkManager.start. Session id, enabled flag, log level, user id,
 * API key and endpoint are passed straight to the static Session and Settings, so they are shared
 * by every AppConfig in the process and read back from there. Only the reporter and the label are
 * stored on the object itself.
 */
package com.welterex.api;

import com.welterex.api.internal.Session;
import com.welterex.api.internal.Settings;
import com.welterex.api.internal.report.Reporter;

public class AppConfig {
    private Reporter reporter;
    /**
     * Non-null by default; setLabel accepts any value, including null.
     */
    private String label = "";

    public String getSessionId() {
        return Session.getSessionId();
    }

    public void setLogLevel(byte logLevel) {
        Settings.setLogLevel(logLevel);
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public void setSessionId(String sessionId) {
        Session.setSessionId(sessionId);
    }

    /**
     * Only forwarded to Session; AppConfig never reads this value back.
     */
    public void setEnabled(boolean enabled) {
        Session.setEnabled(enabled);
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setUserId(String userId) {
        Settings.setUserId(userId);
    }

    public String getUserId() {
        return Settings.getUserId();
    }

    public void setApiKey(String ak) {
        Settings.setApiKey(ak);
    }

    public String getApiKey() {
        return Settings.getApiKey();
    }

    public void setEndpoint(String endpoint) {
        Settings.setEndpoint(endpoint);
    }

    public byte getLogLevel() {
        return Settings.getLogLevel();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getEndpoint() {
        return Settings.getEndpoint();
    }

    public String getLabel() {
        return label;
    }

}

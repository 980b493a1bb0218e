/*
 * A process-wide singleton that starts and stops the AgentCore from an AppConfig. start copies the
 * config's values into a new AgentConfig and starts the core only while sdk is still null, but it
 * runs Session.init on every call. stop stops the core and keeps the reference, so a later start
 * neither rebuilds nor restarts it. Both public methods are synchronized on the instance.
 */
package com.welterex.api;

import android.content.Context;

import com.welterex.api.internal.Session;
import com.welterex.core.AgentConfig;
import com.welterex.core.AgentCore;

public class SdkManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SdkManager instance;
    private AgentCore sdk;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    private void initSdk(Context cxt, AppConfig appConfig) {
        // Only the first start reaches the core; a later start with a different config leaves the
        // running core unchanged.
        if (sdk == null) {
            sdk = AgentCore.getInstance();
            AgentConfig config = new AgentConfig();
            config.setLogLevel(appConfig.getLogLevel());
            config.setEndpoint(appConfig.getEndpoint());
            config.setUserId(appConfig.getUserId());
            config.setApiKey(appConfig.getApiKey());
            config.setLabel(appConfig.getLabel());
            config.setSessionId(appConfig.getSessionId());
            config.setReporter(appConfig.getReporter());
            sdk.start(cxt, config);

        }
        // Outside the guard, so the label is applied to Session again on each start.
        Session.init(cxt, appConfig.getLabel());
    }

    private void releaseSdk() {
        if (sdk != null) {
            // sdk is not cleared here, which keeps initSdk from starting the core again.
            sdk.stop();
        }
    }


    public synchronized void stop() {
        releaseSdk();
    }

    public synchronized void start(final Context cxt, final AppConfig config) {
        initSdk(cxt, config);
    }

}

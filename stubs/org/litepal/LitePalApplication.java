/*
 * Stand-in for LitePal's org.litepal.LitePalApplication (LitePal is not served by the registries).
 * Only the member the app calls: initialize(Context), which keeps the context for the database.
 */
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

/**
 * Unlike LitePal's, this class is no Application subclass, so only initialize sets the context.
 */
public class LitePalApplication {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
        Connector.reset();
    }

    public static Context getContext() {
        return context;
    }
}

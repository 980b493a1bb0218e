/*
 * Stand-in for LitePal's org.litepal.tablemanager.Connector (LitePal is not served by the
 * registries). Opens one SQLite database through android.database.sqlite; the tables are made by
 * DataSupport from the beans' fields.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.util.HashSet;
import java.util.Set;

public class Connector {

    /**
     * The name is fixed here; LitePal takes it from litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";

    private static SQLiteDatabase database;

    /** Tables already made in the open database. */
    public static final Set<String> TABLES = new HashSet<>();

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            TABLES.clear();
            database = LitePalApplication.getContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** Called when a new context is given: the next getDatabase opens the database afresh. */
    public static synchronized void reset() {
        database = null;
        TABLES.clear();
    }
}

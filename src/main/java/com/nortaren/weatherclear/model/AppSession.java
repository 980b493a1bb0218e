package com.nortaren.weatherclear.model;

/**
 * Holds the message of the last failed weather request for the current run of the app.
 */
public class AppSession {

    /**
     * Static and never stored, so it is null again in every new process.
     */
    private static String currentSession;

    public static String getCurrentSession() {
        return currentSession;
    }

    public static void setCurrentSession(String session) {
        currentSession = session;
    }
}

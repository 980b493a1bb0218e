/*
 * Keeps static flags, set once per process, that record which app process is running.
 * detectProcess checks the process name for known suffixes, and the first one that matches sets
 * its flag. A name with none of them marks the main process. enterServiceProcess forces the
 * background role, and assertServiceProcess throws outside it.
 */
package com.nortaren.weatherclear.core;

public class ProcessState {

    private static boolean main;
    private static boolean background;
    private static boolean crash;
    private static boolean remote;
    private static boolean process2;

    private static Thread thread;

    /**
     * Detect the process by process name.
     */
    public static void detectProcess(String processName) {
        // Records the calling thread; nothing else here reads it.
        thread = Thread.currentThread();

        // Checked in order and only one flag is set; for example a name ending ":remote" sets
        // remote, while a plain name sets main.
        if (processName.contains((":background"))) {
            background = true;
        } else if (processName.contains(":crash")) {
            crash = true;
        } else if (processName.contains(":remote")) {
            remote = true;
        } else if(processName.contains(":process2")){
            process2 = true;
        } else {
            main = true;
        }
    }

    public static boolean isCrash(){
        return crash;
    }
    /**
     * Returns true if the current process is a background process.
     */
    public static boolean isBackground() {
        return background;
    }

    /**
     * Returns true if the current process is the main process.
     */
    public static boolean isMain() {
        return main;
    }

    /**
     * Leaves remote and process2 as they were.
     */
    public static void enterServiceProcess() {
        main = false;
        background = true;
        crash = false;
    }

    public static void assertServiceProcess() {
        if (!background) {
            throw new RuntimeException("Must run in Service Process");
        }
    }
}

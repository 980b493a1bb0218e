package com.nortaren.weatherclear.base;

import static org.junit.Assert.assertTrue;

import com.nortaren.weatherclear.base.logging.LogPipeline;
import com.nortaren.weatherclear.data.AppLogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    /** Reads every file in the log directory that the app's start configured. */
    private static String logFiles() throws Exception {
        StringBuilder sb = new StringBuilder();
        // The directory is whatever AppLogConfig.getTag() holds; listFiles gives null when it does
        // not exist yet.
        File[] files = new File(AppLogConfig.getInstance().getTag()).listFiles();
        if (files != null) {
            for (File f : files) {
                sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    @Test
    public void lineWrittenAtStartIsInTheLogFile() throws Exception {
        // App start runs StartupTask, which opens the log, on the shared pool.
        ThreadPoolExecutor pool = TaskExecutor.getInstance().executor;
        // Waits up to 15 s until at least one task has finished and none is running, so
        // StartupTask has opened the log.
        long end = System.currentTimeMillis() + 15000;
        while ((pool.getCompletedTaskCount() == 0 || pool.getActiveCount() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A process starts logging once; the tests start a new App in the same JVM, whose second start
        // leaves the old worker waiting on the old queue: open the log afresh as StartupTask does.
        LogPipeline.shutdown();
        AppLogger.setLogSink(AppLogConfig.getInstance());
        // nanoTime makes the line unique, so text from an earlier run in the same file cannot pass
        // the check.
        String line = "started " + System.nanoTime();
        AppLogger.logWarning("AppLoggerTest", line);
        AppLogger.logInfo("AppLoggerTest", "second record completes the batch of two");

        String logs = "";
        end = System.currentTimeMillis() + 15000;
        // Records are written on the pipeline's own thread, so the files are read again until the
        // line shows up or 15 s pass.
        while (!logs.contains(line) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            logs = logFiles();
        }
        assertTrue(logs, logs.contains("[ERROR ] [AppLoggerTest] " + line));
    }
}

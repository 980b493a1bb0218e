package com.nortaren.weatherclear.base;

import static org.junit.Assert.assertTrue;

import com.nortaren.weatherclear.upload.LogUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    /** Reads every file the drawer's log upload would send. */
    private static String uploadedLogs() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (File f : LogUploader.listLogFiles("com.nortaren.weatherclear/files/logs")) {
            sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    @Test
    public void lineWrittenAtStartIsInTheUploadedLogFile() throws Exception {
        // App start runs StartupTask, which opens the log, on the shared pool.
        ThreadPoolExecutor pool = TaskExecutor.getInstance().executor;
        long end = System.currentTimeMillis() + 15000;
        while ((pool.getCompletedTaskCount() == 0 || pool.getActiveCount() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        String line = "started " + System.nanoTime();
        AppLogger.logWarning("AppLoggerTest", line);
        AppLogger.logInfo("AppLoggerTest", "second record completes the batch of two");

        String logs = "";
        end = System.currentTimeMillis() + 15000;
        while (!logs.contains(line) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            logs = uploadedLogs();
        }
        assertTrue(logs, logs.contains("[AppLoggerTest] " + line));
    }
}

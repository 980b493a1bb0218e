/*
 * Tests LogUploader against LocalApiServer by wrapping its static /upload route. setUp saves the
 * original route, installs one that records the incoming call before handing it on, and writes a
 * one-line app.log into the logs directory. The success test unzips the recorded request body to
 * check the file name and content; the failure test points the API host at a closed port. tearDown
 * puts the original route back, because ROUTES is static and would otherwise keep the recording
 * wrapper.
 */
package com.nortaren.weatherclear.upload;

import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Log upload: the log directory is zipped and sent to the (stub) upload server, whose answer is
 * reported to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    private LocalApiServer server;
    private LocalApiServer.Route uploadRoute;
    /**
     * volatile because the server thread writes it and the test thread reads it after waitFor
     * returns.
     */
    private volatile LocalApiServer.Call received;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
        uploadRoute = LocalApiServer.ROUTES.get("/upload");
        LocalApiServer.ROUTES.put("/upload", c -> {
            received = c;
            return uploadRoute.answer(c);
        });
        // Built with LogUploader's own path helper so the file lands in the directory the uploader
        // collects.
        File logs = new File(LogUploader.buildExternalPath("com.nortaren.weatherclear/files/logs"));
        logs.mkdirs();
        try (FileWriter w = new FileWriter(new File(logs, "app.log"))) {
            w.write("a log line");
        }
    }

    @After
    public void tearDown() {
        LocalApiServer.ROUTES.put("/upload", uploadRoute);
        server.stop();
        ApiConfig.apiHost = null;
    }

    /** ToastUtil shows its text in a custom view. */
    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    @Test
    public void uploadSendsTheZippedLogsToTheServerAndReportsSuccess() throws Exception {
        LogUploader.getInstance().upload(true);
        waitFor(() -> toastText() != null);

        assertEquals("上传日志成功", toastText());
        assertNotNull(received);
        // The key must look like weather<digits>_<4 digits>_<4 digits>.zip, for example
        // weather12_0315_1042.zip.
        assertTrue(received.param("key").matches("weather\\d+_\\d{4}_\\d{4}\\.zip"));
        // The body is the raw zip; its first entry must be app.log holding the line written in
        // setUp.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(received.body));
        ZipEntry entry = zip.getNextEntry();
        assertTrue(entry.getName(), entry.getName().endsWith("app.log"));
        assertEquals("a log line", new String(zip.readAllBytes(), "UTF-8"));
    }

    @Test
    public void serverDownReportsFailure() throws Exception {
        // Port 1 on the loopback address normally has no listener, so the upload fails and the
        // failure toast appears.
        ApiConfig.apiHost = "http://127.0.0.1:1";
        LogUploader.getInstance().upload(true);
        waitFor(() -> toastText() != null);

        assertEquals("上传日志失败", toastText());
    }
}

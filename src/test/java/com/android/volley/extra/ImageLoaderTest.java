/*
 * Robolectric tests of ImageLoader and of this package's BitmapUtils. Before each test a
 * LocalApiServer is started and ApiConfig.apiHost is pointed at it; after each test the server is
 * stopped and apiHost is reset to null. The tests check three things: an empty answer reaches the
 * failure callback exactly once, a second load into the same ImageView cancels the first load's
 * Future, and a PNG read through a buffered stream decodes under a 16 by 16 size limit.
 */
package com.android.volley.extra;

import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        // Reset so that later code sends each request to the host its URL names.
        ApiConfig.apiHost = null;
    }

    @Test
    public void emptyImageAnswerReportsFailure() throws Exception {
        server.forcedBody = "";
        List<Throwable> failures = new ArrayList<>();
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).load(
                server.baseUrl() + "/redpacket.png", 40, 40, ImageView.ScaleType.CENTER_INSIDE,
                new ImageLoader.ImageCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        failures.add(t);
                    }
                });
        // The load finishes asynchronously, so the test polls until a failure has been recorded.
        waitFor(() -> !failures.isEmpty());

        // Exactly one failure is expected; a second would mean the callback fired twice.
        assertEquals(1, failures.size());
    }

    @Test
    public void newImageForAViewCancelsItsRunningLoad() {
        ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Future<?> first = loader.loadIntoView(view, server.baseUrl() + "/redpacket.png", 40, 40);
        // Uses a different URL for the same view. The first Future is expected to be cancelled by
        // the time this call returns.
        loader.loadIntoView(view, server.baseUrl() + "/redpacket.png?size=2", 40, 40);

        assertTrue(first.isCancelled());
    }

    @Test
    public void markableStreamDecodesWithSizeLimits() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("stubs/local-server-redpacket.png"));
        // Wrapped in a BufferedInputStream so the stream supports mark and reset, as the test name
        // requires.
        InputStream in = new BufferedInputStream(new ByteArrayInputStream(png));

        assertNotNull(BitmapUtils.decode(in, 16, 16, ImageView.ScaleType.CENTER_INSIDE, null));
    }
}

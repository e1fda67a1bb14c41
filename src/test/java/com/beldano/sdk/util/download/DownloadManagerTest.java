/*
 * Runs DownloadManager against a local HttpServer whose three paths each misbehave in one way: a
 * body sent chunked with no length, a ranged reply that stalls after 8192 bytes, and a server that
 * ignores Range and always sends the whole file with 200. Each test downloads to the same file
 * under the app's files directory. The download helper records the outcome callbacks in heard in
 * the order they arrive. It idles the main looper while it waits so that callbacks posted there
 * can run.
 */
package com.beldano.sdk.util.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.bean.ProgressBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The update download against servers that send no length, stall mid-transfer or answer no ranges. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * The payload is 20 000 bytes, each set to i % 251 + 1, so no byte is zero and a block copied
     * from the wrong offset would differ from the original.
     */
    private static final byte[] APK = new byte[20_000];
    /**
     * Holds the outcome of each download in order, one entry per success or error callback.
     */
    private final List<String> heard = new ArrayList<>();
    private HttpServer server;
    private File file;

    static {
        for (int i = 0; i < APK.length; i++) APK[i] = (byte) (i % 251 + 1);
    }

    @Before
    public void startServer() throws IOException {
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "awsdk/download/game.apk");
        // Port 0 lets the system pick a free loopback port, and the cached pool gives each
        // exchange its own thread, so a stalled reply does not hold up the next request.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // For HttpServer, a response length of 0 means a chunked body with no Content-Length.
        server.createContext("/chunked", ex -> answer(ex, true, false));
        server.createContext("/stalled", ex -> answer(ex, false, true));
        server.createContext("/no-ranges", ex -> {
            ex.sendResponseHeaders(200, APK.length);
            write(ex, 0);
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A valid Range gets 206 from its first byte on; anything else the whole file (200). */
    private static void answer(HttpExchange ex, boolean chunked, boolean stall) throws IOException {
        // String.valueOf turns a missing Range header into the text "null", which fails the
        // pattern and counts as no range.
        Matcher range = Pattern.compile("^bytes=(\\d+)-(\\d*)$").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        int from = range.find() ? Integer.parseInt(range.group(1)) : -1;
        if (from < 0) {
            ex.sendResponseHeaders(200, chunked ? 0 : APK.length);
            write(ex, 0);
            return;
        }
        // Example: bytes=8192- gives 206 with Content-Range bytes 8192-19999/20000 and an 11
        // 808-byte body.
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
        ex.sendResponseHeaders(206, chunked ? 0 : APK.length - from);
        // Only a ranged request stalls; a request without Range gets the full file above.
        if (stall) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(APK, from, 8192);
                out.flush();
                Thread.sleep(2500); // past the downloader's one-second read timeout
            } catch (IOException | InterruptedException gone) {
            }
            return;
        }
        write(ex, from);
    }

    private static void write(HttpExchange ex, int from) {
        // Write errors mean the client has gone away and are dropped; the stream is closed either
        // way.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(APK, from, APK.length - from);
        } catch (IOException gone) {
        }
    }

    /** Downloads as AppUpdater does and returns how it ended. */
    private String download(String path) throws InterruptedException {
        // Entries before this index belong to earlier downloads in the same test.
        int before = heard.size();
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
        new DownloadManager(RuntimeEnvironment.getApplication(), new DownloadManager.HttpDownLoad() {
            public void onProgress(ProgressBean bean) { }
            public void onSuccess(ProgressBean bean) { heard.add("success " + bean.getSize()); }
            public void onError(Throwable error, int type) { heard.add("error"); }
        }).downloadGet(url, file, 1);
        // Waits at most 200 rounds of 50 ms, about 10 s, for a callback, idling the main looper
        // each round.
        for (int i = 0; i < 200 && heard.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the download never ended", heard.size() > before);
        // Returns the first callback that this download gave.
        return heard.get(before);
    }

    @Test
    public void aServerThatSendsNoLengthStillGivesTheWholeFile() throws Exception {
        assertEquals("success " + APK.length, download("/chunked"));
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aTransferThatStallsPastTheTimeoutEndsInAnError() throws Exception {
        assertEquals("error", download("/stalled"));
    }

    @Test
    public void aRefusedRangeLeavesNoFileThatTheRetryTakesForComplete() throws Exception {
        // Both attempts use the same file path, so the second error shows that the first left
        // nothing there that counts as a finished download.
        assertEquals("error", download("/no-ranges"));
        assertEquals("error", download("/no-ranges"));
    }
}

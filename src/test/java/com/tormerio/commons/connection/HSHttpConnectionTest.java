/*
 * Runs HSHttpConnection against a local TestHttpServer that is started and closed for every test.
 * connection() appends every received chunk to body and records each outcome in results as success
 * plus response code or failure plus error code. The echo reply therefore shows what was sent, and
 * results shows the order of outcomes across several connections.
 */
package com.tormerio.commons.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestHttpServer.file;
import static testsupport.TestHttpServer.idleUntil;
import static testsupport.TestHttpServer.read;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.http.FormPart;
import lib.core.common.error.ConnectionError;
import net.vallara.autopilot.connection.HttpRequest;
import testsupport.TestHttpServer;

@RunWith(RobolectricTestRunner.class)
public class HSHttpConnectionTest {

    private TestHttpServer server;
    /**
     * Both start empty for each test but collect output from every connection the test makes,
     * which is why later checks reset body or count results.
     */
    private final StringBuilder body = new StringBuilder();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private HSHttpConnection connection(String path, HttpRequest.Method method) {
        HSHttpConnection connection = new HSHttpConnection(server.url(path), method);
        connection.dataListener = (c, data, downloaded, length) -> body.append(new String(data));
        connection.setResultListener(new HSHttpConnection.ResultListener() {
            @Override
            public void onSuccess(HSHttpConnection c) {
                results.add("success " + c.responseCode);
            }

            @Override
            public void onFailure(HSHttpConnection c, ConnectionError error) {
                results.add("failure " + error.getCode());
            }
        });
        return connection;
    }

    @Test
    public void getsWithQueryParametersAndHeaders() {
        HSHttpConnection get = connection("/echo", HttpRequest.Method.GET);
        get.setRequestParams(Map.of("q", "1"));
        get.executeSync();
        assertTrue(get.isSuccess());
        assertEquals("yes", get.getResponseHeader("X-echo"));
        // The echo reply lists method, query, content type and body; a GET sends neither body nor
        // content type.
        assertEquals("GET q=1 type=null body=", body.toString());
        assertEquals(List.of("success 200"), results);
    }

    @Test
    public void postsABodyAndMultipartPartsWithProgress() throws Exception {
        HSHttpConnection post = connection("/echo", HttpRequest.Method.POST);
        post.setBody("hello");
        post.executeSync();
        assertTrue(body.toString(), body.toString().endsWith("body=hello"));

        body.setLength(0);
        // A part with a null value and a file is sent as a file under the field name upload.
        FormPart filePart = new FormPart("upload", null);
        filePart.file = file("file-content");
        filePart.fileName = "a.txt";
        filePart.contentType = "text/plain";
        HSHttpConnection multipart = connection("/echo", HttpRequest.Method.POST);
        multipart.setMultiParts(List.of(new FormPart("name", "pig"), filePart));
        List<Long> progress = new ArrayList<>();
        multipart.progressListener = (c, bytes) -> progress.add(bytes);
        multipart.executeSync();
        String sent = body.toString();
        assertTrue(sent, sent.contains("type=multipart/form-data") && sent.contains("name=\"name\"\r\n\r\npig"));
        assertTrue(sent, sent.contains("filename=\"a.txt\"") && sent.contains("file-content"));
        // Progress is reported in bytes, and one report equals 12, the length of file-content.
        assertTrue(progress.toString(), progress.contains(12L));
    }

    @Test
    public void downloadAppendsOn206AndRewritesOtherwise() throws Exception {
        // The target already holds 01234, which is 5 bytes. Asking from byte 5 gets 206, and the
        // remaining 56789 is appended to give all ten.
        File target = file("01234");
        HSHttpConnection resume = connection("/file", HttpRequest.Method.GET);
        resume.addHeader("Range", "bytes=5-");
        resume.requestBuilder.outputFile = target;
        resume.executeSync();
        assertEquals(206, resume.responseCode);
        assertEquals("0123456789", read(target));

        // Without a Range header the reply is a full 200 and the file is rewritten, so the stale
        // text is gone.
        java.nio.file.Files.writeString(target.toPath(), "stale data");
        HSHttpConnection whole = connection("/file", HttpRequest.Method.GET);
        whole.requestBuilder.outputFile = target;
        whole.executeSync();
        assertEquals("0123456789", read(target));

        // Asking from byte 10 of a 10-byte file gets 416, and the file is left as it was.
        HSHttpConnection past = connection("/file", HttpRequest.Method.GET);
        past.addHeader("Range", "bytes=10-");
        past.requestBuilder.outputFile = target;
        past.executeSync();
        assertEquals(416, past.responseCode);
        assertEquals("0123456789", read(target));
    }

    @Test
    public void reportsItsErrors() {
        HSHttpConnection upload = connection("/echo", HttpRequest.Method.POST);
        upload.requestBuilder.inputFile = new File("/no/such/file");
        upload.executeSync();
        // A missing input file fails with -102, an unparsable URL with -103, and a second execute
        // of the same connection with -101.
        assertEquals(-102, upload.getError().getCode());

        HSHttpConnection invalid = new HSHttpConnection("not a url", HttpRequest.Method.GET);
        invalid.executeSync();
        assertEquals(-103, invalid.getError().getCode());

        HSHttpConnection twice = connection("/echo", HttpRequest.Method.GET);
        twice.executeSync();
        twice.executeSync();
        assertEquals(-101, twice.getError().getCode());
        // invalid was built without connection(), so its -103 never reaches results. The list
        // holds only the upload failure and the two runs of twice.
        assertEquals(List.of("failure -102", "success 200", "failure -101"), results);
    }

    @Test
    public void handlerModeReportsOnTheHandlerAndDropsCallbacksAfterCancelOrTimeout() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        HSHttpConnection get = connection("/echo", HttpRequest.Method.GET);
        // In handler mode the outcome is posted to the given handler, so results fills only once
        // the main looper runs.
        get.startWithHandler(main);
        assertTrue(idleUntil(() -> !results.isEmpty()));
        assertEquals(List.of("success 200"), results);

        HSHttpConnection canceled = connection("/slow", HttpRequest.Method.GET);
        canceled.startWithHandler(main);
        // Release right after start drops the callback. After the slow reply has had 2.5 seconds
        // and the looper is idled, results still holds one entry.
        canceled.release();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());

        HSHttpConnection slow = connection("/slow", HttpRequest.Method.GET);
        slow.requestBuilder.connectTimeout = 200;
        slow.startWithHandler(main);
        // idleFor moves the looper clock 300 ms on, past the 200 ms limit, and the timeout is
        // reported as -107.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("success 200", "failure -107"), results);

        HSHttpConnection drip = connection("/drip", HttpRequest.Method.GET);
        drip.requestBuilder.connectTimeout = 200;
        drip.startWithHandler(main);
        // /drip, under the same 200 ms limit and longer waits, is still expected to succeed as the
        // third result.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(idleUntil(() -> results.size() == 3));
        assertEquals("success 200", results.get(2));
    }
}

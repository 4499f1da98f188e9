/*
 * Checks AcbHttpConnection against a local TestHttpServer: GET with query parameters, POST bodies
 * and multipart uploads with progress, ranged downloads into a file, the error codes it reports,
 * and callbacks delivered through a Handler. Every connection is built by connection(), which
 * appends each data chunk to body and records each outcome in results as "success <code>" or
 * "failure <code>". The assertions read those two fields. A new server is started before each test
 * and stopped after it. Synchronous runs set synchronous before execute(). Handler runs call
 * start(Handler) and then pump the main looper so the posted callbacks can arrive.
 */
package net.vallara.ads.common.connection;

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

import autopilot.core.http.UploadPart;
import adkit.runtime.ads.common.util.AdLoadError;
import net.vallara.autopilot.connection.HttpRequest;
import testsupport.TestHttpServer;

@RunWith(RobolectricTestRunner.class)
public class AcbHttpConnectionTest {

    private TestHttpServer server;
    /**
     * Collects the chunks from every connection made through connection() in one test, so a test
     * that checks a second request must clear it first.
     */
    private final StringBuilder body = new StringBuilder();
    /**
     * Gets one entry per reported outcome, in order. JUnit makes a new test instance per test
     * method, so it starts empty each time.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private AcbHttpConnection connection(String path, HttpRequest.Method method) {
        AcbHttpConnection connection = new AcbHttpConnection(server.url(path), method);
        connection.dataListener = (c, data, downloaded, length) -> body.append(new String(data));
        connection.setResultListener(new AcbHttpConnection.ResultListener() {
            @Override
            public void onSuccess(AcbHttpConnection c) {
                results.add("success " + c.responseCode);
            }

            @Override
            public void onFailure(AcbHttpConnection c, AdLoadError error) {
                results.add("failure " + error.getCode());
            }
        });
        return connection;
    }

    @Test
    public void getsWithQueryParametersAndHeaders() {
        AcbHttpConnection get = connection("/echo", HttpRequest.Method.GET);
        get.setParams(Map.of("q", "1"));
        get.synchronous = true;
        get.execute();
        assertTrue(get.isSuccess());
        // The server sets "X-Echo", so this expects header names to match regardless of case.
        assertEquals("yes", get.getHeader("X-echo"));
        // This is the /echo format: method, raw query, Content-Type (none is sent for this GET, so
        // "null") and an empty body. "q=1" shows the parameters were put in the query string.
        assertEquals("GET q=1 type=null body=", body.toString());
        assertEquals(body.toString(), get.getResponseString());
        assertEquals("OK", get.getResponseMessage());
        assertEquals(List.of("success 200"), results);
    }

    @Test
    public void postsABodyAndMultipartPartsWithProgress() throws Exception {
        AcbHttpConnection post = connection("/echo", HttpRequest.Method.POST);
        post.setBody("hello");
        post.synchronous = true;
        post.execute();
        // endsWith is used because the echo starts with the method, query and type before the
        // body.
        assertTrue(body.toString(), body.toString().endsWith("body=hello"));

        // Cleared before the multipart request. That request also drops its dataListener, so its
        // echo is read through getResponseString instead.
        body.setLength(0);
        UploadPart filePart = new UploadPart("upload", null);
        filePart.file = file("file-content");
        filePart.fileName = "a.txt";
        filePart.contentType = "text/plain";
        AcbHttpConnection multipart = connection("/echo", HttpRequest.Method.POST);
        multipart.requestConfig.setParts(List.of(new UploadPart("name", "pig"), filePart));
        List<Long> progress = new ArrayList<>();
        multipart.progressListener = (c, bytes) -> progress.add(bytes);
        multipart.dataListener = null;
        multipart.synchronous = true;
        multipart.execute();
        String sent = multipart.getResponseString();
        // Multipart form-data puts a blank line (CRLF CRLF) between a part's header, here
        // name="name", and its value "pig".
        assertTrue(sent, sent.contains("type=multipart/form-data") && sent.contains("name=\"name\"\r\n\r\npig"));
        assertTrue(sent, sent.contains("filename=\"a.txt\"") && sent.contains("file-content"));
        // 12 is the length of "file-content", so one progress report must equal the file part's
        // size.
        assertTrue(progress.toString(), progress.contains(12L));
    }

    @Test
    public void downloadAppendsOn206AndRewritesOtherwise() throws Exception {
        // The target already holds the first five bytes, so "bytes=5-" asks only for the rest.
        File target = file("01234");
        AcbHttpConnection resume = connection("/file", HttpRequest.Method.GET);
        resume.addHeader("Range", "bytes=5-");
        resume.requestConfig.outputFile = target;
        resume.synchronous = true;
        resume.execute();
        assertEquals(206, resume.responseCode);
        // The 206 body "56789" was appended to "01234" rather than replacing it.
        assertEquals("0123456789", read(target));

        // Without a Range header the answer is 200, and the stale ten characters must be
        // overwritten, not appended to.
        java.nio.file.Files.writeString(target.toPath(), "stale data");
        AcbHttpConnection whole = connection("/file", HttpRequest.Method.GET);
        whole.requestConfig.outputFile = target;
        whole.synchronous = true;
        whole.execute();
        assertEquals("0123456789", read(target));

        AcbHttpConnection past = connection("/file", HttpRequest.Method.GET);
        // A start of 10 equals the file's length, so the server answers 416 with an empty body and
        // the file must stay as it was.
        past.addHeader("Range", "bytes=10-");
        past.requestConfig.outputFile = target;
        past.synchronous = true;
        past.execute();
        assertEquals(416, past.responseCode);
        assertEquals("0123456789", read(target));
    }

    @Test
    public void reportsItsErrors() {
        AcbHttpConnection upload = connection("/echo", HttpRequest.Method.POST);
        upload.requestConfig.tempFile = new File("/no/such/file");
        upload.synchronous = true;
        upload.execute();
        assertEquals(-102, upload.getError().getCode());

        // This connection is built without connection(), so it has no listener and its -103 never
        // reaches results. That is why results ends up with three entries, not four.
        AcbHttpConnection invalid = new AcbHttpConnection("not a url", HttpRequest.Method.GET);
        invalid.synchronous = true;
        invalid.execute();
        assertEquals(-103, invalid.getError().getCode());

        AcbHttpConnection twice = connection("/echo", HttpRequest.Method.GET);
        twice.synchronous = true;
        twice.execute();
        // The second execute() on the same connection fails with -101 and is reported after the
        // first call's success.
        twice.synchronous = true;
        twice.execute();
        assertEquals(-101, twice.getError().getCode());
        assertEquals(List.of("failure -102", "success 200", "failure -101"), results);
    }

    @Test
    public void handlerModeReportsOnTheHandlerAndDropsCallbacksAfterCancelOrTimeout() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        AcbHttpConnection get = connection("/echo", HttpRequest.Method.GET);
        get.start(main);
        // Results are posted to the main looper, so nothing arrives until idleUntil runs it (for
        // up to ten seconds).
        assertTrue(idleUntil(() -> !results.isEmpty()));
        assertEquals(List.of("success 200"), results);

        AcbHttpConnection canceled = connection("/slow", HttpRequest.Method.GET);
        canceled.start(main);
        // /slow answers after two seconds. Sleeping 2.5 s lets that answer come back, and idling
        // then runs anything posted. Results must still hold only the first entry, so nothing is
        // reported after cancel().
        canceled.cancel();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());

        AcbHttpConnection slow = connection("/slow", HttpRequest.Method.GET);
        slow.requestConfig.connectTimeout = 200;
        slow.start(main);
        // Only simulated looper time passes here, yet -107 is reported. So the connect timeout is
        // driven by the Handler's clock, not by the socket.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("success 200", "failure -107"), results);

        AcbHttpConnection drip = connection("/drip", HttpRequest.Method.GET);
        drip.requestConfig.connectTimeout = 200;
        drip.start(main);
        Thread.sleep(2500); // the executor's one thread first waits out /slow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // /drip sends its headers at once and its body a second later. The test expects success
        // even though the looper clock passes 200 ms again, so the timeout must not cover a body
        // that is merely slow.
        assertTrue(idleUntil(() -> results.size() == 3));
        assertEquals("success 200", results.get(2));
    }
}

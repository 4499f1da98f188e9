/*
 * Checks AcbHttpConnection against a local TestHttpServer: form fields sent as a query, POSTing a
 * stream and multipart parts with progress, ranged downloads into a file, error codes, and
 * delivery through a Handler with cancel and timeouts. connection() wires every connection so that
 * data chunks land in body and outcomes land in results as "success <code>" or "failure <code>".
 * The tests assert on those fields. A server is created before and closed after each test.
 * startSynchronously() runs a request on the calling thread, while startWithHandler() needs the
 * main looper pumped before its callbacks show up.
 */
package net.vallara.common.connection;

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

import app.http2.RequestPart;
import lib.core.common.error.ConnectionError;
import net.vallara.autopilot.connection.HttpRequest;
import testsupport.TestHttpServer;

@RunWith(RobolectricTestRunner.class)
public class AcbHttpConnectionTest {

    private TestHttpServer server;
    /**
     * Shared by every connection a test makes, which is why the multipart check clears it before
     * its own request.
     */
    private final StringBuilder body = new StringBuilder();
    /**
     * One entry per reported outcome, in arrival order. Each test gets a fresh instance, so it
     * starts empty.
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
            public void onFailure(AcbHttpConnection c, ConnectionError error) {
                results.add("failure " + error.getCode());
            }
        });
        return connection;
    }

    @Test
    public void getsWithQueryParametersAndHeaders() {
        AcbHttpConnection get = connection("/echo", HttpRequest.Method.GET);
        // For a GET the form fields end up in the query string, which the echo shows as "q=1".
        get.requestConfig.formFields = Map.of("q", "1");
        get.startSynchronously();
        assertTrue(get.isSuccessful());
        // The server names the header "X-Echo", so header lookup is expected to ignore case.
        assertEquals("yes", get.getHeader("X-echo"));
        // Content-Type is echoed as "null" because the GET sends none, and the body is empty.
        assertEquals("GET q=1 type=null body=", body.toString());
        assertEquals(List.of("success 200"), results);
    }

    @Test
    public void postsABodyAndMultipartPartsWithProgress() throws Exception {
        AcbHttpConnection post = connection("/echo", HttpRequest.Method.POST);
        // The request body is read from this stream. The echo ends with "body=hello" because the
        // method, query and type come first.
        post.requestConfig.inputStream = new java.io.ByteArrayInputStream("hello".getBytes());
        post.startSynchronously();
        assertTrue(body.toString(), body.toString().endsWith("body=hello"));

        // Cleared so the multipart echo alone is checked below. This connection keeps its
        // dataListener, so the echo arrives in body.
        body.setLength(0);
        RequestPart textPart = new RequestPart();
        textPart.key = "name";
        textPart.value = "pig";
        RequestPart filePart = new RequestPart();
        filePart.key = "upload";
        filePart.file = file("file-content");
        filePart.contentType = "text/plain";
        AcbHttpConnection multipart = connection("/echo", HttpRequest.Method.POST);
        multipart.requestConfig.parts = List.of(textPart, filePart);
        List<Long> progress = new ArrayList<>();
        multipart.progressListener = (c, bytes) -> progress.add(bytes);
        multipart.startSynchronously();
        String sent = body.toString();
        // In multipart form-data a part's header line, with name="name", is followed by a blank
        // line (CRLF CRLF) and then the value "pig".
        assertTrue(sent, sent.contains("type=multipart/form-data") && sent.contains("name=\"name\"\r\n\r\npig"));
        // No filename is set on the part, so the connection is expected to take it from the file's
        // own name.
        assertTrue(sent, sent.contains("filename=\"" + filePart.file.getName() + "\"") && sent.contains("file-content"));
        // "file-content" is 12 bytes long, so one progress report must equal the file part's size.
        assertTrue(progress.toString(), progress.contains(12L));
    }

    @Test
    public void downloadAppendsOn206AndRewritesOtherwise() throws Exception {
        // The file starts with the first five bytes, and "bytes=5-" asks the server for the
        // remainder.
        File target = file("01234");
        AcbHttpConnection resume = connection("/file", HttpRequest.Method.GET);
        resume.setHeaders(Map.of("Range", "bytes=5-"));
        resume.requestConfig.outputFile = target;
        resume.startSynchronously();
        assertEquals(206, resume.responseCode);
        // The 206 body "56789" is appended to the five bytes already there.
        assertEquals("0123456789", read(target));

        // A plain GET gets 200, and the ten stale characters must be replaced, not appended to.
        java.nio.file.Files.writeString(target.toPath(), "stale data");
        AcbHttpConnection whole = connection("/file", HttpRequest.Method.GET);
        whole.requestConfig.outputFile = target;
        whole.startSynchronously();
        assertEquals("0123456789", read(target));

        AcbHttpConnection past = connection("/file", HttpRequest.Method.GET);
        // Start 10 is the file's length, so the answer is 416 with an empty body and the file
        // keeps its contents.
        past.setHeaders(Map.of("Range", "bytes=10-"));
        past.requestConfig.outputFile = target;
        past.startSynchronously();
        assertEquals(416, past.responseCode);
        assertEquals("0123456789", read(target));
    }

    @Test
    public void reportsItsErrors() {
        AcbHttpConnection upload = connection("/echo", HttpRequest.Method.POST);
        upload.setUploadFile(new File("/no/such/file"));
        upload.startSynchronously();
        // An upload file that does not exist fails with -102. It is also the first entry in
        // results.
        assertEquals(-102, upload.error.getCode());

        // Built without connection(), so its -103 is not recorded in results, which holds three
        // entries, not four.
        AcbHttpConnection invalid = new AcbHttpConnection("not a url", HttpRequest.Method.GET);
        invalid.startSynchronously();
        assertEquals(-103, invalid.error.getCode());

        AcbHttpConnection twice = connection("/echo", HttpRequest.Method.GET);
        twice.startSynchronously();
        // Starting the same connection a second time fails with -101, reported after the first
        // run's success.
        twice.startSynchronously();
        assertEquals(-101, twice.error.getCode());
        assertEquals(List.of("failure -102", "success 200", "failure -101"), results);
    }

    @Test
    public void handlerModeReportsOnTheHandlerAndDropsCallbacksAfterCancelOrTimeout() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        AcbHttpConnection get = connection("/echo", HttpRequest.Method.GET);
        get.startWithHandler(main);
        // The outcome is posted to the main looper and appears only once idleUntil runs it,
        // waiting at most ten seconds.
        assertTrue(idleUntil(() -> !results.isEmpty()));
        assertEquals(List.of("success 200"), results);

        AcbHttpConnection canceled = connection("/slow", HttpRequest.Method.GET);
        canceled.startWithHandler(main);
        // /slow answers after two seconds, and the 2.5 s sleep lets that answer arrive. After
        // idling, results must still hold one entry, so a canceled connection reports nothing.
        canceled.cancel();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());

        AcbHttpConnection slow = connection("/slow", HttpRequest.Method.GET);
        slow.requestConfig.connectTimeout = 200;
        slow.startWithHandler(main);
        // Only the looper's simulated clock moves 300 ms here, yet -107 is reported. The 200 ms
        // connect timeout therefore runs on the Handler's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("success 200", "failure -107"), results);

        AcbHttpConnection drip = connection("/drip", HttpRequest.Method.GET);
        drip.requestConfig.connectTimeout = 200;
        drip.startWithHandler(main);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // /drip's body comes a second after its headers. The test expects success although the
        // simulated clock passes 200 ms again, so the timeout must not cut off a slow body.
        assertTrue(idleUntil(() -> results.size() == 3));
        assertEquals("success 200", results.get(2));
    }
}

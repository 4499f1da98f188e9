/*
 * Runs three URL-connection wrappers against a fresh TestHttpServer, created in setUp and closed
 * in tearDown. The server's /echo reply carries the method, the content type and the body. Each
 * test follows the same order on one connection: open or connect, setDoOutput, request properties,
 * write and close the body, then read the status and the response. A second GET goes to a host
 * name reachable only through the local server acting as proxy, and that server prefixes its reply
 * with "proxied". Each test ends by checking that a malformed URL raises IOException.
 */
package app.http.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.http.transport.UrlConnectionTransport;
import net.vallara.autopilot.connection.HttpRequest;
import testsupport.TestHttpServer;

/** The three engines open a connection directly or through an HTTP proxy, and exchange a request. */
@RunWith(RobolectricTestRunner.class)
public class EnginesTest {

    /**
     * This host is never contacted directly. The reply arrives only because the engines route the
     * request through the proxy host and port they are given, and the local server marks such
     * replies "proxied".
     */
    private static final String PROXIED_URL = "http://pigfarm.test/echo";

    private TestHttpServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Closing the stream completes the request body. The tests do this before getResponseCode, so
     * the server echoes the whole "ping".
     */
    private static void send(OutputStream out) throws IOException {
        out.write("ping".getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /**
     * readAllBytes reads to end of stream, so the whole echo is compared at once, decoded as
     * UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void urlConnectionEngine() throws Exception {
        UrlConnectionEngine direct = new UrlConnectionEngine();
        direct.open(server.url("/echo"), HttpRequest.Method.POST);
        // setDoOutput comes after open and before getOutputStream, the order a request with a body
        // needs on these wrappers.
        direct.setDoOutput(true);
        direct.setRequestProperty("Content-Type", "text/plain");
        send(direct.getOutputStream());
        assertEquals(200, direct.getResponseCode());
        assertEquals("POST null type=text/plain body=ping", read(direct.getInputStream()));
        assertEquals("yes", direct.getHeaderField("X-Echo"));

        UrlConnectionEngine proxied = new UrlConnectionEngine();
        // The proxy is the loopback address with the test server's port, so the proxied GET lands
        // on the same server as the direct request.
        proxied.openWithProxy(PROXIED_URL, HttpRequest.Method.GET, "127.0.0.1", server.port());
        assertEquals(200, proxied.getResponseCode());
        assertEquals("proxied GET null type=null body=", read(proxied.getInputStream()));

        // A string that is not a URL makes open fail with a checked IOException, which
        // assertThrows expects.
        assertThrows(IOException.class, () -> new UrlConnectionEngine().open("not a url", HttpRequest.Method.GET));
    }

    @Test
    public void urlConnectionTransport() throws Exception {
        UrlConnectionTransport direct = new UrlConnectionTransport();
        direct.connect(server.url("/echo"), HttpRequest.Method.PUT);
        direct.setDoOutput(true);
        send(direct.getOutputStream());
        assertEquals(200, direct.getResponseCode());
        // No Content-Type was set on this transport, and the echo shows type=null.
        assertEquals("PUT null type=null body=ping", read(direct.getInputStream()));

        UrlConnectionTransport proxied = new UrlConnectionTransport();
        proxied.connectViaProxy(PROXIED_URL, HttpRequest.Method.GET, "127.0.0.1", server.port());
        assertEquals("proxied GET null type=null body=", read(proxied.getInputStream()));

        assertThrows(IOException.class, () -> new UrlConnectionTransport().connect("not a url", HttpRequest.Method.GET));
    }

    @Test
    public void autopilotUrlConnectionEngine() throws Exception {
        autopilot.core.http.UrlConnectionEngine direct = new autopilot.core.http.UrlConnectionEngine();
        direct.connect(server.url("/echo"), HttpRequest.Method.POST);
        direct.setDoOutput(true);
        send(direct.getOutputStream());
        assertEquals(200, direct.getResponseCode());
        // The test set no Content-Type here, yet the autopilot engine sends
        // application/x-www-form-urlencoded. The other two engines echo type=null when none is
        // given.
        assertEquals("POST null type=application/x-www-form-urlencoded body=ping", read(direct.getInputStream()));

        autopilot.core.http.UrlConnectionEngine proxied = new autopilot.core.http.UrlConnectionEngine();
        proxied.connectViaProxy(PROXIED_URL, HttpRequest.Method.GET, "127.0.0.1", server.port());
        assertEquals("proxied GET null type=null body=", read(proxied.getInputStream()));

        assertThrows(IOException.class, () -> new autopilot.core.http.UrlConnectionEngine().connect("not a url", HttpRequest.Method.GET));
    }
}

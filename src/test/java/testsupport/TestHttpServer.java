/*
 * Serves a test's requests with the JDK's com.sun.net.httpserver on an ephemeral loopback port
 * through one catch-all handler that chooses its answer by path. Besides the server, it offers
 * static helpers for temporary files and for pumping Robolectric's main looper while background
 * threads work. A test creates the server, builds addresses with url(path) and closes it when
 * done.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * A test's own HTTP server on a free loopback port. /echo answers with the request line, its
 * Content-Type and body (header X-Echo: yes); /file answers "0123456789", or with 206 and the rest
 * of it for a "Range: bytes=N-" request (416 past its end); /slow answers after two seconds, /drip
 * sends its headers at once and its body a second later. A request sent through
 * it as a proxy (absolute URI) is answered the same way, its body then starting with "proxied ".
 */
public class TestHttpServer implements AutoCloseable {

    public static final String FILE = "0123456789";

    private final HttpServer server;

    public TestHttpServer() throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // A cached pool gives each exchange its own thread, so a sleeping /slow or /drip does not
        // hold up other requests. Without an executor, HttpServer runs handlers on its single
        // dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the echo branch uses this prefix. /file bodies come back without it.
        String proxied = exchange.getRequestURI().isAbsolute() ? "proxied " : "";
        int code = 200;
        String body;
        if (path.equals("/file")) {
            String range = exchange.getRequestHeaders().getFirst("Range");
            body = FILE;
            if (range != null) {
                // All non-digits are stripped. "bytes=5-" gives 5, which is less than the length
                // 10, so the answer is 206 with "56789". "bytes=10-" gives 10, so the answer is
                // 416 with an empty body.
                int start = Integer.parseInt(range.replaceAll("\\D", ""));
                code = start < FILE.length() ? 206 : 416;
                body = start < FILE.length() ? FILE.substring(start) : "";
            }
        } else {
            if (path.equals("/slow")) {
                sleep(2000);
            }
            // The raw query is "null" when the request has none, and so is a missing Content-Type.
            body = proxied + exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " type=" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " body=" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("X-Echo", "yes");
        // With HttpServer, a length of 0 means chunked encoding, so the empty 416 body is sent
        // chunked.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (path.equals("/drip")) {
                // Flushing pushes the headers to the client, so the response has started a full
                // second before its body arrives.
                out.flush();
                sleep(1000);
            }
            out.write(bytes);
        }
    }

    private static void sleep(long millis) {
        try {
            // An interrupt just ends the sleep early. It is swallowed and the interrupt flag stays
            // cleared.
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public static File file(String content) throws IOException {
        // The file is not deleted by this class.
        File file = File.createTempFile("http", ".txt");
        Files.writeString(file.toPath(), content);
        return file;
    }

    public static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // The deadline uses the wall clock. Each pass runs the looper, then sleeps 5 ms so
        // background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
        return condition.getAsBoolean();
    }

    /** Runs what the main looper has, and what that posts, without moving the clock. */
    public static void idle() {
        // Twenty passes let work posted by posted work run too. A chain deeper than twenty stays
        // queued.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper through five simulated seconds while network answers come in. */
    public static void settle() {
        // 25 × 200 ms is five simulated seconds. The 20 ms real sleeps add about half a second for
        // network threads to post their answers.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            sleep(20);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

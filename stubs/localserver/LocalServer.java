/*
 * Stand-in for the servers the program talks to (the game's server and the SDKs' servers, which are
 * not rebuilt here): one small HTTP server on 127.0.0.1 that answers the paths the code calls with
 * plain JSON in the shapes the code reads. The app's config asset points its URLs at it.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LocalServer {

    /** The port the config asset's URLs name. */
    public static final int PORT = 18080;

    private static HttpServer server;

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/config/remote", json("{\"Application\":{\"RateLevel\":5,\"RemoteNotice\":\"served by the local server\"}}"));
        server.start();
        System.out.println("[LocalServer] listening on 127.0.0.1:" + PORT);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static HttpHandler json(final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                System.out.println("[LocalServer] " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                send(exchange, 200, body);
            }
        };
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}

/*
 * Stand-in for the servers the program talks to (the game's server and the SDKs' servers, which are
 * not rebuilt here): one small HTTP server on 127.0.0.1 that answers the paths the code calls with
 * plain JSON in the shapes the code reads. The app's config asset points its URLs at it.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain HTTP/1.1 server on a socket, one request per connection. It takes any header name, as
 * the autopilot requests carry names that stricter servers refuse.
 */
public class LocalServer {

    /** The port the config asset's URLs name. */
    public static final int PORT = 18080;

    /** A request as received: header names in lower case. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Answers a request with a status code and a JSON body. */
    interface Route {
        Object[] answer(Request request);
    }

    private static final Map<String, Route> routes = new HashMap<>();
    private static ServerSocket socket;

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (socket != null) {
            return;
        }
        routes.put("/config/remote", json("{\"Application\":{\"RateLevel\":5,\"RemoteNotice\":\"served by the local server\"},\"libCommons\":{\"RemoteConfig\":{\"RemoteVersion\":2}}}"));
        routes.put("/autopilot/events", LocalServer::receiveEvents);
        routes.put("/game/config", json("{\"share_text\":\"Come and raise pigs with me! My invite code: %s\",\"coin_rate\":10000}"));
        routes.put("/game/user/profile", json("{\"user_id\":\"10001\",\"nickname\":\"Player\",\"invite_code\":\"PIG123\",\"wechat_id\":\"wx_player_1\"}"));
        routes.put("/game/wallet/v2/cash", LocalServer::withdraw);
        routes.put("/game/tasks/*/process", json("{\"code\":0}"));
        routes.put("/game/activity", LocalServer::activity);
        final ServerSocket server;
        try {
            server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        } catch (BindException e) {
            System.out.println("[LocalServer] 127.0.0.1:" + PORT + " is already served");
            return;
        }
        socket = server;
        final ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "LocalServer");
            thread.setDaemon(true);
            return thread;
        });
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket client = server.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        System.out.println("[LocalServer] listening on 127.0.0.1:" + PORT);
    }

    public static synchronized void stop() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private static void serve(Socket client) {
        try (Socket connection = client) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            Request request = new Request();
            String[] line = readLine(in).split(" ");
            request.method = line[0];
            String target = line.length > 1 ? line[1] : "/";
            int mark = target.indexOf('?');
            request.path = mark < 0 ? target : target.substring(0, mark);
            request.query = mark < 0 ? null : target.substring(mark + 1);
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
            }
            String length = request.headers.get("content-length");
            if (length != null) {
                // Only a Content-Length body is read; a chunked body, which HTTP/1.1 clients may
                // send, is left unread here.
                request.body = in.readNBytes(Integer.parseInt(length));
            }
            System.out.println("[LocalServer] " + request.method + " " + target);
            Route route;
            synchronized (LocalServer.class) {
                route = routes.get(request.path);
                if (route == null) {
                    route = routes.get(request.path.replaceAll("/[^/]*/process$", "/*/process"));
                }
            }
            Object[] answer = route == null ? new Object[]{404, "{\"error\":\"not found\"}"} : route.answer(request);
            send(connection.getOutputStream(), (Integer) answer[0], (String) answer[1]);
        } catch (RuntimeException | IOException e) {
            System.out.println("[LocalServer] " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void send(OutputStream out, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : "Bad Request";
        // Each connection carries one request and is closed after the answer, where HTTP/1.1 would
        // by default keep it open for more.
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static Route json(final String body) {
        return request -> new Object[]{200, body};
    }

    /** What the autopilot event endpoint has accepted, oldest first. */
    public static final List<String> autopilotEvents = new CopyOnWriteArrayList<>();

    private static Object[] receiveEvents(Request request) {
        JsonObject meta = new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        JsonArray events = null;
        try {
            events = JsonParser.parseString(request.bodyText()).getAsJsonObject().getAsJsonArray("events");
        } catch (RuntimeException e) {
            // not a JSON object with an events array
        }
        if (events == null || events.size() == 0) {
            meta.addProperty("code", 400);
            meta.addProperty("error_message", "no events");
        } else {
            for (JsonElement event : events) {
                autopilotEvents.add(event.toString());
                System.out.println("[LocalServer] autopilot event " + event);
            }
            meta.addProperty("code", 200);
            JsonObject data = new JsonObject();
            data.addProperty("timestamp", System.currentTimeMillis());
            answer.add("data", data);
        }
        return new Object[]{200, answer.toString()};
    }

    /** Says that the activity of the asked type is open; a request without a type is refused. */
    private static Object[] activity(Request request) {
        for (String pair : String.valueOf(request.query).split("&")) {
            if (pair.startsWith("type=")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("type", URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8));
                answer.addProperty("open", true);
                return new Object[]{200, answer.toString()};
            }
        }
        return new Object[]{400, "{\"error\":\"no type\"}"};
    }

    /** The game account's balance, in yuan. */
    public static double balance = 100;

    /** Pays an amount up to the balance (code 0); refuses other amounts (50701, 50703). */
    private static synchronized Object[] withdraw(Request request) {
        double amount = JsonParser.parseString(request.bodyText()).getAsJsonObject().get("amount").getAsDouble();
        JsonObject answer = new JsonObject();
        if (amount <= 0) {
            answer.addProperty("code", 50701);
            answer.addProperty("message", "The amount must be positive");
        } else if (amount > balance) {
            answer.addProperty("code", 50703);
            answer.addProperty("message", "The balance is not enough");
        } else {
            balance -= amount;
            answer.addProperty("code", 0);
            answer.addProperty("message", "Paid " + amount);
        }
        System.out.println("[LocalServer] withdraw " + amount + ": " + answer);
        return new Object[]{200, answer.toString()};
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}

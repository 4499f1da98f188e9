/*
 * HttpEngine backed by java.net.HttpURLConnection. connectViaProxy opens the connection, directly
 * or through an HTTP proxy, sets its method and 60000 ms timeouts, and stores it in the field that
 * every other method delegates to. That field is null until a connect call, so the other methods
 * must follow one, and each connect replaces the stored connection. As with HttpURLConnection, the
 * request goes out only when the response code, a stream or headers are first read.
 */
package autopilot.core.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.connection.HttpRequest;

public class UrlConnectionEngine implements HttpEngine {

    public HttpURLConnection connection;

    @Override
    public int getHeaderInt(String key, int def) {
        // Returns def when the header is absent or not an integer.
        return connection.getHeaderFieldInt(key, def);
    }

    @Override
    public InputStream getErrorStream() {
        // Null unless the server replied with an error and sent a body.
        return connection.getErrorStream();
    }

    @Override
    public String getHeaderField(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        connection.setReadTimeout(readTimeout);
    }

    @Override
    public void connect(String url, HttpRequest.Method method) throws IOException {
        // An empty host and port 0 fail the proxy test, so this always opens a direct connection.
        connectViaProxy(url, method, "", 0);
    }

    @Override
    public void connectViaProxy(String url, HttpRequest.Method method, String proxyHost, int proxyPort) throws IOException {
        try {
            URL u = HttpRequest.toUrl(url);
            HttpURLConnection conn;
            // A proxy is used only with a non-empty host and a positive port, so a host with port
            // 0 still connects directly.
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                conn = (HttpURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            // Stored before the method is set, so a rejected method still leaves this new
            // connection in the field.
            connection = conn;
            conn.setRequestMethod(method.toString());
            // Every new connection starts at 60000 ms, so call setConnectTimeout or setReadTimeout
            // after connecting to change the timeouts.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
        } catch (Exception e) {
            // A malformed URL, a failed open or a rejected method reaches the caller.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    @Override
    public void setDoOutput(boolean dooutput) {
        this.connection.setDoOutput(dooutput);
    }

    @Override
    public String getRequestProperty(String key) {
        return this.connection.getRequestProperty(key);
    }

    @Override
    public void setUseCaches(boolean cache) {
        this.connection.setUseCaches(cache);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    @Override
    public void setInstanceFollowRedirects(boolean follow) {
        this.connection.setInstanceFollowRedirects(follow);
    }

    @Override
    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }

    @Override
    public void disconnect() {
        this.connection.disconnect();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return this.connection.getResponseMessage();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        this.connection.setRequestProperty(key, value);
    }

    @Override
    public void setConnectTimeout(int timeout) {
        this.connection.setConnectTimeout(timeout);
    }
}

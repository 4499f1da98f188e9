/*
 * Implements Transport by holding one HttpURLConnection and forwarding each call to it. The
 * connection field stays null until connect or connectViaProxy runs, and every other method
 * dereferences it, so calling them first throws NullPointerException. Each connect opens a fresh
 * connection and sets both timeouts to 60 seconds, so setConnectTimeout and setReadTimeout only
 * take effect when called afterwards.
 */
package app.http.transport;

import android.text.TextUtils;

import net.vallara.autopilot.connection.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class UrlConnectionTransport implements Transport {
    /**
     * Replaced on every connect, and the previous connection is not disconnected here.
     */
    public HttpURLConnection connection;

    @Override
    public int getHeaderFieldInt(String name, int Default) {
        // HttpURLConnection returns Default when the header is missing or not a parsable integer.
        return connection.getHeaderFieldInt(name, Default);
    }

    @Override
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public String getHeaderField(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public void connect(String urlString, HttpRequest.Method method) throws IOException {
        // An empty host and port 0 fail the proxy test in connectViaProxy, so this always connects
        // directly.
        connectViaProxy(urlString, method, "", 0);
    }

    @Override
    public void connectViaProxy(String urlString, HttpRequest.Method method,
            String proxyHost, int proxyType) throws IOException {
        try {
            URL url = HttpRequest.toUrl(urlString);
            // The proxyType value serves as the port: a non-empty host with 8080 goes through an
            // HTTP proxy at that host and port 8080.
            if(!TextUtils.isEmpty(proxyHost) && proxyType > 0) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(proxyHost, proxyType));
                // A URL whose connection is not an HttpURLConnection makes the cast throw
                // ClassCastException, which the catch wraps in IOException.
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            // setRequestMethod accepts only standard names, so method.toString() must yield one
            // such as GET or POST.
            connection.setRequestMethod(method.toString());
            connection.setConnectTimeout(60*1000);
            connection.setReadTimeout(60*1000);
        } catch (Exception localException) {
            // A malformed URL, a failed open or a rejected method reaches the caller.
            throw localException instanceof IOException ? (IOException) localException : new IOException(localException);
        }
    }

    @Override
    public void setRequestProperty(String key, String value) {
        // HttpURLConnection allows this only before the connection is made.
        connection.setRequestProperty(key, value);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        connection.setDoOutput(doOutput);
    }

    @Override
    public String getRequestProperty(String key) {
        return connection.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        connection.setUseCaches(useCaches);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public int getResponseCode() throws IOException {
        // Connects if not yet connected, and returns -1 when the response is not valid HTTP.
        return connection.getResponseCode();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        connection.setConnectTimeout(connectTimeout);
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        connection.setReadTimeout(readTimeout);
    }
}

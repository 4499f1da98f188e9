/*
 * Declares the connection operations an HTTP request is carried out through. They open a URL
 * directly or through a proxy, then set request properties, timeouts, caching, redirects and
 * output, and finally read the response code, message, header fields and input or error stream.
 */
package app.http.transport;

import net.vallara.autopilot.connection.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface Transport {
    void connect(String url, HttpRequest.Method method) throws IOException;

    /**
     * UrlConnectionTransport uses the fourth argument as the proxy port, and opens a direct
     * connection when it is 0 or less.
     */
    void connectViaProxy(String host, HttpRequest.Method method, String proxyHost, int port) throws IOException;

    void setRequestProperty(String userAgent, String value);

    void setDoOutput(boolean enabled);

    String getRequestProperty(String key);

    Map<String, List<String>> getHeaderFields();

    void setUseCaches(boolean enabled);

    OutputStream getOutputStream() throws IOException;

    void setInstanceFollowRedirects(boolean followRedirects);

    int getResponseCode() throws IOException;

    void disconnect();

    String getResponseMessage() throws IOException;

    InputStream getInputStream() throws IOException;

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);

    int getHeaderFieldInt(String name, int Default);

    InputStream getErrorStream();

    String getHeaderField(String key);
}

/*
 * Declares an HTTP connection wrapper. A caller opens a URL with a request method, either directly
 * or through a proxy given as ip and port. It then configures caching, timeouts, redirects,
 * request headers and output mode. Afterwards it reads the status, message, headers and body or
 * error streams, and finally disconnects.
 */
package app.http.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.connection.HttpRequest;

public interface HttpConnection {
    void open(String url, HttpRequest.Method method) throws IOException;
    void openWithProxy(String url, HttpRequest.Method method, String ip, int port) throws IOException;
    void setUseCaches(boolean useCache);
    void setConnectTimeout(int milliseconds);
    void setReadTimeout(int milliseconds);
    void setInstanceFollowRedirects(boolean followRedirects);
    void setRequestProperty(String key, String value);
    void setDoOutput(boolean doOutput);
    void disconnect();
    int getResponseCode() throws IOException;
    int getHeaderFieldInt(String key, int defaultInt);
    String getHeaderField(String name);
    String getRequestProperty(String key);
    String getResponseMessage() throws IOException;
    Map<String, List<String>> getHeaderFields();
    InputStream getErrorStream();
    InputStream getInputStream() throws IOException;
    OutputStream getOutputStream() throws IOException;
}

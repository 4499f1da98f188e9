/*
 * Abstraction over one HTTP connection whose methods mirror HttpURLConnection: open it with
 * connect or connectViaProxy, then set request options, write a body, and read the status, headers
 * and streams. Methods that touch the network declare IOException.
 */
package autopilot.core.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.connection.HttpRequest;

public interface HttpEngine {
    int getHeaderInt(String key, int def);

    InputStream getErrorStream();

    String getHeaderField(String key);

    void setRequestProperty(String key, String value);

    Map<String, List<String>> getHeaderFields();

    void connect(String url, HttpRequest.Method method) throws IOException;

    /**
     * Same as connect, but routes through the given proxy host and port.
     */
    void connectViaProxy(String url, HttpRequest.Method method, String proxyHost, int proxyPort) throws IOException;

    void setDoOutput(boolean dooutput);

    String getRequestProperty(String key);

    void setUseCaches(boolean cache);

    OutputStream getOutputStream() throws IOException;

    void setInstanceFollowRedirects(boolean follow);



    int getResponseCode() throws IOException;

    void disconnect();

    String getResponseMessage() throws IOException;

    InputStream getInputStream() throws IOException;

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);
}

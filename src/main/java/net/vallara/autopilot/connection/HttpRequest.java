package net.vallara.autopilot.connection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The one HTTP request class of the connections and engines: com.github.kevinsawicki's
 * HttpRequest under the short call forms the code uses.
 */
public class HttpRequest extends com.github.kevinsawicki.http.HttpRequest {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum HttpEngineType {
        ANDROID
    }

    /** Upload progress: bytes uploaded so far out of the total. */
    public interface d_2 {
        void a(long uploaded, long total);
    }

    public HttpRequest(String url, Method method) {
        super(url, method.toString());
    }

    public static URL toUrl(String url) throws MalformedURLException {
        return new URL(url);
    }

    public static URL g(String url) throws MalformedURLException {
        return toUrl(url);
    }

    private static HttpRequest withParams(String url, Map<String, String> params, boolean encode, Method method) {
        String full = append(url, params);
        return new HttpRequest(encode ? encode(full) : full, method);
    }

    public static HttpRequest a(String url, Map<String, String> params, boolean encode) {
        return withParams(url, params, encode, Method.DELETE);
    }

    public static HttpRequest b(String url, Map<String, String> params, boolean encode) {
        return withParams(url, params, encode, Method.GET);
    }

    public static HttpRequest c(String url, Map<String, String> params, boolean encode) {
        return withParams(url, params, encode, Method.HEAD);
    }

    public static HttpRequest d(String url, Map<String, String> params, boolean encode) {
        return withParams(url, params, encode, Method.POST);
    }

    public static HttpRequest e(String url, Map<String, String> params, boolean encode) {
        return withParams(url, params, encode, Method.PUT);
    }

    public HttpRequest a(int connectTimeout) {
        connectTimeout(connectTimeout);
        return this;
    }

    public HttpRequest b(int readTimeout) {
        readTimeout(readTimeout);
        return this;
    }

    public HttpRequest a(boolean useCaches) {
        useCaches(useCaches);
        return this;
    }

    public HttpRequest b(boolean followRedirects) {
        followRedirects(followRedirects);
        return this;
    }

    public HttpRequest d(String userAgent) {
        userAgent(userAgent);
        return this;
    }

    public HttpRequest c(String name, String value) {
        header(name, value);
        return this;
    }

    public HttpRequest m() throws IOException {
        openOutput();
        return this;
    }

    /**
     * The request body's stream. Writes go straight through to the connection's stream, which
     * the request flushes and closes when the response is read.
     */
    public BufferedOutputStream i() throws IOException {
        return new BufferedOutputStream(getConnection().getOutputStream(), 1);
    }

    public HttpRequest a(final d_2 progress) {
        progress(new UploadProgress() {
            @Override
            public void onUpload(long uploaded, long total) {
                progress.a(uploaded, total);
            }
        });
        return this;
    }

    public HttpRequest a(String name, String fileName, String contentType, InputStream part) throws IOException {
        try {
            part(name, fileName, contentType, part);
        } catch (HttpRequestException e) {
            throw e.getCause();
        }
        return this;
    }

    public HttpRequest d(String name, String value) {
        part(name, value);
        return this;
    }

    public int c() {
        return code();
    }

    public String k() {
        return message();
    }

    public Map<String, List<String>> j() {
        return headers();
    }

    public InputStream o() {
        return stream();
    }

    public HttpRequest g() {
        disconnect();
        return this;
    }
}

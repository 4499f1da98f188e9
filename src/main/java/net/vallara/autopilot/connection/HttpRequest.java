/*
 * Subclasses the kevinsawicki request so that its starters and openOutput return this type, and so
 * the method can be given as an enum. Each starter appends the parameter map to the URL, encodes
 * the joined URL if asked, and builds the request with its method. uploadPart turns the library's
 * unchecked exception into the checked IOException.
 */
package net.vallara.autopilot.connection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * The one HTTP request class of the connections and engines: com.github.kevinsawicki's
 * HttpRequest, made from a Method; its get, post, put, delete and head starters make this type.
 */
public class HttpRequest extends com.github.kevinsawicki.http.HttpRequest {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public HttpRequest(String url, Method method) {
        // The enum's toString is its constant name, so POST is passed to the parent as "POST".
        super(url, method.toString());
    }

    public static URL toUrl(String url) throws MalformedURLException {
        return new URL(url);
    }

    private static HttpRequest withParams(CharSequence url, Map<?, ?> params, boolean encode, Method method) {
        // Parameters are appended before encoding, so encode=true covers them as well as the base
        // URL.
        String full = append(url, params);
        return new HttpRequest(encode ? encode(full) : full, method);
    }

    public static HttpRequest delete(CharSequence url, Map<?, ?> params, boolean encode) {
        return withParams(url, params, encode, Method.DELETE);
    }

    public static HttpRequest get(CharSequence url, Map<?, ?> params, boolean encode) {
        return withParams(url, params, encode, Method.GET);
    }

    public static HttpRequest head(CharSequence url, Map<?, ?> params, boolean encode) {
        return withParams(url, params, encode, Method.HEAD);
    }

    public static HttpRequest post(CharSequence url, Map<?, ?> params, boolean encode) {
        return withParams(url, params, encode, Method.POST);
    }

    public static HttpRequest put(CharSequence url, Map<?, ?> params, boolean encode) {
        return withParams(url, params, encode, Method.PUT);
    }

    @Override
    public HttpRequest openOutput() throws IOException {
        super.openOutput();
        return this;
    }

    /**
     * The request body's stream. Writes go straight through to the connection's stream, which
     * the request flushes and closes when the response is read.
     */
    public BufferedOutputStream outputStream() throws IOException {
        // With a one-byte buffer, array writes pass straight through, while a lone single-byte
        // write can wait in the buffer until the next write or flush.
        return new BufferedOutputStream(getConnection().getOutputStream(), 1);
    }

    /** Adds a file part; a failure to write it comes out as the IOException underneath. */
    public HttpRequest uploadPart(String name, String fileName, String contentType, InputStream part) throws IOException {
        try {
            part(name, fileName, contentType, part);
        } catch (HttpRequestException e) {
            // The library's HttpRequestException wraps an IOException, so getCause returns it
            // already typed, ready to rethrow.
            throw e.getCause();
        }
        return this;
    }
}

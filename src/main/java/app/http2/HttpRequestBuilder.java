/*
 * Holds the settings for one HTTP request in public, mutable fields, with fluent setters that
 * return the builder: URL, method, timeouts, cache and redirect flags, buffer sizes, stream or
 * file sources and sinks, headers, form fields and multipart parts. The constructor fills the user
 * agent from device build data. Nothing in this class sends the request.
 */
package app.http2;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.connection.HttpRequest;

public class HttpRequestBuilder {

    public int readBufferSize = 1024 * 8;  // allocated memory buffer
    public int writeBufferSize = 1024 * 8; // allocated memory buffer
    /**
     * Both timeouts default to 60 seconds, the same values UrlConnectionEngine sets when it opens
     * a connection.
     */
    public int connectTimeout = 60 * 1000;
    public int readTimeout = 60 * 1000;
    public InputStream inputStream;
    public OutputStream outputStream;
    public Boolean useCache = true;
    public Boolean followRedirects = true;
    public File inputFile;
    public File outputFile;
    public String url;
    public HttpRequest.Method method = HttpRequest.Method.GET;
    public HeaderSet headerSet = new HeaderSet();
    public String userAgent;
    public Map<String, String> formFields = new HashMap<String, String>();
    public List<RequestPart> parts = new ArrayList<RequestPart>();

    //Constructor
    public HttpRequestBuilder(String url) {
	// defaultUserAgent is final, so a subclass cannot override what this constructor call
	// produces.
	this.userAgent = defaultUserAgent();
	this.url = url;
    }

    public HttpRequestBuilder setConnectTimeout(int milliseconds) {
	// A connect timeout must be positive; other values are ignored
	if (milliseconds <= 0) {
	    return this;
	}
	connectTimeout = milliseconds;
	return this;
    }

    public HttpRequestBuilder setOutputFile(File outputFile) {
	this.outputFile = outputFile;
	return this;
    }

    public HttpRequestBuilder setMethod(HttpRequest.Method method) {
	this.method = method;
	return this;
    }

    public final String defaultUserAgent() {
	// Builds a fixed prefix followed by "(MANUFACTURER MODEL; Android RELEASE/SDK_INT)", read from
	// android.os.Build on each call.
	return "HSHttpURLConnection" +
		" (" + Build.MANUFACTURER +
		" " + Build.MODEL +
		"; Android " + Build.VERSION.RELEASE +
		"/" + Build.VERSION.SDK_INT +
		")";
    }

    /**
     * Non-static inner class, so each instance is tied to a builder. It keeps a single value per
     * header name.
     */
    public class HeaderSet {
	public Map<String, ArrayList<String>> headers = new HashMap<String, ArrayList<String>>(0);

	public Map<String, ArrayList<String>> getHeaders() {
	    return headers;
	}

	/*
	Don't add "Content-Length" in headers, if exists.
	 */
	public void putHeader(String key, String value) {
	    // An empty or null key, or a null value, is dropped silently; an empty string value is
	    // kept.
	    if (TextUtils.isEmpty(key) || (value == null)) {
		return;
	    }
	    if (key.equalsIgnoreCase("Content-Length")) {
		return;
	    }
	    // Each put replaces any earlier list for that key, so a header holds one value. Keys are
	    // case-sensitive in the map, so "Accept" and "accept" become two entries, while the
	    // Content-Length check above ignores case.
	    ArrayList<String> values = new ArrayList<String>(1);
	    values.add(value);

	    headers.put(key, values);
	}

	public boolean isEmpty(Map<?, ?> map) {
	    if (map == null) {
		return true;
	    }
	    return map.isEmpty();
	}

	/**
	 * The parameter shadows the field. Entries still reach the field through putHeader, so its
	 * filters apply and Content-Length or null values are skipped.
	 */
	public void putAll(Map<String, String> headers) {
	    if (isEmpty(headers)) {
		return;
	    }
	    for (Map.Entry<String, String> entry : headers.entrySet()) {
		putHeader(entry.getKey(), entry.getValue());
	    }
	}
    }

    public HttpRequestBuilder setReadTimeout(int milliseconds) {
	// Unlike setConnectTimeout, zero is accepted here; HttpURLConnection treats 0 as no read
	// timeout.
	if (milliseconds < 0) {
	    return this;
	}
	readTimeout = milliseconds;
	return this;
    }
}

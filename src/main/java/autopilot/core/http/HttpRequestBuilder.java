/*
 * Mutable holder for one HTTP request's settings: URL, method, body, headers, timeouts, buffers,
 * output targets and multipart parts, with defaults set in the constructor. Most setters return
 * the builder for chaining, and several ignore input they cannot use instead of throwing. setParts
 * also switches the method to POST.
 */
package autopilot.core.http;

import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.connection.HttpRequest;

public class HttpRequestBuilder {

    public String url;
    public InputStream body;
    public HttpRequest.Method method;
    public int readBufferSize;
    public int writeBufferSize;
    public int readTimeout;
    public Map<String, String> extraHeaders;
    public OutputStream outputStream;
    public File outputFile;
    public File tempFile;
    public List<UploadPart> parts;
    public int connectTimeout;
    public Boolean followRedirects;
    public Headers headers;
    public String userAgent;
    public Boolean useCaches;

    /**
     * Multi-valued header map: values for the same key are appended, so adding Accept twice with a
     * and b stores [a, b].
     */
    public class Headers {
        public Map<String, ArrayList<String>> values;

        public Headers() {
            values = new HashMap(0);
        }

        public void addHeader(String key, String val) {
            // Empty keys and null values are dropped, and Content-Length is refused in any letter
            // case.
            if (!TextUtils.isEmpty(key) && val != null) {
                if (!key.equalsIgnoreCase("Content-Length")) {
                    ArrayList<String> valsOfKey = values.get(key);
                    if (valsOfKey == null) {
                        valsOfKey = new ArrayList(1);
                    }
                    valsOfKey.add(val);
                    values.put(key, valsOfKey);
                }
            }
        }

        public Map<String, ArrayList<String>> getValues() {
            return values;
        }
    }

    /**
     * Defaults are 8192-byte read and write buffers, 60000 ms connect and read timeouts, GET,
     * redirects followed, caches on and a device-based user agent.
     */
    public HttpRequestBuilder(String url) {
        this.readBufferSize = 8192;
        this.writeBufferSize = 8192;
        this.connectTimeout = 60000;
        this.readTimeout = 60000;
        this.followRedirects = true;
        this.useCaches = true;
        this.method = HttpRequest.Method.GET;
        this.headers = new Headers();
        this.userAgent = defaultUserAgent();
        this.extraHeaders = new HashMap();
        this.parts = new ArrayList();
        this.url = url;
    }

    public HttpRequestBuilder setMethod(HttpRequest.Method m) {
        method = m;

        return this;
    }

    public HttpRequestBuilder setBody(byte[] data) {
        // A null body leaves any earlier body in place.
        if (data == null) {
            return this;
        }

        prepare();
        body = new ByteArrayInputStream(data);

        return this;
    }

    public HttpRequestBuilder setOutputFile(File file) {
        outputFile = file;

        return this;
    }

    public HttpRequestBuilder setConnectTimeout(int ct) {
        // Zero or a negative value keeps the current connect timeout, so setConnectTimeout(0)
        // leaves it at 60000.
        if (ct <= 0) {
            return this;
        }

        connectTimeout = ct;

        return this;
    }

    public HttpRequestBuilder setReadTimeout(int rt) {
        // Unlike the connect timeout, 0 is accepted here, and only negative values are ignored.
        if (rt < 0) {
            return this;
        }

        readTimeout = rt;

        return this;
    }

    public HttpRequestBuilder setParts(List<UploadPart> p) {
        prepare();
        // Parts always imply POST, overriding any method set before.
        method = HttpRequest.Method.POST;
        parts = p;

        return this;
    }

    public void setExtraHeaders(Map<String, String> ehs) {
        prepare();
        extraHeaders = ehs;
    }

    public final void prepare() {
    }

    public final String defaultUserAgent() {
        // Built from the device maker, model, Android release and API level, in the shape (maker
        // model; Android release/level).
        return "HSHttpURLConnection (" + Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + ")";
    }
}

/*
 * Collects the settings for one HTTP request in public fields: URL, method, timeouts, redirect and
 * output flags, buffer sizes, headers, body, form parts and files. A few setters return the
 * builder so calls can be chained. Headers live in two separate stores: a single-value map that
 * setHeaders replaces, and a multi-value HeaderMap filled through addHeader.
 */
package app.http;

import android.os.Build;
import android.text.TextUtils;

import net.vallara.autopilot.connection.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RequestBuilder {

    public String url;
    public int retries = 0;

    // Default timeout value is 60 seconds
    public int connectTimeout = 60*1000;
    public int readTimeout = 60*1000;
    public Boolean followRedirects = true;

    public Boolean doOutput = true;
    public HttpRequest.Method method = HttpRequest.Method.GET;

    public HeaderMap headerMap = new HeaderMap();
    // Names this client, the device and its Android version
    public String userAgent = buildUserAgent();
    public Map<String, String> headers = new HashMap<>();
    public int readBufferSize = 8192;
    public int writeBufferSize = 8192;

    public OutputStream outputStream;

    public InputStream bodyStream;

    public File inputFile;

    public File outputFile;

    public List<FormPart> formParts = new ArrayList<>();

    // Keeps every value given for a header name, in the order added, duplicates included.
    public class HeaderMap {
        public Map<String, ArrayList<String>> headers = new HashMap<>(0);

        public Map<String, ArrayList<String>> getHeaders() {
            return headers;
        }

        public void addHeader(String key, String value) {
            // Empty or null keys and null values are ignored, but an empty-string value is stored.
            if(TextUtils.isEmpty(key) || value == null) {
                return;
            }

            // Content-Length is dropped in any letter case, such as content-length.
            if(key.equalsIgnoreCase("Content-Length")) {
                return;
            }

            // Lookup is case-sensitive, so Accept and accept end up in two separate lists.
            ArrayList<String> list = headers.get(key);

            if(list == null) {
                list = new ArrayList<>(1);
            }
            list.add(value);
            headers.put(key, list);
        }
    }
    
    public final String buildUserAgent() {
        String ua = "HSHttpURLConnection";
        // Gives HSHttpURLConnection (<manufacturer> <model>; Android <release>/<SDK level>),
        // filled from the device's Build fields.
        ua += " (" + Build.MANUFACTURER + " " + Build.MODEL;
        ua += "; Android " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + ")";

        return ua;
    }

    public RequestBuilder(String url){
        this.url = url;
    }

    public RequestBuilder setMethod(HttpRequest.Method method){
        this.method = method;
        return this;
    }

    public RequestBuilder setFormParts(List<FormPart> formParts) {
        prepare();
        // Forces POST and replaces the whole list, so parts set earlier are dropped.
        this.method = HttpRequest.Method.POST;
        this.formParts = formParts;
        return this;
    }

    public RequestBuilder setBody(byte[] body){
        // A null body leaves any earlier bodyStream in place.
        if (body == null) {
            return this;
        }
        prepare();
        this.bodyStream = new ByteArrayInputStream(body);
        return this;
    }

    public final void prepare() {

    }

    public void setHeaders(Map<String, String> headers){
        prepare();
        // Replaces the single-value map rather than merging into it, and leaves headerMap
        // untouched.
        this.headers = headers;
    }
}

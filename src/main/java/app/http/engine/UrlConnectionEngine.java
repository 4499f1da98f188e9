/*
 * Adapts java.net.HttpURLConnection to the HttpConnection interface. openWithProxy creates the
 * connection, directly or through an HTTP proxy, and stores it in the public connection field;
 * open delegates to it with no proxy. Every other method forwards to that field, so calling one
 * before a connection is opened or assigned throws NullPointerException.
 */
package app.http.engine;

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

import app.analytics.DiagnosticLogger;
import net.vallara.autopilot.connection.HttpRequest;

public class UrlConnectionEngine implements HttpConnection {

    /**
     * Null until openWithProxy succeeds; each open call replaces it with a new connection.
     */
    public HttpURLConnection connection;

    @Override
    public int getHeaderFieldInt(String key, int defaultInt) {
	return connection.getHeaderFieldInt(key, defaultInt);
    }

    @Override
    public InputStream getErrorStream() {
	// Per HttpURLConnection, this is null unless the server answered with an error status and sent
	// a body.
	return connection.getErrorStream();
    }

    @Override
    public String getHeaderField(String name) {
	return connection.getHeaderField(name);
    }

    @Override
    public void setRequestProperty(String key, String value) {
	connection.setRequestProperty(key, value);
    }

    @Override
    public void open(String url, HttpRequest.Method method) throws IOException {
	// An empty ip and port 0 take the direct branch in openWithProxy.
	openWithProxy(url, method, "", 0);
    }

    @Override
    public void openWithProxy(String url, HttpRequest.Method method, String ip, int port) throws IOException {
	// Failures are logged to DiagnosticLogger and rethrown as IOException. An invalid method name
	// also lands here as a ProtocolException.
	try {
	    URL realUrl = HttpRequest.toUrl(url);

	    // Either condition alone means no proxy, so a non-empty ip with port 0 still connects
	    // directly.
	    if (TextUtils.isEmpty(ip) || port <= 0) {
		connection = (HttpURLConnection) realUrl.openConnection();
	    } else {
		connection = (HttpURLConnection) realUrl.openConnection(
			new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port))
		);
	    }

	    connection.setRequestMethod(method.toString());
	    // These 60-second defaults are set at open time, so later calls to setConnectTimeout or
	    // setReadTimeout override them.
	    connection.setConnectTimeout(60000);
	    connection.setReadTimeout(60000);
	} catch (Exception e) {
	    DiagnosticLogger.logEvent("AndroidHttpRequestEngine_CreateFailed", "Exception", e.toString());
	    // IOExceptions keep their type, and anything else is wrapped, so callers only catch
	    // IOException. For example, a ClassCastException from a URL whose connection is not an
	    // HttpURLConnection is wrapped here.
	    throw e instanceof IOException ? (IOException) e : new IOException(e);
	}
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
    public void setUseCaches(boolean useCache) {
	connection.setUseCaches(useCache);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
	// HttpURLConnection requires setDoOutput(true) before this call when writing a request body.
	return connection.getOutputStream();
    }

    @Override
    public void setInstanceFollowRedirects(boolean flag) {
	connection.setInstanceFollowRedirects(flag);
    }

    @Override
    public int getResponseCode() throws IOException {
	// Sends the request first if it has not been sent yet.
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
    public void setConnectTimeout(int milliseconds) {
	connection.setConnectTimeout(milliseconds);
    }

    @Override
    public void setReadTimeout(int milliseconds) {
	connection.setReadTimeout(milliseconds);
    }
}

/*
 * Runs a single HTTP request once, either on the caller's thread or on a shared thread pool, and
 * reports back through listeners. The fluent setters fill requestConfig. execute moves the status
 * from Init to Running. For async runs it posts a connect-timeout task to the handler and submits
 * connectTask to the pool. doRequest then builds the request, uploads a body or multipart parts,
 * reads the code and headers, and streams the body into memory or a file. Every listener call
 * except the timeout goes through runOnCallbackThread, which drops callbacks once the volatile
 * canceled flag is set by cancel, timeout or terminate.
 */
package net.vallara.ads.common.connection;

import android.os.Handler;
import android.text.TextUtils;

import adkit.runtime.ads.common.util.AdLoadError;
import autopilot.core.http.HttpRequestBuilder;
import autopilot.core.http.UploadPart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.vallara.autopilot.connection.HttpRequest;
import net.vallara.ads.common.utils.AcbLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both the request configuration and the response results, so one instance serves exactly
 * one request; execute refuses to run it again.
 */
public class AcbHttpConnection {

    /**
     * Init is set at construction and Running by execute. Finished is set on the callback thread
     * just before onSuccess, Failed by notifyFailure or a timeout, and Canceled only by cancel.
     */
    public static enum HSConnectionStatus {
        Init,
        Running,
        Finished,
        Failed,
        Canceled
    }

    public interface ResultListener {
        void onSuccess(AcbHttpConnection connection);
        void onFailure(AcbHttpConnection connection, AdLoadError error);
    }

    public interface HeadersListener {
        void onHeaders(AcbHttpConnection connection);
    }

    public interface ProgressListener {
        /**
         * In a raw-body upload, bytes is the size of the chunk just written, not a running total;
         * in a multipart upload it is the uploadedBytes value passed in by HttpRequest.
         */
        void onProgress(AcbHttpConnection connection, long bytes);
    }

    public interface DataListener {
        /**
         * data is a fresh copy of one chunk, size is the total received so far including that
         * chunk, and totalSize is getContentLength, which is 0 when the header is missing or not a
         * number.
         */
        void onData(AcbHttpConnection connection, byte[] data, long size, long totalSize);
    }

    public HttpRequestBuilder requestConfig;

    public boolean synchronous = false;

    /**
     * Written from the handler or caller thread and read by the worker between chunks, so volatile
     * makes a cancel visible to a running doRequest.
     */
    public volatile boolean canceled = false;
    public AdLoadError error = null;

    public HSConnectionStatus status = HSConnectionStatus.Init;

    // http response result
    public int responseCode = -1;
    public String responseMessage = "";
    /**
     * Replaced by a new map once the response code is read. A HashMap lookup here is
     * case-sensitive, so getHeader needs the exact key spelling the server sent.
     */
    public Map<String, String> responseHeaders = new HashMap();
    /**
     * Stays empty when an output file is configured, since downloaded bytes then go to the file
     * instead.
     */
    public byte[] responseBody = new byte[0];
    public JSONObject responseJson = null;

    public HttpRequest httpRequest;

    public ResultListener resultListener;
    public ProgressListener progressListener;
    public HeadersListener headersListener;
    public DataListener dataListener;
    public Runnable timeoutTask;

    /**
     * Shared by all instances and created lazily under the class lock: 1 core thread, up to 4
     * threads and a queue of 4. When all threads are busy and the queue is full, the oldest queued
     * connectTask is discarded; that connection then ends only through its timeout task.
     */
    public static ThreadPoolExecutor executor;

    /**
     * Must be non-null on the async path, because execute posts the timeout to it and doRequest
     * removes it there.
     */
    public Handler handler;

    public AcbHttpConnection(String url) {
        this(url, HttpRequest.Method.GET);
    }

    public AcbHttpConnection(String url, HttpRequest.Method method) {
        this.status = HSConnectionStatus.Init;
        this.requestConfig = new HttpRequestBuilder(url);
        this.requestConfig.setMethod(method);
    }


    public String getHeader(String name) {
        return this.responseHeaders.get(name);
    }

    /**
     * The value is in milliseconds and serves both as the socket connect timeout and as the delay
     * of the async timeout task.
     */
    public AcbHttpConnection setTimeout(int timeout) {
        this.requestConfig.setConnectTimeout(timeout);
        return this;
    }

    /**
     * Repeated keys keep all values; doRequest joins them with ';', so adding Accept a and then
     * Accept b sends "a;b".
     */
    public AcbHttpConnection addHeader(String key, String value) {
        this.requestConfig.headers.addHeader(key, value);
        return this;
    }

    public AcbHttpConnection addHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            this.requestConfig.headers.addHeader(header.getKey(), header.getValue());
        }
        return this;
    }

    public AcbHttpConnection setResultListener(ResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    public AcbHttpConnection setDataListener(DataListener listener) {
        this.dataListener = listener;
        return this;
    }

    /**
     * Runs on a pool thread. The second removal of the timeout covers exits where doRequest
     * returned before reading a response code.
     */
    public Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            AcbHttpConnection.this.doRequest();
            AcbHttpConnection.this.handler.removeCallbacks(AcbHttpConnection.this.timeoutTask);
        }
    };

    /**
     * Decodes with the platform default charset and returns null instead of throwing when the text
     * is not a JSON object.
     */
    public JSONObject parseJson(byte[] data) {
        try {
            return new JSONObject(new String(data));
        } catch (JSONException e) {
            if (AcbLog.isEnabled()) {
                AcbLog.log(e.toString());
            }
            return null;
        }
    }

    /**
     * The worker sees the flag only at its next check, between upload or download chunks or before
     * reading the code. Any callback it queues afterwards is dropped.
     */
    public void cancel() {
        AcbLog.logWithTag("SharpLog", "cancel has been invoked");
        this.status = HSConnectionStatus.Canceled;
        terminate();
    }

    /**
     * Async entry point; the handler decides which thread receives every callback.
     */
    public void start(Handler handler) {
        this.synchronous = false;
        this.handler = handler;
        execute();
    }

    /**
     * Status becomes Failed only when the posted task actually runs, so after a cancel the status
     * stays Canceled and no failure is reported.
     */
    public void notifyFailure(final AdLoadError error) {
        runOnCallbackThread(new Runnable() {
            public void run() {
                AcbHttpConnection.this.status = HSConnectionStatus.Failed;
                if (AcbHttpConnection.this.resultListener != null) {
                    AcbHttpConnection.this.resultListener.onFailure(AcbHttpConnection.this, error);
                }
            }
        });
    }

    /**
     * Checks canceled both before posting and again when the task runs, so a cancel that lands
     * between the two still suppresses the callback. Synchronous runs call it inline; an async run
     * with no handler drops the task.
     */
    public final void runOnCallbackThread(final Runnable task) {
        if (this.canceled) {
            return;
        }
        Runnable wrapperTask = new Runnable() {
            public void run() {
                if (AcbHttpConnection.this.canceled) {
                    return;
                }
                task.run();
            }
        };
        if (this.synchronous) {
            wrapperTask.run();
        } else if (this.handler != null) {
            this.handler.post(wrapperTask);
        }
    }

    /**
     * One size is used for both the upload and download read buffers.
     */
    public AcbHttpConnection setBufferSize(int bufferSize) {
        this.requestConfig.readBufferSize = bufferSize;
        this.requestConfig.writeBufferSize = bufferSize;
        return this;
    }

    /**
     * Encodes with the platform default charset.
     */
    public AcbHttpConnection setBody(String stringToServer) {
        this.requestConfig.setBody(stringToServer.getBytes());
        return this;
    }

    /**
     * Stored as extraHeaders. When the map is non-empty, doRequest builds the request through the
     * method's static HttpRequest factory with this map and true, instead of the plain
     * constructor.
     */
    public AcbHttpConnection setParams(Map<String, String> params) {
        this.requestConfig.setExtraHeaders(params);
        return this;
    }

    public AcbHttpConnection setBodyBytes(byte[] bytes) {
        this.requestConfig.setBody(bytes);
        return this;
    }

    /**
     * Listeners cleared here are read again before each callback, so a callback already queued
     * finds null and does nothing.
     */
    public final void cleanListeners() {
        AcbLog.logWithTag("SharpLog", "cleanListener");
        this.resultListener = null;
        this.progressListener = null;
        this.headersListener = null;
        this.dataListener = null;
    }

    /**
     * Sets canceled first so that any queued wrapper tasks skip. The timeout removal only happens
     * on async runs, where timeoutTask and handler are both set.
     */
    public final void terminate() {
        this.canceled = true;
        cleanListeners();
        if (this.timeoutTask != null) {
            this.handler.removeCallbacks(this.timeoutTask);
        }
    }

    /**
     * Runs on the handler thread and calls the listener directly, before terminate clears it; the
     * -107 error reaches only the listener and is not stored in the error field.
     */
    public final void handleTimeout() {
        this.status = HSConnectionStatus.Failed;
        if (this.resultListener != null) {
            this.resultListener.onFailure(this, new AdLoadError(-107, "Connect timeout"));
        }
        terminate();
    }

    public byte[] getResponseBody() {
        return this.responseBody;
    }

    public JSONObject getResponseJson() {
        // Parses lazily and caches a successful result. A failed parse leaves null, so every later
        // call parses again.
        if (this.responseJson == null && this.responseBody != null) {
            this.responseJson = parseJson(this.responseBody);
        }
        return this.responseJson;
    }

    public String getResponseString() {
        return new String(this.responseBody);
    }

    /**
     * A missing header makes getHeader return null and parseLong throw, so the result is 0; a
     * value of "1024" yields 1024.
     */
    public long getContentLength() {
        try {
            return Long.parseLong(getHeader("Content-Length"));
        } catch (Exception e) {
            return 0;
        }
    }

    public AdLoadError getError() {
        return this.error;
    }

    public Map<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public HSConnectionStatus getStatus() {
        return this.status;
    }

    public String getUrl() {
        return this.requestConfig.url;
    }

    public boolean isSuccess() {
        // The non-short-circuit & evaluates all three terms. Redirect codes count as success: a
        // Finished run with no error and code 304 returns true. In async mode status only becomes
        // Finished once the handler runs the success task, so this is false until then.
        return (this.status == HSConnectionStatus.Finished) & (this.error == null) & (this.responseCode >= 200 && this.responseCode < 400);
    }

    /**
     * One-shot guard: any status but Init, including Failed after an earlier run, produces error
     * -101 and a failure callback.
     */
    public final AdLoadError execute() {
        this.error = null;
        if (this.status != HSConnectionStatus.Init) {
            this.error = new AdLoadError(-101, "Connection has run!");
            notifyFailure(this.error);
            return this.error;
        }
        this.status = HSConnectionStatus.Running;
        // Synchronous runs execute doRequest on the calling thread with no timeout task; callbacks
        // then run inline.
        if (this.synchronous) {
            return doRequest();
        }
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                AcbHttpConnection.this.handleTimeout();
            }
        };
        // connectTimeout (ms) limits the async request until its response code is in; doRequest
        // removes this task then, and connectTask again after doRequest returns.
        this.handler.postDelayed(this.timeoutTask, this.requestConfig.connectTimeout);
        // The class lock keeps two first calls from creating two pools.
        synchronized (AcbHttpConnection.class) {
            if (executor == null) {
                executor = new ThreadPoolExecutor(1, 4, 1, TimeUnit.SECONDS, new ArrayBlockingQueue(4), new ThreadPoolExecutor.DiscardOldestPolicy());
            }
        }
        // Returns null immediately; the outcome arrives later through the listeners and the error
        // field.
        executor.execute(this.connectTask);
        return null;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, and callbacks come back to that thread.
     */
    public void startAsync() {
        start(new Handler());
    }

    /**
     * Returns null on success and the error otherwise. Failure paths call notifyFailure before
     * returning, except a cancel, where the notification is suppressed anyway.
     */
    public AdLoadError doRequest() {
        // A connection canceled before its task ran still records -104, but the notifyFailure at
        // the end is dropped because canceled is set.
        if (this.canceled) {
            this.error = new AdLoadError(-104, "connection is canceled");
        } else {
            // leaving this block means the request could not be prepared
            prepare:
            {
                try {
                    // Parsing the URL first turns a malformed address into error -103 before any
                    // connection is opened.
                    HttpRequest.toUrl(this.requestConfig.url);
                } catch (Exception e) {
                    this.error = new AdLoadError(-103, "URL is invalid:" + e.getMessage());
                    break prepare;
                }
                // A temp file replaces any body set earlier; a missing file gives -102.
                if (this.requestConfig.tempFile != null) {
                    try {
                        this.requestConfig.body = new BufferedInputStream(new FileInputStream(this.requestConfig.tempFile));
                    } catch (FileNotFoundException e) {
                        this.error = new AdLoadError(-102, "upload file not found");
                        break prepare;
                    }
                }
                try {
                    if (this.requestConfig.extraHeaders != null && this.requestConfig.extraHeaders.size() > 0) {
                        switch (this.requestConfig.method) {
                            case GET:
                                this.httpRequest = HttpRequest.get(this.requestConfig.url, this.requestConfig.extraHeaders, true);
                                break;
                            case DELETE:
                                this.httpRequest = HttpRequest.delete(this.requestConfig.url, this.requestConfig.extraHeaders, true);
                                break;
                            case HEAD:
                                this.httpRequest = HttpRequest.head(this.requestConfig.url, this.requestConfig.extraHeaders, true);
                                break;
                            case POST:
                                this.httpRequest = HttpRequest.post(this.requestConfig.url, this.requestConfig.extraHeaders, true);
                                break;
                            case PUT:
                                this.httpRequest = HttpRequest.put(this.requestConfig.url, this.requestConfig.extraHeaders, true);
                                break;
                            default:
                                break;
                        }
                    } else {
                        this.httpRequest = new HttpRequest(this.requestConfig.url, this.requestConfig.method);
                    }
                    this.httpRequest.useCaches(this.requestConfig.useCaches);
                    this.httpRequest.connectTimeout(this.requestConfig.connectTimeout);
                    this.httpRequest.readTimeout(this.requestConfig.readTimeout);
                    this.httpRequest.followRedirects(this.requestConfig.followRedirects);
                    this.httpRequest.userAgent(this.requestConfig.userAgent);
                    // Builder headers are applied after the factory or constructor. User-Agent is
                    // skipped because the userAgent call above already sets it from its own field.
                    Map<String, ArrayList<String>> map = this.requestConfig.headers.getValues();
                    if (map != null && !map.isEmpty()) {
                        for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                            ArrayList<String> values = entry.getValue();
                            if (values != null && values.size() > 0) {
                                String key = entry.getKey();
                                if (!key.equalsIgnoreCase("User-Agent")) {
                                    StringBuilder value = new StringBuilder(values.get(0));
                                    for (int i = 1; i < values.size(); i++) {
                                        value.append(";");
                                        value.append(values.get(i));
                                    }
                                    this.httpRequest.header(key, value.toString());
                                }
                            }
                        }
                    }
                    // A raw body takes priority over parts. Parts are sent only for POST, and only
                    // when no body stream is set.
                    if (this.requestConfig.method == HttpRequest.Method.POST || this.requestConfig.method == HttpRequest.Method.PUT) {
                        if (this.requestConfig.body != null) {
                            InputStream uploadStream = new BufferedInputStream(this.requestConfig.body, this.requestConfig.writeBufferSize);
                            try {
                                this.httpRequest.openOutput();
                                BufferedOutputStream dos = this.httpRequest.outputStream();
                                int bufferSize = this.requestConfig.writeBufferSize;
                                byte[] buffer = new byte[bufferSize];
                                while (true) {
                                    final int len = uploadStream.read(buffer);
                                    // Checking canceled after each read stops the upload early.
                                    // The cancel check after the upload then returns -104.
                                    if (len == -1 || this.canceled) {
                                        break;
                                    }
                                    dos.write(buffer, 0, len);
                                    runOnCallbackThread(new Runnable() {
                                        public void run() {
                                            if (AcbHttpConnection.this.progressListener != null) {
                                                AcbHttpConnection.this.progressListener.onProgress(AcbHttpConnection.this, len);
                                            }
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                this.error = new AdLoadError(-105, "Upload File Exception:" + e.getMessage());
                                notifyFailure(this.error);
                                return this.error;
                            } finally {
                                try {
                                    uploadStream.close();
                                    this.requestConfig.body.close();
                                } catch (IOException e) {
                                }
                            }
                        } else if (this.requestConfig.method == HttpRequest.Method.POST && this.requestConfig.parts != null && this.requestConfig.parts.size() > 0) {
                            try {
                                // Parts with content are streamed, using the part's own stream or
                                // else opening its file. The other parts are sent as plain name
                                // and value fields.
                                for (UploadPart streamData : this.requestConfig.parts) {
                                    if (streamData.hasContent()) {
                                        // The progress callback is installed again before each
                                        // content part, so the one set last is the one in effect.
                                        this.httpRequest.progress(new HttpRequest.UploadProgress() {
                                            @Override
                                            public void onUpload(final long uploadedBytes, long totalBytes) {
                                                AcbHttpConnection.this.runOnCallbackThread(new Runnable() {
                                                    public void run() {
                                                        if (AcbHttpConnection.this.progressListener != null) {
                                                            AcbHttpConnection.this.progressListener.onProgress(AcbHttpConnection.this, uploadedBytes);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        InputStream inputStream = streamData.getStream();
                                        if (inputStream == null) {
                                            try {
                                                inputStream = new BufferedInputStream(new FileInputStream(streamData.getFile()));
                                            } catch (FileNotFoundException e) {
                                                this.error = new AdLoadError(-102, "upload file not found");
                                                notifyFailure(this.error);
                                                return this.error;
                                            }
                                        }
                                        this.httpRequest.uploadPart(streamData.getName(), streamData.getFileName(), streamData.getContentType(), inputStream);
                                    } else {
                                        this.httpRequest.part(streamData.getName(), streamData.getValue());
                                    }
                                }
                            } catch (IOException e) {
                                this.error = new AdLoadError(-105, "Upload Multi Parts IO Exception:" + e.getMessage());
                                notifyFailure(this.error);
                                return this.error;
                            }
                        }
                    }
                    // A cancel during the upload ends here, before the response code is read, and
                    // no callback is sent.
                    if (this.canceled) {
                        this.error = new AdLoadError(-104, "connection is canceled");
                        return this.error;
                    }
                    this.responseCode = this.httpRequest.code();
                    // Connected: the timeout guards the connect, not the transfer of the body.
                    if (this.timeoutTask != null) {
                        this.handler.removeCallbacks(this.timeoutTask);
                    }
                    this.responseMessage = this.httpRequest.message();
                    // Multiple values for one header are joined with ','. The null key, which
                    // holds the status line, is left out.
                    Map<String, List<String>> header = this.httpRequest.headers();
                    this.responseHeaders = new HashMap();
                    for (Map.Entry<String, List<String>> entry : header.entrySet()) {
                        String headerValue = TextUtils.join(",", entry.getValue());
                        if (entry.getKey() != null) {
                            this.responseHeaders.put(entry.getKey(), headerValue);
                        }
                    }
                    // Headers are reported before any body data, so a listener can read
                    // getContentLength or other headers here.
                    runOnCallbackThread(new Runnable() {
                        public void run() {
                            if (AcbHttpConnection.this.headersListener != null) {
                                AcbHttpConnection.this.headersListener.onHeaders(AcbHttpConnection.this);
                            }
                        }
                    });
                    // Only 2xx responses open the output file. Any other code is read into
                    // responseBody instead.
                    if (this.requestConfig.outputFile != null && this.responseCode >= 200 && this.responseCode < 300) {
                        try {
                            // 206 (partial content) appends to the existing file. Any other 2xx
                            // code deletes the file and writes it from the start; other codes
                            // leave it as it is.
                            if (this.responseCode != 206) {
                                this.requestConfig.outputFile.delete();
                            }
                            this.requestConfig.outputStream = new BufferedOutputStream(new FileOutputStream(this.requestConfig.outputFile, this.responseCode == 206));
                        } catch (Exception e) {
                            this.error = new AdLoadError(-102, "download file can't access");
                            notifyFailure(this.error);
                            return this.error;
                        }
                    }
                    InputStream responseStream = new BufferedInputStream(this.httpRequest.stream(), this.requestConfig.readBufferSize);
                    // The buffer is reused for every read, which is why each chunk is copied
                    // before being handed to the data listener on another thread.
                    byte[] buffer = new byte[this.requestConfig.readBufferSize];
                    final long contentLength = getContentLength();
                    long currentSize = 0;
                    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                    try {
                        while (true) {
                            int size = responseStream.read(buffer);
                            if (size == -1 || this.canceled) {
                                break;
                            }
                            final byte[] bytes = new byte[size];
                            System.arraycopy(buffer, 0, bytes, 0, size);
                            // A running total: chunks of 8192 and then 100 bytes give onData sizes
                            // of 8192 and 8292.
                            final long finalSize = size + currentSize;
                            if (this.requestConfig.outputStream != null) {
                                this.requestConfig.outputStream.write(bytes);
                            } else {
                                bytesOut.write(bytes);
                            }
                            runOnCallbackThread(new Runnable() {
                                public void run() {
                                    if (AcbHttpConnection.this.dataListener != null) {
                                        AcbHttpConnection.this.dataListener.onData(AcbHttpConnection.this, bytes, finalSize, contentLength);
                                    }
                                }
                            });
                            currentSize = finalSize;
                        }
                        // After a cancel mid-download, this still stores the partial bytes, but
                        // the success callback below is dropped.
                        if (this.requestConfig.outputStream == null) {
                            this.responseBody = bytesOut.toByteArray();
                        }
                    } catch (IOException e) {
                        this.error = new AdLoadError(-105, "Get Response Data Bytes, Exception:" + e.getMessage());
                        notifyFailure(this.error);
                        return this.error;
                    } finally {
                        try {
                            if (this.requestConfig.outputStream != null) {
                                this.requestConfig.outputStream.flush();
                                this.requestConfig.outputStream.close();
                            }
                            responseStream.close();
                            bytesOut.close();
                        } catch (IOException e) {
                            this.error = new AdLoadError(-105, "Close Response Data, Exception:" + e.getMessage());
                        }
                    }
                    // A download file that could not be written out is a failure, not a success.
                    if (this.error != null) {
                        notifyFailure(this.error);
                        return this.error;
                    }
                    // Status is set to Finished on the callback thread, together with onSuccess,
                    // so a listener sees a consistent state.
                    runOnCallbackThread(new Runnable() {
                        public void run() {
                            AcbHttpConnection.this.status = HSConnectionStatus.Finished;
                            if (AcbHttpConnection.this.resultListener != null) {
                                AcbHttpConnection.this.resultListener.onSuccess(AcbHttpConnection.this);
                            }
                        }
                    });
                    return null;
                } catch (Exception e) {
                    this.error = new AdLoadError(-1, "Exception:" + e.getMessage());
                    notifyFailure(this.error);
                    return this.error;
                } finally {
                    // Runs on every exit after the request object exists, closing the download file
                    // too. Exceptions here are swallowed.
                    try {
                        if (this.requestConfig.outputStream != null) {
                            this.requestConfig.outputStream.close();
                        }
                        if (this.httpRequest != null) {
                            this.httpRequest.disconnect();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Reached only by leaving the prepare block early with an invalid URL or a missing
            // upload file, so error is already set.
            notifyFailure(this.error);
        }
        return this.error;
    }
}

/*
 * Runs one HTTP request built from an HttpRequestBuilder and reports the outcome through listener
 * callbacks, which run either inline on the calling thread or are posted to an Android Handler.
 * Callers set up the builder through the chaining setters, attach listeners, then call a start
 * method once; a second start fails with -101. executeRequest does the whole exchange: it checks
 * the URL, builds the request and headers, sends a raw body for POST or PUT or multipart parts for
 * POST, reads the code and headers, then streams the body into a download file or into memory.
 * Listener calls go through postCallback, which drops them once cancel has set the shared canceled
 * flag.
 */
package net.vallara.common.connection;

import android.os.Handler;
import android.text.TextUtils;

import lib.core.common.error.ConnectionError;
import app.http2.HttpRequestBuilder;
import app.http2.RequestPart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.connection.HttpRequest;

/**
 * HTTP 连接类
 */
public class AcbHttpConnection {
    /**
     * Request settings that executeRequest reads; the setters below write into it, so they take
     * effect only if called before the request is built.
     */
    public HttpRequestBuilder requestConfig;

    /**
     * Built anew by executeRequest and disconnected in its final block; null until then.
     */
    public HttpRequest request;

    /**
     * When true, start runs the request on the caller's thread and postCallback runs listener
     * callbacks inline instead of posting them to handler.
     */
    public boolean synchronous = false;
    /**
     * Volatile because cancel may set it from another thread while the worker thread checks it
     * between upload and download chunks and in postCallback.
     */
    public volatile boolean canceled = false;

    /**
     * Last error set by start or executeRequest; it is null after a successful run, which
     * isSuccessful relies on.
     */
    public ConnectionError error = null;
    /**
     * start moves it from Init to Running; Finished and Failed are set only inside posted
     * callbacks or handleTimeout, so in asynchronous mode they appear once the handler runs them.
     */
    public HSConnectionStatus status = HSConnectionStatus.Init;

    /**
     * Stays -1 until the response code has been read.
     */
    public int responseCode = -1;
    /**
     * Replaced with a fresh map once the response arrives; each name maps to its values joined
     * with commas.
     */
    public Map<String, String> responseHeaders = new HashMap<>();

    /**
     * Needed for asynchronous runs, where it schedules the timeout and receives every posted
     * callback; null in synchronous mode.
     */
    public Handler handler;

    public ResultListener resultListener;
    public ProgressListener progressListener;
    public ResponseListener responseListener;
    public DataListener dataListener;

    /**
     * Set only in asynchronous start; removed when the response code arrives, when the worker
     * thread ends, or on cancel.
     */
    public Runnable timeoutRunnable;

    public AcbHttpConnection(String requestUrl) {
        this(requestUrl, HttpRequest.Method.GET);
    }

    public AcbHttpConnection(String requestUrl, HttpRequest.Method method) {
        status = HSConnectionStatus.Init;
        requestConfig = new HttpRequestBuilder(requestUrl);
        requestConfig.setMethod(method);
    }

    /**
     * Looks up the exact key stored from the response, so a name with different case gives null;
     * it is also null before the response arrives.
     */
    public String getHeader(String headerName) {
        return responseHeaders.get(headerName);
    }

    public AcbHttpConnection setReadTimeout(int readTimeout) {
        requestConfig.setReadTimeout(readTimeout);
        return this;
    }

    public AcbHttpConnection setConnectTimeout(int connectTimeout) {
        requestConfig.setConnectTimeout(connectTimeout);
        return this;
    }

    /**
     * Adds to the existing header set rather than replacing it.
     */
    public AcbHttpConnection setHeaders(Map<String, String> headers) {
        requestConfig.headerSet.putAll(headers);
        return this;
    }

    /**
     * The file is opened in executeRequest and sent as the raw body only for POST or PUT; a
     * missing file fails with -102.
     */
    public AcbHttpConnection setUploadFile(File file) {
        requestConfig.inputFile = file;
        return this;
    }

    public AcbHttpConnection setResultListener(ResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    /**
     * Runs the whole request on the calling thread and returns only after all listeners have been
     * called inline.
     */
    public void startSynchronously() {
        synchronous = true;
        start();
    }

    /**
     * Posts the timeout and all callbacks to the given handler while the request runs on a new
     * thread.
     */
    public void startWithHandler(Handler handler) {
        synchronous = false;
        this.handler = handler;
        start();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one.
     */
    public void startWithNewHandler() {
        startWithHandler(new Handler());
    }

    /**
     * Returns the error for a synchronous run or an early rejection, and null once an asynchronous
     * run has been handed to its thread; that outcome then arrives only through the listeners.
     */
    public final ConnectionError start() {
        error = null;

        // Any status other than Init, even Finished or Failed, rejects the call with -101.
        if (status != HSConnectionStatus.Init) {
            error = new ConnectionError(-101, "Connection has run!");
            notifyFailure(error);
            return error;
        }

        status = HSConnectionStatus.Running;

        // No timeout is scheduled on this path, so a synchronous run is bounded only by the
        // request's own connect and read timeouts.
        if (synchronous) {
            return executeRequest();
        } else {
            // The timeout starts when the request starts and covers it until the response code is
            // in, using the connect timeout value. If it fires before that, the failure is
            // reported with -107 and the connection is canceled.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    handleTimeout();
                }
            };
            // postDelayed reads connectTimeout as milliseconds: with 15000 the timeout fires 15
            // seconds after start unless removed first.
            handler.postDelayed(timeoutRunnable, requestConfig.connectTimeout);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    executeRequest();
                    // Removing the timeout here also covers paths that return before the response
                    // code, such as an invalid URL.
                    handler.removeCallbacks(timeoutRunnable);
                }
            });
            thread.start();

            return null;
        }
    }

    /**
     * Returns null on success, otherwise the error it stored and, except for cancellation, also
     * reported through notifyFailure.
     */
    public ConnectionError executeRequest() {
        InputStream sourceStream = null;
        BufferedOutputStream outputStream = null;

        InputStream inputStream = null;

        // A connection canceled before the worker starts stops here without notifying listeners;
        // cancel has cleared them anyway.
        if (canceled) {
            error = new ConnectionError(-104, "connection is canceled");
            return error;
        }

        try {
            // Parsing the URL alone rejects a malformed one with -103 before anything is opened.
            HttpRequest.toUrl(requestConfig.url);
        } catch (Exception e) {
            error = new ConnectionError(-103, "URL is invalid:" + e.getMessage());
            notifyFailure(error);

            return error;
        }

        // Opening the upload file first turns a missing file into -102 before any connection is
        // made.
        if (requestConfig.inputFile != null) {
            try {
                requestConfig.inputStream = new BufferedInputStream(new FileInputStream(requestConfig.inputFile));
            } catch (FileNotFoundException e) {
                error = new ConnectionError(-102, "upload file not found");
                notifyFailure(error);

                return error;
            }
        }

        try {
            // Non-empty form fields go through the method's static factory; with no fields the
            // request is built directly from the URL and method.
            if (requestConfig.formFields != null && requestConfig.formFields.size() > 0) {
                switch (requestConfig.method) {
                    case GET:
                        this.request = HttpRequest.get(requestConfig.url, requestConfig.formFields, true);
                        break;
                    case POST:
                        this.request = HttpRequest.post(requestConfig.url, requestConfig.formFields, true);
                        break;
                    case PUT:
                        this.request = HttpRequest.put(requestConfig.url, requestConfig.formFields, true);
                        break;
                    case DELETE:
                        this.request = HttpRequest.delete(requestConfig.url, requestConfig.formFields, true);
                        break;
                    case HEAD:
                        this.request = HttpRequest.head(requestConfig.url, requestConfig.formFields, true);
                        break;
                    default:
                        break;
                }
            } else {
                this.request = new HttpRequest(requestConfig.url, requestConfig.method);
            }
            this.request.useCaches(requestConfig.useCache);
            this.request.connectTimeout(requestConfig.connectTimeout);
            this.request.readTimeout(requestConfig.readTimeout);
            this.request.followRedirects(requestConfig.followRedirects);
            // The user agent comes from requestConfig.userAgent, which is why the header loop
            // below skips any User-Agent entry.
            this.request.userAgent(requestConfig.userAgent);

            //设置其他的头部
            Map<String, ArrayList<String>> additionalheaders = requestConfig.headerSet.getHeaders();
            if (additionalheaders != null && !additionalheaders.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> entry : additionalheaders.entrySet()) {
                    List<String> values = entry.getValue();

                    if (values != null && values.size() > 0) {
                        String key = entry.getKey();

                        if (key.equalsIgnoreCase("User-Agent")) {
                            continue;
                        }

                        // Several values for one name are sent as one header joined with
                        // semicolons, so ["a", "b"] becomes "a;b".
                        StringBuilder headerValue = new StringBuilder(values.get(0));

                        for (int i = 1; i < values.size(); i++) {
                            headerValue.append(";");
                            headerValue.append(values.get(i));
                        }

                        this.request.header(key, headerValue.toString());
                    }
                }
            }

            // A request body is sent only for POST and PUT; other methods ignore inputStream and
            // parts.
            if (requestConfig.method == HttpRequest.Method.POST || requestConfig.method == HttpRequest.Method.PUT) {
                if (requestConfig.inputStream != null) {
                    sourceStream = new BufferedInputStream(requestConfig.inputStream, requestConfig.writeBufferSize);

                    try {
                        this.request.openOutput();

                        int bytes;
                        outputStream = this.request.outputStream();

                        byte[] buffer = new byte[requestConfig.writeBufferSize];

                        // Stops early once canceled, and the check after this block then returns
                        // -104. Each progress callback gets that chunk's size, not a running
                        // total: with a 4096-byte buffer and a 10000-byte file whose reads fill
                        // the buffer, it reports 4096, 4096, then 1808.
                        while ((bytes = sourceStream.read(buffer)) != -1 && !canceled) {
                            outputStream.write(buffer, 0, bytes);
                            final int sentBytes = bytes;
                            postCallback(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressListener != null) {
                                        progressListener.onProgress(AcbHttpConnection.this, sentBytes);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        error = new ConnectionError(-105, "Upload File Exception:" + e.getMessage());
                        notifyFailure(error);

                        return error;
                    } finally {
                        try {
                            sourceStream.close();
                            requestConfig.inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                } else if (requestConfig.method == HttpRequest.Method.POST
                           && requestConfig.parts != null && requestConfig.parts.size() > 0) {

                    try {
                        for (RequestPart parts : requestConfig.parts) {
                            if (parts.hasSource()) {
                                this.request.progress(new HttpRequest.UploadProgress() {
                                    @Override
                                    public void onUpload(final long uploaded, final long total) {
                                        postCallback(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressListener != null) {
                                                    progressListener.onProgress(AcbHttpConnection.this, uploaded);
                                                }
                                            }
                                        });
                                    }
                                });
                                // A part's own stream comes first; its file is opened only when it
                                // has none, and a missing file fails with -102.
                                sourceStream = parts.getStream();

                                if (sourceStream == null) {
                                    try {
                                        sourceStream = new BufferedInputStream(new FileInputStream(parts.getFile()));
                                    } catch (FileNotFoundException e) {
                                        error = new ConnectionError(-102, "upload file not found");
                                        notifyFailure(error);
                                        return error;
                                    }
                                }

                                // The file name is sent only when the part has a file; a
                                // stream-only part passes null.
                                this.request.uploadPart(parts.getKey(), parts.getFile() == null ? null : parts.getFile().getName(), parts.getContentType(), sourceStream);
                            } else {
                                // Parts without a source are sent as plain key and value fields.
                                this.request.part(parts.getKey(), parts.getValue());
                            }
                        }
                    } catch (IOException e) {
                        error = new ConnectionError(-105,
                                        "Upload Multi Parts IO Exception:" + e.getMessage());
                        notifyFailure(error);

                        return error;
                    }
                }
            }

            // Catches a cancel during the upload before reading the response code.
            if (canceled) {
                error = new ConnectionError(-104, "connection is canceled");
                return error;
            }

            // If this throws, responseCode stays -1 and the exception ends in the -1 error below.
            responseCode = this.request.code();
            // Connected: the timeout guards the connect, not the transfer of the body.
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }

            this.request.message();
            Map<String, List<String>> headers = this.request.headers();
            responseHeaders = new HashMap<>();
            for(Map.Entry<String,List<String>> value: headers.entrySet()) {
                // Several values for one name are joined with commas, so two Set-Cookie values x
                // and y are stored as "x,y".
                String joinedValue = TextUtils.join(",", value.getValue());
                responseHeaders.put(value.getKey(), joinedValue);
            }

            // responseListener sees the code and headers before any body bytes are read.
            postCallback(new Runnable() {
                @Override
                public void run() {
                    if (responseListener != null) {
                        responseListener.onResponse(AcbHttpConnection.this);
                    }
                }
            });

            // A download file is written only for 2xx codes; any other response body goes to
            // memory instead.
            if (requestConfig.outputFile != null && responseCode >= 200 && responseCode < 300) {
                try {
                    // Only a 206 response keeps the existing file and appends to it. For example,
                    // a 1000-byte partial file plus a 206 body of 500 bytes gives 1500 bytes. Any
                    // other 2xx code deletes the file and writes it from the start; other codes
                    // leave it as it is.
                    if (responseCode != 206) {
                        requestConfig.outputFile.delete();
                    }

                    // The second argument opens the file in append mode only for 206.
                    requestConfig.outputStream = new BufferedOutputStream(new FileOutputStream(requestConfig.outputFile, responseCode == 206));
                } catch (Exception e) {
                    error = new ConnectionError(-102, "download file can't access");
                    notifyFailure(error);
                    return error;
                }
            }

            inputStream = new BufferedInputStream(this.request.stream(), requestConfig.readBufferSize);

            final byte[] buffer = new byte[requestConfig.readBufferSize];

            // This is 0 when the length is unknown, so dataListener then gets a total of 0.
            long contentLength = getContentLength();

            long currentBytes = 0;

            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

            try {
                int bytes;
                // Stops once canceled; a canceled download then reaches the success callback,
                // which postCallback drops, and returns null.
                while ((bytes = inputStream.read(buffer)) != -1 && !canceled) {
                    // Each chunk is copied into its own array because the next read reuses buffer
                    // while the posted callback may run later on the handler thread.
                    final byte[] param = new byte[bytes];

                    System.arraycopy(buffer, 0, param, 0, bytes);

                    // Running total: a 1000-byte body read as 600 and then 400 gives onData 600
                    // and then 1000 as currentSize.
                    currentBytes += bytes;
                    final long finalCurrentBytes = currentBytes;

                    // Bytes go to the download file if one was opened; otherwise they collect in
                    // dataStream.
                    if (requestConfig.outputStream != null) {
                        requestConfig.outputStream.write(param);
                    } else {
                        dataStream.write(param);
                    }

                    final long finalContentLength = contentLength;
                    postCallback(new Runnable() {
                        @Override
                        public void run() {
                            if (dataListener != null) {
                                dataListener.onData(AcbHttpConnection.this, param, finalCurrentBytes,
                                                    finalContentLength);
                            }
                        }
                    });
                }

                if (requestConfig.outputStream == null) {
                    dataStream.toByteArray();
                }
            } catch (IOException e) {
                error = new ConnectionError(-105,
                                "Get Response Data Bytes, Exception:" + e.getMessage());
                notifyFailure(error);

                return error;
            } finally {
                // Close errors are stored in error rather than thrown, so the check after this
                // block still reports them.
                try {
                    if (requestConfig.outputStream != null) {
                        requestConfig.outputStream.flush();
                        requestConfig.outputStream.close();
                    }

                    inputStream.close();
                    dataStream.close();
                } catch (IOException e) {
                    error = new ConnectionError(-105, "Close Response Data, Exception:" + e.getMessage());
                }
            }

            // A download file that could not be written out is a failure, not a success.
            if (error != null) {
                notifyFailure(error);
                return error;
            }

            // Finished is set inside the callback, so in asynchronous mode status stays Running
            // until the handler runs it, and it stays Running if a cancel drops it.
            postCallback(new Runnable() {
                @Override
                public void run() {
                    status = HSConnectionStatus.Finished;
                    if (resultListener != null) {
                        resultListener.onSuccess(AcbHttpConnection.this);
                    }
                }
            });
        } catch (Exception e) {
            // Any other exception, including one from reading the code, headers or body stream,
            // becomes a -1 error.
            error = new ConnectionError(-1, "Exception:" + e.getMessage());
            notifyFailure(error);

            return error;
        } finally {
            // Runs on every exit path once a request object exists, including the early error
            // returns, and closes the download file too.
            try {
                if (requestConfig.outputStream != null) {
                    requestConfig.outputStream.close();
                }
                if (this.request != null) {
                    this.request.disconnect();
                }
            } catch (Exception e) {
            }
        }

        // Reached after a successful run or a download cut short by cancel.
        return null;
    }

    /**
     * Goes through postCallback, so it is dropped after cancel, and Failed is set only when the
     * callback runs.
     */
    public void notifyFailure(final ConnectionError error) {
        postCallback(new Runnable() {
            @Override
            public void run() {
                status = HSConnectionStatus.Failed;
                if (resultListener != null) {
                    resultListener.onFailure(AcbHttpConnection.this, error);
                }
            }
        });
    }

    /**
     * Checks canceled twice: now, so nothing is queued after a cancel, and again when the wrapper
     * runs, so callbacks queued before the cancel are dropped too. In asynchronous mode with no
     * handler the callback is dropped.
     */
    public final void postCallback(Runnable runnable) {
        if (canceled) {
            return;
        }

        final Runnable callback = runnable;

        runnable = new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }

                callback.run();
            }
        };

        if (synchronous) {
            runnable.run();
        } else if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Runs on the handler thread and calls onFailure directly rather than through postCallback;
     * cancel then clears the listeners, so the worker's later callbacks, including its own
     * failure, go nowhere.
     */
    public final void handleTimeout() {
        status = HSConnectionStatus.Failed;
        if (resultListener != null) {
            resultListener.onFailure(this, new ConnectionError(-107, "Connect timeout"));
        }

        cancel();
    }

    /**
     * Does not interrupt the worker thread or disconnect the request; the worker notices canceled
     * only at its next check, such as between chunks.
     */
    public final void cancel() {
        canceled = true;
        clearListeners();

        // timeoutRunnable is set only in asynchronous runs, where handler is set too.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public final void clearListeners() {
        resultListener = null;
        progressListener = null;
        responseListener = null;
        dataListener = null;
    }

    /**
     * A missing or non-numeric Content-Length makes parseLong throw, and the catch leaves 0;
     * "1024" gives 1024.
     */
    public long getContentLength() {
        long result = 0;
        try {
            String lengthText = getHeader("Content-Length");
            result = Long.parseLong(lengthText);
        } catch (Exception e) {
        }

        return result;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public HSConnectionStatus getStatus() {
        return status;
    }

    /**
     * Needs Finished, no stored error and a code from 200 to 399, so a finished 304 counts as
     * successful and a 404 does not.
     */
    public boolean isSuccessful() {
        boolean success = status == HSConnectionStatus.Finished & error == null;

        return success & (responseCode >= 200 && responseCode < 400);
    }

    /**
     * Called on the handler thread, or inline for synchronous runs; the timeout's onFailure comes
     * from handleTimeout with -107.
     */
    public interface ResultListener {
        public void onSuccess(AcbHttpConnection connection);

        public void onFailure(AcbHttpConnection connection, ConnectionError error);
    }

    public interface ResponseListener {
        public void onResponse(AcbHttpConnection connection);
    }

    /**
     * data is a separate copy of one chunk; totalSize is 0 when Content-Length is absent.
     */
    public interface DataListener {
        public void onData(AcbHttpConnection connection, byte[] data, long currentSize, long totalSize);
    }

    /**
     * bytes is the size of one chunk for a raw body, and the uploaded value passed to onUpload for
     * multipart.
     */
    public interface ProgressListener {
        public void onProgress(AcbHttpConnection connection, long bytes);
    }

    public static enum HSConnectionStatus {
        Init, Running, Finished, Failed, Canceled
    }
}

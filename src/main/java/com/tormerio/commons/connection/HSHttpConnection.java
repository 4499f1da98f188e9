/*
 * Runs a single HTTP request described by a RequestBuilder through HttpRequest, either on the
 * calling thread (executeSync) or on a new worker thread whose callbacks are posted to a Handler
 * (startWithHandler). execute moves status from Init to Running, arms a connect watchdog in async
 * mode and calls doRequest. doRequest validates the URL, builds the request and writes a raw or
 * multipart body. It then reads the status and headers and streams the body into memory or into an
 * output file, which is appended to on 206 and rewritten on other 2xx codes. Every listener call
 * goes through runOnCallbackThread, which drops it once release has set canceled.
 */
package com.tormerio.commons.connection;

import android.os.Handler;
import android.text.TextUtils;

import app.http.FormPart;
import app.http.RequestBuilder;
import lib.core.common.error.ConnectionError;
import net.vallara.autopilot.connection.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持断点下载：服务器返回206时续写下载文件，否则删除文件重新下载
 * <p/>
 * -103 URL invalid
 * -104 connection canceled
 * -105 I/O exception
 * -107 connect timeout
 */
public class HSHttpConnection {
    /**
     * Receives the posted callbacks and the watchdog in async mode; execute and the worker call
     * postDelayed and removeCallbacks on it directly, so it must be set before an async run.
     */
    public Handler handler ;
    public ResultListener resultListener ;
    public StartListener startListener ;
    public ProgressListener progressListener ;
    public DataListener dataListener ;
    /**
     * When true, execute runs doRequest on the caller's thread and callbacks run inline;
     * executeSync sets it and startWithHandler clears it.
     */
    public boolean synchronous = false ;
    /**
     * Created only in async mode; removed once the response code is read, when the worker thread
     * ends, or by release.
     */
    public Runnable timeoutRunnable ;
    /**
     * Volatile because release may set it from another thread while the worker checks it between
     * chunks; once true, loops stop at their next check and callbacks are dropped.
     */
    public volatile boolean canceled = false ;
    /**
     * Reset to null by each execute and set by whichever step fails first, so it holds the error
     * of the latest run.
     */
    public ConnectionError error = null ;

    public enum HSConnectionStatus {
        Init, Running, Finished, Failed, Canceled
    }

    /**
     * Finished and Failed are assigned inside callback runnables, so in async mode they change on
     * the handler's thread, and not at all if canceled first.
     */
    public HSConnectionStatus status = HSConnectionStatus.Init ;

    /**
     * Http 结果code
     */
    public int responseCode = -1;
    /**
     * Replaced by doRequest after the response code arrives; several values for one name are
     * joined with commas, so each name maps to one string.
     */
    public Map<String, String> responseHeaders = new HashMap<>();

    public HttpRequest request ;
    public RequestBuilder requestBuilder;


    //region 设置
    public HSHttpConnection setResultListener(ResultListener listener) {
        resultListener = listener;
        return this;
    }

    /**
     * Values added under one name are sent as one header joined with semicolons, e.g. "a" and "b"
     * become "a;b"; a User-Agent entry is skipped in favour of requestBuilder.userAgent.
     */
    public HSHttpConnection addHeader(String key, String value) {
        requestBuilder.headerMap.addHeader(key, value);
        return this;
    }

    /**
     * Parts are sent only for POST and only when no raw body stream or input file is set.
     */
    public HSHttpConnection setMultiParts(List<FormPart> multiParts) {
        requestBuilder.setFormParts(multiParts);
        return this;
    }

    /**
     * A non-empty map makes doRequest build the request through the method-specific HttpRequest
     * factory with this map instead of the plain constructor.
     */
    public HSHttpConnection setRequestParams(Map<String, String> params) {
        requestBuilder.setHeaders(params);
        return this;
    }

    public String getResponseHeader(String name) {
        return responseHeaders.get(name);
    }


    /**
     * Callbacks already posted check each listener for null at run time, so they do nothing once
     * these are cleared.
     */
    public final void clearListeners() {
        resultListener = null;
        progressListener = null;
        startListener = null;
        dataListener = null;
    }
//endregion

    public HSHttpConnection(String url, HttpRequest.Method method) {
        // A connection runs once: execute rejects any status other than Init with error -101.
        status = HSConnectionStatus.Init;
        requestBuilder = new RequestBuilder(url);
        requestBuilder.setMethod(method);
    }

    /**
     * Returns at once; results arrive through ResultListener on this handler's thread.
     */
    public void startWithHandler(Handler handler) {
        this.synchronous = false;
        this.handler = handler;
        execute();
    }


    /**
     * getBytes without a charset uses the platform default encoding.
     */
    public HSHttpConnection setBody(String body) {
        requestBuilder.setBody(body.getBytes());
        return this;
    }

    /**
     * Does not interrupt a blocking read or write; the worker stops at its next cancel check, and
     * runOnCallbackThread drops callbacks already posted.
     */
    public final void release() {
        canceled = true ;
        clearListeners() ;

        if(timeoutRunnable != null)
            handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Runs on the handler's thread when the watchdog fires; the failure is reported directly and
     * release then cancels, so later callbacks from the still-running worker are dropped.
     */
    public final void failConnectTimeout() {
        status = HSConnectionStatus.Failed ;
        if(resultListener != null)
            resultListener.onFailure(this, new ConnectionError(-107, "Connect timeout")) ;
        release();
    }

    /**
     * Returns 0 when the header is missing or not a number, since Long.parseLong throws on null or
     * bad text and the exception is ignored.
     */
    public long getContentLength() {
        long result = 0 ;
        String length = getResponseHeader("Content-Length") ;
        try {
            result = Long.parseLong(length) ;
        }catch (Exception e) {

        }
        return result;
    }

    public ConnectionError getError() {
        return error;
    }

    /**
     * True only after a Finished run with no error and a code from 200 to 399, e.g. 304 counts and
     * 404 does not.
     */
    public boolean isSuccess()
    {
        boolean ret = (status == HSConnectionStatus.Finished) & (error == null);
        ret &= ((responseCode >= 200) && (responseCode < 400));
        return ret;
    }

    /**
     * Sync mode returns doRequest's result; async mode returns null at once and reports only
     * through ResultListener.
     */
    public final ConnectionError execute() {
        error = null ;
        if(status != HSConnectionStatus.Init) {
            error = new ConnectionError(-101, "Connection has run!") ;
            notifyFailure(error) ;
            return error;
        }

        status = HSConnectionStatus.Running ;

        if(synchronous) {
            ConnectionError ret = doRequest() ;
            return ret ;
        }

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                failConnectTimeout() ;
            }
        } ;

        // postDelayed reads connectTimeout as milliseconds; zero or less arms no watchdog and
        // leaves only the request's own timeout.
        if (requestBuilder.connectTimeout > 0) {
            handler.postDelayed(timeoutRunnable, requestBuilder.connectTimeout) ;
        }

        // Removing the watchdog after doRequest covers exits that fail before the response code is
        // read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doRequest() ;
                handler.removeCallbacks(timeoutRunnable) ;
            }
        }).start() ;
        return null ;
    }

    public void executeSync() {
        this.synchronous = true;
        execute() ;
    }


    /**
     * Returns null on success or the error on failure; cancel exits return -104 without
     * notifyFailure, whose callback would be dropped anyway.
     */
    public ConnectionError doRequest() {
        if(canceled) {
            error = new ConnectionError(-104, "connection is canceled") ;
            return error ;
        }

        try {
            // The parsed URL is discarded; parsing only validates it, and failure is reported as
            // -103.
            HttpRequest.toUrl(requestBuilder.url) ;
        }catch(Exception e) {
            error = new ConnectionError(-103, "URL is invalid:" + e.getMessage()) ;
            notifyFailure(error);
            return error ;
        }

        // An input file replaces any bodyStream already set on the builder.
        if(requestBuilder.inputFile != null) {
            try {
                requestBuilder.bodyStream = new BufferedInputStream(new FileInputStream(requestBuilder.inputFile)) ;
            } catch (FileNotFoundException e) {
                error = new ConnectionError(-102, "upload file not found") ;
                notifyFailure(error);
                return error ;
            }
        }

        try
        {
            if(requestBuilder.headers != null && requestBuilder.headers.size() > 0) {
                    switch (requestBuilder.method) {

                        case POST:
                            request = HttpRequest.post(requestBuilder.url,
                                    requestBuilder.headers, true);
                            break;
                        case GET:
                            request = HttpRequest.get(requestBuilder.url,
                                    requestBuilder.headers, true);
                            break;
                        case HEAD:
                            request = HttpRequest.head(requestBuilder.url,
                                    requestBuilder.headers, true);
                            break;
                        case PUT:
                            request = HttpRequest.put(requestBuilder.url,
                                    requestBuilder.headers, true);
                            break;
                        case DELETE:
                            request = HttpRequest.delete(requestBuilder.url,
                                    requestBuilder.headers, true);
                            break;
                    }

            }else {
                request = new HttpRequest(requestBuilder.url, requestBuilder.method) ;
            }

            // The builder's settings are applied after construction, whichever path created the
            // request.
            request.useCaches(requestBuilder.doOutput);
            request.connectTimeout(requestBuilder.connectTimeout);
            request.readTimeout(requestBuilder.readTimeout);
            request.followRedirects(requestBuilder.followRedirects);
            request.userAgent(requestBuilder.userAgent);

            Map<String, ArrayList<String>> headers = requestBuilder.headerMap.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                    List<String> values = entry.getValue();
                    if (values != null && values.size() > 0) {
                        String name = entry.getKey();
                        if (name.equalsIgnoreCase("User-Agent")) {
                            continue;
                        }

                        StringBuilder valueBuilder = new StringBuilder(values.get(0));
                        for (int i = 1; i < values.size(); i++) {
                            valueBuilder.append(";").append(values.get(i));
                        }
                        request.header(name, valueBuilder.toString());
                    }
                }

            }

            // A raw body stream wins over form parts, and form parts apply to POST only.
            if(requestBuilder.method == HttpRequest.Method.POST || requestBuilder.method ==  HttpRequest.Method.PUT) {
                if(requestBuilder.bodyStream != null) {
                    final BufferedInputStream bodyInput = new BufferedInputStream(requestBuilder.bodyStream, requestBuilder.writeBufferSize) ;
                    int count ;
                    try {
                        request.openOutput() ;
                        final BufferedOutputStream bodyOutput = request.outputStream() ;
                        byte[] writeBuf = new byte[requestBuilder.writeBufferSize] ;
                        // Each progress call reports the size of that chunk, not a running total;
                        // a cancel leaves the rest unsent and the later cancel check returns -104.
                        while((count = bodyInput.read(writeBuf) ) != -1) {
                            if(canceled)
                                break ;
                            bodyOutput.write(writeBuf, 0, count);
                            final int bytes = count ;
                            runOnCallbackThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(progressListener != null)
                                        progressListener.onProgress(HSHttpConnection.this, bytes);
                                }
                            });
                        }
                    } catch (IOException e) {
                        error = new ConnectionError(-105, "Upload File Exception:" + e.getMessage());
                        notifyFailure(error);
                        return error ;
                    } finally {
                        // Both the buffering wrapper and the original stream are closed, whether
                        // the copy finished, failed or was canceled.
                        try {
                            bodyInput.close();
                            requestBuilder.bodyStream.close();
                        } catch (IOException e) {

                        }
                    }

                }else if(requestBuilder.method == HttpRequest.Method.POST && requestBuilder.formParts != null && requestBuilder.formParts.size() > 0 ) {
                    try {
                        for (FormPart part : requestBuilder.formParts ) {
                            InputStream inputStream = null ;
                            // A part with content gets the progress callback, which is replaced
                            // for each such part, and is uploaded as a stream; other parts are
                            // sent as plain name and value fields.
                            if(part.hasContent()) {
                                request.progress(new HttpRequest.UploadProgress() {
                                    @Override
                                    public void onUpload(final long transferred, long total) {
                                        runOnCallbackThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(progressListener != null)
                                                    progressListener.onProgress(HSHttpConnection.this, transferred);
                                            }
                                        });
                                    }
                                });
                                inputStream =  part.getStream();
                            }else {
                                request.part(part.getName(), part.getValue());
                                continue;
                            }

                            // When the part supplies no stream, its file is opened instead; a
                            // missing file fails with -102.
                            if(inputStream == null) {
                                try {
                                    inputStream = new BufferedInputStream(new FileInputStream(part.getFile()));
                                } catch (FileNotFoundException e) {
                                    error = new ConnectionError(-102, "upload file not found");
                                    notifyFailure(error);
                                    return error;
                                }
                            }

                            request.uploadPart(part.getName(), 	part.getFileName(), 	part.getContentType(),inputStream);
                        }
                    } catch (IOException e) {
                        error = new ConnectionError(-105, "Upload Multi Parts IO Exception:" + e.getMessage());
                        notifyFailure(error);
                        return error ;
                    }
                }

            }

            if(canceled) {
                error = new ConnectionError(-104, "connection is canceled");
                return error ;
            }
            // If this throws, responseCode keeps -1 and the outer catch reports -1, so isSuccess
            // stays false.
            responseCode   =  request.code() ;
            // Connected: the watchdog guards the connect, not the transfer of the body.
            if(timeoutRunnable != null)
                handler.removeCallbacks(timeoutRunnable);
            request.message();

            final Map<String, List<String>> httpHeader = request.headers();

            // Several values for one name become one string, e.g. two values "a" and "b" are
            // stored as "a,b".
            responseHeaders = new HashMap<>() ;

            for (Map.Entry<String, List<String>> entry : httpHeader.entrySet() ) {
                String value = TextUtils.join(",",entry.getValue());
                responseHeaders.put(entry.getKey() , value) ;
            }


            // Posted after responseCode and headers are stored, so onStart can read them and
            // getContentLength.
            runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    if(startListener != null)
                        startListener.onStart(HSHttpConnection.this);
                }
            });

            // Only a 2xx response is written to the output file; other codes collect their body in
            // memory.
            if(requestBuilder.outputFile != null && responseCode >= 200 && responseCode < 300) {
                try {
                    // Only 206 appends to the existing file. Any other 2xx code deletes it and
                    // writes this response's body from the start; other codes leave it as it is.
                    if(responseCode != HttpURLConnection.HTTP_PARTIAL) //服务器不支持断点续传，就删除文件重新下载
                        requestBuilder.outputFile.delete() ;

                    // The append flag is true only for 206, continuing after the bytes already in
                    // the file.
                    requestBuilder.outputStream = new BufferedOutputStream(new FileOutputStream(requestBuilder.outputFile, responseCode == HttpURLConnection.HTTP_PARTIAL)) ;
                }catch(Exception e) {
                    error = new ConnectionError(-102, "download file can't access");
                    notifyFailure(error);
                    return error ;
                }
            }


            int read = 0 ;
            byte[] buf = new byte[requestBuilder.readBufferSize] ;
            // For a 206 response this is the length of the remaining range, so DataListener totals
            // count this response only, not the whole file.
            final long contentLength = getContentLength() ;
            long bytesDown = 0 ;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            final BufferedInputStream response = new BufferedInputStream(request.stream(), requestBuilder.readBufferSize);

            try{
                while((read = response.read(buf)) != -1) {
                    if(canceled)
                        break ;

                    // Each chunk is copied because buf is reused on the next read while the posted
                    // callback may run later on the handler's thread.
                    byte[] data = new byte[read] ;
                    System.arraycopy(buf, 0, data, 0, read);
                    bytesDown += read ;
                    if(requestBuilder.outputStream == null)
                        output.write(data) ;
                    else
                        requestBuilder.outputStream.write(data);
                    final long totalRead = bytesDown ;
                    final byte[] finalData = data ;
                    runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if(dataListener != null)
                                dataListener.onData(HSHttpConnection.this, finalData, totalRead, contentLength);
                        }
                    });
                }

                if(requestBuilder.outputStream == null)
                    output.toByteArray() ;
            }catch(IOException e) {
                error = new ConnectionError(-105, "Get Response Data Bytes, Exception:" + e.getMessage()) ;
                notifyFailure(error) ;
                return error ;
            }finally {
                // A close failure is recorded in error here and reported by the check just after
                // this block.
                try {
                    if(requestBuilder.outputStream != null) {
                        requestBuilder.outputStream.flush();
                        requestBuilder.outputStream.close();
                    }
                    response.close();
                    output.close();
                }catch(IOException e) {
                    error = new ConnectionError(-105, "Close Response Data, Exception:" + e.getMessage()) ;
                }
            }
            // A download file that could not be written out is a failure, not a success.
            if(error != null) {
                notifyFailure(error) ;
                return error ;
            }

            // status becomes Finished only when this runnable runs; if canceled first it stays
            // Running and isSuccess returns false.
            runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    status = HSConnectionStatus.Finished;
                    if(resultListener != null)
                        resultListener.onSuccess(HSHttpConnection.this) ;
                }
            });

        }catch (Exception e) {
            // Any other exception, including a null or unusable request, is reported with code -1.
            error = new ConnectionError(-1, "Exception:" + e.getMessage());
            notifyFailure(error);
            return error ;
        }finally {
            // 请求结束后断开连接
            if(request != null)
                request.disconnect();
            // The upload and download files are closed on every exit; a second close does no harm.
            try {
                // bodyStream is closed here only when it came from inputFile; a caller-supplied
                // stream without a file is closed only by the raw-body branch.
                if(requestBuilder.inputFile != null && requestBuilder.bodyStream != null)
                    requestBuilder.bodyStream.close();
                if(requestBuilder.outputStream != null)
                    requestBuilder.outputStream.close();
            } catch (IOException e) {
            }
        }

        return null ;
    }

    /**
     * Sets Failed inside the runnable, so after a cancel neither status nor the listener changes.
     */
    public void notifyFailure(final ConnectionError error) {
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                status = HSConnectionStatus.Failed;
                if(resultListener != null)
                    resultListener.onFailure(HSHttpConnection.this, error);
            }
        });
    }

    /**
     * canceled is checked both before posting and when the runnable runs, so release also drops
     * callbacks already queued; in async mode with no handler every callback is dropped.
     */
    public final void runOnCallbackThread(final Runnable runnable) {
        if(canceled)
            return;

        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                if(canceled)
                    return;
                runnable.run();
            }
        };

        if(synchronous)
            wrapper.run();
        else
        if(handler != null)
            handler.post(wrapper);
    }

    /**
     * In async mode called on the handler's thread, and inline on the calling thread in sync mode.
     */
    public interface ResultListener {
        void onSuccess(HSHttpConnection connection) ;
        void onFailure(HSHttpConnection connection, ConnectionError error) ;
    }

    public interface StartListener {
        void onStart(HSHttpConnection request);
    }
    /**
     * part is the chunk size for a raw body, but the transferred value given by HttpRequest for
     * multipart uploads.
     */
    public interface ProgressListener {
        void onProgress(HSHttpConnection connection, long part ) ;
    }

    /**
     * data is a fresh copy of one chunk, bytesDownloaded the running total for this response, and
     * contentLength 0 when unknown.
     */
    public interface DataListener {
        void onData(HSHttpConnection connection, byte[] data, long bytesDownloaded, long contentLength) ;
    }

}

// Stand-in for OkHttp 2 (com.squareup.okhttp): one execution of a request, run on a background thread with
// java.net.HttpURLConnection; the callback is called on that thread.
package com.squareup.okhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs each request once on a shared pool of daemon threads through HttpURLConnection. It builds a
 * Response whose body is read fully into memory before the connection is dropped and the callback
 * runs. For statuses of 400 and up, that body comes from the error stream.
 */
public class Call {
    private static final Logger LOGGER = Logger.getLogger(OkHttpClient.class.getName());
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "OkHttp Dispatcher " + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private final Request request;
    private boolean executed;

    Call(Request request) {
        this.request = request;
    }

    /** Runs the request in the background and reports the outcome to the callback on that thread. */
    public void enqueue(final Callback responseCallback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        EXECUTOR.execute(() -> {
            Response response;
            try {
                response = execute();
            } catch (IOException e) {
                responseCallback.onFailure(request, e);
                return;
            }
            try {
                responseCallback.onResponse(response);
            } catch (IOException e) {
                LOGGER.log(Level.INFO, "Callback failure for " + request, e);
            }
        });
    }

    private Response execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            connection.setConnectTimeout(OkHttpClient.CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(OkHttpClient.READ_TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.method());
            RequestBody body = request.body();
            if (body != null) {
                byte[] content = body.content();
                connection.setDoOutput(true);
                if (body.contentType() != null) {
                    connection.setRequestProperty("Content-Type", body.contentType().toString());
                }
                connection.setFixedLengthStreamingMode(content.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content);
                }
            }
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            String contentType = connection.getContentType();
            byte[] content = readFully(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            MediaType mediaType = contentType != null ? MediaType.parse(contentType) : null;
            // OkHttp streams a response body from the open connection, and the caller must close
            // it. Here the body is already buffered, and the finally block disconnects before the
            // callback sees it.
            return new Response(request, code, message, new ResponseBody(mediaType, content));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}
